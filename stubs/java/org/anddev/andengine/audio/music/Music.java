// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.audio.music;

/**
 * A music track. It keeps its playing state, volume and looping; nothing is heard.
 */
public class Music {
	/**
	 * This flag alone says whether the track plays and nothing ever ends it, so a track that does
	 * not loop stays playing; AndEngine's Music reports its MediaPlayer, which stops at the end of
	 * the track.
	 */
	private boolean mPlaying;
	private boolean mLooping;
	private float mVolume = 1;

	public void play() {
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public void resume() {
		this.mPlaying = true;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
