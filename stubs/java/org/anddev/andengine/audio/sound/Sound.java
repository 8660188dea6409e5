// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.audio.sound;

/**
 * A sound effect. It keeps its rate and counts its plays; nothing is heard.
 */
public class Sound {
	private float mRate = 1;
	private int mPlayCount;

	public void play() {
		this.mPlayCount++;
	}

	public void setRate(final float pRate) {
		this.mRate = pRate;
	}
}
