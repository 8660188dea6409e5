// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * The update loop. Each frame runs the queued update-thread runnables, the update handlers, the
 * camera and the scene, then a draw pass into a GL10 that draws nothing. While started, frames
 * come from the main looper about 60 times a second; tests may also call onUpdate themselves.
 */
public class Engine {
	private static final long FRAME_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private Scene mScene;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final GL10 mGL = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(pProxy, pMethod, pArgs) -> pMethod.getReturnType() == int.class ? Integer.valueOf(0) : null);
	/**
	 * Frames are posted to the main looper, so runnables given to runOnUpdateThread and the update
	 * handlers run on the UI thread; AndEngine runs them on its own update thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTick;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - Engine.this.mLastTick) / 1000f;
			Engine.this.mLastTick = now;
			Engine.this.onUpdate(secondsElapsed);
			if(Engine.this.mRunning) {
				Engine.this.mHandler.postDelayed(this, FRAME_MILLIS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public void start() {
		if(!this.mRunning) {
			this.mRunning = true;
			this.mLastTick = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mTick, FRAME_MILLIS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public MusicManager getMusicManager() {
		if(!this.mEngineOptions.needsMusic()) {
			throw new IllegalStateException("To enable the MusicManager, check the EngineOptions!");
		}
		return this.mMusicManager;
	}

	public SoundManager getSoundManager() {
		if(!this.mEngineOptions.needsSound()) {
			throw new IllegalStateException("To enable the SoundManager, check the EngineOptions!");
		}
		return this.mSoundManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized(this.mUpdateThreadRunnables) {
			this.mUpdateThreadRunnables.add(pRunnable);
		}
	}

	/**
	 * One frame: update, then draw.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		final Runnable[] runnables;
		synchronized(this.mUpdateThreadRunnables) {
			runnables = this.mUpdateThreadRunnables.toArray(new Runnable[0]);
			this.mUpdateThreadRunnables.clear();
		}
		for(final Runnable runnable : runnables) {
			runnable.run();
		}
		for(int i = 0; i < this.mUpdateHandlers.size(); i++) {
			this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
		if(this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
			// Drawing follows each update in the same call here; in AndEngine the GL thread draws
			// apart from the update thread.
			this.mCamera.onApplySceneMatrix(this.mGL);
			this.mScene.onDraw(this.mGL, this.mCamera);
		}
	}

	/**
	 * A touch on the game surface goes to the scene.
	 */
	public boolean onTouch(final MotionEvent pMotionEvent) {
		return this.mScene != null && this.mScene.onSceneTouchEvent(new TouchEvent(pMotionEvent));
	}
}
