// Stand-in for the Facebook Android SDK (a sign-in service): called members only.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A session with the Graph server. authorize signs in at once, with no dialog: it makes a token
 * valid for an hour and calls the listener's onComplete. request GETs a Graph path from the server
 * whose address the system property "facebook.graph" gives (default http://localhost:8081/).
 */
public class Facebook {
	private static final long SESSION_MILLIS = 60 * 60 * 1000;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		// The token is made locally from the app id and a clock value, so this stub never calls
		// onFacebookError, onError or onCancel, unlike the SDK, whose sign-in can fail or be
		// cancelled.
		accessToken = appId + "-" + Long.toHexString(System.nanoTime());
		accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
		listener.onComplete(values);
	}

	/**
	 * Sign-in finishes inside authorize, so no activity result is waited for.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * A session is valid while it has a token that has not expired; an expiry of 0 never expires.
	 */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/**
	 * GETs graphPath with the parameters and the session's token, and returns the body.
	 */
	public String request(String graphPath, Bundle parameters) throws MalformedURLException, IOException {
		Uri.Builder uri = Uri.parse(System.getProperty("facebook.graph", "http://localhost:8081/")).buildUpon().appendEncodedPath(graphPath);
		for (String key : parameters.keySet()) {
			uri.appendQueryParameter(key, parameters.getString(key));
		}
		if (accessToken != null) {
			uri.appendQueryParameter("access_token", accessToken);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
		try {
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
