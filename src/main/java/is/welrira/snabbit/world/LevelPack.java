/*
 * A named group of levels with unlock rules. It is built either from a database row, holding only
 * metadata until loadLevels reads its levels, or from JSON, which builds the levels at once when
 * present and inserts them into the database. The loaded flag makes loadLevels read only once, and
 * onLevelsLoaded sets it and links the levels to one another. Star and score totals are summed
 * over levels.
 */
package is.welrira.snabbit.world;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.util.SRSQLOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelPack {
	public String name;
	private String type;
	private String fbId;
	public String identifier;
	public Level[] levels;
	public int starsToUnlock;
	public boolean isUnlocked;
	public String sortKey;
	private String treasures;
	private String menuSprite;
	/**
	 * Protected so that subclasses can mark themselves loaded; it is set by onLevelsLoaded.
	 */
	protected boolean loaded = false;
	

	
	public LevelPack() {
		// Not loading anything neccesarily at this point
	}
	
	/**
	 * Reads the row at index; levels stays null until loadLevels.
	 */
	public LevelPack(Cursor result, int index) {
		// read from sqlite database
		result.moveToPosition(index);
		
		name = result.getString(result.getColumnIndex("name"));
		identifier = result.getString(result.getColumnIndex("identifier"));
		type = result.getString(result.getColumnIndex("type"));
		fbId = result.getString(result.getColumnIndex("fbId"));
		sortKey = result.getString(result.getColumnIndex("sortKey"));
		starsToUnlock = result.getInt(result.getColumnIndex("starsToUnlock"));
		isUnlocked = result.getInt(result.getColumnIndex("isUnlocked"))!=0;
		
	}

	public LevelPack(JSONObject jsonData) throws JSONException {
		// Load from json data, levels only if present
		name = jsonData.getString("name");	
		identifier = jsonData.getString("_id");
		// Missing fields default to sortKey "A", unlocked true and starsToUnlock 0.
		sortKey = jsonData.optString("sortKey", "A");
		menuSprite = jsonData.optString("menuSprite");
		isUnlocked = jsonData.optBoolean("unlocked",true);
		type = jsonData.getString("_type");
		starsToUnlock = jsonData.optInt("starsToUnlock");
		treasures = jsonData.optString("treasures");			
		JSONArray JSONLevelArray = jsonData.optJSONArray("levels");
		if (JSONLevelArray!=null) {
			loadLevelsFromJSONArray(JSONLevelArray);
		}
		
		
	}

	/**
	 * Builds each level with its array position as index, inserts them, then links them. An empty
	 * array makes onLevelsLoaded throw ArrayIndexOutOfBoundsException on levels[0].
	 */
	private void loadLevelsFromJSONArray(JSONArray JSONLevelArray) throws JSONException {
		int len = JSONLevelArray.length();
		levels = new Level[len];
		for (int i=0;i<len;i++){
			levels[i] = new Level(JSONLevelArray.getJSONObject(i),this,i);
		}
		addAllLevelsToDB(); // Add all levels to DB if not there already (ignore)
		onLevelsLoaded();
	}

	/**
	 * Returns true if the levels were already loaded or load now. Any exception, including the one
	 * thrown here when the pack has no level rows, is printed, closes the cursor and database, and
	 * returns false with loaded still false. Rows come sorted by sortKey, and each row's position
	 * becomes the level's index.
	 */
	public boolean loadLevels() {
		boolean b = true;
		if (!loaded)
			{
				
				// Load all levels, assuming we have not already done it, and then
				// Set references from one to another 
				
				SQLiteDatabase db = null;
				Cursor result = null;
				try {
					SRSQLOpenHelper openHelp = new SRSQLOpenHelper(GameVars.activity);
					db = openHelp.getReadableDatabase();
					result = db.rawQuery("SELECT * FROM levels WHERE levelPack=? ORDER BY sortKey ASC", new String[] {identifier});
					
					if (result.getCount() > 0) {
					
						int lvlCnt = result.getCount();
						levels = new Level[lvlCnt];
						for (int i=0;i<lvlCnt;i++) {
							levels[i] = new Level(result,this,i);
						}
						result.close();
						db.close();
					}
					else throw new RuntimeException("Levelpack "+identifier+" had no levels in database");
				}
				catch (Exception e) {
					b = false;
					e.printStackTrace();
					if (result != null) result.close();
					if (db != null) db.close();
				}	
				if (b) {
					onLevelsLoaded();
				}
			}
		
		return b;
	}

	/**
	 * Assumes at least one level; levels[0] starts the recursive linking.
	 */
	private void onLevelsLoaded() {
		loaded = true;
		
		// Set references from one level to another
		levels[0].updateNextAndPrevLevel(levels,0,null);
		
	}
	
	private void addAllLevelsToDB() {
		for (Level level:levels) {
			level.addToDB();
		}
		
	}
	
	/**
	 * Replaces levels from the server's "levels" array, but neither sets loaded nor links the
	 * levels.
	 */
	private void loadAllLevelsFromNet() throws ClientProtocolException, IOException, JSONException {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		
		HttpGet httpGet = new HttpGet("http://dev.levels.example/db/levelpacks/load/"+identifier);
		HttpResponse response = httpClient.execute(httpGet, localContext);
		android.util.Log.d("SnakeRace", "Got server response ");
		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		String line;
		String json = "";
		while ((line=reader.readLine())!=null) {
			json+=line+"\n";
		}
					
		JSONObject jObject = new JSONObject(json);
		JSONArray levelJSONArray = jObject.getJSONArray("levels");
		
		levels = new Level[levelJSONArray.length()];
		for (int i=0;i<levelJSONArray.length();i++) {
			android.util.Log.d("SnakeRace","Loading level "+i);
			levels[i] = new Level(levelJSONArray.getJSONObject(i),this,i);
			
			android.util.Log.d("SnakeRace","Level "+i+" loaded.");
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void addToDB() {
		// Skipped on a constraint conflict; a null fbId is stored as "0" and isUnlocked as 1 or 0.
		String query = "INSERT OR IGNORE INTO levelPacks VALUES(NULL,?,?,?,?,?,?,?);";
		SRSQLOpenHelper sqlOpen = new SRSQLOpenHelper(GameVars.activity);
		SQLiteDatabase db = sqlOpen.getWritableDatabase();		
		db.execSQL(query,new Object[]{identifier,name,levelTypeString(),fbId!=null?fbId:"0",sortKey,starsToUnlock,isUnlocked?1:0});
		db.close();
	
	}
	
	private String levelTypeString() {
		return "levelpack";
	}

	public LevelPackType getLevelPackType() {
		return LevelPackType.Story;
	}

	/**
	 * Three stars per level, so 12 levels give 36; levels must not be null.
	 */
	public int getTotalStars() {
		return levels.length*3;
	}
	
	/**
	 * Returns 0 when the levels have not been loaded.
	 */
	public int getTakenStars() {
		
		int i = 0;
		if (levels!=null) {
		for (Level level:levels) {
				i+=level.stars;
		
			}
		}
		return i;
	}
	/**
	 * Sums each level's highscore as an int; levels must not be null.
	 */
	public int getTotalScore() {
		int totalHighscore = 0;
		
		
			for (Level level:levels) {
				totalHighscore+=level.alltimeHighscore;
		
			}
		
		return totalHighscore;
	}

	public int getStarsToUnlock() {
		return starsToUnlock;
	}

	
	}
