/*
 * Static helper that applies the shared typeface held in GameVars to any number of TextViews.
 */
package is.welrira.snabbit.util;

import android.widget.TextView;

import is.welrira.snabbit.GameVars;

public class Utils {
	/**
	 * Sets the loaded Pusab typeface (GameVars.fontTypeface) on each view.
	 */
	public static void setPusabFont(TextView... views) {
		for(TextView view : views){
			view.setTypeface(GameVars.fontTypeface);
		}
	}
}
