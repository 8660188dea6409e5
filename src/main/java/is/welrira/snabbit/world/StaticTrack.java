/*
 * Holds a fixed track parsed from a string of digits and hands it out row by row through ITrack.
 * Each row is 2 × width cells wide, but only cells whose column parity matches the row parity are
 * filled, giving a staggered grid; stars and timer arrays use that same grid. getNextRow moves a
 * cursor that getTimerDataOfLastFetchedRow reads, and resetTrack rewinds it.
 */
package is.welrira.snabbit.world;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class StaticTrack implements ITrack {

    private int nextRow;
    private int length;
    private int width;
    private int[][] map;
    private int[] emptyRow;
    private int[] goalRow;
    private boolean goalRowPushed;
    private int[][][] mapTimerData;
    private ArrayList<Point> stars;

    public StaticTrack(int w, String mapData) {
        width = w;
        emptyRow = new int[2 * width];
        goalRow = new int[2 * width];
        for (int i = 0; i < goalRow.length; i++) {
            goalRow[i] = TextureLib.GOAL.staticID;
        }
        char[] dataArr = mapData.trim().toCharArray();
        length = dataArr.length / w;
        map = new int[length][2 * width];
        mapTimerData = new int[length][2 * width][];
        stars = new ArrayList<Point>();
        // Characters left over after the last whole row are skipped; each digit character becomes
        // its numeric value.
        for (int i = 0; i < dataArr.length - (dataArr.length % w); i++) {
            int r = i / w;
            // With w = 15, character 17 lands in row 1 at column 2 × 2 + 1 = 5, an odd column for
            // an odd row.
            int c = (i % w) * 2 + r % 2;
            map[r][c] = dataArr[i] - 48;
            if (TextureLib.getBlockType(map[r][c]) == TextureLib.STAR) {
                stars.add(new Point(r, c));
            }
        }
    }

    /**
     * Keys are character indexes into the map string and are placed by the constructor's row and
     * column rule. Each value must hold at least six comma-separated integers, with or without
     * brackets. Positions outside the grid are ignored.
     */
    public void addTimers(JSONObject timerInfo) {
        Iterator<String> keys = timerInfo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String timeStr = timerInfo.optString(key);
            if (timeStr != null) {
                timeStr = timeStr.replaceAll("[\\[\\]]", "");
                String[] timeStrSplit = timeStr.split(",");
                int[] blockTimeData = new int[6];
                for (int i = 0; i < blockTimeData.length; i++) {
                    blockTimeData[i] = Integer.parseInt(timeStrSplit[i]);
                }
                int blockNr = Integer.parseInt(key);
                int r = blockNr / width;
                int c = (blockNr % width) * 2 + r % 2;
                if (r < length && r >= 0 && c >= 0 && c < width * 2) {
                    mapTimerData[r][c] = blockTimeData;
                }
            }
        }
    }

    public int getWidth() {
        return width;
    }

    /**
     * Rows are returned in order while nextRow is below length - 1, then the goal row once, then
     * the empty row on every later call; the stored arrays themselves are returned, so writes by a
     * caller change the track.
     */
    public int[] getNextRow() {
        if (nextRow < map.length - 1) {
            return map[nextRow++];
        } else {
            if (goalRowPushed) {
                return emptyRow;
            } else {
                goalRowPushed = true;
                return goalRow;
            }
        }
    }

    public int[] getRow(int r) {
        return map[r];
    }

    @Override
    public int[][] getTimerDataOfLastFetchedRow() {
        // Returns null before the first fetch; once the map is used up nextRow stops moving, so
        // the same row's timers keep coming back.
        if (mapTimerData != null && nextRow != 0) {
            return mapTimerData[nextRow - 1];
        } else {
            return null;
        }
    }

    @Override
    public int[] getNextRow(int[] levelArr, int currentRow) {
        return getNextRow();
    }

    @Override
    public LevelMode getLevelMode() {
        return LevelMode.Story;
    }

    @Override
    public void resetTrack() {
        nextRow = 0;
        goalRowPushed = false;
    }

    /**
     * Returns the star nearest to the given position (by squared distance)
     * among the stars lying more than three rows ahead, or null if there is none.
     *
     * @param r int
     * @param c int
     * @return Point
     */
    public Point getClosestStar(int r, int c) {
        Point closestStar = null;
        float distance = Float.MAX_VALUE;
        for (Point p : stars) {
            if (p.x >= r) {
                float newDist = (float) (Math.pow(r - p.x, 2) + Math.pow(c - p.y, 2));
                // At r = 10 a star on row 13 is ignored and one on row 14 counts; on equal
                // distance the earlier star in reading order wins.
                if (newDist < distance && p.x > r + 3) {
                    distance = newDist;
                    closestStar = p;
                }
            }
        }
        return closestStar;
    }
}
