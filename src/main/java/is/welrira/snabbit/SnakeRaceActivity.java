/*
 * Hosts the game as an AndEngine activity. It builds the camera and engine for the screen size,
 * loads fonts, audio, the spritesheet, the backdrop and particles, then creates the world and the
 * game scene. Android views inflated into one FrameLayout over the render surface serve as the
 * menus, HUD, pause menu and level-done screen, and a small array stack tracks which menu is on
 * top. State is shared through static GameVars fields (activity, camera, audio manager, world,
 * scene, run, current level), which onCreate, onLoadResources and onLoadScene fill in turn.
 * Touches and hardware keys become addTap calls on the current Run, and back, pause and lifecycle
 * callbacks pause the run or walk the menu stack. View changes that may come from other threads
 * are posted through runOnUiThread runnables.
 */
package is.welrira.snabbit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zubhium.ZubhiumSDK;

import is.welrira.snabbit.andextensions.texturepacker.TexturePack;
import is.welrira.snabbit.andextensions.texturepacker.TexturePackLoader;
import is.welrira.snabbit.andextensions.texturepacker.TexturePackTextureRegionLibrary;
import is.welrira.snabbit.andextensions.texturepacker.exception.TexturePackParseException;
import is.welrira.snabbit.free.R;
import is.welrira.snabbit.gamelogic.Run;
import is.welrira.snabbit.gamelogic.SnakeCamera;
import is.welrira.snabbit.particles.ParticleSystemManager;
import is.welrira.snabbit.ui.LevelPackPagerAdapter;
import is.welrira.snabbit.ui.LevelViewPagerAdapter;
import is.welrira.snabbit.util.FacebookController;
import is.welrira.snabbit.util.Utils;
import is.welrira.snabbit.world.Level;
import is.welrira.snabbit.world.LevelController;
import is.welrira.snabbit.world.LevelMode;
import is.welrira.snabbit.world.LevelPack;
import is.welrira.snabbit.world.TextureLib;
import is.welrira.snabbit.world.World;

import java.io.IOException;
import java.util.HashMap;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * The main SnakeRaceActivity class. Responsible for setting up the camera,
 * engine, loaders etc. Manages input and user interface.
 * 
 */
public class SnakeRaceActivity extends BaseGameActivity implements Scene.IOnSceneTouchListener{
  /**
   * Debug flag: every Log.d call in this activity is guarded by it, so setting it false silences
   * all of its logging.
   */
  private static final boolean D = true;
  /**
   * Maps hardware key codes to a turn direction for onKeyDown. True keys (A, S, D, F, G) give
   * addTap(-1) and false keys (H, J, K, L) give addTap(+1). A code missing from the map yields
   * null and is not treated as a turn key.
   */
  private static HashMap<Integer,Boolean> keyOnLeftSide = new HashMap<Integer, Boolean>();
  static{	// Hardware keys: true turns one way (left side of the keyboard), false the other
	  keyOnLeftSide.put(KeyEvent.KEYCODE_A, true);
	  keyOnLeftSide.put(KeyEvent.KEYCODE_S, true);
	  keyOnLeftSide.put(KeyEvent.KEYCODE_D, true);
	  
	  keyOnLeftSide.put(KeyEvent.KEYCODE_F, true);
	  keyOnLeftSide.put(KeyEvent.KEYCODE_G, true);
	  
	  keyOnLeftSide.put(KeyEvent.KEYCODE_H, false);
	  keyOnLeftSide.put(KeyEvent.KEYCODE_J, false);
	  keyOnLeftSide.put(KeyEvent.KEYCODE_K, false);
	  keyOnLeftSide.put(KeyEvent.KEYCODE_L, false);
  }
	
	/**
	 * SharedPreferences file that holds the mute flag, written in onStop and read back by
	 * muteRestore.
	 */
	private static final String PREFS_NAME = "SnabbitPrefs";

  // ===========================================================
  // Fields
  // ===========================================================

  private SnakeCamera mCamera; //camera

  private TexturePackTextureRegionLibrary mSpritesheetTexturePackTextureRegionLibrary;

private SharedPreferences mPrefs; // For storing user preferences
  
  /**
   * All of these are children of rootViewGroup. currentNonMenuView is the single overlay, such as
   * the level-done screen, that showNonMenuView shows and hideNoneMenuView hides in place of the
   * top menu.
   */
  private View mainMenu, pauseMenu, levelDoneView, hudView, loadView, survivalLevelSelect, storyLevelSelect, levelPacksView, creditsView, currentNonMenuView; // UI components
  /**
   * Tap feedback images on the two halves of the screen, swapped by thumbChange and faded by
   * hideThumbRunnable.
   */
  private ImageView leftThumb,rightThumb;
  

  private ITexture mSpritesheetTexture;

private TextureRegion backDropTextureRegion;

private ViewGroup rootViewGroup;

private final boolean ENABLE_ZUBHIUM = true;
private final int VIEW_STACK_SIZE = 16;
/**
 * Back stack of menu views. Index 0 holds the main menu set in onLoadUI, and menuStackPointer is
 * the index of the top entry, raised by pushMenuView and lowered by backRunnable. With 16 slots,
 * pushing past index 15 throws ArrayIndexOutOfBoundsException.
 */
private View[] menuStack = new View[VIEW_STACK_SIZE];
private int menuStackPointer;
/**
 * Stays null when reporting is disabled or the factory returns null; feedback and onDestroy check
 * for that.
 */
private ZubhiumSDK sdk;
private final String secretZubhiumKey = "YOUR_ZUBHIUM_SECRET_KEY";
private final String buildVersion = "1.0.1";

