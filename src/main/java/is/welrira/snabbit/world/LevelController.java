/*
 * Keeps the level packs in static fields and loads them. loadLevelPacks reads the levelpacks
 * table; if it has rows, it builds one LevelPack per row and then loads each pack's levels from
 * the levels table. Otherwise it parses the bundled asset JSON, whose packs write themselves and
 * their levels into the database, so a later call takes the database path. Blocking HTTP helpers
 * fetch packs and the community pack. getLevelView records the last viewer, which
 * getNumberOfLevelPages uses to size pages, and storyLevelPacks must be filled before
 * loadAllStoryLevels or getStoryStarCount run.
 */
package is.welrira.snabbit.world;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.free.R;
import is.welrira.snabbit.ui.LevelPackViewer;
import is.welrira.snabbit.util.FacebookController;
import is.welrira.snabbit.util.SRSQLOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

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

public class LevelController {
	private static final String MAPPATH = "http://www.levels.example";

	
	private static final boolean GETFROMWEB = false;
	private static JSONArray jsonArray;
	private static boolean survivalLevelsLoaded = false;
	private static LevelPackViewer lastLevelView;

	public static Level[] survivalLevelArray;
	/**
	 * Pack numbers fetched one by one by fetchAndLoadLevelPacks.
	 */
	public static final int[] levelPacks = new int[]{10,20,30};
	
	/**
	 * Keys looked up in the asset JSON; their order gives the order of storyLevelPacks.
	 */
	public static final int[] freeLevelPacks = new int[]{11,1};

