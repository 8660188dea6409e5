/*
 * Keeps the player's gem count in the scores table. The constructor inserts a row when the table
 * is empty and then reads the count back through loadFromDB. addGems only changes the in-memory
 * count, so saveToDB must be called afterwards to persist it. saveToDB writes the count to every
 * row. Total stars are summed again from the story level packs on each call.
 */
package is.welrira.snabbit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import is.welrira.snabbit.util.SRSQLOpenHelper;
import is.welrira.snabbit.world.LevelController;
import is.welrira.snabbit.world.LevelPack;

public class Player {

	private int gems;
	private String playerID;
	private int totalStars;

	
	public Player(){
		
		//Create database for storing numbers of gems consumed and scores
		SRSQLOpenHelper openHelp = new SRSQLOpenHelper(GameVars.activity);
		SQLiteDatabase db = openHelp.getWritableDatabase();
		Cursor result = db.rawQuery("SELECT gemsConsumed FROM scores",null);
			
		if(result.getCount() == 0){
			// gems is still 0 at this point, so the seeded row starts at zero.
			String sql = "INSERT INTO scores (gemsConsumed) VALUES (" + gems + ")";
			db.execSQL(sql);
		}
		result.close();
		db.close();
		
		loadFromDB();
		
	}
	
	
	
	public int getGems() {
		return gems;
	}

	public void addGems(int gems) {
		this.gems += gems;
	}


	public void loadFromDB() {

		//Retrive data from database
		SRSQLOpenHelper openHelp = new SRSQLOpenHelper(GameVars.activity);
		SQLiteDatabase db = openHelp.getReadableDatabase();
		Cursor result = db.rawQuery("SELECT gemsConsumed FROM scores",null);

		

		// Reads only the first row; the constructor's insert ensures at least one row exists when
		// it ran first.
		result.moveToFirst();
		
		gems = result.getInt( result.getColumnIndex("gemsConsumed") ); 
		
		result.close();
		db.close();


	}

	public void saveToDB() {

		SRSQLOpenHelper openHelp = new SRSQLOpenHelper(GameVars.activity);
		SQLiteDatabase db = openHelp.getWritableDatabase();

		String updateSQL = "UPDATE scores SET gemsConsumed=" + gems + " WHERE 1=1";
		db.execSQL(updateSQL);


		db.close();

	}

	/**
	 * Sums getTakenStars over every pack in LevelController.storyLevelPacks and caches the result
	 * in totalStars.
	 */
	public int getTotalStars() {
		
		
		LevelPack[] levelpacks = LevelController.storyLevelPacks;
		int sum = 0;
		for(LevelPack lvlpk : levelpacks){
			sum += lvlpk.getTakenStars();
		}
		totalStars = sum;
		return totalStars;
		
	}

}
