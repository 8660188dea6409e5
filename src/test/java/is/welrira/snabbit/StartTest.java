/*
 * Runs the game's start under Robolectric through GameDriver and checks what it leaves behind: the
 * chosen resolution and block size, the loaded texture regions, the playing music, the story level
 * packs, the main menu's views and one registered update receiver. The first test then restarts
 * with SQL run against the database in between, so the second start must read the packs, scores
 * and gem count back from there. The helpers read shared static state: music() reads the audio
 * manager's private music field by reflection, and receivers() counts the application's registered
 * broadcast receivers.
 */
package is.welrira.snabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zubhium.ZubhiumSDK;

import is.welrira.snabbit.free.R;
import is.welrira.snabbit.world.LevelController;
import is.welrira.snabbit.world.LevelPack;
import is.welrira.snabbit.world.TextureLib;

import java.lang.reflect.Field;

import org.anddev.andengine.audio.music.Music;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start: from the launcher to the main menu. The README's start command runs
 * startsToMainMenu, which prints what the main menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsToMainMenu() throws Exception {
		GameDriver game = new GameDriver();

		assertEquals(GameVars.Resolution.high, GameVars.resolution);	// 800x480 is not below 384000 pixels
		assertEquals(64, TextureLib.ROCK.getTextureRegion().getWidth());
		// The message names the failing constant, so a texture left without a region shows which
		// one it is.
		for (TextureLib t : TextureLib.values()) assertTrue(t + " has a region", t.getTextureRegion() != null);
		assertTrue("music plays", music().isPlaying());
		assertEquals(2, LevelController.storyLevelPacks.length);
		assertEquals("11", LevelController.storyLevelPacks[0].identifier);
		assertTrue(game.view(R.id.playButton).isShown());
		TextView gems = (TextView) game.view(R.id.gemCountText);
		assertSame(GameVars.fontTypeface, gems.getTypeface());
		assertEquals("0", gems.getText().toString());
		assertEquals(1, receivers(ZubhiumSDK.ACTION_UPDATE));
		System.out.println("Main menu: " + game.text(R.id.playButton) + ", " + game.text(R.id.feedbackButt) + ", "
				+ game.text(R.id.creditsButt) + ", " + game.text(R.id.fullbutton) + " | gems " + game.text(R.id.gemCountText)
				+ " | story stars " + game.text(R.id.starCountText) + " | music " + (music().isPlaying() ? "on" : "off")
				+ " | " + GameVars.resolution + " resolution");

		// The first start put the packs into the database; the next start reads them from there.
		game = game.restart("UPDATE levels SET stars=2, highscore=777, completed=1 WHERE identifier='11-1'",
				"UPDATE scores SET gemsConsumed=5");
		assertEquals(1, receivers(ZubhiumSDK.ACTION_UPDATE));	// the first start's receiver went with it
		LevelPack first = LevelController.storyLevelPacks[0];
		assertEquals("11-1", first.levels[0].title);
		assertEquals("11-2", first.levels[1].title);
		// 777 here, and the gem count 5 and star count 2 below, are the values the restart's SQL
		// wrote, so they match only if the second start read the database.
		assertEquals(777, first.levels[0].alltimeHighscore);
		assertEquals("1", LevelController.storyLevelPacks[1].identifier);
		assertEquals("5", game.text(R.id.gemCountText));
		assertEquals("2", game.text(R.id.starCountText));
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land")
	public void screenOfExactlyTheMediumThresholdLoadsTheMediumSheet() {
		new GameDriver();
		assertEquals(GameVars.Resolution.medium, GameVars.resolution);	// 153600 pixels is not below 153600
		assertEquals(32, GameVars.blockSize);
	}

	@Test
	public void stopsBeforeTheWindowFirstHasFocus() {
		GameVars.audioManager = null;	// a new process has loaded nothing
		// There is no assertion: the test passes when setup, pause and stop run without throwing,
		// even though the window never had focus.
		Robolectric.buildActivity(SnakeRaceActivity.class).setup().pause().stop();
	}

	/**
	 * Throws NoSuchFieldException if SnabbitAudioManager has no field named music, and
	 * NullPointerException while GameVars.audioManager is null.
	 */
	static Music music() throws Exception {
		Field music = SnabbitAudioManager.class.getDeclaredField("music");
		music.setAccessible(true);
		return (Music) music.get(GameVars.audioManager);
	}

	/**
	 * Counts registrations, not receivers: each registration whose filter lists the action adds
	 * one, so a receiver registered twice gives 2.
	 */
	private static int receivers(String action) {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction(action)) n++;
		}
		return n;
	}
}
