/*
 * Runs one play session. Each frame, onManagedUpdate passes the elapsed time to tick. tick adds it
 * up, spends any queued tap on a turn, and calls tock once a full tock's worth of time has passed.
 * tock advances the snake one row and applies the pickup under the head through overBlocks. It
 * then enters a new track section when one begins and asks tryHitBlock whether the block ahead
 * stops the snake; while the snake is stopped, tick shrinks it every frame. Pickups, sections and
 * the finish change baseSpeed, and tock applies it only at its end. The constructor resets shared
 * camera and world state and registers itself as GameVars.run.
 */
package is.welrira.snabbit.gamelogic;

import android.graphics.Point;
import android.util.Log;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.SRPoint;
import is.welrira.snabbit.world.Block;
import is.welrira.snabbit.world.DynamicTrack;
import is.welrira.snabbit.world.TextureLib;
import is.welrira.snabbit.world.TrackSection;

import java.util.Random;

import org.anddev.andengine.entity.Entity;

public class Run extends Entity {
    /**
     * Seconds between blue gems above which the gem combo starts over at one.
     */
    private static final float GEMCOMBOBREAKER = 2f;
    /**
     * Combo length at which the snake grows and the combo drops back to zero.
     */
    private static final int GEMCOMBOFORLIFE = 12;
    public boolean ended = false;
    public boolean succeeded = false;
    public boolean paused = true;
    public int score;
    private int moveBaseScore = 5;
    private int bonusBaseScore = 25;
    private int taps = 0; // number of unperformed turns (from recent device taps)
    public int turns = 0; // (successful) turns, during run
    /**
     * Set by a turn, or by a turn held back for the next tock, and cleared at the end of every
     * tock, so each tock spends at most one tap.
     */
    private boolean turnedThisTock = false;
    public float dtPerTock;
	/**
	 * Time gathered toward the next tock. tock subtracts a tock's length instead of zeroing it, so
	 * leftover time carries into the next tock.
	 */
	public float accuDT;
	/**
	 * Window before a tock ends in which a turn may be held back; setSpeed overwrites it for each
	 * speed level.
	 */
	private float preLimboDT = 0.125f/1.5f; 
	private float postLimboDT = 0.125f/1.5f; 
	/**
	 * Per-row score factor. move recomputes it from speed after using it, and turn halves it, so a
	 * turn lowers the next row's score.
	 */
	private float multiplier = 1;
    public int steps;
    public int currentTock;

	boolean colliding;
	public boolean postLimbo;
    private static final int NUMBER_OF_SPEEDS = 12;
    private static final int DEFAULT_SPEED = 2;
    private int speed;
    private int baseSpeed;
    private int tapDir;
    public int candy;
	private TrackSection section;
	private int nextSectionChangeRow;
    private int gemCombo = 0;
	public int checkpoints;
    public double accuDTTotal;
	public int itemsConsumed;
	public int gemsConsumed;
    private SRPoint tempPoint = new SRPoint();
    /**
     * Threshold that tick compares accuDT against; setSpeed and tock reset it to dtPerTock.
     */
    private float realDTPerTock;
    private int preLimboMiracles;
    private int postLimboMiracles;
	private int postLimboAccuDT;
    public int crush;
    public int crash;
    private int turbo;
    public int focus;
    public int diamonds;
    public boolean hideLastBlock;
	/**
	 * Seconds since the last blue gem was eaten.
	 */
	private float gemComboAccuDT;
    public int rubiesConsumed;

    private static final int SCORE_PER_ROW = 10;
    private static final int SCORE_STAR = 300;
    private static final int SCORE_DIAMOND = 2000;
    private int stars;
    public Snake snake;
    public boolean endAnimation;
    private int endAnimationCounter;
    private Random rnd = new Random();
	/**
	 * Seconds still to count down before tick starts running.
	 */
	private float delayTillStart;

