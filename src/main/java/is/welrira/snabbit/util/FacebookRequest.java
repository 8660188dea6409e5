/*
 * Runs the Facebook graph calls off the UI thread. doInBackground fetches the friends list first
 * and then the user's own profile, both through the controller's shared Facebook object. Results
 * go back through the controller's setters, not the task result, which is always null. Progress
 * toasts are posted with runOnUiThread because this code runs on a worker thread. getAllFriends is
 * public so the controller can also call it directly on its own thread.
 */
package is.welrira.snabbit.util;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import is.welrira.snabbit.GameVars;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task for dealing with facebook stuff
 *
 */

public class FacebookRequest extends AsyncTask<String, String, String> {
	/**
	 * The controller whose Facebook object and setters every request here uses.
	 */
	private FacebookController FB;
	
	public FacebookRequest(FacebookController FB) {
		this.FB = FB;
	}

    @Override
    protected String doInBackground(String... params) {
    	try {
    		// If the friends fetch throws IOException, the self-info fetch is skipped.
    		getAllFriends();
    		getSelfInfo();
    		
    	} catch (MalformedURLException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
		return null;
    }

	private void getSelfInfo() throws MalformedURLException, IOException, JSONException {
		GameVars.activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(GameVars.activity, "Fetching facebook id...", Toast.LENGTH_SHORT).show();
			}
		});
		Bundle params = new Bundle();
		String result = FB.facebook.request("me", params);
		JSONObject json = new JSONObject(result);
		
		// optLong returns -1 when the answer has no id, and that value is stored as it is.
		FB.setSelfID(json.optLong("id", -1));
		
		Log.d("Snabbit","Face result for /me: "+result);
	}
	
	public void getAllFriends() throws MalformedURLException, IOException {
		FB.setUpdating(true);
		
		GameVars.activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(GameVars.activity, "Retrieving friends...", Toast.LENGTH_SHORT).show();
			}
		});
		
		
		Bundle params = new Bundle();
		// Requests the installed flag along with the name; the id comes back without being asked
		// for.
		params.putString("fields", "installed,name");
		String result = FB.facebook.request("me/friends", params);
		Log.d("Snabbit","Result from face when loading all friends: " + result);
		try {
			JSONObject json = new JSONObject(result);
			JSONArray dataArr = json.getJSONArray("data");
			int len = dataArr.length();
			// Both arrays are sized to the full friend count, the most either can hold; the app
			// list may stay partly empty.
			FixedSizeArray<FBPerson> friendsWithApp = new FixedSizeArray<FBPerson>(len);
			FixedSizeArray<FBPerson> allFriends = new FixedSizeArray<FBPerson>(len);
			
			for(int i=0;i<len;i++) {
				FBPerson person = new FBPerson();
				JSONObject jsonperson = dataArr.getJSONObject(i);
				person.name = jsonperson.optString("name","");
				person.id = jsonperson.optString("id","");
				person.hasGame = jsonperson.optBoolean("installed",false);
				allFriends.add(person);
				// The same FBPerson object goes into both lists.
				if(person.hasGame) friendsWithApp.add(person);
			}
			// Both lists are replaced only after the whole array parses; a missing data array or a
			// bad entry leaves the earlier lists in place.
			FB.setFriendLists(allFriends,friendsWithApp);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
