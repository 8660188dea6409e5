package is.welrira.snabbit.world;

/**
 * Block.setTimerData reads the timer arrays returned here at the indexes listed below. A null
 * timer return means the last fetched row has no timers; DynamicTrack always returns null.
 */
public interface ITrack 
{
	/**
	 * Resets the sequences to its root state and also resets any 
	 * internal counter track currentry uses.
	 */
	public void resetTrack();
	
	/**
	 * 
	 * @param prevGeometry int array with the previous row sent to the geometry.
	 * @param getRow which row in the timeline to get.
	 * @return a full row with geometry that represents a row in the track
	 */
	public int[] getNextRow(int prevGeometry[], int getRow);
	
	/**
	 * This has to be called after getNextRow since that is the function that sets the timer data.
	 * @return if the row returned from the last call to getNextRow contains timers it will contain
	 * an int[row][columnTimerData].
	 * columnTimerData is an array with six integers that describes the timers:
	 * 	0 is whether the block starts on or off
	 * 	1 is the number of ticks before the block toggles
	 * 	2 is the number of ticks before the block toggles back
	 * 	3 is the row-delay
	 * 	4 is the column-delay
	 * 	5 is the own-delay
	 */
	public int[][] getTimerDataOfLastFetchedRow();
	
	/**
	 * 
	 * @return the level mode of this track
	 */
	public LevelMode getLevelMode();

}
