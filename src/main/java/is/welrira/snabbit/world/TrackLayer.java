/*
 * Generates one layer of procedural track: a cursor walks diagonally across a 30-column wrapping
 * row, flipping direction after random streaks, and on every row stamps the current segment's
 * brushes onto the shared row array. Segments cycle in JSON order, each lasting a random number of
 * rows, and optional stops shape a per-row painting probability. Two fixed-seed Random instances
 * drive turning and filling, so resetLayer replays the same layer; segment is set only by morph,
 * which resetLayer calls before any stamping.
 */
package is.welrira.snabbit.world;

import android.util.Log;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class TrackLayer {

    int startDir, minDirStreak, maxDirStreak, turnSeedStatic,
            turnSeedPeriod, turnSeedAdd, fillSeedStatic, fillSeedPeriod, fillSeedAdd, turnMod;
    JSONArray stops;
    Segment[] segments;
    /**
     * Painting probability per row, written only by buildDensity; densityCount is the last row
     * written there, and 0 leaves painting ungated.
     */
    private double[] density;
    private int densityCount;
    /**
     * nextSegment counts segments used, direction is the column step, toTurn and toMorph count
     * down rows, and col and row are the cursor.
     */
    private int nextSegment, direction, toTurn, toMorph, col, row;
    private Random fillRandom, turnRandom;
    private Segment segment;
    private int rows;

    public TrackLayer(JSONArray info, int numberOfRows) throws JSONException {
        this.col = 0;
        this.row = 0;
        this.densityCount = 0;
        this.startDir = info.getInt(0);
        this.minDirStreak = info.getInt(1);
        this.maxDirStreak = info.getInt(2);
        this.turnSeedStatic = info.getInt(3);
        this.turnSeedPeriod = info.getInt(4);
        this.turnSeedAdd = info.getInt(5);
        this.fillSeedStatic = info.getInt(6);
        this.fillSeedPeriod = info.getInt(7);
        this.fillSeedAdd = info.getInt(8);
        this.turnMod = info.getInt(9);
        this.stops = info.optJSONArray(10);
        JSONArray jSegments = info.getJSONArray(11);
        int len = jSegments.length();
        this.segments = new Segment[len];
        for (int i = 0; i < len; i++) {
            JSONArray tmpArr = jSegments.getJSONArray(i);
            segments[i] = new Segment(tmpArr);
        }
        this.rows = numberOfRows;
        buildDensity();
        resetLayer();
    }

    private void buildDensity() throws JSONException {
        density = new double[rows];

        if (stops != null) {
            double[][] stopTable = new double[this.stops.length()][2];
            for (int i = 0; i < stops.length(); i++) {
                JSONArray tmpArr = stops.getJSONArray(i);
                int stopRow = (int) Math.floor((rows - 1) * tmpArr.getDouble(0));
                double stopDensity = tmpArr.getDouble(1);
                stopTable[i][0] = stopRow;
                stopTable[i][1] = stopDensity;
            }
            int i = 0;
            for (double[] rowVector : stopTable) {

                int startRow = (int) rowVector[0];
                if (startRow < 0) {
                    startRow = 0;
                }
                double currentDensity = rowVector[1];

                // interpolate the density linearly towards the next stop
                if (stopTable.length - 1 > i) {
                    double[] target = stopTable[i + 1];
                    // With 100 rows, stops [0, 0.2] and [0.5, 0.6] map to rows 0 and floor(99 ×
                    // 0.5) = 49; change is 0.4 / 49, density[0] already holds one step above 0.2,
                    // and density[48] reaches 0.6.
                    double change = (target[1] - currentDensity) / (target[0] - startRow);
                    for (int r = startRow; r < target[0];
                            r++) {
                        currentDensity += change;
                        this.density[r] = currentDensity;
                        // The row after the one just written is cleared; the next stop's loop
                        // overwrites it, so only the last stop's row keeps 0.
                        this.density[r + 1] = 0;
                        this.densityCount = r;
                    }
                }
                i++;
            }
        }
    }

    /**
     * Stamps this layer onto the given row, then advances the position and
     * turns or switches segment when the respective counters run out.
     */
    public void tickOnNextRow(int[] parent) {
        stamp(parent);
        move();
        // A brush may set toTurn to 1 during stamp, so this decrement reaches 0 and the turn
        // happens on the same row.
        toTurn--;
        if (toTurn <= 0) {
            turn();
        }
        toMorph--;
        if (toMorph <= 0) {
            morph();
        }
    }

    private void morph() {
        segment = segments[nextSegment % segments.length];
        // A segment with a fixed start direction forces the walk to match it, while 0 flips with
        // even odds; turn also restarts the turn countdown.
        if (segment.startDir == (direction * -1)) {
            turn();
        } else if (segment.startDir == 0 && turnRandom.nextDouble() < 0.5) {
            turn();
        }
        nextSegment++;
        toMorph = pickFromRangeMin(segment.minRows, segment.maxRows, fillRandom.nextDouble());
    }

    private void turn() {
        int turnDir = direction * -1;
        direction = turnDir;
        double rnd = turnRandom.nextDouble();
        // With min 3, max 6 and rnd 0.5 the pick is 5, so toTurn is 6; with turnMod 4 it is
        // rounded up to 8.
        toTurn = this.pickFromRangeMin(minDirStreak, maxDirStreak, rnd) + 1;
        if (this.turnMod != 0 && toTurn % this.turnMod != 0) {
            toTurn += this.turnMod - (toTurn % this.turnMod);
        }
    }

    private int pickFromRangeMin(int min, int max, double rnd) {
        // For rnd in [0, 1) this yields an integer uniformly in [min, max]: min 3, max 6 and rnd
        // 0.99 give floor(3.96 + 3) = 6.
        int round = max - min + 1;
        double picker = round * rnd;
        return (int) Math.floor(picker + min);
    }

    private void move() {
        row += 1;
        // Adding 3000 keeps the left operand positive, because Java's remainder keeps the sign; a
        // step of -1 from column 0 yields 29.
        col = (col + direction + 3000) % 30;
    }

    private void stamp(int[] parent) {
        // One turn draw per row and two fill draws per brush are taken before any skip, so both
        // sequences advance the same way whatever gets painted.
        double wrapRnd = turnRandom.nextDouble();
        int brushCount = segment.brushCount;
        for (int i = 0; i < brushCount; i++) {
            double rnd0 = fillRandom.nextDouble();
            double rnd1 = fillRandom.nextDouble();
            if (i < brushCount) {
                int ci = (col + i * 2 + 3000) % 30;
                int old = parent[ci];
                Brush brush = segment.brushes[i];
                // Landing on column 2 with positive direction, or column 28 with negative
                // direction, forces a turn on this row with the brush's given chance.
                if (brush.noWrapLeft != 0f && direction > 0 && ci == 2 &&
                        wrapRnd <= brush.noWrapLeft) {
                    toTurn = 1;
                } else if (brush.noWrapRight != 0f && direction < 0 && ci == 28 &&
                        wrapRnd <= brush.noWrapRight) {
                    toTurn = 1;
                }
                // A cell already holding one of the skip types, painted by an earlier layer in
                // this row, is left untouched.
                if (brush.skip != null && brush.skip.length != 0) {
                    boolean willSkip = false;
                    for (int j = 0; j < brush.skip.length; j++) {
                        if (brush.skip[j] == old) {
                            willSkip = true;
                            break;
                        }
                    }
                    if (willSkip) {
                        continue;
                    }
                }
                // && binds tighter than ||: without stops every brush paints, otherwise only rows
                // below densityCount paint, each with probability density[row].
                if (densityCount == 0 || densityCount > row && rnd0 < density[row]) {
                    if (brush.fills != null && brush.fills.length > 0) {
                        // A weighted fills list takes priority over a single fill, and a fill of 0
                        // paints nothing.
                        int type = this.pickObjectFromArray(brush.fills, 100D * rnd1);
                        parent[ci] = type;

                    } else if (brush.fill != 0) {
                        parent[ci] = brush.fill;
                    }

                    // Row and col start at 0 and each move changes both by one, and brushes sit
                    // two apart in an even-width ring, so with direction ±1 the sum stays even as
                    // the staggered grid needs.
                    if ((row + ci) % 2 != 0) {
                        Log.d("WelriRa", "Stamp in wrong dimension. This is BAAAAAAADDD");
                    }
                }
            }

        }
    }

    private int pickObjectFromArray(int[][] fillArr, double random) {
        int i = 0;
        double prob = 0.0f;
        // Weights add up as percentages: with [[70, 2200], [30, 2120]] and random 80, bound 70
        // fails and 100 picks 2120; a random beyond the total returns 0.
        for (int[] subArray : fillArr) {
            prob += subArray[0];
            if (random < prob) {
                i = subArray[1];
                break;
            }
        }
        return i;
    }

    public void resetLayer() {
        // Fixed seeds make every reset, and every layer, start from the same random sequences.
        this.turnRandom = new Random(123L);
        this.fillRandom = new Random(321L);
        toTurn = 0;
        toMorph = 0;
        // direction starts opposite to startDir because the turn() below flips it, so the walk
        // begins in startDir.
        this.direction = -this.startDir;
        if (direction == 0) {
            this.direction = turnRandom.nextDouble() > 0.5 ? -1 : 1;
        }
        this.nextSegment = 0;

        this.col = 0;
        this.row = 0;

        this.turn();
        this.morph();
    }

    private class Brush {

        public int[] skip;
        int fill;
        private int[][] fills = null;
        private float noWrapLeft, noWrapRight;

        public Brush(int fill) {
            this.fill = fill;
        }

        /**
         * Brush
         *
         * Initialize a brush from a JSON Array with the format:
         * [
         * fills: array of [probability percentage, block type] pairs,
         * skip (optional): array of block types this brush does not paint over,
         * noWrapLeft (optional): chance to turn when approaching the left side (0-1),
         * noWrapRight (optional): chance to turn when approaching the right side (0-1) ]
         *
         * @param jInputArray JSONArray
         * @throws JSONException
         */

        public Brush(JSONArray jInputArray) throws JSONException {
            int len = jInputArray.length();

            JSONArray fillArray = jInputArray.getJSONArray(0);
            this.fills = new int[fillArray.length()][2];

            for (int i = 0; i < fillArray.length(); i++) {
                JSONArray arr = fillArray.getJSONArray(i);
                this.fills[i][0] = arr.getInt(0);
                this.fills[i][1] = arr.getInt(1);
            }
            if (jInputArray.optJSONArray(1) != null) {
                JSONArray skipArray = jInputArray.optJSONArray(1);
                int skipLen = skipArray.length();
                this.skip = new int[skipLen];
                for (int i = 0; i < skipLen; i++) {
                    this.skip[i] = skipArray.getInt(i);
                }
            }
            this.noWrapLeft = (float) (len > 2 ? jInputArray.getDouble(2) : 0D);
            this.noWrapRight = (float) (len > 3 ? jInputArray.getDouble(3) : 0D);
        }
    }

    private class Segment {

        public int brushCount;
        int startDir;
        int minRows;
        int maxRows;
        Brush[] brushes;

        public Segment(JSONArray s) throws JSONException {
            super();
            this.startDir = s.getInt(0);
            this.minRows = s.getInt(1);
            this.maxRows = s.getInt(2);
            // Entries are either arrays, parsed as full brushes, or bare numbers used as a plain
            // fill, 0 when not an integer; without a brush list the segment paints nothing.
            JSONArray jBrushesArray = s.optJSONArray(3);
            if (jBrushesArray != null) {
                brushCount = jBrushesArray.length();
                this.brushes = new Brush[brushCount];
                for (int i = 0; i < brushCount; i++) {
                    JSONArray jBrushArray = jBrushesArray.optJSONArray(i);
                    if (jBrushArray != null) {
                        this.brushes[i] = new Brush(jBrushArray);
                    } else {
                        this.brushes[i] = new Brush(jBrushesArray.optInt(i, 0));
                    }
                }
            } else {
                this.brushCount = 0;
            }
        }
    }
}