    public Run() {

		// The starting speed comes from the current section when a dynamic track exists, otherwise
		// DEFAULT_SPEED.
		DynamicTrack dynamicTrack = GameVars.world.getDynamicTrack();
		if (dynamicTrack != null) {
			section = dynamicTrack.getCurrentSection();
			baseSpeed = this.section.getBaseSpeed();
		} else {
			baseSpeed = DEFAULT_SPEED;
		}
		setSpeed(baseSpeed);
		GameVars.resetRun(this);
		GameVars.camera.resetPos();
        GameVars.world.refetchStartBlocks();
		GameVars.run = this;
		
		// add snabbit
		snake = new Snake(this);
        this.attachChild(snake);
        this.attachChild(snake.particleSystem);
		// tapDir starts as the snake's direction, so the first directional tap must point the
		// other way.
		this.tapDir = snake.direction;
		delayTillStart = 1f;  
        lookToNextStar();
	}

	public void addTap() {
        // A turn is queued only when none is pending, so repeated taps within one tock do not
        // stack.
        if (taps == 0)
        taps += 1;
    }
    public void addTap(int tapDir) {
        // A tap counts only if it points opposite to the last accepted direction and no turn is
        // pending. For example, with tapDir 1, addTap(-1) queues a turn and sets tapDir to -1; a
        // second addTap(-1) is then ignored.
        if (tapDir == -this.tapDir && taps == 0) {
            taps += 1;
            this.tapDir *= -1;
        }
    }
	
	/**
	 * Checks whether the current path is clear while turning now would hit a block right away
	 * @return True if the turn should wait for the next tock
	 */
	private boolean hasPreLimboPath() {
        SRPoint currentTarget = snake.target;
        SRPoint firstTurnTarget = new SRPoint();
        // firstTurnTarget is one row ahead and one column against the current direction, where a
        // turn made now lands. nextTurnTarget is one row further, back along the current
        // direction.
        firstTurnTarget.setToOffsetOfOtherPoint(snake.point, +1, -snake.direction);
        SRPoint nextTurnTarget = new SRPoint();
        nextTurnTarget.setToOffsetOfOtherPoint(firstTurnTarget, +1, +snake.direction);
        Block ctb = GameVars.world.getBlock(currentTarget);
        Block ftb = GameVars.world.getBlock(firstTurnTarget);
        Block ntb = GameVars.world.getBlock(nextTurnTarget);
        boolean currentIsSafe = (ctb.hp <= 0);
        boolean firstTurnIsSafe = (ftb.hp <= 0);
        boolean nextTurnIsSafe = (ntb.hp <= 0);
        // Straight ahead and the later square must be open (hp ≤ 0) and the immediate turn square
        // solid; only then does waiting a tock avoid the block.
        return currentIsSafe && nextTurnIsSafe && !firstTurnIsSafe;
	}

    private void missBlocks() {
	}

	/**
     * Move snake and update score
     */
    private void move() {
        snake.move();
        // The old multiplier scores this row before being recomputed. At speed 2 it becomes 0.70 +
        // 0.30 = 1.0, so the next row gives 10 points, or 5 if a turn halves it first.
        setScore((int)(score + SCORE_PER_ROW*multiplier));
        multiplier = 0.70f + 0.15f*speed;
        steps++;
	}

