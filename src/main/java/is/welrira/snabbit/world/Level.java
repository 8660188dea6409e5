/*
 * Holds one playable level: its track layout and its saved play statistics. It can be built from a
 * row of a database cursor, from a static-level JSON object inside a pack, or from a JSON object
 * made of track sections. The cursor and static-JSON constructors both go through initTrack, which
 * builds a StaticTrack from grid data and optional timers, while the section constructor builds a
 * DynamicTrack. updateNextAndPrevLevel chains the levels of a pack into a doubly linked list.
 * addToDB inserts a row with zeroed stats, and updateWithRun adds a finished run to the stats in
 * memory and then writes them back under identifier.
 */
package is.welrira.snabbit.world;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.gamelogic.Run;
import is.welrira.snabbit.ui.LevelButton;
import is.welrira.snabbit.util.SRSQLOpenHelper;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Level {
	/**
	 * Grid width given to StaticTrack; it is read from the database or the JSON, and is fixed at
	 * 30 in the section-based constructor.
	 */
	private int width;
	public String title;
	
	
	/**
	 * Links set by updateNextAndPrevLevel; the first level's previousLevel is null and the last
	 * level's nextLevel is never assigned.
	 */
	public Level nextLevel;
	public Level previousLevel;
	
	private LevelButton levelButton;
	
	public ITrack track;
	
	
	
	// Stats:
	public int accumulatedGems;	
	public long accumulatedScore;
	public int accumulatedTurns;
	public int accumulatedSteps;
	public float accumulatedTime;
	public int accumulatedCrush;
	public int averageScore;
	public int alltimeHighscore;
	/**
	 * Best star count of any run, since updateWithRun keeps the maximum; LevelPack.getTakenStars
	 * sums it.
	 */
	public int stars;
	public int roundsPlayed; 
	public boolean completed;

	/**
	 * Key of the UPDATE in updateDB and the base name returned by getImageName.
	 */
	private String identifier;
	private String levelPackID;
	public String credits;
	private String name;
	private String gridData = "";
	private String levelData;
	private String levelDataMD5;
	public String uid;
	public int missionsToUnlock;
	/**
	 * Set only by the section-based constructor, in the reverse of the JSON order.
	 */
	public TrackSection[] sections;
	public int index;
	
	private String sortKey;
	private LevelPack levelPack;
	
	/**
	 * Moves the cursor to row index, so that index must be the level's row in the result, and
	 * keeps it as this.index. Throws JSONException when the levelData column is not JSON with a
	 * grid.data string.
	 */
	public Level(Cursor dbres,LevelPack levelPack, int index) throws JSONException {
		android.util.Log.d("SnakeRace", "Level "+index+" being read from db");
		this.index = index;
		this.levelPack = levelPack;
		
		dbres.moveToPosition(index);
		sortKey = dbres.getString(dbres.getColumnIndex("sortKey"));
		title = dbres.getString(dbres.getColumnIndex("title"));
		credits = dbres.getString(dbres.getColumnIndex("credits"));
		levelPackID = dbres.getString(dbres.getColumnIndex("levelPack"));
		completed = dbres.getInt(dbres.getColumnIndex("completed"))!=0;
		identifier = dbres.getString(dbres.getColumnIndex("identifier"));
		stars = dbres.getInt(dbres.getColumnIndex("stars"));
		alltimeHighscore = dbres.getInt(dbres.getColumnIndex("highscore"));
		accumulatedGems = dbres.getInt(dbres.getColumnIndex("accumulatedGems"));
		accumulatedTurns = dbres.getInt(dbres.getColumnIndex("accumulatedTurns"));
		accumulatedSteps = dbres.getInt(dbres.getColumnIndex("accumulatedSteps"));
		accumulatedScore = dbres.getLong(dbres.getColumnIndex("accumulatedScore"));
		accumulatedCrush = dbres.getInt(dbres.getColumnIndex("accumulatedCrush"));
		roundsPlayed = dbres.getInt(dbres.getColumnIndex("roundsPlayed"));
		levelData = dbres.getString(dbres.getColumnIndex("levelData"));
		levelDataMD5 = dbres.getString(dbres.getColumnIndex("levelDataMD5"));	
		width = dbres.getInt(dbres.getColumnIndex("width"));
		// levelData holds the whole level object as text, so it is parsed again here to rebuild
		// the track.
		initTrack(new JSONObject(levelData));
	}
	
	public Level(JSONObject jLevel) throws JSONException {
		
		title = jLevel.getString("title");
		uid = jLevel.getString("id");
		identifier = jLevel.getString("identifier");
		
		
		JSONArray jSectionArray = jLevel.getJSONArray("sections");
		int len = jSectionArray.length();
		sections = new TrackSection[len];
		JSONObject jSection;
		// Sections are stored in reverse order
		for (int i=0;i<len;i++) {
			jSection = jSectionArray.getJSONObject(i);
			// With 3 sections, JSON entry 0 lands in sections[2] and entry 2 in sections[0].
			sections[len-1-i] = new TrackSection(jSection);
			
		}
		track = new DynamicTrack(sections);
		// The returned array is discarded, but getJSONArray still throws JSONException when
		// "missions" is absent, so such input fails here.
		jLevel.getJSONArray("missions");
		width = 30;
		
		android.util.Log.d("Snabbit", "Dynamic level "+identifier+" loaded from JSON");
	}

	/**
	 * title is set to the identifier, and levelData keeps the whole object as text, so that
	 * addToDB stores what the cursor constructor parses again later.
	 */
	public Level(JSONObject jsonObj, LevelPack levelPack, int index) throws JSONException {
		android.util.Log.d("Snabbit", "Loaded static level "+index+" from jsonObject");
		this.levelPack = levelPack;
		this.index = index;
		this.levelPackID = levelPack.identifier;
		this.identifier = jsonObj.getString("_id");
		this.credits = jsonObj.getString("credits");
		this.title = this.identifier;
		width = jsonObj.getInt("width");
		levelData = jsonObj.toString();
		name = jsonObj.optString("name");
		initTrack(jsonObj);
	}

	/**
	 * Requires grid.data. timers is optional, but when present it must hold a "data" object or
	 * getJSONObject throws. Timers are added only when that object has at least one key.
	 */
	private void initTrack(JSONObject jsonObj) throws JSONException {
		gridData = jsonObj.getJSONObject("grid").getString("data");
			
		JSONObject timerData = jsonObj.optJSONObject("timers");
			
		if (timerData != null) timerData = timerData.getJSONObject("data");
		track = new StaticTrack(width,gridData);
		if (timerData!=null&&timerData.length()>0) {
			((StaticTrack)track).addTimers(timerData);
		}
	}

	/**
	 * Works recursively: each level takes prev as its previous link, then recurses into
	 * levels[i+1] with itself as prev. For 3 levels the calls run 0, 1, 2, so the recursion depth
	 * equals the pack size.
	 */
	public void updateNextAndPrevLevel(Level[] levels, int i, Level prev) {
		previousLevel = prev;
		if (i<levels.length-1) {
			nextLevel = levels[i+1];
			nextLevel.updateNextAndPrevLevel(levels, i+1,this);
		}
	}
	public String getImageName() {	
		return identifier+".png";
	}
	
	public int getWidth() {
		return width;
	}
	
	public void updateStatsFromDB() {
		SRSQLOpenHelper sql = new SRSQLOpenHelper(GameVars.activity);
		SQLiteDatabase db = sql.getReadableDatabase();
	
	}
	
	/**
	 * INSERT OR IGNORE skips the row on a constraint conflict instead of failing. The zeros start
	 * the stat columns, and the bound array fills the placeholders in order, so its order must
	 * follow the table's columns.
	 */
	public void addToDB() {
		String sql = "INSERT OR IGNORE INTO levels VALUES(NULL,?,?,?,?,?,0,0,0,0,0,0,0,0,0,0,0,?,?,?);";
		SRSQLOpenHelper sqlOpen = new SRSQLOpenHelper(GameVars.activity);
		SQLiteDatabase db = sqlOpen.getWritableDatabase();
		db.execSQL(sql,new Object[]{sortKey,identifier,title,credits,levelPackID,levelData,levelDataMD5,width});
		db.close();
	}

	/**
	 * Example: with stars 2, a 3-star run raises stars to 3 and a 1-star run leaves it at 2; the
	 * highscore is kept the same way. The counters only grow, and every call writes to the
	 * database.
	 */
	public void updateWithRun(Run run) {
		if (run.getScore()>alltimeHighscore) {
			alltimeHighscore = run.getScore();
		}
		stars = Math.max(stars, run.getStars());
		accumulatedGems += run.gemsConsumed;
		accumulatedCrush += run.crush;
		accumulatedScore += run.getScore();
		accumulatedTurns += run.turns;
		accumulatedSteps += run.steps;
		
		// Once any run succeeds, completed stays true.
		completed = completed || run.succeeded;
		roundsPlayed++;
		
		updateDB();
	}

	private void updateDB() {
		// Numbers are formatted into the SQL in ASCII digits whatever the device's language, and
		// only identifier is bound. Time is written as whole.hundredths, so 12.5 becomes "12.50"
		// and 12.05 "12.05".
		String sql = String.format(Locale.US, "UPDATE levels SET accumulatedGems=%d, accumulatedTurns=%d, accumulatedCrush=%d,accumulatedSteps=%d,accumulatedScore=%d,averageScore=%d, roundsPlayed=%d, stars=%d, highscore=%d, accumulatedTime=%d.%02d, completed=%d WHERE identifier=?;",
				accumulatedGems,accumulatedTurns,accumulatedCrush,
				accumulatedSteps,accumulatedScore,averageScore,roundsPlayed,
				stars,alltimeHighscore,(int)accumulatedTime, 
				(int) ((accumulatedTime-(int)(accumulatedTime)) * 100f),
				completed?1:0);
		// A new helper and connection are opened per update and closed after the write.
		SRSQLOpenHelper sqlOpen = new SRSQLOpenHelper(GameVars.activity);
		SQLiteDatabase db = sqlOpen.getWritableDatabase();		
		android.util.Log.d("SnakeRace","Updating level in db with sql: "+sql);
		db.execSQL(sql,new Object[]{identifier});
		db.close();
	}

	public void setLevelButton(LevelButton levelButton) {
		this.levelButton = levelButton;
	}
	
	public LevelPack getLevelPack() {
		return levelPack;
	}

	public String getCredits() {
		return credits;
	}
	
	public String getName() {
		return name;
	}

	

}
