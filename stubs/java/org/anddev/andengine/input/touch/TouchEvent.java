// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

/**
 * A touch on the game surface. The action is the motion event's, pointer index bits included.
 */
public class TouchEvent {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;

	private final MotionEvent mMotionEvent;

	public TouchEvent(final MotionEvent pMotionEvent) {
		this.mMotionEvent = pMotionEvent;
	}

	public int getAction() {
		return this.mMotionEvent.getAction();
	}

	public MotionEvent getMotionEvent() {
		return this.mMotionEvent;
	}
}
