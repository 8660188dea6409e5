/*
 * Background task that loads the level packs through LevelController off the UI thread. Only on
 * success does it call the activity's onCustomLoadDone from onPostExecute. A static flag makes a
 * second start return false while a load is running, and onPostExecute clears the flag afterwards.
 */
package is.welrira.snabbit;

import android.os.AsyncTask;
import android.util.Log;

import is.welrira.snabbit.world.LevelController;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class Loader extends AsyncTask<Object, Object, Boolean>{

	

	/**
	 * volatile because it is set in doInBackground on a worker thread and cleared in onPostExecute
	 * on the UI thread.
	 */
	private static volatile boolean loading = false;

	@Override
	protected Boolean doInBackground(Object... arg0) {
		if(loading){
			Log.d("Snabbit","Woops loader started twice, killing last one.");
			return false;
		}

		loading = true;

		try {
			
			
			LevelController.loadLevelPacks();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		


		
		// A load that failed returns false above, so its done callback is skipped.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		if(loaded){
			GameVars.activity.onCustomLoadDone();
		}
		loading = false;

	}

}
