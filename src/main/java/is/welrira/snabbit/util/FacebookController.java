/*
 * Keeps one Facebook session for the game. The constructor restores a saved access token and
 * expiry from the activity's private preferences, and getInstance hands out a shared instance that
 * it builds on first use. tryLogin opens the authorize dialog when the session is not valid; with
 * a valid session it starts a FacebookRequest instead, and a successful dialog saves the new token
 * and starts the same request. That background task writes the friend lists and the user's own id
 * back through setFriendLists and setSelfID, which getFriendsAndMeList then reads.
 */
package is.welrira.snabbit.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import is.welrira.snabbit.GameVars;

import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookController {
	/**
	 * Package-private so FacebookRequest sends its graph requests through this same session.
	 */
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
 	SharedPreferences mPrefs;
 	private String name;
 	
	private boolean isLoggedIn;
	private boolean isLogginIn;
	private long fbId;
	/**
	 * Every constructor call sets this, so building a controller directly also replaces what
	 * getInstance returns.
	 */
	private static FacebookController FB;
	private boolean isUpdating;
	private int lastFriendRefresh = 0;
	
    /**
     * Both lists are set together from FacebookRequest's worker thread; appFriends holds the same
     * FBPerson objects as allFriends, limited to those with installed true.
     */
    private FixedSizeArray<FBPerson> allFriends;
    private FixedSizeArray<FBPerson> appFriends;
	
	public FacebookController() {
		FB = this;
		isUpdating = false;

		// GameVars.activity must already be set when the first controller is built.
		mPrefs = GameVars.activity.getPreferences(Activity.MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);
		// Token and expiry are applied before isSessionValid, because that check judges the
		// restored session from them.
		if (access_token != null) 
			facebook.setAccessToken ( access_token );

		if (expires != 0) 
			facebook.setAccessExpires ( expires );
		
		if(facebook.isSessionValid() ) {
			name = mPrefs.getString("name", "not logged in");
			fbId = mPrefs.getInt("fbId", 0);
		}
	}
	
	public static FacebookController getInstance() {
		if(FB==null) FB = new FacebookController();
		return FB;
	}
	
	public void tryLogin() {
		if(!facebook.isSessionValid()) {
			login();
		}
		else {
			Toast.makeText(GameVars.activity, "Already logged in", Toast.LENGTH_SHORT).show();
			// The friends and self-info fetch needs the session; a new login starts it when it
			// completes. doInBackground never reads the "login" argument.
			FacebookRequest fbr = new FacebookRequest(this);
			fbr.execute("login");
		}
	}
	
	private void login() {
		// Asks for no extra permissions; a cancelled or failed dialog leaves the stored token
		// untouched.
		facebook.authorize(GameVars.activity, new String[] {}, new Facebook.DialogListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Bundle values) {
				// The token and expiry are saved before the fetch starts, so the next constructor
				// can restore the session without a dialog.
				SharedPreferences.Editor editor = mPrefs.edit();

				editor.putString("access_token", facebook.getAccessToken());
				editor.putLong("access_expires", facebook.getAccessExpires());
				editor.commit();
				new FacebookRequest(FacebookController.this).execute("login");
			}

			@Override
			public void onError(DialogError e) {
			}

			@Override
			public void onFacebookError(FacebookError e) {
			}

		});
	}
	
	private void logout() {
		
	}
	
	public void loginFailed() {
		
	}
	
	public void inviteFriends() {
		
	}

	public void refreshFriends() {
		
	}

	public void fbDidLogin() {
		
	}

	public void getMyFBId() {
		
	}
	
	public boolean isLoggedIn() {
		// Judged from the Facebook session alone; the isLoggedIn field plays no part.
		return facebook.isSessionValid();
	}
	
	public void setUpdating(boolean u) {
		isUpdating = u;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the authorize activity's result back to the SDK, which then calls the dialog
		// listener set in login.
		facebook.authorizeCallback(requestCode, resultCode, data);
    }

	/**
	 * Stores the given references as they are, replacing both lists at once.
	 */
	public void setFriendLists(FixedSizeArray<FBPerson> allFriends, FixedSizeArray<FBPerson> appFriends) {
		this.allFriends = allFriends;
		this.appFriends = appFriends;
	}

	/**
	 * A value of -1 here means the /me answer had no id field.
	 */
	public void setSelfID(long id) {
		this.fbId = id;
	}

	/**
	 * Returns own id then app-using friends' ids, comma-separated, e.g. "12,345,678". With no such
	 * friends it is just the own id. A null list triggers a network fetch on the calling thread; an
	 * answer with no friend list throws IOException.
	 */
	public String getFriendsAndMeList() throws MalformedURLException, IOException {
		if(appFriends==null) {
			FacebookRequest fbr = new FacebookRequest(this);
			fbr.getAllFriends();
			// getAllFriends catches its own parse errors and leaves appFriends null, so the list
			// is checked again.
			if(appFriends==null) throw new IOException("No friend list in the answer");
		}
		
		StringBuilder sb = new StringBuilder();
		// This path never fetches the own id, so it reads 0 if it was neither restored nor set
		// before.
		sb.append(fbId);
		int cnt = appFriends.getCount();
		for(int i=0;i<cnt;i++) {
			FBPerson fbp = appFriends.get(i);
			sb.append(","+fbp.id);
		}
		return sb.toString();
	}
}
