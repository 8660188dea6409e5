/*
 * Keeps a wrapping grid of Block sprites that acts as a ring buffer over an endless,
 * upward-scrolling track. Grid slots hold absolute rows modulo blocksInHeight and columns modulo
 * blocksInWidth. Each managed update asks the track for rows ahead of the camera and ticks every
 * block. Each sprite-batch update then redraws the blocks that fall in the camera's horizontal
 * window. prepareWithLevel must run before play, because it sizes the grid and resets the track.
 */
package is.welrira.snabbit.world;

import android.graphics.Point;
import android.util.Log;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.SRPoint;
import is.welrira.snabbit.gamelogic.Run;

import org.anddev.andengine.entity.sprite.batch.DynamicSpriteBatch;

public class World extends DynamicSpriteBatch {

	/**
	 * Menu mode draws nothing, and switching to it recycles all particles.
	 */
	public WorldMode                mode = WorldMode.Menu;

    /**
     * Extra half-block columns drawn left of the camera edge, so blocks entering from the left are
     * already in place.
     */
    private static final int        BLOCKMARGIN = 4;
    private int                     blockSize;
    private int                     blockHeight;
	private Run                     run;
	private ITrack                  track;
    private LevelMode               trackMode;

	private int                     blocksInHeight, blocksInWidth;
	/**
	 * Absolute index of the newest row fetched from the track; -1 means none yet.
	 */
	private int                     mLastRowUpdate                      = -1;
	private int[]                   rowArray;
    private int                     lastFirstCol;
    private int                     lastSection;
    /**
     * Indexed [row % blocksInHeight][col], and only slots where row + col is even hold a Block,
     * giving a staggered checkerboard.
     */
    Block                           blocks[][];

	public World() {
		// The batch capacity is blocksInHeight * 50 sprites.
		super(TextureLib.spriteSheet, GameVars.blocksInHeight * 50);
		buildBlockArray(30);
	}
	
	/**
	 * Throws away the old grid and builds a new one. The unit is half a block, so 30 level columns
	 * give 60 grid columns holding 30 blocks per row. Odd rows start at column 1.
	 */
	private void buildBlockArray(int numCols){

		GameVars.particleManager.recycleAll();

		rowArray = new int[numCols];
        blockSize = TextureLib.ROCK.getTextureRegion().getHeight();
        GameVars.blockSize = blockSize;
        blockHeight = blockSize / 2;

		blocksInHeight = GameVars.blocksInHeight;
		blocksInWidth = numCols * 2;
        blocks = new Block[blocksInHeight][blocksInWidth];
		for(int row = blocksInHeight - 1; row >= 0; row--){
			for(int col = row % 2; col < blocksInWidth; col+= 2){
                Block b = new Block(blockHeight * col, blockHeight * row, TextureLib.NONE);
                blocks[row][col] = b;
                if((row + col) % 2 != 0) Log.e("Snake Race","NETHER ALERT!");
			}
		}
	}

	private void buildStars() {
	}

    private void buildParticles(){

    }
	
	public void setMode(WorldMode mode){
		this.mode = mode;

        if(mode == WorldMode.Menu){
            GameVars.particleManager.recycleAll();
        }
	}
	
	public void prepareWithLevel(Level level){
		// The grid must be rebuilt before refetchStartBlocks, which writes rows into it.
		buildBlockArray(level.getWidth());
		mLastRowUpdate = -1;
        lastFirstCol = 0;
        track = level.track;
        track.resetTrack();
        refetchStartBlocks();

        GameVars.camera.resetPos();
	}

