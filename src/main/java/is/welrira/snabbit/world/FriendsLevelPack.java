/*
 * Builds one level pack from a JSON array of per-person packs, joining their levels into a single
 * array in array order. A first pass counts the levels so the array is sized exactly, and a second
 * pass copies them in. An empty array gives a loaded pack with no levels.
 */
package is.welrira.snabbit.world;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsLevelPack extends LevelPack {
	
	private PersonLevelPack[] personLevelPacks;
	
	public FriendsLevelPack(JSONArray levelsOverviewJSON) throws JSONException {
		// The json contains the level overviews for each level pack
		int len = levelsOverviewJSON.length();
		personLevelPacks = new PersonLevelPack[len];
		
		for (int i = 0; i < len; i++) {
			JSONObject personLevelPackJSON = levelsOverviewJSON.getJSONObject(i);
			PersonLevelPack pLP = new PersonLevelPack(personLevelPackJSON);
			personLevelPacks[i] = pLP;
		}
		
		int totallen = 0;
		for (PersonLevelPack pLP : personLevelPacks) {
			totallen += pLP.levels.length;
		}
		
		this.levels = new Level[totallen];
		
		int i = 0;
		for (PersonLevelPack pLP : personLevelPacks) {
			for (Level level : pLP.levels) {
				levels[i++] = level;
			}
		}
		
		identifier = "friends";
		loaded = true;
	}

	@Override
	public LevelPackType getLevelPackType() {
		return LevelPackType.Community;
	}
}