  // ===========================================================
  // Methods for/from SuperClass/Interfaces
  // ===========================================================
  
  @Override
  protected void onCreate(final Bundle pSavedInstanceState) {
	  // Log system
	  if(D)Log.d("Snabbit", "onCreate()");
	  
	  // SnabbitActivity must be stored in global variable to be able to access public methods in it from other classes
	  GameVars.activity = this;
	  super.onCreate(pSavedInstanceState);
	  // The player is created before the UI and Game are built; onDestroy and summaryWithRun save
	  // it.
	  GameVars.player = new Player();
	  
	  // Decide which game resolution will be
	  decideResolution();
	  
	  // Load UI components
	  onLoadUI();
	  
	  // Initialize game variable
	  new Game(); // constructor stores instance for static access
	  
	  // Error reporting through zubhium
	  if(ENABLE_ZUBHIUM){
		  // Crash reporting is set up only after the UI and Game exist, so a failure here cannot
		  // leave those half-built.
		  sdk = ZubhiumSDK.getZubhiumSDKInstance(this.getApplicationContext(), secretZubhiumKey, buildVersion);
		  if (sdk!=null){
			  sdk.registerUpdateReceiver(this);
			  sdk.setCrashReportingMode(ZubhiumSDK.CrashReportingMode.DEFAULT);
		  }
      }
  }
  
  /**
   * Decides which resolution to load
   */
  private void decideResolution(){
	  DisplayMetrics metrics = new DisplayMetrics();
	  getWindowManager().getDefaultDisplay().getMetrics(metrics);
	  int height = metrics.heightPixels;
	  int width = metrics.widthPixels;
	  GameVars.width = width;
	  GameVars.height = height;
	  // The tier depends on the total pixel count, so orientation does not matter: 800x480 and
	  // 480x800 both give 384000.
	  int pixels = width*height;
	  
	  //        -	total pixels	- texture scale
	  // low	< 153600 (480x320)	- 0.25x
	  // medium	< 384000 (800x480)	- 0.5x
	  // high	otherwise			- 1x
	  
	  if(pixels < GameVars.MED_RES_PIXEL_COUNT){
		  // Low resolution
		  GameVars.resolution = GameVars.Resolution.low;
		  // GameVars.resolution.file, read in onLoadResources, selects the spritesheet for this
		  // tier, so this method must run before resource loading.
		  GameVars.textureResolution = 0.25f;
	  } else if(pixels < GameVars.HIGH_RES_PIXEL_COUNT){
		  // Medium resolution
		  GameVars.resolution = GameVars.Resolution.medium;
		  GameVars.textureResolution = 0.5f;
	  } else {
		  // High resolution
		  GameVars.resolution = GameVars.Resolution.high;
		  GameVars.textureResolution = 1f;
	  }
  }

  @Override
  protected void onDestroy() {
	  // Log system
	  if(D)Log.d("Snabbit", "onDestroy()");
	  
	  // Player data is saved before super.onDestroy runs; summaryWithRun also saves it after each
	  // level.
	  GameVars.player.saveToDB();	// Save player data to DB
	  if(ENABLE_ZUBHIUM){
		  if(sdk!=null){
			  sdk.unRegisterUpdateReceiver();
		  }
	  }
	  super.onDestroy();
  }
  
