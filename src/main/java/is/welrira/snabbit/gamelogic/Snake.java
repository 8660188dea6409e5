/*
 * Drives the player's snake: it holds a grid position and the next target cell, logs the column
 * taken on each row in ring buffers, and draws a chain of body segments as one sprite batch. Each
 * frame, onManagedUpdate places the head and segments by the fraction of the current tock that has
 * passed, and moves the camera anchor that SnakeCamera reads. move, turn, grow and shrink are the
 * step calls that change position, heading and lives.
 */
package is.welrira.snabbit.gamelogic;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.SRPoint;
import is.welrira.snabbit.world.TextureLib;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.RotationInitializer;
import org.anddev.andengine.entity.particle.initializer.ScaleInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.sprite.batch.DynamicSpriteBatch;

public class Snake extends DynamicSpriteBatch {

	private static final int VISIBLE_SEGMENTS = 40; // current segment count
	public static final int MAX_LIVES = 10; // max lives
	public static final int SLICES = 44;
	public static final int slicesPerBlock = 4;
	public static final int MAGIC = 11; // magical number

	/**
	 * Column step per row; it starts at 1 and turn negates it, so it only ever holds 1 or -1.
	 */
	public int direction = 1;
	public float lives = 3f; // current lives
	public SRPoint point = new SRPoint();
	SRPoint target = new SRPoint();
	/**
	 * route and directions are indexed by row modulo trackLen, so only the latest 1500 rows are
	 * kept and older rows are overwritten.
	 */
	private int trackLen = 1500;
	// Keep track of where the snake has been
	public int[] route = new int[trackLen];
	int[] directions = new int[trackLen];

	public SnakeHead head;
	private SnabbitSegment tail;
	public boolean dead = false;
	public boolean shrinking = false;
	public boolean growing = false;

	private CircleParticleEmitter collisionEmitter;
	public ParticleSystem particleSystem;
	private final int MAX_COLLISION_PARTICLES = 400;
	private final int COLLISION_PARTICLE_RATE = 0;

	public Snake(Run run) {
		super(TextureLib.spriteSheet, 54);
		currentRun = run;
		initSegments();
		updateTarget();

		collisionEmitter = new CircleParticleEmitter(300.0f, 500.0f, 25.0f);
		particleSystem = new ParticleSystem(
			collisionEmitter,
			0.0f, // minimum particles per second
			0.0f, // maximum particles per second
			MAX_COLLISION_PARTICLES,
			TextureLib.ROCK.getTextureRegion()
		);
		particleSystem.addParticleInitializer(new ScaleInitializer(0.2f));
		particleSystem.addParticleInitializer(
				new VelocityInitializer(-50.0f, 50.0f, -50.0f, 0.0f));
		particleSystem.addParticleInitializer(
				new RotationInitializer(0.0f, 360.0f));
		particleSystem.addParticleModifier(
				new ExpireModifier(0.2f, 0.4f));
		// Both spawn rates are zero and spawning starts off; onManagedUpdate turns it on only
		// while the run reports a collision.
		particleSystem.setParticlesSpawnEnabled(false);

		cameraX = GameVars.blockSize * 9;
		cameraY = GameVars.camera.getCenterY() - GameVars.camera.getMinY() - GameVars.camera.getStaticExtraY();
		point.col = START_COL;
		route[0] = START_COL;
		point.row = 0;
		// Recomputed because the earlier call ran before point was set to the start column and row
		// 0.
		updateTarget();
	}

