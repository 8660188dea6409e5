/*
 * Hands out track rows from a sequence of sections, moving on once the current section's rows are
 * used up. currentRow counts generated rows and firstRowInNextSection marks where the next section
 * begins; resetTrack rewinds both and resets every section. After the last section ends, finished
 * is set and rows keep coming from the last section. A seeded generator builds random rows, and
 * resetRng restarts its sequence.
 */
package is.welrira.snabbit.world;

import java.util.Random;

public class DynamicTrack implements ITrack {
	
	public TrackSection[] sections;
	
	public int currentSection;
	
	private int firstRowInNextSection;
	
	public int firstRowInThisSection;
	
	public boolean finished;
	
	private int currentRow;
	
	private Random rng = new Random(1337);
	
	public DynamicTrack(TrackSection[] sections) {
		this.sections = sections;
		resetTrack();
	}
	
	@Override
	public void resetTrack() {
		currentRow = 0;
		currentSection = 0;
		firstRowInNextSection = sections[0].numberOfRows;
		firstRowInThisSection = 0;
		finished = false;
		
		for (int i = 0; i < sections.length; i++) {
			sections[i].resetSection();
		}
	}
	
	@Override
	public int[] getNextRow(int prevGeometry[], int getRow) {
		
		// Earlier rows are generated first and dropped, so sections see every row in order.
		// Example: from currentRow 0, getRow 3 generates four rows and returns the one for
		// currentRow 4.
		if (getRow > currentRow) {
			getNextRow(prevGeometry, getRow - 1);
		}
		
		if (currentRow >= firstRowInNextSection) {
			firstRowInThisSection = firstRowInNextSection; 
			currentSection++;
			if (currentSection >= sections.length) {
				// Past the last row the last section goes on giving rows.
				finished = true;
				currentSection = sections.length - 1;
			}
			else {
				firstRowInNextSection += sections[currentSection].numberOfRows;
			}
		}
		currentRow++;
		return sections[currentSection].generateNextRow(prevGeometry, currentRow);
	}
	
	@Override
	public int[][] getTimerDataOfLastFetchedRow() {
		// Rows from this track carry no timer data.
		return null;
	}
	
	public int[] getRandomRow(int intOffsetX) {
		final int COLUMNS = 26;
		int[] newRow = new int[COLUMNS];
		// abs keeps the parity at 0 or 1 for negative offsets, so every other column is filled
		// from 0 or 1 and the rest stay 0.
		int columnOffset = Math.abs(intOffsetX % 2);
		for (int i = columnOffset; i < COLUMNS; i += 2) {
			int rndInt = rng.nextInt(100);
			// Out of 100: 0 to 8 gives 2100, 94 to 99 gives 5000, 86 to 93 gives 3000, the rest
			// 1000.
			newRow[i] = rndInt < 9 ? 2100 :
								rndInt > 93 ? 5000 :
										rndInt > 85 ? 3000 :
													  1000;
		}
		return newRow;
	}
	
	public void resetRng() {
		rng = new Random(1337);
	}

	@Override
	public LevelMode getLevelMode() {
		return LevelMode.Survival;
	}
	
	public TrackSection getCurrentSection() {
		return sections[currentSection];
	}
	
	/**
	 * row is zero-based. With sections of 10 and 5 rows, row 9 is in the first and row 10 in the
	 * second. Past the end this returns the last section, which getNextRow keeps there.
	 */
	public TrackSection getSectionAtRow(int row) {
		int rowCounter = 0;
		for (TrackSection section : sections) {
			rowCounter += section.numberOfRows;
			if (rowCounter > row) {
				return section;
			}
		}
		return sections[sections.length - 1];
	}
}
