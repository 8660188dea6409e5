/*
 * A grid block sprite whose type sets its texture, size and starting hit points, and which can own
 * particle emitters and blink on and off on a timer. setTimerData arms the timer, setGridPos
 * stores the row and column that tick passes to visible, and visible works out the current state
 * from the run's tock clock while easing scale toward full size or the off scale. forceState
 * overrides the timer until setTimerData is called again. Changing type through setBlockType, or
 * dropping hp to zero, winds down the particle systems the block holds.
 */
package is.welrira.snabbit.world;

import android.util.Log;

import is.welrira.snabbit.GameVars;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Block extends Sprite {
	
	public TextureLib blockType;
	
	private TextureRegion textureRegion;
	
	/**
	 * Scale a blinking block eases toward while off; the on state eases toward 1.
	 */
	private final float offStateScaling = 0.4f;
	
	/**
	 * Reloaded from the type on construction and on each setBlockType; crack counts it down to
	 * zero.
	 */
	public int hp = 0;
	
	public boolean blinkBlock = false;
	
	private float scale = 1;
	
	public static Random rnd = new Random(1337L);
	
	// Offsets for blink data 
    public int rowDelay; 		// The delay of each row 
    public int colDelay; 		// The delay of each column
    public int ownDelay; 		// The delay of this particular block
    public int toggleAfter; 	// Toggle state after 
    public int toggleBackAfter; // Toggle back to original state after being 
    							// toggled for this many ticks. 
    							// If 0 it doesn't get toggled at all
	public boolean startingState;
	public boolean blinkState;
	private boolean forcedState;
	
	/**
	 * While true, visible returns forcedState and ignores the timer; set by forceState(boolean),
	 * cleared only by setTimerData.
	 */
	private boolean forceState;
	/**
	 * Fraction of the current state already elapsed, from 0 up to 1.
	 */
	private float blinkProgress;
	/**
	 * Ticks left before the state flips, or before blinking starts while the block is still in its
	 * delay.
	 */
	private float ticksTillNextState;
	/**
	 * Count of whole on-off cycles completed; zero during the initial delay.
	 */
	private int blinkPeriodNr;
	private int row;
	private int col;
	
	private boolean changingState;
	
	private float targetScale;
	
	/**
	 * Keyed by the emitter x truncated to int, so at most one system per key.
	 */
	private HashMap<Integer, ParticleSystem> particleSystems;

	public Block(float pX, float pY, TextureLib blockType) {
		super(pX, 
			  pY, 
			  blockType.getTextureRegion().getWidth(), 
			  blockType.getTextureRegion().getHeight(),
			  blockType.getTextureRegion());
		
		particleSystems = new HashMap<Integer, ParticleSystem>();
		
		this.blockType = blockType;
		this.hp = blockType.hp;
		textureRegion = blockType.getTextureRegion();
	}
	
	/**
	 * Only GOAL and STAR get an emitter; any other type, or a key that already has a system,
	 * leaves the map unchanged. The key is taken before the STAR offset, so a repeat call with the
	 * same x is still caught.
	 */
	public void setParticleSystem(float x, float y) {
		int key = (int)x;
		if (particleSystems.get(key) == null) {
			ParticleSystem newPS = null;
			switch (blockType) {
			case GOAL:
				newPS = GameVars.particleManager.getGoalParticleSystem();
				break;
			case STAR:
				// STAR emitters sit 15% of a block size right of and below the given point.
				x += GameVars.blockSize * 0.15f;
				y += GameVars.blockSize * 0.15f;
				newPS = GameVars.particleManager.getStarBlockParticleSystem();
				break;
			}
			if (newPS != null) {
				BaseParticleEmitter emitter =  (BaseParticleEmitter)newPS.getParticleEmitter();
				emitter.setCenter(x, y);
				newPS.setParticlesSpawnEnabled(true);

				particleSystems.put(key, newPS);
			}
		}
	}
	
	/**
	 * The state comes from the run clock inside visible, using the row and column from setGridPos;
	 * the returned state is dropped, only the scale and state fields change.
	 */
	public void tick(float dt) {
		visible(row, col, false);
	}
	
	@Override
	public float getWidth() {
		return changingState ?
			   super.getWidth() * scale :
			   super.getWidth();
	}
	
	@Override
	public float getHeight() {
		return changingState ?
			   super.getHeight() * scale :
			   super.getHeight();
	}
	
	@Override
	public TextureRegion getTextureRegion() {
		return textureRegion != null ?
			   textureRegion :
			   blockType.getTextureRegion();
	}
	
	public void setPosX(int newX) {
		setPosition(newX, mY);
	}
	
	public void setPosY(int newY) {
		setPosition(mX, newY);
	}
	
	/**
	 * Size and texture follow the new type and scale snaps to 1. Systems go back to the pool
	 * matching the old type, GOAL or STAR; for any other old type the map is left as it is.
	 */
	public void setBlockType(TextureLib newType) {
		TextureLib oldType = this.blockType;
		this.blockType = newType;
		this.hp = blockType.hp;
		setWidth(newType.getTextureRegion().getWidth());
		setHeight(newType.getTextureRegion().getHeight());
		textureRegion = newType.getTextureRegion();
		scale = 1;
		
		if (oldType == TextureLib.GOAL) {
			Iterator<ParticleSystem> iter = particleSystems.values().iterator();
			while (iter.hasNext()) {
				ParticleSystem ps = iter.next();
				GameVars.particleManager.recycleGoalParticleSystem(ps);
			}
			particleSystems.clear();
		}
		
		if (oldType == TextureLib.STAR) {
			Iterator<ParticleSystem> iter = particleSystems.values().iterator();
			while (iter.hasNext()) {
				ParticleSystem ps = iter.next();
				GameVars.particleManager.recycleStarParticleSystem(ps);
			}
			particleSystems.clear();
		}
	}
	
	/**
	 * hp drops by one per call and stops at zero; the call that reaches zero turns off spawning
	 * through setHP.
	 */
	public void crack(int direction) {
		if (hp > 0) {
			setHP(hp - 1);
		}
	}
	
	public void setHP(int hp) {
		this.hp = hp;
		// Only an exact zero stops spawning; the systems stay in the map until setBlockType
		// recycles them.
		if (hp == 0) {
			Iterator<ParticleSystem> iter = particleSystems.values().iterator();
			while (iter.hasNext()) {
				ParticleSystem ps = iter.next();
				ps.setParticlesSpawnEnabled(false);
			}
		}
	}

	/**
	 * timerData needs at least six entries in the order ITrack documents. This also cancels any
	 * earlier forceState, handing the block back to the timer.
	 */
	public void setTimerData(int[] timerData) {
		blinkBlock = true;
		forceState = false;
		startingState = timerData[0] == 1;
		blinkState = startingState;
		rowDelay = timerData[3]; 		// The delay of each row 
		colDelay = timerData[4]; 		// The delay of each column
		ownDelay = timerData[5]; 		// The delay of this particular block
		toggleAfter = timerData[1]; 	// Toggle state after 
		toggleBackAfter = timerData[2]; // Toggle back to original state after being 
										// toggled for this many ticks. 
										// If 0 it doesn't get toggled at all
	}
	
	public void clearTimerData() {
		// visible then returns true; scale is left where the last blink put it.
		blinkBlock = false;
	}
	
	/**
	 * Time is counted in ticks, eight per tock. Only row and col feed the delay; lastColumn plays
	 * no part.
	 */
	public boolean visible(int row, int col, boolean lastColumn) {
		boolean debug = false;
		boolean verbose = false;
		
		if (blinkBlock) {
			if (forceState) {
				// Scale steps 0.1 per call toward the target, so going from 1 down to 0.4 takes
				// six calls.
				targetScale = forcedState ?
						  	  1 :
						  	  offStateScaling;
		    	if (scale > targetScale) {
		    		scale = Math.max(targetScale, scale - 0.1f);
		    	}
		    	else if (scale < targetScale) {
		    		scale = Math.min(targetScale, scale + 0.1f);
		    	}
				return forcedState;
			}
			else {
				int c = col;
				int r = row;
				
				// One cycle is toggleAfter ticks in the starting state, then toggleBackAfter ticks
				// in the other.
				int onOffCycle = toggleAfter + toggleBackAfter;
	 			
				if (verbose) {
	 				Log.e("Snabbit", "toggleAfter " + toggleAfter);
					Log.e("Snabbit", "toggleBackAfter " + toggleBackAfter);
					Log.e("Snabbit", "totalPeriod " + onOffCycle);
				}
				else if (debug) {
	 				Log.d("Snabbit", "toggleAfter " + toggleAfter);
					Log.d("Snabbit", "toggleBackAfter " + toggleBackAfter);
					Log.d("Snabbit", "totalPeriod " + onOffCycle);
				}
				
				// Delay time for the block
				// rowDelay and colDelay is in ticks and states after how many 
				// ticks the column/row starts blinking
				int delay = colDelay*c + rowDelay*r;
				
				if (verbose) {
					Log.e("Snabbit", "colDelay " + colDelay);
	 				Log.e("Snabbit", "rowDelay " + rowDelay);
	 				Log.e("Snabbit", "sumRowAndColDelay 1 " + delay);
				}
				else if (debug) {
					Log.d("Snabbit", "colDelay " + colDelay);
	 				Log.d("Snabbit", "rowDelay " + rowDelay);
	 				Log.d("Snabbit", "sumRowAndColDelay 1 " + delay);
				}
				
				// Removing whole cycles keeps the phase (ticks % onOffCycle) but pulls the start
				// down to at most r*8, then one cycle earlier, so the block is already cycling
				// near the start. Example: cycle 16, colDelay 4, col 2, row 0 gives 8, then -8,
				// then -24.
				while (delay > r*8) {
					delay -= onOffCycle;
					if (verbose) {
						Log.e("Snabbit", "sumRowAndColDelay 2 " + delay);
					}
					else if (debug) {
						Log.d("Snabbit", "sumRowAndColDelay 2 " + delay);
					}
				}
				
				delay -= onOffCycle;
				
				if (verbose) {
					Log.e("Snabbit", "sumRowAndColDelay 3 " + delay);
				}
				else if (debug) {
					Log.d("Snabbit", "sumRowAndColDelay 3 " + delay);
				}
				
				// Adding delay to the block for this particular block
			    delay += ownDelay;
			    
			    if (verbose) {
					Log.e("Snabbit", "ownDelay " + ownDelay);
					Log.e("Snabbit", "delay " + delay);
				}
				else if (debug) {
					Log.d("Snabbit", "ownDelay " + ownDelay);
					Log.d("Snabbit", "delay " + delay);
				}
			
				// Example: at tock 1 with accuDT half of dtPerTock this gives 8 + 4 = 12 ticks.
				float ticks = GameVars.run.currentTock*8 + 
							  (GameVars.run.accuDT/GameVars.run.dtPerTock)*8f;
				
				if (verbose) {
	 				Log.e("Snabbit", "tock " + GameVars.run.currentTock + 
	 							 " ticks: " + ticks + 
	 							 "accuDT: " + GameVars.run.accuDT);
	 			}
				else if (debug) {
	 				Log.d("Snabbit", "tock " + GameVars.run.currentTock + 
	 							  	 " ticks: " + ticks + 
	 							  	 "accuDT: " + GameVars.run.accuDT);
	 			}	
				
				ticks -= delay;
				
				if (verbose) {
					Log.e("Snabbit", "ticks -= delay: " + " " + ticks);
				}
				else if (debug) {
					Log.d("Snabbit", "ticks -= delay: " + " " + ticks);
				}
				
				// With the delay of -24 above at tock 1 exactly, ticks is 32: period 2,
				// timeIntoPeriod 0, so the block is in its starting state with 8 ticks to go.
				if (ticks >= 0) {
					blinkPeriodNr = (int)Math.floor(ticks / onOffCycle);
	
					float timeIntoPeriod = ticks % onOffCycle;
			 			
					if (verbose) {
			 			Log.e("Snabbit", "timeIntoPeriod = " + timeIntoPeriod);
			 		}
					else if (debug) {
						Log.d("Snabbit", "timeIntoPeriod = " + timeIntoPeriod);
					}
		 			
					boolean isInStartState = timeIntoPeriod < toggleAfter;
					
					if (verbose) {
		 				Log.e("Snabbit", "isInStartState " + isInStartState);
		 				Log.e("Snabbit", "startState " + startingState);
		 			}
					else if (debug) {
						Log.d("Snabbit", "isInStartState " + isInStartState);
						Log.d("Snabbit", "startState " + startingState);
					}
					
					float period;
					float timeIntoState;
					
					if (isInStartState) {
						blinkState = startingState;
						period = timeIntoPeriod;
						ticksTillNextState = toggleAfter - period;
						timeIntoState = period;
						period /= toggleAfter;
					}
					else {
						blinkState = !startingState;
						period = timeIntoPeriod - toggleAfter;
						ticksTillNextState = toggleBackAfter - period;
						timeIntoState = period;
						period /= toggleBackAfter;
					}
						
					blinkProgress = period;
					
					// Turning off, the block keeps full size for its first 4 ticks before
					// shrinking; turning on, it stays small for 1 tick, then grows.
					if (!blinkState) {
						targetScale = timeIntoState <= 4 ? 
								1f : 
									offStateScaling;
					}
					else {
						targetScale = timeIntoState <= 1 ?
								offStateScaling :
									1f;
					}
					
					if (scale > targetScale) {
			    		scale = Math.max(targetScale, scale - 0.1f);
			    	}
			    	else if (scale < targetScale) {
			    		scale = Math.min(targetScale, scale + 0.1f);
			    	}
				}
				else {
					// Still in its delay: the starting state shows, scale is set at once rather
					// than eased, and ticksTillNextState counts down to the start.
					blinkState = startingState;
					blinkPeriodNr = 0;
					blinkProgress = 0;
					ticksTillNextState = -ticks;
		 			scale = startingState ? 
		 				 	1 : 
		 				 	offStateScaling;
				}
				
				return blinkState;				
			}
		}
		else {
			return true;
		}
	}
	
	public void setGridPos(int row, int col) {
		this.row = row;
		this.col = col;
	}
	
	public float getBlockScale(int row, int col) {
		return scale;
	}
	
	public void forceState(boolean state) {
		forcedState = state;
		forceState = true;
	}
	
	public TextureLib getBlockType() {
		return blockType;
	}
}
