// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;

/**
 * An activity around an engine. onCreate makes the engine (onLoadEngine) and sets the game surface
 * as content view. The first time the activity is resumed and has window focus, it calls
 * onLoadResources, onLoadScene and onLoadComplete, in that order, and starts the engine; later
 * resumes only restart it. Touches on the game surface go to the engine.
 */
public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	private boolean mGameLoaded;
	private boolean mPaused = true;
	private boolean mHasWindowFocus;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onLoadEngine();
		final EngineOptions engineOptions = this.mEngine.getEngineOptions();
		if(engineOptions.isFullscreen()) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.setRequestedOrientation(engineOptions.getScreenOrientation() == EngineOptions.ScreenOrientation.LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		final View renderSurfaceView = new View(this);
		renderSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
				return BaseGameActivity.this.mEngine.onTouch(pMotionEvent);
			}
		});
		this.setContentView(renderSurfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mPaused = false;
		this.doResume();
	}

	@Override
	public void onWindowFocusChanged(final boolean pHasWindowFocus) {
		super.onWindowFocusChanged(pHasWindowFocus);
		this.mHasWindowFocus = pHasWindowFocus;
		// Each focus gain while resumed runs doResume, and so mEngine.start, again in this stub;
		// AndEngine's activity resumes only when it is paused.
		this.doResume();
	}

	private void doResume() {
		if(this.mPaused || !this.mHasWindowFocus) {
			return;
		}
		if(!this.mGameLoaded) {
			this.onLoadResources();
			this.mEngine.setScene(this.onLoadScene());
			this.onLoadComplete();
			this.mGameLoaded = true;
		}
		// No wake lock is taken and no render view is resumed in this stub; AndEngine's activity
		// does both before starting the engine.
		this.mEngine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mPaused = true;
		this.mEngine.stop();
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}
}
