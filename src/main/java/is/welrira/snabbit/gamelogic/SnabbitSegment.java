/*
 * Draws one body segment of the snake as a sprite batch. setDistance takes the segment's distance
 * behind the head in rows and finds the row's column and its entry and exit directions in the
 * snake's route and directions arrays. From these it computes a target position and rotation.
 * update copies those targets, sets visibility, eases the scale toward a larger size over eatable
 * blocks, and advances the animation frame. Even-numbered segments cycle two light textures,
 * odd-numbered ones four dark textures.
 */
package is.welrira.snabbit.gamelogic;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.SRPoint;
import is.welrira.snabbit.world.Block;
import is.welrira.snabbit.world.TextureLib;

import java.util.Random;

import org.anddev.andengine.entity.sprite.batch.DynamicSpriteBatch;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.Transformation;

public class SnabbitSegment extends DynamicSpriteBatch {


	protected Snake snabbit;
	protected float targetScale;
	protected float baseScale;
	/**
	 * Rows behind the head; the whole part picks the row and the fraction sets progress.
	 */
	protected float distance;
	protected float targetX;
	protected float targetY;
	public boolean visible;
	
	private SRPoint point;
	public TextureRegion currentTextureRegion;
	private TextureRegion[] tRegions;
	public SnabbitSegment backSegment;
	public SnabbitSegment frontSegment;
	private int nr;
	private Block block;
	public float rotation;
	public float scale;
	protected float targetRotation;
	public float posX;
	public float posY;
	/**
	 * Fraction of the way through the current row, from 0 to 1.
	 */
	private float progress;
	private final Transformation mLocalToParentTransformation;
	public float width;
	public float height;
	private static Random rand = new Random();
	public int frames;
	
	public SnabbitSegment(int nr, Snake snabbit) {
		super(TextureLib.spriteSheet, 0);
		mLocalToParentTransformation = new Transformation();
		this.init(nr,snabbit);
	}

	public SnabbitSegment(int nr, Snake snabbit, ITexture tex, int capacity) {
		super(tex, capacity);
		mLocalToParentTransformation = new Transformation();
		this.init(nr,snabbit);
	}
	
	private void init(int nr, Snake snabbit) {
		this.nr = nr;
		this.initTRegions();
		// Size comes from the first region, so all of a segment's regions are assumed to share it.
		this.width = this.tRegions[0].getWidth();
		this.height = this.tRegions[0].getHeight();
		this.snabbit = snabbit;
		this.currentTextureRegion = animSegment(0);
		this.frames = 0;
		baseScale = 0.33f;
		this.targetScale = baseScale;
		this.scale = baseScale;
		this.visible = false;
		this.point = new SRPoint();
	}
	
	private void initTRegions() {
		if (this.nr % 2 == 0)
			this.tRegions = new TextureRegion[] { TextureLib.SNABBIT_BODY_LIGHT0.getTextureRegion(),
				TextureLib.SNABBIT_BODY_LIGHT1.getTextureRegion()};
		else
			this.tRegions = new TextureRegion[] { TextureLib.SNABBIT_BODY_DARK0.getTextureRegion(),
				TextureLib.SNABBIT_BODY_DARK1.getTextureRegion(),
				TextureLib.SNABBIT_BODY_DARK2.getTextureRegion(),
				TextureLib.SNABBIT_BODY_DARK3.getTextureRegion()};
	}
	
	public void setDistance(float distance) {
		// The row is the head's row minus the whole rows of distance. For example, head row 10 and
		// distance 2.25 give row 8 and progress 0.75. Array indexes are clamped at 0 and wrap by
		// length.
		int r = (int)(this.snabbit.point.row - Math.floor(distance));
		int c = this.snabbit.route[Math.max(r,0)%snabbit.route.length];
		this.point.row = r;
		this.point.col = c;
		if (this.point.row >= 0)
			this.block = GameVars.world.getBlock(this.point);
		this.distance = distance;
		this.progress = 1-(distance-(float)Math.floor(distance));
		// Keep track of directions!
		int dirIn = this.snabbit.directions[Math.max(r-1,0)%snabbit.directions.length];
		int dirOut = this.snabbit.directions[Math.max(r,0)%snabbit.directions.length];

		float angle = dirIn*-45; // per default, just take the last direction
		
		// y runs from -blockSize/4 at progress 0 to +blockSize/4 at 1. The first half of the row
		// leans sideways along dirIn, the second half along dirOut.
		float y = -(GameVars.blockSize/4)+progress*(GameVars.blockSize/2);
		float x = y < 0 ? dirIn*(y) : dirOut*(y);
		// Where the direction flips, the angle sweeps between -45 and +45 across the row; with
		// dirIn 1, dirOut -1 and progress 0.5 it is 0.
		if (dirIn == 1 && dirOut == -1) {
			angle = (int)(-45 + 90*progress);
		} else if (dirIn == -1 && dirOut == 1) {
			angle = (int)(+45 - 90*progress);
		} else if (dirIn == dirOut) {
			angle = dirIn*-45;
		}
		this.targetRotation = angle;
		// Cells sit on a half-block grid, and the sprite is centred in a block by its scaled size.
		this.targetX = Math.round(point.col*(GameVars.blockSize/2)+x)+(GameVars.blockSize-(this.width*this.scale))*0.5f;
		this.targetY = Math.round(point.row*(GameVars.blockSize/2)+y)+(GameVars.blockSize-(this.height*this.scale))*0.5f;
	}
	
	public void update() {
		this.frames += 1;
		
		this.rotation = this.targetRotation;
		this.posX = this.targetX;
		this.posY = this.targetY;
		
		// Make it grow (approach) and shrink (go back down to 0)
		float diff = this.snabbit.head.getY()-this.targetY;
		// Shown only on rows ≥ 0 and when the head's y exceeds the segment's by more than 1.
		this.visible = point.row >= 0 && diff > 1;
		// d is 0 mid-row and 1 at a row edge. Over an eatable block, the target scale is 1.3 ×
		// base mid-row and 1.15 × base at an edge.
		float d = Math.abs(this.progress-0.5f)*2;
		float topScale = 1.3f-0.15f*d;
		this.targetScale = EATABLE(this.block) ? (baseScale*topScale) : baseScale;
		// Approach targetscale rather than jump there
		float s = this.scale;
		float ts = this.targetScale;
		// Scale grows by up to 0.02 and shrinks by up to 0.01 per update, and never passes the
		// target.
		if (s > ts)
			s = Math.max(ts,s-0.01f);
		else if (s < ts)
			s = Math.min(ts,s+0.02f);
		this.scale = s;
		
		this.currentTextureRegion = animSegment(this.frames);
	}
	
	private TextureRegion animSegment(int framenr){
		
		// Math.abs keeps the index non-negative, and the modulo cycles the frames.
		return this.tRegions[Math.abs(framenr)%this.tRegions.length];
	}
	
	@Override
	protected boolean onUpdateSpriteBatch() {
		return false; // no animate
	}

	protected static boolean EATABLE(Block b) {
		return b != null &&
			(b.blockType == TextureLib.BLUEGEM ||
			b.blockType == TextureLib.STAR ||
			b.blockType == TextureLib.LIFE);
	}

	protected static boolean CRASH(Block b) {
		return b != null &&
			(b.blockType == TextureLib.METAL ||
			b.blockType == TextureLib.ROCK ||
			b.blockType == TextureLib.DIRT);
	}

	/**
	 * width and height are not recomputed for the new regions.
	 */
	public void setTextureRegions(TextureRegion...textureRegions) {
		this.tRegions = textureRegions;
	}
	
}