	private boolean revery(int n) {
    	// True about one time in n. Java's % keeps the sign of nextInt, but a zero remainder still
    	// counts.
    	return (rnd.nextInt()) %n == 0;
	}

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
		// Nothing else runs during the start delay. After it, updates stop while paused or once
		// lives fall below 1, and child entities are skipped as well.
		if (delayTillStart > 0) {
			delayTillStart -= pSecondsElapsed;
		}
		else if ((snake != null && snake.lives < 1) || this.paused) {
    		return;
    	} else {
    		// tick game logic
    		this.tick(pSecondsElapsed);
    		super.onManagedUpdate(pSecondsElapsed);
    	} 
    }

    /** 
     * Set the head to look at the closest star
     */
    private void lookToNextStar() {
		Point p = GameVars.world.getClosestStar(snake.point.row,snake.point.col);
    	if (p != null) {
    		snake.head.lookAtX = p.x;
    		snake.head.lookAtY = p.y;
    		Log.d("Snabbit","Looking at new star: ("+p.x+","+p.y+")");
    	}
		
	}

	private void overBlocks() {
		// Effects apply only if the block is visible at the head's cell. Eaten items (LIFE,
		// BLUEGEM, STAR, DIAMOND) have their hp set to 0; SPEEDUP and SLOWDOWN only change
		// baseSpeed.
		Block b = GameVars.world.getBlock(snake.point);

		if (b.visible(snake.point.row,snake.point.col, false) ) {
			TextureLib bt = b.getBlockType();
	    	if (bt == TextureLib.LIFE) {
				GameVars.audioManager.playHeart();
                b.setHP(0);
	    		setCandy(candy+1);
	    		setItemsConsumed(itemsConsumed+1);
	    		snake.grow();
                snake.head.addChewing();
	    	} 
	    	else if (bt == TextureLib.BLUEGEM) {
                b.setHP(0);
                int value = bonusBaseScore;
                snake.head.addChewing();
				setGemsConsumed(gemsConsumed + 1);
				setItemsConsumed(itemsConsumed + 1);
				GameVars.player.addGems(1);
				GameVars.activity.updateHudOnUiThread(true);
				// Gems eaten under 2 s apart extend the combo. The twelfth in a row grows the
				// snake and resets the combo to 0; a longer gap restarts it at 1.
				if (this.gemComboAccuDT < GEMCOMBOBREAKER) {
					gemCombo++;
					if (gemCombo >= GEMCOMBOFORLIFE) {
						GameVars.audioManager.playHeart();
						snake.grow();
						gemCombo = 0;
					}
				} else {
					gemCombo = 1;
				}
				gemComboAccuDT = 0;
	    	} 
	    	else if (bt == TextureLib.SPEEDUP) {
				GameVars.audioManager.playSpeedUp();
				setTurbo(turbo+1);
		    	speedUp();
	    	}
	    	else if (bt == TextureLib.SLOWDOWN) {
				GameVars.audioManager.playSlowDown();
				setFocus(focus+1);
		    	slowDown();
	    	}
			else if (bt == TextureLib.STAR) {
                setScore(score+SCORE_STAR);
                stars += 1;
                b.setHP(0);
                lookToNextStar();
				snake.head.addChewing();
	    	}
			else if (bt == TextureLib.DIAMOND) {
                setScore(score+SCORE_DIAMOND);
				GameVars.audioManager.playDiamond();
				diamonds += 1;
				b.setHP(0);
	    	}
	    	else if (bt == TextureLib.GOAL && !endAnimation) {
				GameVars.audioManager.playFinish();
				endGame(true);
	    	}
	    	
		}
		
	}

	private void slowDown() {
        // baseSpeed stays within 1..11 and only reaches speed at the end of the next tock.
        this.baseSpeed = Math.max(this.baseSpeed-1,1);
    }

	private void speedUp() {
        // Capped at 11, the upper bound that slowDown's comment describes.
        this.baseSpeed = Math.min(this.baseSpeed + 1, 11);
    }

    void endGame(boolean successful) {
        // A success keeps the snake for the finish animation. A failure detaches it at once, with
        // updates ignored around the detach. Only successes update the current level, but the
        // summary is shown either way.
        if (successful) {
            startFinishAnimation();
        } else {
			setIgnoreUpdate(true);
            this.detachChild(snake);
			setIgnoreUpdate(false);
        }
		this.ended = true;
        this.succeeded = successful;
		if (successful)
			GameVars.currentLevel.updateWithRun(this);
		GameVars.activity.summaryWithRun(this,successful);
    }

	void startFinishAnimation() {
		// Above speed 5 the finish adds 1 level, otherwise 2; for example, speed 3 becomes 5.
		// baseSpeed is set as well, so tock's speed sync keeps the new speed. The counter drops by
		// one each tock.
		int extra = speed > 5 ? 1 : 2;

		this.baseSpeed = speed + extra;
		setSpeed(speed+extra);
		this.taps = 0;
		this.endAnimation = true;
		this.endAnimationCounter = 30;
	}

    private void applyTurbo() {
		}
		
	public void tick(float dt) {
        if (this.paused)
            return;

		// accuDTTotal keeps counting after the run ends. The rest of tick stops unless the finish
		// animation is playing.
		this.accuDT += dt;
        this.accuDTTotal += dt;
        if (this.ended && !this.endAnimation)
            return;
		this.gemComboAccuDT += dt;
		boolean shouldTock = accuDT >= this.realDTPerTock;
		// add some turns unless we are pa/l

		if (this.taps > 0 && !this.turnedThisTock) {
			if (this.postLimbo)
				shouldTock = true; // abort limbo
			if (this.accuDT > this.realDTPerTock-preLimboDT && hasPreLimboPath()) {
				this.turnedThisTock = true; // You made it- but wait for full tock
				this.preLimboMiracles += 1;
			} else {
	            turn();
				if (this.colliding) {
					shouldTock = true;
					// Sets a full tock so that tock's subtraction leaves accuDT at zero.
					accuDT = dtPerTock;
				}
			}
		}
		if (this.postLimbo) {
			this.postLimboAccuDT += dt;
		}
		if (this.postLimbo && this.accuDT >= this.postLimboDT) {            
			shouldTock = true; // That was a pa/l! Bail out of it
		}
		// Shrink the snake while hitting something
		if (this.colliding) {
			// With whole lives, the snake shrinks by the fraction of a tock that passed. Otherwise
			// it shrinks at most down to the whole number below; for example, lives 2.3 with
			// dt/dtPerTock 0.5 shrinks by only 0.3.
			if (this.snake.lives == (int)(this.snake.lives))
				this.snake.shrink(dt/dtPerTock);
			else 
				this.snake.shrink(Math.min(this.snake.lives-(int)this.snake.lives,dt/dtPerTock));
		}
		if (shouldTock)
			tock();
    }
    
	private void tock() {
		if (this.snake.point.row == GameVars.HIDE_THUMBS_ROW)
			GameVars.activity.hideThumbsOnUiThread();
		
		// A tock advances the snake by one row, unless it is in post-limbo or colliding

        if (this.endAnimation) {
			if (this.snake != null) {
				this.endAnimationCounter--;
				if (revery(3)) {
					if (!this.turnIsDangerous())
						this.addTap();
				}
				if (this.endAnimationCounter == 0) {
					setIgnoreUpdate(true);
					this.detachChild(this.snake);
					setIgnoreUpdate(false);
					this.endAnimation = false;
					// The run is over: the removed snake takes nothing more from the rows.
					return;
				}
			}
			
		}
		
		boolean wasPal = false;
		if (!postLimbo)
			this.score += this.moveBaseScore;
		this.currentTock += 1;
		this.accuDT -= wasPal ? this.postLimboDT : this.dtPerTock;
		this.realDTPerTock = dtPerTock - (wasPal ? this.postLimboAccuDT : 0);

        this.hideLastBlock = false;
		
		if (this.postLimbo) {
			this.postLimbo = false;
			wasPal = true;
			if (this.turnedThisTock) {
                this.postLimboMiracles += 1;
			}
		}
		else if (!this.colliding){
			this.missBlocks();
	        this.overBlocks();

            // enter the next track section when its first row is reached
			DynamicTrack dynamicTrack = GameVars.world.getDynamicTrack();
			if (dynamicTrack != null) {
				// nextSectionChangeRow starts at 0, and enterSection adds each entered section's
				// row count to it.
				if (this.snake.point.row == this.nextSectionChangeRow) {
					TrackSection section = dynamicTrack.getSectionAtRow(this.nextSectionChangeRow);
					this.enterSection(section);
				}
			}
			
			if (!this.turnedThisTock && this.canEnterPostLimbo()) {
				this.postLimbo = true;
			}

		}
		
		if (this.postLimbo)
			Log.d("Snake Race","POSTLiMBO!");
		// No block is tested in post-limbo; otherwise tryHitBlock decides, and the snake moves
		// only when not blocked.
		this.colliding = this.postLimbo ? false : this.tryHitBlock();
		if (!(this.postLimbo || this.colliding))move();
		boolean hedecided = false;
		// In the finish, a solid block ahead forces a turn, chosen at random when the side square
		// is solid too.
		if (this.endAnimation) {
			if (GameVars.world.getBlock(this.snake.target).hp > 0) {
				if (this.turnIsDangerous())
					hedecided = rnd.nextBoolean();
				else
					hedecided = true;
			}
		}
		if (hedecided) {
			this.taps += 1;
			this.tapDir *= -1;
		}
        // finish tock
        this.snake.growing = false;
        this.snake.shrinking = false;
		this.turnedThisTock = false;
		// Speed changes take effect only here, so the current tock keeps its length.
		if (this.speed != this.baseSpeed) {
			this.setSpeed(this.baseSpeed);
		}
		// postLimboAccuDT is kept only across a tock that ended post-limbo.
		if (!wasPal) {
			this.postLimboAccuDT = 0;
		}
	}

	/**
	 * Checks whether the block beside the target, in the turn direction, is solid
	 */
	private boolean turnIsDangerous() {
		// The square checked is in the target's row, one column against the current direction,
		// where a turn would go. A null block counts as not dangerous.
		Block b = GameVars.world.getBlock(this.tempPoint.setToOffsetOfOtherPoint(snake.target, 0, -snake.direction));
		if (b != null && b.hp > 0)
			return true;
		else
			return false;
	}

	private boolean canEnterPostLimbo() {
			boolean dontStartNewBlinks = true;
			if (dontStartNewBlinks)
				return false;
			SRPoint defineblock = new SRPoint().setToOffsetOfOtherPoint(snake.point,1,-snake.direction);
	        Block path1 = GameVars.world.getBlock(snake.target);
	        Block path2 = GameVars.world.getBlock(defineblock);
        boolean path1allowpassage = path1.hp <= 0;
        boolean path2allowpassage = path2.hp <= 0;
        return path2allowpassage && !path1allowpassage;
	}

	private void enterSection(TrackSection newSection) {

		// The new section's baseSpeed takes effect at the end of the current tock, and a
		// checkpoint in the section adds one to checkpoints.
		this.section = newSection; // upcoming blocks in new section/row
		this.nextSectionChangeRow += newSection.numberOfRows; // possible row for new section change
		this.baseSpeed = this.section.getBaseSpeed();
		Log.d("Checkpointbug", "New Section." + newSection +" Checkpoint "+newSection.hasCheckpoint());
		if (newSection.hasCheckpoint()) {
			Log.d("Checkpointbug", "New Section with CHECKPOINT!");
			this.setCheckpoints(this.checkpoints + 1);
		}

	}

    /**
     * Try to hit block in front of head
     * @return True if the snake collides with the block
     */
    private boolean tryHitBlock() {
		boolean hit = false;
		Block b = GameVars.world.getBlock(this.snake.target);

		// Gem and star sounds and particles play for the block the head is about to enter; the
		// item itself is eaten by overBlocks on a later tock.
		if(b.blockType == TextureLib.BLUEGEM) {
			GameVars.audioManager.playGem(this.gemComboAccuDT > GEMCOMBOBREAKER ? 0 : gemCombo);
			GameVars.particleManager.showGemCombo(b.getX(), b.getY(), 0.4f);
		}

		if (b.blockType == TextureLib.STAR) {
			GameVars.audioManager.playStar(stars);
            GameVars.particleManager.starBurst(b.getX(), b.getY());
		}

		// A blink block due to toggle is settled here. If it is off, it is forced off and the head
		// passes; otherwise it is forced on and tested as solid below.
		if (b.blinkBlock &&  b.toggleAfter > 0) {
			b.visible(snake.target.row,snake.target.col, true);
			if (!b.blinkState) {
				b.toggleAfter = 0;
				b.forceState(false);
				return hit;
			} else {
				b.toggleAfter = 0;
				b.forceState(true);				
			}
		}
		
		// During the finish, solid blocks are simply cleared. Otherwise the block cracks in the
		// snake's direction and a crash is counted. At speed 9, a block left under 10 hp is
		// cleared instead of stopping the snake.
		if (b.hp > 0) {
			if (this.endAnimation) 
				b.hp = 0;
            else {
				if (b.blockType == TextureLib.METAL)
					GameVars.audioManager.playMetal();
				else if (b.blockType == TextureLib.ROCK)
					GameVars.audioManager.playRock();
				else if (b.blockType == TextureLib.DIRT)
					GameVars.audioManager.playRock();

				b.crack(this.snake.direction);
                this.setCrash(crash+1);
                if (speed == 9 && b.hp < 10) { // Manage to tunnel through easy silly blocks
                    b.hp = 0;
                }
                else
                    hit = true;
			}
		}
		return hit;
	}
	
	/**
	 * Turns the snake and updates score multiplier and turn count.
	 */
	private void turn() {
        if (!this.endAnimation) {
			GameVars.audioManager.playTurn(this.snake.direction == -1);
		}
        if (this.taps > 0)
            this.taps -= 1;
		// For example, a multiplier of 1.0 drops to 0.5 for the next row.
		this.multiplier /= 2; // Halve multiplier
		this.turnedThisTock = true;
		this.setTurns(this.turns+1);
		this.snake.turn();
    }
	
	  /**
     * Setting speed of an iphone game, where dt is one 60Hz frame
     */
    private void setSpeed(int iPhoneSpeed) {
        boolean debugspeed = false;
	if (debugspeed) {
	    dtPerTock = 0.5f;
	}
	else {
	    // realDTPerTock is reset at the end so that a shortened tock does not carry over to the
	    // new speed.
	    this.speed = iPhoneSpeed;
        Log.d("Snabbit","New speed "+iPhoneSpeed);
	    float dtIphoneFrame = 1/60f;
	    // Speed levels are tock lengths in 60 Hz frames: level 2 is 10 frames, about 0.167 s; 9 to
	    // 12 are one frame with no limbo windows; -1 is 0.25 s and any other level, including 0,
	    // is one second.
	    switch (iPhoneSpeed) {
	    case -1:
	        this.dtPerTock = 0.25f;
	        break;

	    // Levels 1 and 2 give 0.05 s turn windows, levels 3 to 7 two thirds of that, and level 8
	    // one frame.
	    case 1:
	        this.dtPerTock = 14*dtIphoneFrame;
            this.preLimboDT = postLimboDT = 0.05f;
	        break;

	    case 2:
	        this.dtPerTock = 10*dtIphoneFrame;
            this.preLimboDT = 0.05f;
            this.postLimboDT = 0.05f;
            break;

        case 3:
	        this.dtPerTock = 7*dtIphoneFrame;
            this.preLimboDT = postLimboDT = 0.05f/1.5f;
	        break;
	    case 4:
	        this.dtPerTock = 6*dtIphoneFrame;
            this.preLimboDT = postLimboDT = 0.05f/1.5f;
	        break;
	    case 5:
	        this.dtPerTock = 5*dtIphoneFrame;
            this.preLimboDT = postLimboDT = 0.05f/1.5f;
	        break;
	    case 6:
	        this.dtPerTock = 4*dtIphoneFrame;
            this.preLimboDT = postLimboDT = 0.05f/1.5f;
	        break;
	    case 7:
	        this.dtPerTock = 3*dtIphoneFrame;
            this.preLimboDT = postLimboDT = 0.05f/1.5f;
	        break;

        case 8:
	        this.dtPerTock = 2*dtIphoneFrame;
            this.preLimboDT = postLimboDT = 1/60f;
            break;

	    case 9:
	    case 10:
	    case 11:
	    case 12:
	        this.dtPerTock = 1*dtIphoneFrame;
            this.preLimboDT = postLimboDT = 0;
	        break;

	    default:
            this.dtPerTock = 1f; break;
	    }
	    this.realDTPerTock = this.dtPerTock;
	}
	
    }

	private void setCandy(int candy) {
		this.candy = candy;
	}

	private void setTurns(int turns) {
		this.turns = turns;
	}

    private void setTurbo(int turbo) {
        this.turbo = turbo;
    }

    private void setCrush(int crush) {
        this.crush = crush;
    }

    private void setCrash(int crash) {
        this.crash = crash;
    }

    private void setFocus(int focus) {
        this.focus = focus;
    }

    private void setScore(int score) {
        this.score = score;
    }
	
	private void setCheckpoints(int checkpoints) {
		this.checkpoints = checkpoints;
	}

	private void setItemsConsumed(int itemsConsumed) {
		this.itemsConsumed = itemsConsumed;
	}
	
	private void setGemsConsumed(int gemsConsumed) {
		this.gemsConsumed = gemsConsumed;
	}

	public int getSpeed() {
		return speed;
	}

	public int getStars() {
		return stars;
	}

	public int getScore() {
		return score;
	}

    @Override
    public void reset() {
		// The snake and its particle system are detached before the entity reset; endAnimation is
		// cleared so no finish continues.
		this.endAnimation = false;
        this.detachChild(snake);
        this.detachChild(snake.particleSystem);
        super.reset();
    }
}