	public static LevelPack[] storyLevelPacks;	
	/**
	 * Starts as an empty array, not null, so loops over it work before any fetch.
	 */
	public static LevelPack[] communityLevelPacks = new LevelPack[0];
	
	
	/**
	 * Reads the whole asset as UTF-8 text in 1024-char chunks and parses it as one JSON object.
	 * Any read or parse failure is rethrown as RuntimeException.
	 */
	public static void loadStoryLevelsFromFile() {
		String storyLevels = "levels/storyData-free.txt";
		InputStream fIn;
		try {
			fIn = GameVars.activity.getAssets().open(storyLevels);
		} catch (IOException e) {
			throw new RuntimeException("Could not read "+storyLevels+" from assets when loading story levels",e);
		}
		
		Writer writer = new StringWriter();
		char[] buffer = new char[1024];
		int n;
		try {
			Reader reader = new BufferedReader(new InputStreamReader(fIn,"UTF-8"));
			while ((n=reader.read(buffer)) != -1) {
				writer.write(buffer,0,n);
			}
		}
		catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Unsupported encoding of inputstream reader? Should not happen. ",e);
			
		}
		catch (IOException e){
			throw new RuntimeException("IOException while reading story level files! ",e);
		}
		finally {
			try {
				// Closing in finally releases the stream even when reading throws; a failure to
				// close is only printed.
				fIn.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		String jsonString = writer.toString();
		JSONObject jObject;
		try {
			jObject = new JSONObject(jsonString);
			}
		catch (JSONException e) {
			throw new RuntimeException("JSONError in the level file",e);
			
		}
		
		int[] levelNameArr = freeLevelPacks;
		final int nrOfLevelPacks = levelNameArr.length;
		storyLevelPacks = new LevelPack[nrOfLevelPacks];
		for (int i = 0;i<nrOfLevelPacks;i++) {
			try {
				// The key is the pack number as text, so 11 looks up "11". When that object has a
				// "levels" array, the constructor builds the levels and inserts each into the
				// database.
				storyLevelPacks[i] = new LevelPack(jObject.getJSONObject(levelNameArr[i]+""));
				storyLevelPacks[i].addToDB(); // Add to database if not among already loaded 
				}
			
			catch (JSONException e) {
				throw new RuntimeException("JSONException loading levelpack "+i,e);
						}
			}
		
		
	}
	
	
	/**
	 * A non-empty levelpacks table means the packs were stored earlier. An empty one falls back to
	 * the asset file, whose loading fills the tables for the next start.
	 */
	public static void loadLevelPacks() throws ClientProtocolException, JSONException, IOException {
		
		SRSQLOpenHelper openHelp = new SRSQLOpenHelper(GameVars.activity);
		SQLiteDatabase db = openHelp.getReadableDatabase();
		Cursor result = db.rawQuery("SELECT * FROM levelpacks ORDER BY sortKey ASC", null);
		if (result.getCount() > 0) {
			loadLevelPacksFromDBResult(result);
			db.close();
		}
		else {
			result.close();
			db.close();
			loadStoryLevelsFromFile();
		}
				
	}


	/**
	 * Builds every pack before closing the shared cursor, because each LevelPack reads its row by
	 * position. Only then does each pack run its own levels query.
	 */
	private static void loadLevelPacksFromDBResult(Cursor result) {
		storyLevelPacks = new LevelPack[result.getCount()];
		for (int i=0;i<result.getCount();i++) {
			storyLevelPacks[i] = new LevelPack(result,i);
		}
		result.close();
	
		for (LevelPack lp:storyLevelPacks) {
			lp.loadLevels();
		}
		
		
	}
	
	/**
	 * Replaces both storyLevelPacks and communityLevelPacks, with one blocking request per pack
	 * number and one for the community pack.
	 */
	private static void fetchAndLoadLevelPacks() throws ClientProtocolException, JSONException, IOException {
		
		android.util.Log.d("Snabbit","Fetching level packs");
		storyLevelPacks = new LevelPack[levelPacks.length];
		for (int i=0;i<levelPacks.length;i++) {
			storyLevelPacks[i] = loadLevelPack(levelPacks[i]);
			
		}
		android.util.Log.d("Snabbit","Story level packs loaded");

		
		communityLevelPacks = new LevelPack[1];
		communityLevelPacks[0] = loadFriendLevelPack();
		
		
		android.util.Log.d("Snabbit","Friend level pack loaded "+communityLevelPacks[0]);
		
	}
	
	public static void refreshCommunityLevelPacks() throws ClientProtocolException, IOException, JSONException {
		// Assigned only once the fetch has succeeded, so a failure keeps the packs there were.
		communityLevelPacks = new LevelPack[]{loadFriendLevelPack()};
	}
	
	/**
	 * The server base comes from the system property "snabbit.levelserver", with a built-in
	 * default. The body is read line by line, with "\n" appended to each line, then parsed as a
	 * JSON array into a FriendsLevelPack.
	 */
	private static LevelPack loadFriendLevelPack() throws ClientProtocolException, IOException, JSONException {
		
		FacebookController FB = FacebookController.getInstance();
		FB.isLoggedIn();
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpGet httpGet = new HttpGet(System.getProperty("snabbit.levelserver", "http://dev.levels.example")+"/db/users/friends/1000000001?pars=[[1000000001]]");
		
		
		android.util.Log.d("SnakeRace", "Loading friend level pack. url "+httpGet.getURI().toString());
		HttpResponse response = httpClient.execute(httpGet, localContext);
		android.util.Log.d("SnakeRace", "Got response");
		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		String line;
		String json = "";
		while ((line=reader.readLine())!=null) {
			json+=line+"\n";
		}
		
		
		
		return new FriendsLevelPack(new JSONArray(json));
	}
	
	/**
	 * Fetches one pack by number and parses the body as a JSON object. When it includes levels,
	 * the LevelPack constructor also stores them in the database.
	 */
	private static LevelPack loadLevelPack(int nr) throws JSONException, ClientProtocolException, IOException {
	
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpGet httpGet = new HttpGet("http://dev.levels.example/db/levelpack/fetch/"+nr);
		android.util.Log.d("SnakeRace", "Loading level pack "+nr);
		HttpResponse response = httpClient.execute(httpGet, localContext);
		android.util.Log.d("SnakeRace", "Got response");
		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		String line;
		String json = "";
		while ((line=reader.readLine())!=null) {
			json+=line+"\n";
		}
		android.util.Log.d("SnakeRace", "read");
		LevelPack lvlp = new LevelPack(new JSONObject(json));
		android.util.Log.d("SnakeRace", "Done.");
		return lvlp;
	}
	
	
	public static Level getLevel(int i) {
		return survivalLevelArray[i];
		
	}


	/**
	 * Pages equal levels divided by slots, rounded up; for example, 13 levels in 6 slots gives
	 * ceil(2.17) = 3. The float division is what lets ceil round up. Before any viewer exists, 2
	 * is returned.
	 */
	public static int getNumberOfLevelPages(LevelPack levelPack) {
		if (lastLevelView==null) {
			return 2;
		}
		else {
			return (int)Math.ceil((float)levelPack.levels.length/lastLevelView.getNrOfLevelSlots());
		}	
	}
	
	
	/**
	 * In Story mode it loads the pack's levels and picks a background by identifier: "20" is red,
	 * "30" is green, and anything else is blue. The "friends" pack uses the viewer's other
	 * constructor. Survival mode returns null and leaves lastLevelView unchanged.
	 */
	public static View getLevelView(LevelMode levelMode,LevelPack levelPack, int nr) {
		LevelPackViewer levelView = null;
		if (levelMode==LevelMode.Story) {
			levelPack.loadLevels();
			
			int bgresource = R.drawable.blue_item_bg;
			
			if (levelPack.identifier.equals("10")) {
				bgresource = R.drawable.blue_item_bg;
			}
			if (levelPack.identifier.equals("20")) {
				bgresource = R.drawable.red_item_bg;
			}
			if (levelPack.identifier.equals("30")) {
				bgresource = R.drawable.green_item_bg;
			}
			android.util.Log.d("Snabbi","Levelpack identifier: "+levelPack.identifier);
			if (levelPack.identifier.equals("friends")){
				levelView = new LevelPackViewer(GameVars.activity, levelPack.levels,nr,true);
			}
			else {
			 levelView = new LevelPackViewer(GameVars.activity, levelPack.levels,nr,bgresource);
			}
			lastLevelView = levelView;
		}
		else {
			
			// Nothing here at the moment
		}
		return levelView;
	}
	
	public static void loadAllStoryLevels() {
		for (LevelPack lp:storyLevelPacks) {
			lp.loadLevels();
		}
	}

	/**
	 * Packs whose levels are still null add 0, because getTakenStars checks for null.
	 */
	public static int getStoryStarCount() {
		int stars = 0;
		
		for (LevelPack lp:storyLevelPacks) {
			stars += lp.getTakenStars();
			
		}
		return stars;
	}

	
}