  private void onLoadUI(){
	  // A FrameLayout stacks its children, so every screen added below is laid over the others,
	  // and visibility plus bringToFront decide which one is seen. addContentView adds the layout
	  // on top of the window's existing content instead of replacing it.
	  rootViewGroup = new FrameLayout(this);
	  this.getWindow().addContentView(rootViewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	  
	  LayoutInflater inflater = getLayoutInflater();

	  // Main menu
		mainMenu = inflater.inflate(R.layout.main_menu, null);
		rootViewGroup.addView(mainMenu);
		
		// The free build shows the full-version button and uses the free menu background.
		mainMenu.findViewById(R.id.fullbutton).setVisibility(View.VISIBLE);
		mainMenu.setBackgroundResource(R.drawable.menu_bg_free);
		
		// Load screen
	    loadView = inflater.inflate(R.layout.load_screen, null);
	    rootViewGroup.addView(loadView);
	    
	    // Level done view
		levelDoneView = inflater.inflate(R.layout.gameover, null);
		rootViewGroup.addView(levelDoneView);
		// Stays hidden until summaryWithRun fills it in and shows it as the overlay.
		levelDoneView.setVisibility(View.GONE);
		
		// Credits view
		creditsView = inflater.inflate(R.layout.credits, null);
		creditsView.setBackgroundResource(R.drawable.menu_bg_free);
		rootViewGroup.addView(creditsView);
		creditsView.setVisibility(View.GONE);
	    
		// HUD
		hudView = inflater.inflate(R.layout.hud, null);
		rootViewGroup.addView(hudView);
		// Kept as fields for thumbChange and hideThumbRunnable; updateHudView looks the same views
		// up again by id.
		leftThumb = (ImageView)hudView.findViewById(R.id.leftThumb);
		rightThumb = (ImageView)hudView.findViewById(R.id.rightThumb);
		
		// Pause menu
		pauseMenu = inflater.inflate(R.layout.pause_menu, null);
		pauseMenu.setVisibility(View.GONE);
		rootViewGroup.addView(pauseMenu);
		
		// Set selected ui components visible
		mainMenu.setVisibility(View.GONE);	// this needs to be loaded after load is complete
		// Seeds the bottom of the stack with the main menu while it is still hidden;
		// onCustomLoadDone makes it visible once loading ends. menuStackPointer is still 0 here.
		menuStack[menuStackPointer] = mainMenu;
		// Raises the load screen above the siblings added after it, so it covers the HUD and pause
		// menu while loading.
		loadView.bringToFront();
  }
  
  // ##########################
  // #		 Loading		# 	-------- Getting everything prepared!
  // ##########################
 
  /* 	onLoadEngine()
   * 
   * Creates the camera and the engine for the current screen size
   */
  @Override
  public Engine onLoadEngine() {
    // Log system
    if(D)Log.d("Snabbit", "Started engine loaded");
    
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int height = metrics.heightPixels;
    int width = metrics.widthPixels;
    
    // Initialize camera
    this.mCamera = new SnakeCamera(width/2+GameVars.blockSize/2, width/2, width, height);
    // Published through GameVars so game logic outside this activity uses the same camera the
    // engine renders with.
    GameVars.camera = this.mCamera;

    // Create and return engine options
    EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(width, height), this.mCamera).setNeedsMusic(true).setNeedsSound(true);
    
    // The leading true in EngineOptions requests full screen, and RatioResolutionPolicy keeps the
    // screen's own aspect ratio. Music and sound are enabled so getMusicManager and
    // getSoundManager work in onLoadResources.
    Engine e = new Engine(engineOptions);
    
    // Log system
    if(D)Log.d("Snabbit", "Engine loading complete");
    return e;
  }

  @Override
  public void onLoadResources() {
    // Log system
    if(D)Log.d("Snabbit", "Started resource loading");
	    
	// Start background loading
	Object nu = null;
	// Starts the Loader first; the fonts, audio and textures below are then loaded on this thread.
	new Loader().execute(nu);
	
    // ##########################
	// #		 Fonts	    	# -------- The fonts we use to write!
	// ##########################
  if(D)Log.d("Snabbit", "Started font loading");
  
    // A 256x256 atlas holds the glyphs of the 64-pixel Pusab font. Both the texture and the font
    // must be registered with the engine's managers before they can be drawn.
    Texture mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    GameVars.fontTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/PUSAB.TTF");
	GameVars.font = new Font(mFontTexture, GameVars.fontTypeface, 64, true, Color.YELLOW);
	this.mEngine.getTextureManager().loadTexture(mFontTexture);
	this.mEngine.getFontManager().loadFont(GameVars.font);
  if(D)Log.d("Snabbit", "Font loading complete");
	  
	// ##########################
	// #		 Audio	    	# -------- To make some sound
	// ##########################
    if(D)Log.d("Snabbit", "Started audio loading");
    
	// Load the audio we need
	GameVars.audioManager = new SnabbitAudioManager();
	// Load failures are rethrown unchecked, so a missing audio asset stops startup instead of
	// leaving a half-loaded audio manager.
	try {
		GameVars.audioManager.loadMusic(this.getEngine().getMusicManager(), this);
		GameVars.audioManager.loadSounds(this.getEngine().getSoundManager(), this);
	} catch (final IllegalStateException e) {
		throw new RuntimeException(e);
	} catch (final IOException e) {
		throw new RuntimeException(e);
	}
    if(D)Log.d("Snabbit", "Audio loading complete");
    
    // ##########################
	// #		 Spritesheet	# -------- The main spritesheet
	// ##########################
    if(D)Log.d("Snabbit", "Started spritesheet loading");
    
	// Spritesheet	
	BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
	try {
		TexturePackLoader texturePackLoader = new TexturePackLoader(this, "spritesheets/");
		// The asset name comes from the resolution tier chosen in decideResolution; a parse
		// failure is fatal, like the audio errors above.
		TexturePack spritesheetTexturePack = texturePackLoader.loadFromAsset(this, GameVars.resolution.file);
		this.mSpritesheetTexture = spritesheetTexturePack.getTexture();
		this.mSpritesheetTexturePackTextureRegionLibrary = spritesheetTexturePack.getTexturePackTextureRegionLibrary();
	}catch(final TexturePackParseException e) {
		throw new RuntimeException(e);
	}
	this.mEngine.getTextureManager().loadTexture(this.mSpritesheetTexture);
	
	// TextureLib receives both the region library and the texture, so game code can look up
	// regions such as TextureLib.ROCK, which onLoadScene uses.
	TextureLib.setTextureRegionLibrary(mSpritesheetTexturePackTextureRegionLibrary);
	TextureLib.spriteSheet = this.mSpritesheetTexture;

    if(D)Log.d("Snabbit", "Spritesheet loading complete");
    
    // ##########################
	// #		 Backdrop		# -------- General backdrop for menu and world
	// ##########################
    if(D)Log.d("Snabbit", "Backdrop loading started");
    
	// Backdrop texture
	BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
	// backdrop.png is placed at the origin of a 512x512 atlas; the region is handed to GameScene
	// in onLoadScene.
	this.backDropTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, this, "backdrop.png", 0, 0);
	this.mEngine.getTextureManager().loadTexture(bitmapTextureAtlas);
	
