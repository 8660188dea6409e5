/*
 * Animates and draws the head of the snake: its jaw, mouth texture, eyes and lids. Each update()
 * first sizes the eyes from the current scale. It then scans ahead of the segment's target for a
 * block that passes EATABLE or CRASH, and runs a small mouth state machine: idle, then swallow
 * once the head leaves an eatable block, then one or more chew cycles, then idle again. That
 * machine sets gape and targetScale, and gape drives both the head's distance and the jaw offset.
 * onManagedDraw reads mouthTexture, the eye positions and the lid and iris state that update()
 * left, so update() must run before each draw.
 */
package is.welrira.snabbit.gamelogic;

import android.util.Log;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.SRPoint;
import is.welrira.snabbit.world.Block;
import is.welrira.snabbit.world.TextureLib;
import is.welrira.snabbit.world.World;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class SnakeHead extends SnabbitSegment {
	/**
	 * World-space point the irises aim at; each iris compares it with its own centre plus the
	 * head's getX()/getY().
	 */
	public float	lookAtX;
	public float	lookAtY;
	int				lookAtGridX;
	int				lookAtGridY;
	public SRPoint viewTarget;

	public static enum HeadState {
		idle, swallow, chew
	}

	private float eyePosY;
	private float rightEyePosX;
	private float leftEyePosX;

	public SRPoint	point;
	HeadState		state;
	SnabbitEyeLid	leftLid		= new SnabbitEyeLid();
	SnabbitIris		leftIris	= new SnabbitIris(this);
	SnabbitEyeLid	rightLid	= new SnabbitEyeLid();
	SnabbitIris		rightIris	= new SnabbitIris(this);
	SnabbitJaw		jaw			= new SnabbitJaw();
	SnabbitSegment	neck;

	/**
	 * Opening of the mouth, kept in 0..1; it adds gape*0.2 to the head's distance and sets the
	 * jaw's offset to the same amount.
	 */
	float				gape;
	float				targetGape;

	/**
	 * Eye centres in texture units at the current resolution; update() multiplies them by scale
	 * each frame.
	 */
	int	leftEyeOffsetX	= Math.round(53 * GameVars.textureResolution);
	int	rightEyeOffsetX	= Math.round(103 * GameVars.textureResolution);
	int	eyeOffsetY	= Math.round(57 * GameVars.textureResolution);

	/**
	 * Set on every frame the segment's current block is eatable, and consumed on the first frame
	 * it is not, so each meal starts swallow() once.
	 */
	private boolean	queueSwallow;
	/**
	 * Seconds since the last state change; swallow(), chew() and idle() reset it, and the
	 * animations read it as frames at 60 per second.
	 */
	private float	accuDT;
	private int		frames;
	/**
	 * addChewing() adds 2 and chew() takes 1, never below 0.
	 */
	private int		chew;																// number of bites

	TextureRegion	bg			= TextureLib.SNABBIT_HEAD_BG.getTextureRegion();
	private TextureRegion	mouthTexture	= TextureLib.SNABBIT_HEAD.getTextureRegion();

	SRPoint	poi	= new SRPoint();

	/**
	 * End block of the last update, kept for onManagedDraw.
	 */
	private Block	nBlock;

	/**
	 * Starts at x = blockSize * initCol / 2 and stays hidden until the first update().
	 */
	public SnakeHead(Snake snake, int initCol) {
		super(0, snake, TextureLib.spriteSheet, 10);
		build();
		setPosition(GameVars.blockSize * initCol / 2, 0);
		setVisible(false);
	}

	private void build() {
		state = HeadState.idle;
		rightLid.flipX = true;
	}

	@Override
	public void setDistance(float d) {
		super.setDistance(d);
		setPosition(targetX, targetY);
	}

	public void addChewing() {
		chew += 2;
	}

	public void update(float dt) {
		super.update();		
		leftEyePosX 	= leftEyeOffsetX * scale;
		rightEyePosX 	= rightEyeOffsetX * scale;
		eyePosY 		= eyeOffsetY * scale;		
		rightIris.centerX = rightEyePosX;
		rightIris.centerY = eyePosY;
		leftIris.centerX = leftEyePosX;
		leftIris.centerY = eyePosY;
		leftIris.scale = scale;
		rightIris.scale = scale;		
		// Rotates about the middle of the scaled sprite, so the pivot follows scale changes.
		setRotationCenter(width * 0.5f * scale, height * 0.5f * scale);
		setRotation(rotation);

		accuDT += dt;
		frames++;			
		
		final SRPoint segPoint = snabbit.point;
		// Copies the target so the look-ahead scan below can step poi without moving the segment's
		// target.
		poi.set(snabbit.target);
		int dir = snabbit.direction;
		final World w = GameVars.world;
		final Block beginBlock = w.getBlock(segPoint);
		final Block endBlock = w.getBlock(snabbit.target);
		Block checkBlock = endBlock;
		nBlock = endBlock;
		// look forward up to six rows for the next eatable or crashing block
		while (!EATABLE(checkBlock) && !CRASH(checkBlock) && poi.row < segPoint.row + 6) {
			poi.srpOffset(1, dir);
			checkBlock = w.getBlock(poi);
		}
		
		final float progress = snabbit.getProgress();
		// header falls from 1.23 at progress 0 to 0.23 at progress 1; q is 1 at either end of the
		// step and 0 halfway, e.g. progress 0.25 gives q = 0.5.
		float header = 0.23f + (1 - progress);
		final float q = Math.abs(progress - 0.5f) * 2f;
		
		if (CRASH(endBlock)) {
			// Lids close in step with progress toward a crash block; Math.max keeps them from
			// reopening within the step.
			leftLid.state = Math.max(1.0f * progress, leftLid.state);
			rightLid.state = Math.max(1.0f * progress, rightLid.state);
		}
		
		if (EATABLE(beginBlock)) {
			// While over food, the mouth opens widest mid-step: gape 1.0 at q 0 and 0.8 at q 1,
			// with the scale target between 1.15 and 1.3 times baseScale.
			gape = 1.0f - 0.2f * q;
			
			mouthTexture = TextureLib.SNABBIT_HEAD_GAPE.getTextureRegion();
			targetScale = baseScale * (1.3f - 0.15f * q);
			queueSwallow = true;
		} else {
			if (queueSwallow) {
				swallow();
				queueSwallow = false;
			}
			targetScale = baseScale;
			// swallowed and chewing treatment
			final float framesPassed = accuDT * 60;
			// In both phases later thresholds overwrite earlier ones, so the order of these ifs
			// decides the texture. At exactly 3 the 01 texture wins over 00.
			if (state == HeadState.swallow) {
				// Gape falls linearly from 0.8 to 0 over 10 frames; at 5 frames it is 0.4.
				gape = Math.max(0f, 0.8f - (0.8f * (framesPassed / 10f)));
				if (framesPassed <= 3) {
					mouthTexture = TextureLib.SNABBIT_HEAD_SWALLOW_00.getTextureRegion();												
				}
				if (framesPassed >= 3) {
					mouthTexture = TextureLib.SNABBIT_HEAD_SWALLOW_01.getTextureRegion();												
				}
				if (framesPassed >= 7) {
					mouthTexture = TextureLib.SNABBIT_HEAD_SWALLOW_00.getTextureRegion();												
				}
				if (framesPassed >= 10) {
					mouthTexture = TextureLib.SNABBIT_HEAD_SWALLOW_02.getTextureRegion();												
				}
				
				// chew() resets the timer and enters the chew state even when chew is 0, so every
				// swallow is followed by at least one chew cycle.
				if (framesPassed > 11) {
					chew();
				}
			} else if (state == HeadState.chew) {
				if (framesPassed < 2) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_00.getTextureRegion();
					GAPE(0.2f);
				}
				if (framesPassed >= 2) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_01.getTextureRegion();
					GAPE(0.3f);
				}
				if (framesPassed >= 3) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_01.getTextureRegion();
					GAPE(0.4f);
				}
				if (framesPassed >= 4) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_01.getTextureRegion();
					GAPE(0.5f);
				}
				if (framesPassed >= 5) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_02.getTextureRegion();
					GAPE(0.4f);
				}
				if (framesPassed >= 6) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_02.getTextureRegion();
					GAPE(0.4f);
				}				
				if (framesPassed >= 7) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_01.getTextureRegion();
					GAPE(0.3f);
				}
				if (framesPassed >= 8) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_01.getTextureRegion();
					GAPE(0.3f);
				}
				if (framesPassed >= 9) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_02.getTextureRegion();
					GAPE(0.2f);
				}
				if (framesPassed >= 10) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_02.getTextureRegion();
					GAPE(0.2f);
				}				
				if (framesPassed >= 11) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_01.getTextureRegion();
					GAPE(0.3f);
				}
				if (framesPassed >= 12) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_01.getTextureRegion();
					GAPE(0.2f);
				}
				if (framesPassed >= 13) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_00.getTextureRegion();
					GAPE(0.1f);
				}	
				if (framesPassed >= 14) {
					mouthTexture = TextureLib.SNABBIT_HEAD_CHEW_00.getTextureRegion();
					GAPE(0.0f);
				}							
				if (framesPassed >= 15) {					
					mouthTexture = TextureLib.SNABBIT_HEAD.getTextureRegion();
				}
				// Every chew cycle lasts 17 frames. chew() takes one bite and restarts the timer,
				// so addChewing() adds two more cycles.
				if (framesPassed >= 17) {
					// With bites left, start another cycle; otherwise go back to idle.
					if (chew > 0) {
						chew();
					} else {
						idle();
					}
				}
			} else if (EATABLE(checkBlock)) {
				// if we are about to eat gape more to signal eat mode
				GAPE(Math.min(gape + 0.035f, 0.75f));
			} else {
				// close jaw
				GAPE(-(dt * 6));
			}
			
			// Food in the end block overrides any swallow or chew frame: gape is at least 0.4 +
			// 0.4 * progress and the head swells by up to 15 percent.
			if (EATABLE(endBlock)) {
				GAPE(Math.max(gape, 0.4f + 0.4f*progress));
				targetScale = baseScale * (1.0f + 0.15f*progress);
				mouthTexture = TextureLib.SNABBIT_HEAD_GAPE.getTextureRegion();
			}
		}
		
		// is the snabbit crashing?
		if (GameVars.run.colliding) {
			// A collision pulls the head back to 0.23 * progress and shuts both lids fully, which
			// is eyelid frame 10.
			header = 0.23f * progress;
			leftLid.state = 1.0f;
			rightLid.state = 1.0f;
		}

		final float previousScale = scale;
		final float targetScale = this.targetScale;

		// Scale moves per call rather than per dt, growing 0.04 and shrinking 0.01, e.g. 1.0 to
		// 1.3 takes 8 updates and back takes 30.
		if (previousScale < targetScale) {
			scale = Math.min(0.04f + previousScale, targetScale);
		} else {
			scale = Math.max(previousScale - 0.01f, targetScale);
		}

		distance = header+gape*0.2f;
		jaw.distance = gape*0.2f;
		// Only idle picks its texture from gape alone; swallow and chew keep the frame chosen
		// above.
		if (state == HeadState.idle) {
			if (gape > 0) {
				mouthTexture = TextureLib.SNABBIT_HEAD_GAPE.getTextureRegion();
			} else {
				mouthTexture = TextureLib.SNABBIT_HEAD.getTextureRegion();
			}			
		}		
		
		// Snaps to the targets with no easing, unlike scale and gape.
		rotation = targetRotation;
		posX = targetX;
		posY = targetY;
		// Irises run after their centre and scale were reset above, so each update starts from the
		// head's scale.
		jaw.update(dt);
		leftIris.update(dt);
		rightIris.update(dt);
		leftLid.update(dt);
		rightLid.update(dt);

		// The head, hidden when built, shows from its first update.
		setVisible(true);
		visible = true;
	}
	
	/**
	 * Example: with gape 0.3, GAPE(-0.1) gives 0.2 and GAPE(0.5) gives 0.5; results are clamped to
	 * 0..1, and GAPE(0.0f) closes fully.
	 */
	private void GAPE(float val) {
		// negative values close the jaw relative to the current gape
		gape = Math.min(Math.max(val < 0 ? val + gape : val, 0.0f), 1.0f);
	}

	// digest/chew on food
	private void chew() {
		// Takes one bite and restarts the 17-frame chew cycle.
		chew = Math.max(0, chew-1);
		state = HeadState.chew;
		accuDT = 0f;
	}

	private void idle() {
		state = HeadState.idle;
		accuDT = 0f;
	}
	
	private void swallow() {
		state = HeadState.swallow;
		accuDT = 0f;
	}

	@Override
	protected boolean onUpdateSpriteBatch() {
		return true;
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);

		final float pX = 0;
		final float pY = 0;

		// draw jaw
		drawWithoutChecks(jaw.jawRegion, pX + 0, pY + jaw.distance * GameVars.blockSize, jaw.jawRegion.getWidth(),
				jaw.jawRegion.getHeight(), 0, scale, scale);
		
		if (nBlock != null) {
			// position of the next block relative to the head, rotated into head space
			final float v = (snabbit.point.col * GameVars.blockSize * 0.5f) - this.getX();
			final float u = nBlock.getY() - this.getY();
			
			final float w = (float )Math.toRadians(rotation);
			float cnx = (float)((v * Math.cos(w)) - (u * Math.cos(Math.PI/2 + w)));
			float cny = (float)((u * Math.cos(w)) + (v * Math.cos(Math.PI/2 + w)));			
		}

		// draw background
		drawWithoutChecks(bg, pX + 0, pY + 0, bg.getWidth(), bg.getHeight(), 0, scale, scale);

		// draw mouth
		drawWithoutChecks(mouthTexture, pX + 0, pY + 0, mouthTexture.getWidth(), mouthTexture.getHeight(), 0, scale, scale);
		
		// draw the eyes
		drawWithoutChecks(leftIris.textureRegion, pX + leftIris.posX, pY + leftIris.posY,
				leftIris.textureRegion.getWidth(), leftIris.textureRegion.getHeight(), 0, leftIris.scale, leftIris.scale);
		drawWithoutChecks(rightIris.textureRegion, pX + rightIris.posX, pY + rightIris.posY,
				rightIris.textureRegion.getWidth(), rightIris.textureRegion.getHeight(), 0, rightIris.scale,
				rightIris.scale);
		// Lid sprites are placed back from each eye centre by 32 (left) or 25 (right) scaled
		// texture units horizontally and 32 vertically.
		drawWithoutChecks(leftLid.curRegion, leftEyePosX + pX - 32 * GameVars.textureResolution * scale, eyePosY + pY - 32
				* GameVars.textureResolution * scale, leftLid.curRegion.getWidth(), leftLid.curRegion.getHeight(), 0, scale,
				scale);
		drawWithoutChecks(rightLid.curRegion, rightEyePosX + pX - 25 * GameVars.textureResolution * scale,
				eyePosY + pY - 32 * GameVars.textureResolution * scale, rightLid.curRegion.getWidth(),
				rightLid.curRegion.getHeight(), 0, scale, scale);

	}
	
	/**
	 * Blends a lid from open (state 0) to shut (state 1) by choosing one of eleven frames.
	 */
	public class SnabbitEyeLid {
		private TextureRegion	eyelids[];
		private TextureRegion	curRegion;
		private float			state;
		public int				targetState;
		public boolean			flipX;
		public int				ticks;

		public SnabbitEyeLid() {
			prepare();
		}

		public void prepare() {
			this.state = 0.0f;
			this.targetState = 0;
			ticks = 0;
			eyelids = new TextureRegion[] {
					TextureLib.SNABBIT_EYELID_00.getTextureRegion(),
					TextureLib.SNABBIT_EYELID_01.getTextureRegion(),
					TextureLib.SNABBIT_EYELID_02.getTextureRegion(),
					TextureLib.SNABBIT_EYELID_03.getTextureRegion(),
					TextureLib.SNABBIT_EYELID_04.getTextureRegion(),
					TextureLib.SNABBIT_EYELID_05.getTextureRegion(),
					TextureLib.SNABBIT_EYELID_06.getTextureRegion(),
					TextureLib.SNABBIT_EYELID_07.getTextureRegion(),
					TextureLib.SNABBIT_EYELID_08.getTextureRegion(),
					TextureLib.SNABBIT_EYELID_09.getTextureRegion(),
					TextureLib.SNABBIT_EYELID_10.getTextureRegion() };
			// Sets curRegion so the lid can be drawn before the first head update.
			update(0.0f);
		}

		public void update(final float dt) {
			// A state outside 0..1 would index past the frame array, so it is logged and reset to
			// open.
			if (state < 0.0f || state > 1.0f) {
				Log.e("Snabbit", "ERROR: EyeLidStatus invalid: " + state);
				state = 0;
			}
			if (state < targetState) {
				// Moves toward targetState at 6 per second, so a full close or open takes about
				// 1/6 s.
				state = Math.min(state + 6.0f * dt, targetState);
			} else if (state > targetState) {
				state = Math.max(state - 6.0f * dt, targetState);
			}
			// Frame index is state * 10 truncated, e.g. 0.55 picks frame 5 and 1.0 picks frame 10.
			this.curRegion = eyelids[(int) (state * 10)];
		}
	}

	/**
	 * Places an iris at a fixed distance from its eye centre, pointing toward the head's look-at
	 * point.
	 */
	private class SnabbitIris {
		private SnakeHead		head;

		public float		scale;
		public float		scaleTarget;
		public float		targetAngle;

		private float		offsetX;
		private float		offsetY;
		private float		targetOffset;
		private float		centerX;
		private float		centerY;
		private TextureRegion	textureRegion;
		public float		posX;
		public float		posY;

		public SnabbitIris(SnakeHead head) {
			this.textureRegion = TextureLib.SNABBIT_IRIS.getTextureRegion();
			this.head = head;
		}

		public void update(float dt) {
			final float rotSpd = 2f;

			// Where to look
			final float vx = head.lookAtX - (centerX + head.getX());
			final float vy = head.lookAtY - (centerY + head.getY());

			// Looks further out of the eye when the target is more than 10 units away along y.
			final float tr = (vy > 10 ? 2.8f : 2.2f);

			final float vlen = (float) Math.sqrt(vx * vx + vy * vy);
			// Scales the direction to a length of blockSize/16 * tr whatever the distance, e.g.
			// blockSize 64 gives 8.8 or 11.2.
			final float vl = ((GameVars.blockSize/16) * tr) / vlen;
			offsetX = vx * vl;
			offsetY = vy * vl;
			posX = centerX + offsetX;
			posY = centerY + offsetY;

			// Pick iris scale by distance to the look-at point
			scaleTarget = 0.35f * (vlen > 100 ? 1.1f : (2.8333333f * (vlen / 100f)));

			if (scale < scaleTarget) {
				// Eases toward scaleTarget at 0.6 per second.
				scale = Math.min(scale + rotSpd * 0.3f * dt, scaleTarget);
			} else {
				scale = Math.max(scale - rotSpd * 0.3f * dt, scaleTarget);
			}
		}
	}

	/**
	 * Holds the jaw texture and the offset that SnakeHead sets each update; its own update() does
	 * nothing.
	 */
	private class SnabbitJaw {
		public float distance;
		private SnakeHead head;
		public TextureRegion jawRegion = TextureLib.SNABBIT_JAW.getTextureRegion();
		
		public void update(float dt) {
		}
	}

}
