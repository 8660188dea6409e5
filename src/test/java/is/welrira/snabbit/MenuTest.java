/*
 * Robolectric tests of the menus, each starting from a fresh GameDriver created with the test
 * instance, so no test sees another's clicks. Tests reach screens only through clicks, taps and
 * the back key. They then check what is shown, what is saved in the database and which intent or
 * dialog came up. Some tests first restart the driver with SQL to give the game saved progress to
 * show.
 */
package is.welrira.snabbit;

import static is.welrira.snabbit.GameDriver.locked;
import static is.welrira.snabbit.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import is.welrira.snabbit.free.R;
import is.welrira.snabbit.ui.LevelButton;
import is.welrira.snabbit.ui.LevelPackCard;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The menu jobs, each from the main menu of the started game through its click handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private GameDriver game = new GameDriver();

	@Test
	public void playShowsAStoryCardPerPackAndALockedPackIgnoresTaps() {
		List<LevelPackCard> cards = game.openPacks();
		// Two pack cards; a fresh database has no stars, so the first reads 0 of 9 and the second,
		// which needs 3, is locked.
		assertEquals(2, cards.size());
		assertFalse(locked(cards.get(0)));
		assertEquals("0  /  9", text(cards.get(0), R.id.starText));
		assertEquals("0", text(cards.get(0), R.id.scoreText));
		assertNotNull(((ImageView) cards.get(0).findViewById(R.id.level_pack_img)).getDrawable());
		assertTrue(locked(cards.get(1)));	// pack "1" needs 3 stars
		assertEquals("0/3", text(cards.get(1), R.id.lock_star_text));

		// Clicking a locked card must open nothing, so the level view pager is never created.
		game.click(cards.get(1).getChildAt(0));
		assertNull(game.view(R.id.levelViewPager));
		List<LevelButton> buttons = game.openPack(cards.get(0));
		assertTrue(game.view(R.id.levelViewPager).isShown());
		assertEquals(3, buttons.size());
		assertEquals("1", text(buttons.get(0), R.id.levelNr));

		View page = (View) buttons.get(0).getParent().getParent();	// a new height builds the rows anew
		// Laying the page out one pixel taller triggers the row rebuild; the three buttons must
		// survive it.
		page.layout(0, 0, page.getWidth(), page.getHeight() + 1);
		assertEquals(3, GameDriver.find(page, LevelButton.class).size());
		// Builds a LevelButton the way layout inflation would, checking that this constructor also
		// inflates its levelNr child.
		LevelButton fromXml = new LevelButton(game.activity, Robolectric.buildAttributeSet().build());
		assertNotNull(fromXml.findViewById(R.id.levelNr));
	}

	@Test
	public void levelsUnlockInTurnAndTheLevelSelectIsReusedForAnotherPack() {
		// 3 stars are exactly what pack "1" needs; 11-3 is completed though 11-2 is not
		game = game.restart("UPDATE levels SET completed=1, stars=3, highscore=1500 WHERE identifier IN ('11-1','11-3')");
		List<LevelPackCard> cards = game.openPacks();
		// Two levels with 3 stars and 1500 points each make 6 of 9 stars and a score of 3000 on
		// the first card, and unlock pack "1".
		assertFalse(locked(cards.get(1)));
		assertEquals("6  /  9", text(cards.get(0), R.id.starText));
		assertEquals("3000", text(cards.get(0), R.id.scoreText));

		List<LevelButton> buttons = game.openPack(cards.get(0));
		View levelSelect = game.view(R.id.levelViewPager);
		assertFalse(locked(buttons.get(0)));
		assertEquals("1500", text(buttons.get(0), R.id.score));
		assertTrue(buttons.get(0).findViewById(R.id.star3).isShown());
		assertTrue(buttons.get(0).findViewById(R.id.clearedText).isShown());
		// 11-2 is open because 11-1 is complete, and the completed 11-3 is open as well.
		assertFalse(locked(buttons.get(1)));
		assertFalse(locked(buttons.get(2)));

		game.click(game.view(R.id.rootLayout).findViewById(R.id.backButt));
		buttons = game.openPack(cards.get(1));
		// The second pack's level select reuses the same view pager instead of building a new one.
		assertSame(levelSelect, game.view(R.id.levelViewPager));
		assertFalse(locked(buttons.get(0)));
		assertTrue(locked(buttons.get(1)));
		// A tap on a locked button starts nothing, so GameVars.run stays null.
		game.tap(buttons.get(1), 5, 5);
		assertNull(GameVars.run);
		game.tap(buttons.get(0), 5, 5);
		assertEquals("1-1", GameVars.currentLevel.title);
		assertTrue(GameVars.run != null && !levelSelect.isShown());
	}

	@Test
	public void creditsAndBackFromThem() {
		game.click(game.view(R.id.creditsButt));
		assertTrue(game.view(R.id.welriraTeam).isShown());
		assertFalse(game.view(R.id.playButton).isShown());
		game.click(game.view(R.id.RelativeLayout1).findViewById(R.id.backButt));
		assertTrue(game.view(R.id.playButton).isShown());
		assertFalse(game.view(R.id.welriraTeam).isShown());
	}

	@Test
	public void muteStopsAndStartsTheMusicAndLastsToTheNextStart() throws Exception {
		ImageButton mute = (ImageButton) game.view(R.id.muteButt);
		// Each click toggles both the music and the button's image; the third click below leaves
		// the game muted for the restart.
		game.click(mute);
		assertFalse(StartTest.music().isPlaying());
		assertEquals(R.drawable.unmute_button, shadowOf(mute.getDrawable()).getCreatedFromResId());
		game.click(mute);
		assertTrue(StartTest.music().isPlaying());
		assertEquals(R.drawable.mute_button, shadowOf(mute.getDrawable()).getCreatedFromResId());

		game.click(mute);
		// After the restart the muted state, the silent music and the unmute image must all come
		// back.
		game = game.restart();
		mute = (ImageButton) game.view(R.id.muteButt);
		assertTrue(GameVars.audioManager.isMuted());
		assertFalse(StartTest.music().isPlaying());
		assertEquals(R.drawable.unmute_button, shadowOf(mute.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backPopsTheMenusAndLeavesAtTheMainMenuSavingTheGems() {
		game.activity.showLevelSelect();	// there is no survival level select to show
		assertTrue(game.view(R.id.playButton).isShown());
		game.openPack(game.openPacks().get(0));
		game.click(game.view(R.id.rootLayout).findViewById(R.id.backButt));
		assertTrue(game.view(R.id.levelPackViewPager).isShown());
		// From the pack list, back returns to the main menu without finishing the activity.
		game.activity.onBackPressed();
		game.play(0.05);
		assertTrue(game.view(R.id.playButton).isShown());
		assertFalse(game.activity.isFinishing());

		GameVars.player.addGems(7);
		// Back on the main menu finishes the activity; closing it must write the 7 gems added just
		// before.
		game.activity.onBackPressed();
		assertTrue(game.activity.isFinishing());
		game.close();
		assertEquals(7, game.savedGems());
	}

	@Test
	public void fullVersionOpensTheMarketSearch() {
		game.click(game.view(R.id.fullbutton));
		// getNextStartedActivity returns the intent the click passed to startActivity.
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=snabbit&c=apps", intent.getDataString());
	}

	@Test
	public void feedbackOpensTheFeedbackDialog() {
		game.click(game.view(R.id.feedbackButt));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Feedback", shadowOf(dialog).getTitle().toString());
	}
}