	private void initSegments() {

		SnabbitSegment prevSeg = null;
		// Starts at 1, so 39 segments are built, each linked both ways to the previous one; the
		// first has no frontSegment.
		for (int i = 1; i < VISIBLE_SEGMENTS; i++) {
			SnabbitSegment seg = new SnabbitSegment(i, this);
			seg.frontSegment = prevSeg;
			if (prevSeg != null) {
				prevSeg.backSegment = seg;
			}
			prevSeg = seg;
		}
		// the last segment created is the tail
		tail = prevSeg;
		tail.setTextureRegions(TextureLib.SNABBIT_TAIL.getTextureRegion());
		head = new SnakeHead(this, START_COL);
		attachChild(head);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		boolean colliding = GameVars.run.colliding;
		particleSystem.setParticlesSpawnEnabled(colliding);

		float tockProgress = currentRun.accuDT / currentRun.dtPerTock;
		float progress = colliding ? 1 : tockProgress;

		// The tail trails lives + (1 - progress) behind, capped at 9. Example: lives 3 and
		// progress 0.25 give 3.75; lives 10 would give at least 10 and is capped to 9.
		float distanceTarget = Math.min(lives + (1 - progress), MAX_LIVES - 1);

		head.setDistance(1 - progress);
		head.update(pSecondsElapsed);

		float segOffset = 1f / slicesPerBlock;
		float tailDistance = distanceTarget;

		// update the distance and & position of each segment
		SnabbitSegment segment = tail;
		// Walks from tail to head, each segment a quarter block nearer than the one behind: a tail
		// at 3.75 is followed by 3.5, 3.25 and so on.
		while (segment != null) {

			segment.setDistance(tailDistance);
			segment.update();

			segment = segment.frontSegment;
			tailDistance -= segOffset;
		}

		float newSnakeY = head.getY();
		// follow the head, except on the first row where the camera stays centered
		cameraX = head.getX();
		if (point.row == 0) {
			cameraX = GameVars.blockSize * 9;
		}

		if (GameVars.run.colliding) {
			// Adds half a block per tock of elapsed time, and keeps the total as the rate for the
			// later decay.
			cameraYOffset += java.lang.Math.max(0,
				(GameVars.blockSize * 0.5f) * (pSecondsElapsed / GameVars.run.dtPerTock));
			extraCameraSpeed = cameraYOffset;
		} else {
			cameraY = Math.max(newSnakeY, cameraY);
			// Decays per second by the offset held when the collision ended, so it reaches zero
			// about one second later.
			cameraYOffset -= extraCameraSpeed * pSecondsElapsed;
			if (cameraYOffset <= 0) {
				cameraYOffset = 0;
				extraCameraSpeed = 0;
			}
		}
		lastYPos = newSnakeY;
	}

	public float cameraYOffset;
	public float extraCameraSpeed;
	public float lastYPos;
	private Run currentRun;
	public float cameraX;
	public float cameraY;
	private final int START_COL = 18;
	@Override
	protected boolean onUpdateSpriteBatch() {
		// draw each section, starting from the tail
		SnabbitSegment segment = tail;
		// Tail first, so segments nearer the head are drawn over those behind; the head is a child
		// sprite, not drawn here.
		while (segment != null) {
			if (segment.visible) {
				drawWithoutChecks(segment.currentTextureRegion,
					segment.posX, segment.posY, segment.width, segment.height,
					segment.rotation,
					segment.scale, segment.scale);
			}
			segment = segment.frontSegment;
		}
		return true;
	}

	/*************************************************************************/
	// Game_related stuff, move, grow, shrink etc

	public void move() {

		point.set(target);
		route[point.row % trackLen] = point.col;
		updateTarget();
	}

	public void shrink() {
		this.shrink(1);
	}

	public void shrink(float shrink) {
		lives -= shrink;
		// Falling below one life marks the snake dead and ends the run with false.
		if (lives < 1) {
			dead = true;
			currentRun.endGame(false);
		}
	}

	public void grow() {

		// start to grow
		lives++;
		growing = true;
	}

	public void turn() {
		direction *= -1;
		updateTarget();
	}

	public void updateTarget() {

		// Target is derived from point with a row step of 1 and the current direction; its column
		// goes into route and the direction into directions at the row before it.
		target.setToOffsetOfOtherPoint(this.point, 1, direction);

		route[target.row % trackLen] = target.col;
		directions[(target.row - 1) % trackLen] = direction;
	}

	// get a fraction of how far the current tock has progressed
	public float getProgress() {
		return currentRun.accuDT / currentRun.dtPerTock;
	}
}
