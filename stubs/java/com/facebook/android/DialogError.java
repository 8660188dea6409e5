// Stand-in for the Facebook Android SDK (a sign-in service): called members only.
package com.facebook.android;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message, unlike the Facebook SDK's DialogError, which also takes an error code
	 * and a failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