    if(D)Log.d("Snabbit", "Backdrop loading complete");
    
    // ##########################
  	// #		Particles 		# -------- Effects made of particle texture
  	// ##########################
    if(D)Log.d("Snabbit", "Started particle loading");
    
  	// Particle texture
    GameVars.particleManager = new ParticleSystemManager();
  	// Particle textures are loaded before the systems built from them.
  	GameVars.particleManager.loadParticles(this);
    GameVars.particleManager.createParticleSystems();
  	
    if(D)Log.d("Snabbit", "Particle loading complete");
    
    // ##########################
  	// #		   Done! 		#
  	// ##########################
    if(D)Log.d("Snabbit", "Resource loading in main thread complete");
  }
  
  /* 	onLoadScene()
   * 
   * Restores mute state, computes scale and block counts for the screen,
   * creates the world and the game scene.
   */
  @Override
  public Scene onLoadScene() {
    // Mute state is restored before the music starts. muteRestore reads a button from loadView, so
    // it must run before onCustomLoadDone sets loadView to null.
    muteRestore();
    GameVars.audioManager.musicPlay(); 	//Start music
    
    // Logs the frame rate periodically while the engine runs.
    this.mEngine.registerUpdateHandler(new FPSLogger());
    
    // Find necessary scale to fill the screen
    GameVars.scale = GameVars.width / (TextureLib.ROCK.getTextureRegion().getWidth()*15f);
    
    // Find necessary height
    int blockHeight = TextureLib.ROCK.getTextureRegion().getHeight();
    // blockHeight/2 is integer division, and the result is scaled. For example, with a 64-pixel
    // rock tile on a 960x540 screen, scale is 960/(64*15)=1, each row is 32 pixels, and
    // ceil(540/32)=17 rows.
    GameVars.blocksInHeight = (int)Math.ceil((float)GameVars.height / ((float)(blockHeight/2)*GameVars.scale));
    GameVars.extraBlockHeight = GameVars.blocksInHeight; // used to hide random new block creation
    // Dividing by cos(0°)=1 leaves the count as it is, so 17 stays 17 and extraBlockHeight on the
    // next line comes out as 0.
    GameVars.blocksInHeight = (int)((float)GameVars.blocksInHeight / Math.cos(Math.toRadians(0d)));
    GameVars.extraBlockHeight = GameVars.blocksInHeight - GameVars.extraBlockHeight;
    // Adds 16 rows, plus one more when the count is odd, so the total is always even: 17 becomes
    // 17+1+16=34 and 18 becomes 18+0+16=34.
    GameVars.blocksInHeight = GameVars.blocksInHeight + (GameVars.blocksInHeight%2 + 16);
    
    // Initialise world
    GameVars.world = new World();
    // The world is created before the scene. The scene gets the backdrop region, is published as
    // GameVars.scene, and routes touches to onSceneTouchEvent.
    GameScene gameScene = new GameScene(backDropTextureRegion);
    GameVars.scene = gameScene;
    ColorBackground backBackground = new ColorBackground(0f, 0f, 0f);
    gameScene.setBackground(backBackground);
    gameScene.setOnSceneTouchListener(this);
    
    if(D)Log.d("Snabbit", "Scene loading complete");
    return gameScene;
  }

/**
 * The audio manager offers only a toggle, so it is flipped only when its state differs from the
 * saved flag, which defaults to unmuted when no flag is stored. While muted, the button shows
 * unmute_button.
 */
private void muteRestore() {
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	  // Toggle audio
	  boolean muted = settings.getBoolean("mute", false);
	  ImageButton muteButt = (ImageButton)loadView.findViewById(R.id.muteButt);
	  muteButt.setImageResource(muted ? R.drawable.unmute_button : R.drawable.mute_button);
	  if(GameVars.audioManager.isMuted() != muted){
		  GameVars.audioManager.muteToggle();
	  }
}
  
  /**
   * Keys are handled only while a run exists. During its end animation every key returns false
   * without reaching super. Turn keys and space are consumed and return true; any other key, or
   * any key when there is no run, goes to super.
   */
  @Override
  public boolean onKeyDown(int code, KeyEvent event){
	  if(GameVars.run != null){
		  Boolean b = keyOnLeftSide.get(code);	// == null when key does not rotate snake
		  if(GameVars.run.endAnimation){
			  return false;
		  } else if(b != null){
			  if(b == true){
				  GameVars.run.addTap(-1);
			  } else {
				  GameVars.run.addTap(+1);
			  }
			  return true;
		  } else if(code == KeyEvent.KEYCODE_SPACE){
			  // Space calls the no-argument addTap instead of turning to either side.
			  GameVars.run.addTap();
			  return true;
		  }
	  }
	  return super.onKeyDown(code, event);
  }
  
  @Override
  public void onBackPressed() {
	  // With no active run, back pops the menu stack and falls through to the default handling
	  // only at the main menu (pointer 0). During a run it toggles pause instead: a paused run
	  // resumes through pauseClickResume, otherwise the run pauses and the pause menu appears.
	  if((GameVars.run == null) || GameVars.run.ended){ // Back means other than pause when not running level
		  if(menuStackPointer == 0){
			  super.onBackPressed();
		  } else {
			  back();
		  }
	  } else { 	// If run is going
		  if(GameVars.run.paused){
			  pauseClickResume(null);
		  } else {
			  GameVars.run.paused = true;
			  showPauseMenu();
		  }
	  }
  }
