/*
 * Robolectric tests of single run rules, each playing a level built for the rule inside the
 * started game. play(String) turns a string into a one-level pack with one character per row on
 * the snake's straight path. play(Level) starts any level through Game.currentGame. reach or
 * waitUntil then lets the engine run until a row is reached or the run ends. Assertions read the
 * Run's fields and the World's blocks directly.
 */
package is.welrira.snabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import is.welrira.snabbit.free.R;
import is.welrira.snabbit.gamelogic.Run;
import is.welrira.snabbit.world.Block;
import is.welrira.snabbit.world.Level;
import is.welrira.snabbit.world.LevelController;
import is.welrira.snabbit.world.LevelPack;
import is.welrira.snabbit.world.TextureLib;

import java.lang.reflect.Field;
import java.util.Map;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules a run rests on, in levels made for each rule and played through Game.play in the
 * started game. Items go on the snake's straight path unless said otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class RunRulesTest {
	private final GameDriver game = new GameDriver();

	/** The grid character on the straight path at a row: the snake starts on half-column 18. */
	private static int path(int row) {
		// Maps a row to the grid column under the snake's half-column 18+row, wrapping at 30: rows
		// 0 and 1 give column 9, row 2 gives 10, and rows 12 and 13 wrap to 0.
		return ((18 + row) % 30 - row % 2) / 2;
	}

	/** Plays a one-level pack whose rows hold the given characters on the path (0 for none). */
	private Run play(String pathItems) throws Exception {
		StringBuilder grid = new StringBuilder();
		// Ten rows more than the string: the string's rows, nine empty rows, then a last row of
		// '7' in every cell; play("") gives rows 0 to 8 empty and row 9 of '7's.
		for (int row = 0; row < pathItems.length() + 10; row++) {
			char[] cells = "000000000000000".toCharArray();
			if (row < pathItems.length()) cells[path(row)] = pathItems.charAt(row);
			grid.append(row < pathItems.length() + 9 ? new String(cells) : "777777777777777");
		}
		// width 15 matches the 15 characters of every row.
		LevelPack pack = new LevelPack(new JSONObject("{name:'Rules',_id:'rules',_type:'levelpack',levels:[{_id:'rule-level',"
				+ "credits:'test',width:15,grid:{data:'" + grid + "'}}]}"));
		return play(pack.levels[0]);
	}

	private Run play(Level level) {
		Game.currentGame.play(level);
		// 50 ms let the level be set up before GameVars.run is read and returned.
		game.play(0.05);
		return GameVars.run;
	}

	/** Plays until the snake stands on the row. */
	private void reach(Run run, int row) {
		// Stops early if the run ends, so a run that ends before the row does not time out.
		game.waitUntil(() -> run.snake.point.row >= row || run.ended);
	}

	@Test
	public void aTapCountsOnlyAgainstTheLastWayAndOnlyOneWaits() throws Exception {
		Run run = play("");
		run.addTap(1);	// the snake already heads that way
		run.addTap(-1);
		run.addTap(1);	// one is waiting: dropped
		run.addTap();
		// By row 2 exactly one turn, to -1, has come of the four calls above.
		reach(run, 2);
		assertEquals(1, run.turns);
		assertEquals(-1, run.snake.direction);
		run.addTap();
		reach(run, 4);
		assertEquals(2, run.turns);
		assertEquals(1, run.snake.direction);
	}

	@Test
	public void dirtCostsALifeRockTwoAndTheSnakeGoesOnThroughThem() throws Exception {
		// Characters sit on rows 1, 2, 6 and 13 of the path.
		Run run = play("0660003000000200");
		reach(run, 5);
		assertEquals(5f, run.snake.lives, 0.01f);
		reach(run, 9);
		assertEquals(4f, run.snake.lives, 0.25f);	// about a life a tock spent against a block
		reach(run, 15);
		assertEquals(2f, run.snake.lives, 0.25f);
		assertEquals(3, run.crash);	// dirt cracked once, rock twice
		// Half-column 31 is the path at row 13 (18+13), where the last character lies; its hp is
		// worn to 0.
		assertEquals(0, GameVars.world.getBlock(PlayTest.point(13, 31)).hp);
		assertFalse(run.ended);
	}

	@Test
	public void speedUpAndSlowDownChangeTheSpeedWithinOneToEleven() throws Exception {
		// From speed 2, the ':' on rows 2 and 3 give 4. The four ';' on rows 6 to 9 would reach 0
		// but stop at 1. The twelve ':' from row 11 would reach 13 but stop at 11.
		Run run = play("00::00;;;;0::::::::::::");
		assertEquals(2, run.getSpeed());
		reach(run, 5);
		assertEquals(4, run.getSpeed());
		reach(run, 11);
		assertEquals(1, run.getSpeed());
		reach(run, 24);
		assertEquals(11, run.getSpeed());
		assertEquals(1 / 60f, run.dtPerTock, 0.0001f);	// the fastest, a frame a tock
		game.waitUntil(() -> run.endAnimation);
		assertEquals(1 / 60f, run.dtPerTock, 0.0001f);	// the finish goes on at 12 as fast
	}

	@Test
	public void twelveGemsInARowGrowTheSnakeAndStarsScore() throws Exception {
		// Twelve '4' on rows 2 to 13 and '8' on rows 15 and 21; the lookAtX values 15 and then 21
		// are those two rows.
		Run run = play("004444444444440800000800");
		assertEquals(15, run.snake.head.lookAtX, 0);	// the head looks at the nearest star ahead
		reach(run, 15);
		assertEquals(12, run.gemsConsumed);
		assertEquals(12, GameVars.player.getGems());
		assertEquals(4f, run.snake.lives, 0.01f);
		int score = run.score;
		reach(run, 17);
		assertEquals(1, run.getStars());
		// Passing row 15 adds a star and at least 300 points.
		assertTrue(run.score >= score + 300);
		assertEquals(21, run.snake.head.lookAtX, 0);
	}

	@Test
	public void theHeadShowsAlsoWhenTheRunStartsOnGems() throws Exception {
		Run run = play("4444");
		reach(run, 2);
		assertTrue(run.snake.head.isVisible());
	}

	@Test
	public void aStarSparklesAlsoWhenItsLevelIsPlayedAgain() throws Exception {
		play("000008");
		Game.currentGame.play(GameVars.currentLevel);	// the star's system goes back to its pool and out again
		game.play(0.05);
		// particleSystems is private, so reflection reads the star block's map and takes its first
		// system.
		Field systems = Block.class.getDeclaredField("particleSystems");
		systems.setAccessible(true);
		// (5, 23) is the path at row 5, where the single '8' lies.
		Block star = GameVars.world.getBlock(PlayTest.point(5, 23));
		ParticleSystem sparkle = ((Map<Integer, ParticleSystem>) systems.get(star)).values().iterator().next();
		final float[] x = {Float.NaN};
		// The modifier records the x of each updated particle; NaN remains only if no particle was
		// ever updated.
		sparkle.addParticleModifier(new IParticleModifier() {
			public void onInitializeParticle(Particle particle) {
			}

			public void onUpdateParticle(Particle particle) {
				x[0] = particle.getX();
			}
		});
		game.play(0.8);
		assertSame(GameVars.scene, sparkle.getParent());
		assertFalse(Float.isNaN(x[0]));	// particles spawned and moved to a place
	}

	@Test
	public void blinkingBlocksFollowTheLevelsTimers() throws Exception {
		// 11-2: metal at row 6 on for 4 ticks and off for 4, starting 2 ticks later each row
		Run run = play(LevelController.storyLevelPacks[0].levels[1]);
		Block blinking = GameVars.world.getBlock(PlayTest.point(6, 8));
		assertTrue(blinking.blinkBlock);
		assertTrue(visibleAt(run, blinking, 0, 6, 8));	// before its start it holds its first state
		assertFalse(visibleAt(run, blinking, 1, 6, 8));
		assertTrue(visibleAt(run, blinking, 1.5f, 6, 8));
		assertFalse(visibleAt(run, blinking, 2, 6, 8));
		Block startsOff = GameVars.world.getBlock(PlayTest.point(10, 6));	// off for 8 ticks, on for 8
		assertFalse(visibleAt(run, startsOff, 0, 10, 6));
		assertTrue(visibleAt(run, startsOff, 1, 10, 6));
		assertFalse(visibleAt(run, startsOff, 2, 10, 6));
	}

	private static boolean visibleAt(Run run, Block block, float tocks, int row, int col) {
		// Sets the run's clock to a fractional tock: 1.5 gives currentTock 1 and accuDT half of
		// dtPerTock, the middle of tock 1.
		run.currentTock = (int) tocks;
		run.accuDT = (tocks - (int) tocks) * run.dtPerTock;
		return block.visible(row, col, false);
	}

	@Test
	public void aLostRunShowsNoStarsAndALastLevelNoNext() throws Exception {
		// A one-level pack, so there is no next level and the button is hidden rather than
		// disabled.
		Run run = play("0081");
		playToTheEnd(run);
		// getStars gives 1 although the summary shows star1 as an empty slot.
		assertEquals(1, run.getStars());
		View summary = game.view(R.id.gameOverRoot);
		assertEquals(R.drawable.starslot_large, PlayTest.drawable(summary, R.id.star1));
		assertEquals(View.INVISIBLE, summary.findViewById(R.id.next).getVisibility());
	}

	@Test
	public void nextStaysOpenForACompletedLevelThatIsLostAgain() throws Exception {
		// The restart closes the field's driver; from here on only the returned one is used.
		GameDriver won = game.restart("UPDATE levels SET completed=1 WHERE identifier='11-1'");
		won.startLevel(0);
		won.tapScreen(100);	// into the metal
		won.waitUntil(() -> GameVars.run.ended);
		View next = won.view(R.id.gameOverRoot).findViewById(R.id.next);
		assertFalse(GameVars.run.succeeded);
		assertTrue(next.isShown() && next.isEnabled());
	}

	@Test
	public void aSurvivalTrackPlacesItsHelpBlockAndGoesOnPastItsLastSection() throws Exception {
		// One section of 10 rows with gems all over, and a help block asked for on its tenth row
		String gems = "[1,3,3,0,0,0,0,0,0,0,0,[[1,50,50,[3000,3000,3000,3000,3000,3000,3000,3000,3000,3000,3000,3000,3000,3000,3000]]]]";
		Run run = play(new Level(new JSONObject("{title:'s',id:'s',identifier:'s',missions:[],sections:[{rows:10,baseSpeed:2,"
				+ "hasHelpBlock:true,layers:[" + gems + "]}]}")));
		assertSame(TextureLib.BLUEGEM, GameVars.world.getBlock(PlayTest.point(9, 15)).getBlockType());
		assertNotSame(TextureLib.BLUEGEM, GameVars.world.getBlock(PlayTest.point(9, 17)).getBlockType());
		reach(run, 14);	// past the last row: the section goes on
		assertSame(TextureLib.BLUEGEM, GameVars.world.getBlock(PlayTest.point(16, 24)).getBlockType());
		assertFalse(run.ended);
	}

	private void playToTheEnd(Run run) {
		// Waits for the end animation too, so the summary is up when the test reads it.
		game.waitUntil(() -> run.ended && !run.endAnimation);
	}
}
