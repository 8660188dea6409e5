// Stand-in for the Zubhium SDK (crash reports and feedback): called members only; nothing is sent.
package com.zubhium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

/**
 * The update receiver listens for an update broadcast while registered; the feedback dialog takes
 * a message, and its Send button only closes it.
 */
public class ZubhiumSDK {
	public static final String ACTION_UPDATE = "com.zubhium.UPDATE";

	public static enum CrashReportingMode {
		DEFAULT
	}

	private CrashReportingMode crashReportingMode;
	private Activity receiverActivity;
	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * The context, key and build version are ignored, and each call returns a new instance.
	 */
	public static ZubhiumSDK getZubhiumSDKInstance(Context context, String secretKey, String buildVersion) {
		return new ZubhiumSDK();
	}

	public void registerUpdateReceiver(Activity activity) {
		activity.registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE), Context.RECEIVER_NOT_EXPORTED);
		receiverActivity = activity;
	}

	public void unRegisterUpdateReceiver() {
		if (receiverActivity != null) {
			receiverActivity.unregisterReceiver(updateReceiver);
			receiverActivity = null;
		}
	}

	public void setCrashReportingMode(CrashReportingMode mode) {
		crashReportingMode = mode;
	}

	public void openFeedbackDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("Feedback")
				.setView(new EditText(activity))
				.setPositiveButton("Send", null)
				.setNegativeButton("Cancel", null)
				.show();
	}
}
