/*
 * Level pack built directly from JSON with an _id and a levels array. It marks itself loaded but,
 * unlike LevelPack's JSON path, neither stores its levels in the database nor links them.
 */
package is.welrira.snabbit.world;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonLevelPack extends LevelPack {

	public PersonLevelPack(JSONObject jsonObj) throws JSONException {
		initWithJSON(jsonObj);
	}
	
	public void initWithJSON(JSONObject jsonObj) throws JSONException {
		this.identifier = jsonObj.getString("_id");
		JSONArray levelJson = jsonObj.getJSONArray("levels");
		int len = levelJson.length();
		levels = new Level[len];
		for (int i = 0;i<len;i++) {
			levels[i] = new Level(levelJson.getJSONObject(i),this,i);
		}
		loaded = true;	
	}

}