    @Override
    protected boolean onUpdateSpriteBatch() {
        if (mode != WorldMode.Menu) {

            float x = GameVars.camera.getMinX();

            // Converts the camera's left edge to half-block columns. For example, with x = 250 and
            // blockSize = 100 this gives 2 * 2 - 4 = 0.
            int firstCol = (int)(x / GameVars.blockSize) * 2 - BLOCKMARGIN;

            for (int row = 0; row < blocksInHeight; row++) {
                // Stepping by 2 from the row's parity visits 19 slots per row.
                for (int col = row % 2; col < 38; col += 2) {

                    int curColMod = (firstCol + col);
                    curColMod = curColMod % blocksInWidth;
                    // Java's % keeps the sign, so negatives are folded back. For example, -4 % 60
                    // = -4, which becomes 56. Drawing uses the unwrapped column, so the level
                    // repeats sideways.
                    curColMod += (curColMod < 0 ? blocksInWidth : 0);

                    Block cB = blocks[row][curColMod];

                    if (cB == null) continue;

                    float bHeight = cB.getHeight();
                    float bWidth = cB.getWidth();

                    addParticleSystems(cB, ((firstCol + col) * blockHeight) + (0.5f * blockHeight), cB.getY() + (0.5f * blockHeight));

                    float scale = cB.getBlockScale(row, curColMod);
                    // Shifts a shrunk sprite so it stays centred. A scale of 0.5 on a width of 100
                    // gives an offset of 25.
                    float scaleOffsetX = (float) (0.5 * bWidth * (1 - scale));
                    float scaleOffsetY = (float) (0.5 * bHeight * (1 - scale));

                    // Little star specific animation thingy
                    if (cB.getBlockType() == TextureLib.STAR) {
                        // The pulse multiplies the scale by a factor between 0.5 and 1.0 that
                        // follows run time. The offsets are then recomputed from the new scale.
                        scale *= (float) (0.75 + 0.25 * Math.sin(GameVars.run.accuDTTotal * 5.0));
                        scaleOffsetX = (float) (0.5 * bWidth * (1 - scale));
                        scaleOffsetY = (float) (0.5 * bHeight * (1 - scale));
                    }

                    // Empty cells and blocks whose hp is 0 are skipped, yet they still count in
                    // the loop.
                    if(cB.getBlockType() != TextureLib.NONE && cB.hp != 0) {
                        drawWithoutChecks(cB.getTextureRegion(), (firstCol + col) * blockHeight + (scaleOffsetX), cB.getY() + (scaleOffsetY), bWidth, bHeight, scale, scale);
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Only goal and star blocks receive a particle system, placed at the block's centre. This runs
     * every frame for each visited block.
     */
    private void addParticleSystems(Block block, float x, float y){
        if(block.blockType == TextureLib.GOAL || block.blockType == TextureLib.STAR)
            block.setParticleSystem(x,y);
    }

    private void drawSectionStart(TrackSection section){
        Log.d("Checkpointbug", "World new section." + section + " Checkpoint " + section.hasCheckpoint());
        section.hasCheckpoint();
    }
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if (track != null){
		
			// Update the progress of the procedural map
			float y = GameVars.camera.getMaxY();
			// Looks ahead beyond the camera top by extraBlockHeight plus 12 rows.
			y += (float) (GameVars.extraBlockHeight + (blockHeight * 12));
            int i;
			// Rows are fetched only once the look-ahead passes the next unfetched row. For
			// example, with blockHeight 50 and y = 1000, topRow is 20. If mLastRowUpdate is 14,
			// rows 15 to 20 are fetched, overwriting the slots of rows blocksInHeight earlier.
			if (y >= (mLastRowUpdate + 1) * blockHeight ){
				int topRow = Math.abs((int)(y / blockHeight));

				for(i = mLastRowUpdate + 1; i <= topRow; i++){
					updateRow(i);
				}

				mLastRowUpdate = topRow;
			}

            // Only survival tracks are cast to DynamicTrack, so the cast holds there. A changed
            // section index triggers drawSectionStart once per change.
            if(track.getLevelMode() == LevelMode.Survival){
                DynamicTrack dynTrack = (DynamicTrack) track;
                if(dynTrack.currentSection != lastSection){
                    drawSectionStart(dynTrack.getCurrentSection());
                    lastSection = dynTrack.currentSection;
                }
            }
		
			final int len = blocks.length;
			for(i = 0; i < len; i++){
				final int len2 = blocks[i].length;
				for(int j = 0; j < len2; j++){
					if(blocks[i][j] != null){
						blocks[i][j].tick(pSecondsElapsed);
					}
				}
			}
        }
	}

	// LOGIC

    public Block getBlock(SRPoint point) {
        // The column wraps to a non-negative index. The row uses plain %, so a negative row gives
        // a negative index; that failure is rethrown with the row and column in the message.
        int colI = point.col % blocksInWidth;
        colI += (colI < 0 ? blocksInWidth : 0);
        Block b;
        try{
            b = blocks[point.row % blocksInHeight][colI];
        }catch(Exception e) {
            throw(new RuntimeException("row: " + point.row + "colI " + colI + "  ERROR: \n" + e.getMessage()));
        }

        return b;
    }
	
	public Block[] getRow(int row){
		// No wrapping is applied for negative rows here.
		return blocks[row % blocksInHeight];
	}
	
	public void refetchStartBlocks()
	{	
		// Create the new procedural world
		mLastRowUpdate = -1;
        track.resetTrack();

		// Fills every slot once with absolute rows 0 to blocksInHeight - 1, leaving mLastRowUpdate
		// on the last row.
		for(int row = 0; row < blocksInHeight; row++){
			updateRow(row);
			mLastRowUpdate = row;
		}
	}
	
	private void updateRow(int row) {	
        // rowArray is handed to the track as a buffer. The returned array is read with col %
        // length, so shorter rows repeat across the grid.
        int[] rowArr = track.getNextRow(rowArray, row);
        int[][] rowTimerArr = track.getTimerDataOfLastFetchedRow();

		int r = Math.abs(row) % blocksInHeight;
		for(int col = Math.abs(row) % 2; col < blocksInWidth; col += 2){
			Block b = blocks[r][col];
            if((r + col) % 2 != 0) Log.e("Snake Race", "NETHER ALERT!");
			if(b != null){
				// Positions use the absolute row, so recycled slots move upward in world space.
				b.setPosition(blockHeight * col, blockHeight * row);
                b.setGridPos(row, col);
                TextureLib t = TextureLib.getBlockType(rowArr[col % rowArr.length]);
				b.setBlockType(t);

                // Timer data is cleared when absent, so a recycled block never keeps the previous
                // row's timers.
                if(rowTimerArr != null && col < rowTimerArr.length && rowTimerArr[col] != null)
                    b.setTimerData(rowTimerArr[col]);
                else
                    b.clearTimerData();
			}
		}
	}

    /**
     * Moves the x position of the columns crossed when the view shifts from column from to column
     * to. Each gets realCol * blockSize / 2, one half-block per grid column.
     */
    private void updateCol(int to, int from){
        Log.d("Snabbit","updateCol("+from+","+to+")");

        int fromModCol = from % blocksInWidth;
        fromModCol += (fromModCol < 0 ? blocksInWidth : 0);
        int toModCol = to % blocksInWidth;
        toModCol += (toModCol < 0 ? blocksInWidth: 0);

        Log.d("Snabbit", "fromModCol " + fromModCol + " toModCol" + toModCol);

        int blockSize = GameVars.blockSize;

        if(from > to){
            int diff = from - to;
            for(int i = 0; i < diff; i++){
                int realCol = fromModCol - 1 - i;
                int col = realCol % blocksInWidth;
                col += (col < 0 ? blocksInWidth : 0);
                for(int row = col % 2; row < blockHeight; row += 2){
                    Block cB = blocks[row][col];
                    cB.setPosX((realCol * blockSize) / 2);
                }
            }
        }

        if(from < to){
            int diff = to - from;
            for(int i = 0; i < diff; i++){
                int realCol = blocksInWidth + from + 1 + i;
                int col = realCol % blocksInWidth;
                col += (col < 0 ? blocksInWidth : 0);
                Log.d("Snabbit", " realCol " + realCol + " col " + col);
                for(int row = col % 2; row < blockHeight; row += 2){
                    Block cB = blocks[row][col];
                    cB.setPosX((realCol * blockSize) / 2);
                }
            }
        }
    }
	
	// MISC
	public ITrack getTrack() {
		return track;
	}

    public DynamicTrack getDynamicTrack(){
        // Returns null when the track is of the other kind.
        return track instanceof DynamicTrack ? (DynamicTrack)track : null;
    }

    public StaticTrack getStaticTrack(){
        return track instanceof StaticTrack ? (StaticTrack) track : null;
    }

    public Point getClosestStar(int row, int col){
        StaticTrack statTrack = getStaticTrack();
        // Returns null unless the track is a StaticTrack.
        return statTrack == null ? null : statTrack.getClosestStar(row,col);
    }
	
	public enum WorldMode{
		Menu,
		Run;
	}
}
