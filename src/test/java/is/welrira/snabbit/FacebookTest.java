/*
 * Robolectric tests of the level select's Facebook and refresh buttons, run against a local HTTP
 * server serving stubs/data. The constructor runs afresh for every test method. It starts that
 * server, points the facebook.graph and snabbit.levelserver system properties at it, and brings a
 * GameDriver to the first pack's level select. stopServer undoes the server and the properties
 * after each test. newProcess imitates a process restart between steps by clearing the
 * controller's static field and restarting the activity, so a test can check what lasts across it.
 */
package is.welrira.snabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import is.welrira.snabbit.free.R;
import is.welrira.snabbit.ui.LevelButton;
import is.welrira.snabbit.util.FacebookController;
import is.welrira.snabbit.world.LevelController;
import is.welrira.snabbit.world.LevelPack;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/**
 * The Facebook and refresh buttons of the level select, against the stand-in servers on a
 * free local port.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private final HttpServer server;
	private final String address;
	private GameDriver game;

	public FacebookTest() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read back from the server's
		// address.
		server = StandInServer.start(0, new File("stubs/data"));
		address = "http://localhost:" + server.getAddress().getPort();
		System.setProperty("facebook.graph", address + "/");
		System.setProperty("snabbit.levelserver", address);
		newProcess();
	}

	/** A new process: no controller yet, and the game at its level select. */
	private void newProcess() throws Exception {
		// Reflection sets the private static FB to null so no controller from an earlier step or
		// test is left in it.
		Field instance = FacebookController.class.getDeclaredField("FB");
		instance.setAccessible(true);
		instance.set(null, null);
		// The first call builds a new driver; later calls close the running activity and start a
		// new one on the same database.
		game = game == null ? new GameDriver() : game.restart();
		game.openPack(game.openPacks().get(0));
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("facebook.graph");
		System.clearProperty("snabbit.levelserver");
	}

	private String friendsAndMe() {
		try {
			return FacebookController.getInstance().getFriendsAndMeList();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void facebookSignsInKeepsTheSessionAndFetchesTheFriendsWhoPlay() throws Exception {
		game.click(game.view(R.id.faceButton));
		assertNotNull(game.activity.getPreferences(Activity.MODE_PRIVATE).getString("access_token", null));
		assertTrue(FacebookController.getInstance().isLoggedIn());
		// The friend list is polled because it arrives after the click has returned.
		game.waitUntil(() -> friendsAndMe().equals("100000000000001,1000000002,1000000004"));

		newProcess();
		assertTrue(FacebookController.getInstance().isLoggedIn());
		game.click(game.view(R.id.faceButton));
		assertTrue(ShadowToast.showedToast("Already logged in"));
		game.waitUntil(() -> friendsAndMe().equals("100000000000001,1000000002,1000000004"));
	}

	@Test
	public void friendsAskedForWithoutASessionAreAnError() {
		assertThrows(IOException.class, () -> FacebookController.getInstance().getFriendsAndMeList());
	}

	@Test
	public void refreshLoadsTheFriendsLevelPack() {
		game.click(game.view(R.id.refreshButt));
		LevelPack[] community = LevelController.communityLevelPacks;
		assertEquals(1, community.length);
		assertEquals("friends", community[0].identifier);
		assertEquals("My First Track", community[0].levels[0].getName());
	}

	@Test
	public void aFailedRefreshKeepsTheCommunityPacksAndTheGameGoesOn() {
		// With the server down before the click the refresh fails; the community packs must stay
		// the very same array, and a level must still start and move past row 0.
		server.stop(0);
		LevelPack[] before = LevelController.communityLevelPacks;
		game.click(game.view(R.id.refreshButt));
		assertSame(before, LevelController.communityLevelPacks);
		game.tap(GameDriver.find(game.view(R.id.levelViewPager), LevelButton.class).get(0), 5, 5);
		game.play(1.5);
		assertTrue(GameVars.run.snake.point.row > 0);
	}
}
