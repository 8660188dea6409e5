/*
 * Owns the looping music track and the sound effects. loadMusic and loadSounds must run first,
 * because the play methods dereference the loaded objects. A muted flag gates every effect. For
 * music, mute is applied by pausing, and muteToggle starts or resumes playback on unmute. Gem
 * sounds are pitched by combo, stars are clamped to three clips, and turns pick a random clip.
 */
package is.welrira.snabbit;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;

public class SnabbitAudioManager {
	private boolean musicLoaded;
	private Music music;
	private Sound diamond,finish,fuper,gem,heart,metal,rock,slowDown,speedUp;
	private Random rng = new Random();
	private Sound[] star;
	private Sound[] turn;
	private boolean muted;
	private boolean paused;
	
	/**
	 * Twelve playback rates, 2^(k/12), each one equal-tempered semitone above the last, running
	 * from 1 to just under an octave; index 7 is about 1.498.
	 */
	final float[] GEM_PITCHES = new float[]{
		1f,
		(float) Math.pow(2, 		1/12f),
		(float) Math.pow(2, 		2/12f),
		(float) Math.pow(2, 		3/12f),
		(float) Math.pow(2, 		4/12f),
		(float) Math.pow(2, 		5/12f),
		(float) Math.pow(2, 		6/12f),
		(float) Math.pow(2, 		7/12f),
		(float) Math.pow(2, 		8/12f),
		(float) Math.pow(2, 		9/12f),
		(float) Math.pow(2, 		10/12f),
		(float) Math.pow(2, 		11/12f),
	};
	
	/**
	 * When muted, the volume drops to 0 before play, so starting the track is silent. The track is
	 * then paused and its volume set to 1 for later playback.
	 */
	public void musicPlay(){
		
		if(muted){
			music.setVolume(0);
		}
		if(!music.isPlaying()){
			music.play();
		}
		
		if(muted){
			musicPause();
			music.setVolume(1);
		}
	}
	
	public void musicPause(){
		try{
			if(music.isPlaying()){
				music.pause();
			}
			// paused is set even when nothing was playing. An IllegalStateException from the
			// player skips this assignment and is only logged.
			paused = true;
				
		}catch(IllegalStateException e){
			Log.e("Snabbit","Tried to pause music when the mediaplayer was in an illegal state for such");
		}
	}
	
	public void musicResume(){
		
		// Resume is skipped while muted, so music started under mute in musicPlay stays paused.
		if(!muted){
			try{
				music.resume();
			}catch(IllegalStateException e){
				Log.e("Snabbit","Tried to resume music when the mediaplayer was in an illegal state for such");
			}
		}
	}

	public void muteToggle() {
		muted = !muted;
		if(muted){
			musicPause();
		}else{
			if(!music.isPlaying()){
				music.play();
			}else{
				musicResume();
			}
		}
		
	}

	public void playDiamond(){
		if(!muted){
			diamond.play();
		}
	}
	public void playFinish(){
		if(!muted){
			finish.play();
		}
	}
	public void playFuper(){
		if(!muted){
			fuper.play();
		}
	}
	public void playGem(int combo){
		if(!muted){
			// combo indexes GEM_PITCHES directly, so it must be 0..11; for example, combo 4 plays
			// at about 1.26 times the normal rate.
			gem.setRate(GEM_PITCHES[combo]);
			gem.play();
		}
	}
	public void playHeart(){
		if(!muted){
			heart.play();
		}
	}
	public void playMetal(){
		if(!muted){
			metal.play();
		}
	}
	public void playRock(){
		if(!muted){
			rock.play();
		}
	}
	public void playSlowDown(){
		if(!muted){
			slowDown.play();
		}
	}
	public void playSpeedUp(){
		if(!muted){
			speedUp.play();
		}
	}
	/**
	 * @param starNr 0..2
	 */
	public void playStar(int starNr){
		if(!muted){
			// Out-of-range numbers are clamped: -1 plays Star1 and 5 plays Star3.
			if(starNr<0){
				starNr = 0;
			}else if(starNr >2){
				starNr = 2;
			}
			star[starNr].play();
		}
	}
	public void playTurn(boolean rightTurn){
		if(!muted){
			// One turn clip is picked uniformly at random on each call.
			turn[rng.nextInt(turn.length)].play();
		}
	}

	
	
	
	
	/**
	 * Must run before any music method. If the asset fails to load, an IOException reaches the
	 * caller and musicLoaded is not set.
	 */
	public void loadMusic(MusicManager musicManager,Context context) throws IOException{
		MusicFactory.setAssetBasePath("sounds/");
		music = MusicFactory.createMusicFromAsset(musicManager, context,"music.m4a");
		music.setLooping(true);
		music.setVolume(0.75f);
		musicLoaded = true;
	}



	/**
	 * An IOException stops loading partway through, leaving the later fields unset. The three star
	 * clips and four turn clips set the bounds for playStar's clamp and playTurn's random index.
	 */
	public void loadSounds(SoundManager soundManager,Context context) throws IOException {
		SoundFactory.setAssetBasePath("sounds/");
		diamond = SoundFactory.createSoundFromAsset(soundManager, context,"Diamond.m4a");
		finish = SoundFactory.createSoundFromAsset(soundManager, context,"Finishline.m4a");
		fuper = SoundFactory.createSoundFromAsset(soundManager, context,"Fuper.m4a");
		
		gem = SoundFactory.createSoundFromAsset(soundManager, context,"Gem.m4a");
		
		heart = SoundFactory.createSoundFromAsset(soundManager, context,"Heart.m4a");
		metal = SoundFactory.createSoundFromAsset(soundManager, context,"Metal.m4a");
		rock = SoundFactory.createSoundFromAsset(soundManager, context,"Rock.m4a");
		slowDown = SoundFactory.createSoundFromAsset(soundManager, context,"SlowDown.m4a");
		speedUp = SoundFactory.createSoundFromAsset(soundManager, context,"SpeedUp.m4a");
		star = new Sound[3];
		star[0] = SoundFactory.createSoundFromAsset(soundManager, context,"Star1.m4a");
		star[1] = SoundFactory.createSoundFromAsset(soundManager, context,"Star2.m4a");
		star[2] = SoundFactory.createSoundFromAsset(soundManager, context,"Star3.m4a");
		
		
		turn = new Sound[4];
		turn[0] = SoundFactory.createSoundFromAsset(soundManager, context,"Turn1.m4a");
		turn[1] = SoundFactory.createSoundFromAsset(soundManager, context,"Turn2.m4a");
		turn[2] = SoundFactory.createSoundFromAsset(soundManager, context,"Turn3.m4a");
		turn[3] = SoundFactory.createSoundFromAsset(soundManager, context,"Turn4.m4a");

	}
	
	

	public boolean isMuted() {
		return muted;
	}

}
