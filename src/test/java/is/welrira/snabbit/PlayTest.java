/*
 * Robolectric tests of playing level 11-1 and its neighbours from the level buttons, with time
 * advanced through the driver so the engine's loop moves the snake. Tests check the snake's row,
 * column and direction, its lives and gems, the summary shown at the end and what is saved, also
 * after restarting the activity. The snake moves diagonally, its half-column rising by one per row
 * from 18, and starts only after a one-second countdown.
 */
package is.welrira.snabbit;

import static is.welrira.snabbit.GameDriver.locked;
import static is.welrira.snabbit.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import is.welrira.snabbit.free.R;
import is.welrira.snabbit.gamelogic.Run;
import is.welrira.snabbit.ui.LevelButton;
import is.welrira.snabbit.util.SRSQLOpenHelper;
import is.welrira.snabbit.world.TextureLib;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Playing a level, from a level button of the started game, through the engine's loop.
 * Level 11-1 is won by not turning: every item lies on the snake's straight path, and a turn before
 * the first row runs into metal.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private GameDriver game = new GameDriver();

	static int drawable(View root, int id) {
		// Returns the resource id the ImageView's current drawable was created from, so tests can
		// tell which image is shown.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void playUntilEnded() {
		// Waits for the run to end and for its end animation to finish, after which the summary is
		// read.
		game.waitUntil(() -> GameVars.run.ended && !GameVars.run.endAnimation);
	}

	@Test
	public void aRunFillsTheWorldCountsDownAndMovesRowByRow() {
		game.startLevel(0);
		Run run = GameVars.run;
		assertEquals("11-1", GameVars.currentLevel.title);
		assertSame(TextureLib.METAL, GameVars.world.getBlock(point(1, 17)).getBlockType());
		assertSame(TextureLib.BLUEGEM, GameVars.world.getBlock(point(3, 21)).getBlockType());
		assertTrue(game.view(R.id.pauseButt).isShown());
		assertEquals(View.VISIBLE, game.view(R.id.leftThumb).getVisibility());
		assertFalse(game.view(R.id.starCountText).isShown());

		// 0.85 s is still within the 1 s countdown, so the snake must not have left row 0.
		game.play(0.85);
		assertEquals(0, run.snake.point.row);
		float cameraY = GameVars.camera.getCenterY();
		game.play(1.5);	// 1 s of countdown, then a row every 10/60 s
		// After 2.35 s in all, 1.35 s of movement at one row per 10/60 s gives about 8 rows;
		// asking for 7 leaves room for frame timing.
		assertTrue(run.snake.point.row >= 7);
		// Column and row grow together: at row 7 the snake stands on half-column 25.
		assertEquals(18 + run.snake.point.row, run.snake.point.col);
		assertTrue(GameVars.camera.getCenterY() > cameraY);
	}

	@Test
	public void touchesOnEitherHalfAndTheKeysTurnTheSnake() {
		game.startLevel(0);
		Run run = GameVars.run;
		game.play(2.2);	// past the metal
		// x=100 turns to -1 and x=700 to 1; the tap is at mid-height, so only x tells the halves
		// apart.
		game.tapScreen(100);
		game.play(0.2);
		assertEquals(-1, run.snake.direction);
		game.tapScreen(100);	// the same way again is no new turn
		game.play(0.2);
		assertEquals(-1, run.snake.direction);
		game.tapScreen(700);
		game.play(0.2);
		assertEquals(1, run.snake.direction);
		key(KeyEvent.KEYCODE_A);
		assertEquals(-1, run.snake.direction);
		key(KeyEvent.KEYCODE_L);
		assertEquals(1, run.snake.direction);
		// Space turns opposite to the current heading, here from 1 back to -1.
		key(KeyEvent.KEYCODE_SPACE);
		assertEquals(-1, run.snake.direction);
		key(KeyEvent.KEYCODE_Q);	// not a turning key
		assertEquals(-1, run.snake.direction);
		// Counted turns: left tap, right tap, A, L and space; the repeated left tap adds none.
		assertEquals(5, run.turns);	// six inputs, one of them the same way twice
	}

	private void key(int code) {
		// Sends the key to the activity directly and lets 0.2 s pass so the turn takes effect.
		game.activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		game.play(0.2);
	}

	static SRPoint point(int row, int col) {
		SRPoint p = new SRPoint();
		p.set(row, col);
		return p;
	}

	@Test
	public void winningShowsTheSummarySavesTheLevelAndNextPlaysTheNextLevel() {
		game.startLevel(0);
		Run run = GameVars.run;
		playUntilEnded();
		assertTrue(run.succeeded);
		assertEquals(3, run.getStars());
		assertEquals(4f, run.snake.lives, 0.01f);	// a life eaten
		assertEquals(4, GameVars.player.getGems());
		assertEquals("4", text(game.view(R.id.pauseButt).getRootView(), R.id.gemCountText));
		assertEquals(4, game.savedGems());

		View summary = game.view(R.id.gameOverRoot);
		assertTrue(summary.isShown());
		assertEquals("LEVEL 1", text(summary, R.id.levelText));
		String score = text(summary, R.id.scoreText);
		// On a first win the run's score is also the all-time best.
		assertEquals(score, text(summary, R.id.alltimeText));
		assertEquals(R.drawable.cleared_stamp, drawable(summary, R.id.clearedImg));
		assertEquals(R.drawable.star_large, drawable(summary, R.id.star3));
		assertTrue(summary.findViewById(R.id.next).isEnabled());
		assertTrue(GameVars.currentLevel.completed);
		assertEquals(Integer.parseInt(score), GameVars.currentLevel.alltimeHighscore);

		game.click(summary.findViewById(R.id.next));
		assertEquals("11-2", GameVars.currentLevel.title);
		assertNotSame(run, GameVars.run);
		assertFalse(summary.isShown());
	}

	@Test
	public void turningIntoMetalLosesAndReplayStartsTheLevelAgain() {
		game.startLevel(0);
		game.tapScreen(100);	// during the countdown: the first move turns into the metal
		Run run = GameVars.run;
		playUntilEnded();
		assertFalse(run.succeeded);
		assertTrue(run.snake.lives < 1);
		View summary = game.view(R.id.gameOverRoot);
		assertTrue(summary.isShown());
		assertEquals(R.drawable.failed_stamp, drawable(summary, R.id.clearedImg));
		assertEquals(R.drawable.starslot_large, drawable(summary, R.id.star1));
		// Next stays disabled because the level was never completed.
		assertFalse(summary.findViewById(R.id.next).isEnabled());
		assertFalse(GameVars.currentLevel.completed);

		game.click(summary.findViewById(R.id.retry));
		assertNotSame(run, GameVars.run);
		assertEquals("11-1", GameVars.currentLevel.title);
		assertTrue(game.view(R.id.pauseButt).isShown());
	}

	@Test
	public void pauseResumeRetryAndMenu() {
		game.startLevel(0);
		game.play(1.5);
		game.click(game.view(R.id.pauseButt));
		Run run = GameVars.run;
		// The row at the moment of pausing; it must not change while 0.5 s pass paused.
		int row = run.snake.point.row;
		assertTrue(run.paused && game.view(R.id.resumeText).isShown());
		game.play(0.5);
		assertEquals(row, run.snake.point.row);
		game.click(game.view(R.id.resumeText));
		game.play(0.5);
		assertTrue(!run.paused && run.snake.point.row > row);

		game.activity.onBackPressed();	// the back key pauses a run
		assertTrue(run.paused && game.view(R.id.resumeText).isShown());
		game.tap(game.activity.getWindow().getDecorView(), 100, 400);	// and a touch beside the menu goes on
		assertFalse(run.paused);

		// Back pauses again so the pause menu's restart entry can be clicked; it replaces the run.
		game.activity.onBackPressed();
		game.click(game.view(R.id.restartText));
		assertNotSame(run, GameVars.run);
		assertFalse(game.view(R.id.resumeText).isShown());

		run = GameVars.run;
		game.click(game.view(R.id.pauseButt));
		// Menu from the pause screen ends the run and returns to the level select.
		game.click(game.view(R.id.menuText));
		assertTrue(run.ended);
		assertTrue(game.view(R.id.levelViewPager).isShown());
		assertFalse(game.view(R.id.pauseButt).isShown());
	}

	@Test
	public void leavingTheGameDuringARunPausesIt() {
		game.startLevel(0);
		game.play(1.5);
		// Imitates leaving the app and coming back; the run that was going must come back paused.
		game.controller.pause().stop();
		game.controller.restart().resume();
		assertTrue(GameVars.run.paused);
		assertTrue(game.view(R.id.resumeText).isShown());
	}

	@Test
	@Config(qualifiers = "ar")
	public void aRunAddsToTheTotalsSavedBeforeARestartInAnyLanguage() {
		// totals of earlier runs, read back after the restart; the saving sees a language with its own digits
		game = game.restart("UPDATE levels SET accumulatedGems=10, roundsPlayed=3 WHERE identifier='11-1'");
		game.startLevel(0);
		playUntilEnded();
		SQLiteDatabase db = new SRSQLOpenHelper(game.activity).getReadableDatabase();
		Cursor saved = db.rawQuery("SELECT accumulatedGems, roundsPlayed FROM levels WHERE identifier='11-1'", null);
		saved.moveToFirst();
		assertEquals(14, saved.getInt(0));	// the four gems of 11-1 added
		// One more round on top of the three saved.
		assertEquals(4, saved.getInt(1));
		saved.close();
		db.close();
	}

	@Test
	public void progressLastsAfterARestart() {
		game.startLevel(0);
		playUntilEnded();
		String score = text(game.view(R.id.gameOverRoot), R.id.scoreText);
		game = game.restart();
		// After the restart the first button shows the saved score and stars, the second level is
		// open and the third is still locked.
		List<LevelButton> buttons = game.openPack(game.openPacks().get(0));
		assertEquals(score, text(buttons.get(0), R.id.score));
		assertTrue(buttons.get(0).findViewById(R.id.star3).isShown());
		assertTrue(buttons.get(0).findViewById(R.id.clearedText).isShown());
		assertFalse(locked(buttons.get(1)));
		assertTrue(locked(buttons.get(2)));
		// The four gems of the won run were saved and loaded again.
		assertEquals(4, GameVars.player.getGems());
	}
}
