/*
 * Grid coordinate whose column wraps around the COLS columns while the row is unbounded.
 */
package is.welrira.snabbit;

public class SRPoint {
	public int row,col;

	
	public void set(int row, int col){
		this.row = row;
		// Example: a column of -1 becomes (-1+330)%30 = 29.
		this.col = (col+GameVars.MAGIC*GameVars.COLS)%GameVars.COLS;//ensure positive modulus
	}
	public void srpOffset(int offRows, int offCols){
		row += offRows;
		col = (col + (GameVars.MAGIC*GameVars.COLS + offCols))%GameVars.COLS;//ensure positive modulus
	}

	public SRPoint setToOffsetOfOtherPoint(SRPoint point, int offRows, int offCols){
		row = point.row + offRows;
		col = point.col + offCols;
		return this;
	}
	
	
	public void set(SRPoint other) {
		row = other.row;
		col = other.col;
	}

}