///////////////////////////////////////////////////////////////////  
// Toast stuff
///////////////////////////////////////////////////////////////////  
  
  public void showShortToast(final String txt){
	  // Posted to the UI thread, so this can be called from game or loader threads.
	  runOnUiThread(new Runnable() {
		  		@Override
			    public void run() {
					Toast.makeText(SnakeRaceActivity.this, txt, Toast.LENGTH_SHORT).show();
			    }
		  	});
  }
  
  private void pushMenuView(View newView) {
	  // Pre-increment puts the view one slot above the current top; the posted runnable then hides
	  // the old top and shows the new one. Pushing the view that is already on top still takes a
	  // new slot.
	  menuStack[++menuStackPointer] = newView;
	  runOnUiThread(this.updateVisibilityRunnable);
  }

  private Runnable updateVisibilityRunnable = new Runnable() {
		@Override
	    public void run() {
			// At pointer 0 there is no entry below to hide.
			if(menuStackPointer > 0){
				menuStack[menuStackPointer-1].setVisibility(View.GONE);
			}
			showMenu();
	    }
	};
  
	/**
	 * Wrapper in order to call this back method from anywhere.
	 */
	public void back() {
		  runOnUiThread(backRunnable);
	}
	
	private Runnable backRunnable = new Runnable() {
		@Override
	    public void run() {
			// Pops only when the top view is visible. If a game or overlay has hidden it, back
			// just shows that same menu again without popping. At pointer 0 it does nothing.
			if(menuStackPointer > 0){			
				if(menuStack[menuStackPointer].getVisibility() == View.VISIBLE){
					menuStack[menuStackPointer].setVisibility(View.GONE);
					menuStackPointer--;
				}
				showMenu();
			}
	    }
	};
	
	/**
	 * Hides the currently selected menu
	 */
	public void hideMenu() {
		// Changes views directly, so callers must be on the UI thread; the runnables and
		// switchToGameUI post it there.
		menuStack[menuStackPointer].setVisibility(View.GONE);
	}
	
	/**
	 * Shows the currently selected menu and hides the current visible overlay
	 */
	public void showMenu() {
		// Besides showing the top menu, this raises the HUD above it and switches the world to
		// Menu mode whenever a menu comes up.
		hideNoneMenuView();
		menuStack[menuStackPointer].setVisibility(View.VISIBLE);
		hudView.bringToFront();
		GameVars.world.setMode(World.WorldMode.Menu);
	}
	
	/**
	 * Posted by showNonMenuView(View) after that method sets currentNonMenuView.
	 */
	Runnable showNonMenuViewRunnable = new Runnable() {
		@Override
		public void run() {
			showNonMenuView();
		}
	};
	
	/**
	 * Hides the currently selected menu and shows the current overlay
	 */
	public void showNonMenuView() {
		hideMenu();
		if(currentNonMenuView != null){
			currentNonMenuView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides the current visible overlay
	 */
	public void hideNoneMenuView() {
		if(currentNonMenuView != null){
			currentNonMenuView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the leveL selector
	 */
	public void showLevelSelect(){
		// No survival level select is built (getLevelView gives Survival no view), so it stays null.
		if(survivalLevelSelect != null) pushMenuView(survivalLevelSelect);
	}
  
  /**
   * Hides menus and overlays and shows the in-game HUD with thumbs
   */
  public void switchToGameUI() {
	  // Posted to the UI thread so game code on other threads can call it; the thumbs are shown
	  // along with the in-run HUD.
	  runOnUiThread(new Runnable() {
			public void run() {
				hideMenu();
				hideNoneMenuView();
				updateHudView(true, true);
			}
		});
  }
 
  public void showPauseMenu() {
	// Show pause menu
	pauseMenu.setVisibility(View.VISIBLE);
	// Changes views on whichever thread calls it; onBackPressed, onResume and pauseClicked reach
	// it.
	pauseMenu.bringToFront();
  }
  
  @Override
  public boolean onSceneTouchEvent(Scene pScene, TouchEvent event) {
	  int action = event.getAction();
	  // A primary down or a secondary pointer down counts as a tap. Masking with ACTION_MASK
	  // strips the pointer index from the upper bits, so action 0x0105 reads as POINTER_DOWN for
	  // pointer 1.
	  if (action == TouchEvent.ACTION_DOWN || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
          Run run = GameVars.run;
          if(run != null){
        	  // Taps are ignored during the end animation, and a tap on a paused run resumes it
        	  // instead of turning.
        	  if(GameVars.run.endAnimation){
        		  return false;
        	  } else if(run.paused){
        		  run.paused = false;
        	  } else {
        		  // Pointer index is in the upper bits of the action
        		  if(event.getMotionEvent().getX(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) < GameVars.width/2){
        			  // Shifting by ACTION_POINTER_INDEX_SHIFT (8) recovers the pointer index:
        			  // 0x0105 >> 8 = 1, and a plain ACTION_DOWN gives index 0. That pointer's x
        			  // against half the screen width picks the side, left turning with -1 and
        			  // right with +1.
        			  thumbChange(true, true);
        			  run.addTap(-1);
        		  }else{
        			  thumbChange(true, false);
        			  run.addTap(1);
        		  }
        	  }
          }
          // Down events are always consumed, even when there is no run.
          return true;
	 	}else if(event.getAction() == MotionEvent.ACTION_UP || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP){
	 		// Any lift resets both thumbs, because the side of the lifted pointer is not tracked.
	 		thumbChange(false, false);
	 		thumbChange(false, true);
	  	    return false;
	 	}
	  	return false;
  }

	/**
	 * Show storyLevelSelecter with new levelPack
	 */
	public void showStoryLevelSelect(LevelPack levelPack){
		// Built once: inflated against rootViewGroup for its layout params without being attached,
		// then added. Later calls reuse the pager and only swap the adapter's level pack.
		if(storyLevelSelect == null){
			LayoutInflater inflater = getLayoutInflater();
			storyLevelSelect = inflater.inflate(R.layout.level_button_pager, rootViewGroup, false);
		
			ViewPager levelViewPager = (ViewPager)storyLevelSelect.findViewById(R.id.levelViewPager);
			
			// Initialize levelViewPager with a PagerAdapter
			levelViewPager.setAdapter(new LevelViewPagerAdapter(this, LevelMode.Story, levelPack));
			levelViewPager.setCurrentItem(0);	// always start from level one
			
			storyLevelSelect.setBackgroundResource(R.drawable.menu_bg_free);
			rootViewGroup.addView(storyLevelSelect);
		}else{
			ViewPager levelViewPager = (ViewPager)storyLevelSelect.findViewById(R.id.levelViewPager);
			LevelViewPagerAdapter adapter = (LevelViewPagerAdapter)levelViewPager.getAdapter();
			adapter.setLevelPack(levelPack);
			levelViewPager.setCurrentItem(0);	// always start from level one
		}
		
		// Pushed on every call, so each visit takes a new stack slot.
		pushMenuView(storyLevelSelect);
	}
  
  /**
   * Hides tap animation at the sides of screen
   */
  public void hideThumbsOnUiThread(){
	  // Posted to the UI thread because the thumbs are views.
	  runOnUiThread(hideThumbRunnable);
  }
  
  /**
   * Fades both thumbs out and leaves them INVISIBLE, so they keep their layout space.
   */
  Runnable hideThumbRunnable = new Runnable() {
		@Override
	    public void run() {
			leftThumb.startAnimation(AnimationUtils.loadAnimation(SnakeRaceActivity.this, android.R.anim.fade_out));
			rightThumb.startAnimation(AnimationUtils.loadAnimation(SnakeRaceActivity.this, android.R.anim.fade_out));
			leftThumb.setVisibility(View.INVISIBLE);
			rightThumb.setVisibility(View.INVISIBLE);
		}
	};
  
  public void summaryWithRun(final Run run, final boolean successful) {
  	runOnUiThread(new Runnable() {
		@Override
		public void run() {
			// All view work runs inside the posted runnable, so this method can be called from the
			// game thread when a run ends.
			TextView alltimeLabel = (TextView)levelDoneView.findViewById(R.id.alltimeLabel);
			TextView alltimeScore = (TextView)levelDoneView.findViewById(R.id.alltimeText);
			TextView scoreText = (TextView)levelDoneView.findViewById(R.id.scoreText);
			TextView scoreLabel = (TextView)levelDoneView.findViewById(R.id.scoreLabel);
			TextView levelText = (TextView)levelDoneView.findViewById(R.id.levelText);
			ImageView clearedImg = (ImageView)levelDoneView.findViewById(R.id.clearedImg);
			Utils.setPusabFont(alltimeLabel, scoreText, levelText, alltimeScore, scoreLabel);
			
			// Setup stars
			ImageView star1 = (ImageView)levelDoneView.findViewById(R.id.star1);
			ImageView star2 = (ImageView)levelDoneView.findViewById(R.id.star2);
			ImageView star3 = (ImageView)levelDoneView.findViewById(R.id.star3);
			ImageView nextBtn = (ImageView)levelDoneView.findViewById(R.id.next);
			
			// Set up text elements
			scoreText.setText(""+run.getScore());
			alltimeScore.setText(""+GameVars.currentLevel.alltimeHighscore);
			// The stamp follows run.succeeded, while the stars below follow the successful
			// argument.
			if(run.succeeded){
				clearedImg.setImageResource(R.drawable.cleared_stamp);
			} else {
				clearedImg.setImageResource(R.drawable.failed_stamp);
			}
			levelText.setText("LEVEL "+(GameVars.currentLevel.index+1));
			int stars = run.getStars();
			
			// Set stars according to success
			if(stars >= 1 && successful){
				star1.setImageResource(R.drawable.star_large);
			}else{
				star1.setImageResource(R.drawable.starslot_large);
			}
			if(stars >= 2 && successful){
				star2.setImageResource(R.drawable.star_large);
			}else{
				star2.setImageResource(R.drawable.starslot_large);
			}
			if(stars >= 3 && successful){
				star3.setImageResource(R.drawable.star_large);
			}else{
				star3.setImageResource(R.drawable.starslot_large);
			}
			
			// Show levelDone and hide hud
			nextBtn.setVisibility(GameVars.currentLevel.nextLevel == null ? View.INVISIBLE : View.VISIBLE);
			// Next is hidden when there is no next level. Otherwise it shows but is enabled and
			// fully opaque (alpha 255) only for a completed level, and drawn at alpha 76 when not
			// completed. playNextLevel checks the same two conditions.
			nextBtn.setEnabled(GameVars.currentLevel.completed == true);	// Next level only when this one is completed
			nextBtn.setAlpha(GameVars.currentLevel.completed ? 255 : 76);
			// Makes levelDoneView the overlay and posts the switch that hides the top menu and
			// shows it.
			showNonMenuView(levelDoneView);
			updateHudView(false, false);
		}
  	});
	// Runs immediately on the calling thread, without waiting for the posted UI update.
	GameVars.player.saveToDB();	// Save player data to DB
  }
  
	/**
	 * Switches the thumb image of the given side between up and down
	 * 
	 * @param down - combined with left to decide which side to use
	 * @param left - combined with down to decide which side to use
	 */
	private void thumbChange(final boolean down, final boolean left){
		// The left side uses the _inv images and the right side the plain ones.
		if(down){
			if(left){
				leftThumb.setImageResource(R.drawable.thumb_down_inv);
			}else{
				rightThumb.setImageResource(R.drawable.thumb_down);
			}
		}else{
			if(left){
				leftThumb.setImageResource(R.drawable.thumb_up_inv);
			}else{
				rightThumb.setImageResource(R.drawable.thumb_up);
			}
		}
	}
	
	public void updateHudOnUiThread(final boolean inRun) {
		// Only the in-run case is supported: false throws a RuntimeException before anything is
		// posted.
		if(!inRun) throw new RuntimeException("Not implemented yet!");
		runOnUiThread(hudUpdateFromRun);
	}
	
	Runnable hudUpdateFromRun = new Runnable() {
		@Override
		public void run() {
			updateHudView(true, false);
		}
	};
	
	private void updateHudView(boolean inRun, boolean addThumbs) {
		// Every view is looked up by id on each call; the local leftThumb and rightThumb hide the
		// fields of the same name. In a run the pause button shows and the star counter hides, and
		// outside a run the reverse holds, with the thumbs hidden even when addThumbs is true. The
		// gem count is refreshed on every call, the story star count only outside a run.
		TextView starCounter = (TextView)hudView.findViewById(R.id.starCountText);
		TextView gemCounter = (TextView)hudView.findViewById(R.id.gemCountText);
		ImageButton pauseButton = (ImageButton)hudView.findViewById(R.id.pauseButt);
		View starCountImg = hudView.findViewById(R.id.starCountImg);
		View leftThumb = hudView.findViewById(R.id.leftThumb);
		View rightThumb = hudView.findViewById(R.id.rightThumb);
		pauseButton.setVisibility(inRun ? View.VISIBLE : View.INVISIBLE);
		starCounter.setVisibility(inRun ? View.INVISIBLE : View.VISIBLE);
		starCountImg.setVisibility(inRun ? View.INVISIBLE : View.VISIBLE);
		if(addThumbs) {
			leftThumb.setVisibility(View.VISIBLE);
			rightThumb.setVisibility(View.VISIBLE);
		}
		if(!inRun){
			leftThumb.setVisibility(View.INVISIBLE);
			rightThumb.setVisibility(View.INVISIBLE);
		}
		Utils.setPusabFont(starCounter, gemCounter);
		gemCounter.setText(""+GameVars.player.getGems());
		if(!inRun) starCounter.setText(""+LevelController.getStoryStarCount());
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
	    final Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // Forwards the result to FacebookController after the base class has handled it.
	  FacebookController.getInstance().onActivityResult(requestCode,
	      resultCode, data);
	}

	@Override
	protected void onPause() {
		// Log system
		if(D)Log.d("Snabbit", "onPause()");
		// The guard covers an onPause that arrives before onLoadResources has created the audio
		// manager.
		if(GameVars.audioManager != null) GameVars.audioManager.musicPause();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
 	  super.onStop();
 	  
 	  // Save user preferences. We need an Editor object to
 	  // make changes.
 	  SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
 	  SharedPreferences.Editor editor = settings.edit();
 	  // onLoadScene reads this flag back through muteRestore on the next start. Stopped before the
 	  // window first had focus, nothing is loaded and the saved flag stays.
 	  if(GameVars.audioManager != null) editor.putBoolean("mute", GameVars.audioManager.isMuted());
 	  
 	  // Commit the edits!
 	  editor.commit();
	}
	
	@Override
	protected void onResume() {
		// Log system
		if(D)Log.d("Snabbit", "onResume()");
		// A run still in progress comes back paused behind the pause menu, so play never resumes
		// on its own when the activity returns.
		if(GameVars.run != null && !GameVars.run.ended){
			GameVars.run.paused = true;
			showPauseMenu();
		}
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(final boolean pHasWindowFocus) {
		super.onWindowFocusChanged(pHasWindowFocus);
		
		// Music resumes only when the window gains focus, pairing with the pause in onPause.
		if(pHasWindowFocus && GameVars.audioManager != null)
			GameVars.audioManager.musicResume();
	}
	
	@Override
	public void onLoadComplete() {
		// Initialize fonts
		TextView restart = (TextView)pauseMenu.findViewById(R.id.restartText);
		TextView menu = (TextView)pauseMenu.findViewById(R.id.menuText);
		TextView resume = (TextView)pauseMenu.findViewById(R.id.resumeText);
		// Only the three pause-menu labels get the Pusab font here; other screens set it when they
		// are filled.
		Utils.setPusabFont(restart, menu, resume);
	}
	
	
	
	public void onCustomLoadDone() {
		// Drops the load screen and clears its field, so muteRestore must not run after this
		// point. Then the out-of-run HUD and the main menu at the bottom of the stack are shown,
		// and the mute icon is set from the audio manager.
		rootViewGroup.removeView(loadView);
		loadView = null;
	    updateHudView(false, false);
	    
	    mainMenu.setVisibility(View.VISIBLE);
	      
	    // Set image of mute button
	    ImageButton muteButt = (ImageButton) mainMenu.findViewById(R.id.muteButt);
	    boolean muted = GameVars.audioManager.isMuted();
	    muteButt.setImageResource(muted ? R.drawable.unmute_button : R.drawable.mute_button);
	}

	private void showNonMenuView(View view) {
		// Records the overlay first so the posted runnable shows the right view.
		currentNonMenuView = view;
		runOnUiThread(showNonMenuViewRunnable);
	}

	public void feedback(View v) {
		// Does nothing when crash reporting was not set up.
		if(sdk != null) sdk.openFeedbackDialog(this);
	}

	public void facebuttonClick(View v) {
		FacebookController.getInstance().tryLogin();
	}
	/**
	 * Refreshes the community level packs on the update thread
	 */
	public void refreshButtClicked(View v){
		// Runs on the engine's update thread instead of the UI thread. Network, protocol and JSON
		// errors are printed and then swallowed.
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				try {
					LevelController.refreshCommunityLevelPacks();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	public void back(View view) {
		back();
	}

	public void replay(View view) {
		// Restarts GameVars.currentLevel through the Game instance stored when onCreate
		// constructed it.
		Game.currentGame.play(GameVars.currentLevel);
	}
	
	public void playNextLevel(View view){
		Level lvl = GameVars.currentLevel;
		// Uses the same conditions that enable the next button in summaryWithRun.
		if(lvl.nextLevel != null && lvl.completed){
			Game.currentGame.play(lvl.nextLevel);
		}
	}
	
	public void startStory(View callingview) {
		showLevelPacks(callingview);
	}

	/**
	 * Shows level packs
	 * @param callingView
	 */
	public void showLevelPacks(View callingView) {
		// Built once and reused. The negative margin -(width-350) makes pages overlap so
		// neighbours show beside the centred pack; for example, an 800-pixel-wide screen gives
		// -450. Up to four pages on each side of the current one stay created.
		if(levelPacksView == null){
			LayoutInflater inflater = getLayoutInflater();
			levelPacksView = inflater.inflate(R.layout.level_pack_pager, rootViewGroup, false);
			ViewPager levelViewPager = (ViewPager)levelPacksView.findViewById(R.id.levelPackViewPager);
			
			// Initialize levelViewPager with a PagerAdapter
			levelViewPager.setAdapter(new LevelPackPagerAdapter(this));
			levelViewPager.setPageMargin(-(GameVars.width - 350));
			levelViewPager.setHorizontalFadingEdgeEnabled(true);
			levelViewPager.setFadingEdgeLength(50);
			levelViewPager.setOffscreenPageLimit(4);
			levelViewPager.setSoundEffectsEnabled(true);
			
			levelPacksView.setBackgroundResource(R.drawable.menu_bg_free);
			rootViewGroup.addView(levelPacksView);
		}
		
		pushMenuView(levelPacksView);
	}

	public void pauseClicked(View v) {
		// Toggles the pause flag, and shows the pause menu only when this pauses the run.
		// GameVars.run must be set.
		GameVars.run.paused = !GameVars.run.paused;
		// Show pause menu
		if(GameVars.run.paused) showPauseMenu();
	}
	
	/**
	 * Clicked while the pause menu is being shown
	 */
	public void pauseClickResume(View v){
		pauseMenu.setVisibility(View.GONE);
		// GameVars.run must be set; onBackPressed reaches this only during a run.
		GameVars.run.paused = false;
	}
	
	public void pauseClickRetry(View v){
		// Restarts the level first, then hides the pause menu.
		replay(v);
		pauseMenu.setVisibility(View.GONE);
	}
	
	public void pauseClickMenu(View v){
		// Pops back to the menu and switches the HUD to its menu form. The run is marked ended
		// before reset, so onBackPressed and onResume treat it as finished.
		pauseMenu.setVisibility(View.GONE);
		back();
		updateHudView(false, false);
		GameVars.run.ended = true;
		GameVars.run.reset();
	}
	
	public void muteButtClick(View v){
		// The icon is set after the toggle so it matches the new state.
		GameVars.audioManager.muteToggle();
		boolean muted = GameVars.audioManager.isMuted();
		ImageButton muteButt = (ImageButton)v;
		muteButt.setImageResource(muted ? R.drawable.unmute_button : R.drawable.mute_button);
	}
	
	public void creditsButtClick(View v){
		// Credits are pushed like any other menu, so back returns to the menu beneath them.
		pushMenuView(creditsView);
	}

	public void fullVersionClick(View v){
		// Opens a store search with an ACTION_VIEW intent; startActivity throws
		// ActivityNotFoundException when no installed app handles the URI.
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse("market://search?q=snabbit&c=apps"));
	    startActivity(intent);
	}
}
