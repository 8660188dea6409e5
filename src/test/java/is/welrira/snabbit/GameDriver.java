/*
 * Test harness that starts SnakeRaceActivity through Robolectric as Android would and then drives
 * it. All game time passes by idling the main looper, which runs both the UI and the engine, so
 * play, click and tap each advance the game a fixed amount. waitUntil adds real sleeps for work on
 * other threads. The menu helpers chain: openPacks leads to cards, openPack to level buttons,
 * startLevel to a run. restart closes the activity, edits its database and returns a new driver,
 * which the caller must use from then on.
 */
package is.welrira.snabbit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import is.welrira.snabbit.free.R;
import is.welrira.snabbit.ui.LevelButton;
import is.welrira.snabbit.ui.LevelPackCard;
import is.welrira.snabbit.util.SRSQLOpenHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as Android does (create, start, resume, window focus), waits out the load screen
 * and drives the started game: time on the main looper (which runs the engine), clicks, touches.
 */
public class GameDriver {
	public final ActivityController<SnakeRaceActivity> controller;
	public final SnakeRaceActivity activity;

	public GameDriver() {
		GameVars.run = null;	// statics outlive a test; a new process has no run
		// setup runs create, start and resume and makes the activity visible; window focus is then
		// given separately.
		controller = Robolectric.buildActivity(SnakeRaceActivity.class).setup();
		controller.windowFocusChanged(true);
		activity = controller.get();
		// The load screen is over once the view with id textView1 is gone from the activity.
		waitUntil(() -> activity.findViewById(R.id.textView1) == null);
	}

	/** Runs the main looper (UI and engine) until done holds, for real background work too. */
	public void waitUntil(BooleanSupplier done) {
		// A 20 s wall-clock deadline; each round idles 16 ms of looper time, about one engine
		// frame, then sleeps 2 ms of real time so background threads get to run.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Checking once more after the loop lets a condition that turned true on the last round
		// pass; otherwise the test fails with "timed out".
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Lets game time pass: the engine runs a frame about every 16 ms. */
	public void play(double seconds) {
		// For example play(1.5) idles the looper for 1500 ms, about 94 frames of 16 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	public void click(View view) {
		assertTrue(view.isShown());
		view.performClick();
		// The 50 ms after the click let work posted by the click handler run before the caller
		// checks the result.
		play(0.05);
	}

	/** Presses and lifts a finger at x on the window, over whatever views lie there. */
	public void tap(View target, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both events share one down time; the up comes 50 ms later in event time, and the
		// coordinates are in the target's own space.
		target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		play(0.05);
	}

	public void tapScreen(float x) {
		// Taps at mid-height, so only x decides which half of the screen is touched.
		tap(activity.getWindow().getDecorView(), x, GameVars.height / 2f);
	}

	public View view(int id) {
		return activity.findViewById(id);
	}

	public String text(int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Every view of the type under root, in drawing order. */
	public static <T extends View> ArrayList<T> find(View root, Class<T> type) {
		ArrayList<T> found = new ArrayList<T>();
		// Depth-first: a parent comes before its children, and the children come in index order.
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** Play on the main menu: the level pack cards. */
	public List<LevelPackCard> openPacks() {
		click(view(R.id.playButton));
		return find(view(R.id.levelPackViewPager), LevelPackCard.class);
	}

	/** A tap on a pack card: the level buttons of its level select. */
	public List<LevelButton> openPack(LevelPackCard card) {
		// The card's first child is the view that takes the click.
		click(card.getChildAt(0));
		return find(view(R.id.levelViewPager), LevelButton.class);
	}

	/** Starts a level of the first pack from its button. */
	public void startLevel(int index) {
		tap(openPack(openPacks().get(0)).get(index), 5, 5);
	}

	public static boolean locked(View buttonOrCard) {
		// A level button shows its lock with R.id.lock, any other view with R.id.lock_layout.
		View lock = buttonOrCard.findViewById(buttonOrCard instanceof LevelButton ? R.id.lock : R.id.lock_layout);
		return lock.getVisibility() == View.VISIBLE;
	}

	/** Leaves the activity as Android does (pause, stop, destroy). */
	public void close() {
		controller.pause().stop().destroy();
	}

	/** The player's gems as saved in the database. */
	public int savedGems() {
		SQLiteDatabase db = new SRSQLOpenHelper(activity).getReadableDatabase();
		Cursor gems = db.rawQuery("SELECT gemsConsumed FROM scores", null);
		// Reads only the first row of scores, which must exist.
		gems.moveToFirst();
		int saved = gems.getInt(0);
		gems.close();
		db.close();
		return saved;
	}

	/** Closes the game, changes its database with the statements, and starts it again. */
	public GameDriver restart(String... sql) {
		close();
		// The statements run after the old activity is destroyed and before the new one starts, so
		// the new game loads the edited data.
		SQLiteDatabase db = new SRSQLOpenHelper(activity).getWritableDatabase();
		for (String statement : sql) db.execSQL(statement);
		db.close();
		return new GameDriver();
	}
}
