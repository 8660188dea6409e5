/*
 * Global static state shared across the game. It holds board constants, screen metrics, and
 * references to the world, scene, run, camera, activity, audio manager, player, particles, fonts
 * and vibrator, which other classes read directly. Apart from the constants, blockMap and
 * textureResolution, these fields stay null or zero until something assigns them, so they must be
 * set before the code that reads them runs.
 */
package is.welrira.snabbit;

import android.graphics.Typeface;
import android.os.Vibrator;

import is.welrira.snabbit.gamelogic.Run;
import is.welrira.snabbit.gamelogic.SnakeCamera;
import is.welrira.snabbit.particles.ParticleSystemManager;
import is.welrira.snabbit.world.Level;
import is.welrira.snabbit.world.TextureLib;
import is.welrira.snabbit.world.World;

import java.util.HashMap;

import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.opengl.font.Font;

public class GameVars {
	public final static EngineOptions.ScreenOrientation screenOrienation = EngineOptions.ScreenOrientation.LANDSCAPE;
	public static final float planeRotation = 0f;
	public static final int COLS = 30;
	/**
	 * SRPoint adds MAGIC*COLS (11*30 = 330) before taking a column modulo COLS, so offsets as low
	 * as -330 still give a non-negative column.
	 */
	public static final int MAGIC = 11;
	public static final int HIDE_THUMBS_ROW = 15;
	public static int width,height,blockSize,extraBlockHeight,blocksInHeight;
	public static World world;
	public static GameScene scene;
	public static Run run;
	public static SnabbitAudioManager audioManager;
	public static Player player;
	public static SnakeCamera camera;
	public static SnakeRaceActivity activity; //context
	public static ParticleSystemManager particleManager;
	public static Level currentLevel;
	public static HashMap<Integer,TextureLib> blockMap = new HashMap<Integer,TextureLib>();
	public static Font font;
	public static Typeface fontTypeface;
	public static Vibrator vibrator;
	/**
	 * Pairs a texture scale factor with the XML file loaded at that scale; for example, medium
	 * means 0.5 with world-space-md.xml.
	 */
	public static enum Resolution{
		low(0.25f,"world-space-ld.xml"),
		medium(0.5f,"world-space-md.xml"),
		high(1f,"world-space-hd.xml")
		;
		
		public String file;
		public float textureResolution;
		private Resolution(float reso , String arg_file){
			file = arg_file;
			textureResolution = reso;
		}
		
	}
	/**
	 * Starts at full scale 1 until code elsewhere assigns another value.
	 */
	public static float textureResolution = 1f;
	public static Resolution resolution;
	public static final int MED_RES_PIXEL_COUNT = 384 * 400;
	public static final int HIGH_RES_PIXEL_COUNT = 384000;
	public static float scale  ;
	public static final boolean FREE = true;
	/**
	 * Only replaces the shared reference; the old Run is not detached from any scene here.
	 */
	public static void resetRun(Run ran){
		run = ran;
	}
	
	
}
