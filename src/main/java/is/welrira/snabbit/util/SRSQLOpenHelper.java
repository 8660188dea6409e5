/*
 * Defines the local SQLite database for scores, levels and level packs, and creates all three
 * tables the first time Android opens it. SQLiteOpenHelper calls onCreate only when no database
 * file exists yet, and calls onUpgrade when the stored version is lower than DATABASE_VERSION;
 * onUpgrade here changes nothing, so an existing file keeps its tables. Column types follow SQLite
 * affinity: VARCHAR becomes text with no length limit, float becomes real, and LONG and BOOLEAN
 * become numeric.
 */
package is.welrira.snabbit.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SRSQLOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "snakerace";
    /**
     * Written into the database file; on each open SQLiteOpenHelper compares it with the stored
     * value to decide whether onUpgrade runs.
     */
    private static final int DATABASE_VERSION = 1;
    
    public SRSQLOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if one statement fails, none of
        // the three tables is left behind.
        db.execSQL(TABLE_CREATE_SCORES);
        db.execSQL(TABLE_CREATE_LEVELS);
        db.execSQL(TABLE_CREATE_LEVELPACKS);
        Log.d("SnakeRace","Database created");
    	
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    
    /**
     * define the score table structure and
     * how they are created.
     * 
     */
    private static final String TABLE_CREATE_SCORES = 
        "CREATE TABLE scores( "+
        "ID INTEGER PRIMARY KEY AUTOINCREMENT, "+
        
        "date LONG, "+
        "deviceID VARCHAR(255), "+
        "playerID VARCHAR(255), "+
        "levelIdentifier VARCHAR(255), "+
        "maxSecondsInViper float, "+
        "gemsConsumed INTEGER, "+
        "bonus INTEGER, "+
        "candy INTEGER, "+
        "maxCombo INTEGER, "+
        "turns INTEGER, "+
        "crush INTEGER, "+
        "crash INTEGER, "+
        "steps INTEGER, "+
        "stars INTEGER,"+
        "turbo INTEGER,"+
        "score INTEGER, "+
        "averageSpeed float, "+
        "distance float, "+
        "reflexes float, "+
        
        "timeElapsed float, "+
    	"diedAtRow INTEGER, "+
    	"highscoreType INTEGER, "+
    	"mute BOOLEAN,"+
    	"hash VARCHAR(255),"+
    	"sent INTEGER"+");";

    /**
     * The split strings join into "identifier VARCHAR(255) UNIQUE,", so inserting a second level
     * with the same identifier fails the constraint.
     */
    private static final String TABLE_CREATE_LEVELS = 
    	"CREATE TABLE levels("+
		"ID INTEGER PRIMARY KEY AUTOINCREMENT,"+
		"sortKey INTEGER,"+
		"identifier VARCHAR(255) "+
		"UNIQUE,"+
		"title VARCHAR(255),"+
		"credits VARCHAR(255), "+
		"levelPack VARCHAR(255),"+
		"completed INTEGER,"+
		
		"accumulatedGems INTEGER, "+
		"accumulatedTurns INTEGER, "+
		"accumulatedCrush INTEGER, "+
		"accumulatedSteps INTEGER, "+
		"accumulatedScore INTEGER, "+
		"averageScore INTEGER,"+
		"stars INTEGER,  "+
		"highscore INTEGER, "+
		"roundsPlayed INTEGER,"+
		
		"accumulatedTime float,"+
		"levelData TEXT,"+
		"levelDataMD5 VARCHAR(255),"+
		
		"width INTEGER);";
    	
    
    /**
     * The sortKey here is VARCHAR, so it gets text affinity and orders as strings: "10" sorts
     * before "9", unlike the integer sortKey in levels.
     */
    private static final String TABLE_CREATE_LEVELPACKS =
    	"CREATE TABLE levelpacks("+
		"ID INTEGER PRIMARY KEY AUTOINCREMENT, "+
		"identifier VARCHAR(255) UNIQUE,"+
		"name VARCHAR(255),"+
		"type VARCHAR(255),"+
		"fbId VARCHAR(255),"+
		"sortKey VARCHAR(255),"+
		"starsToUnlock INTEGER,"+
		"isUnlocked INTEGER);";


}
