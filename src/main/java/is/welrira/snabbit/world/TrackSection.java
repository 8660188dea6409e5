/*
 * Describes one section of generated track read from JSON and builds each row by clearing the
 * array and letting every layer stamp onto it; resetSection reseeds all layers so the same rows
 * come out again.
 */
package is.welrira.snabbit.world;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackSection {

    TrackLayer[] layers;
    public int numberOfRows;
    private int generatedRows;
    private int baseSpeed;
    private boolean hasCheckpoint;
    private boolean hasHelpBlock;

    public TrackSection(JSONObject o) throws JSONException {
        this.numberOfRows = o.getInt("rows");
        // Odd row counts are rounded up to even, 7 becoming 8.
        this.numberOfRows += this.numberOfRows % 2;
        this.setBaseSpeed(o.getInt("baseSpeed"));
        this.hasCheckpoint = o.optBoolean("hasCheckpoint");
        this.hasHelpBlock = o.optBoolean("hasHelpBlock");
        JSONArray jLayerArray = o.getJSONArray("layers");
        int len = jLayerArray.length();
        this.layers = new TrackLayer[len];
        for (int i = 0; i < len; i++) {
            JSONArray tmpArr = jLayerArray.getJSONArray(i);
            layers[i] = new TrackLayer(tmpArr, this.numberOfRows);
        }
    }

    public int[] generateNextRow(int[] blockArr, int totalRow) {
        for (int i = 0; i < blockArr.length; i++) {
            blockArr[i] = 0;
        }
        // Layers run in declared order, so later layers overwrite earlier ones except where their
        // skip lists spare a cell.
        for (TrackLayer layer : this.layers) {
            layer.tickOnNextRow(blockArr);
        }
        // On the section's tenth row, index 9, column 17 is set to NONE.ID; both indexes are odd,
        // matching the staggered grid.
        if (this.hasHelpBlock && this.generatedRows == 9) {
            blockArr[17] = TextureLib.NONE.ID;
        }
        generatedRows++;
        return blockArr;
    }

    public int getBaseSpeed() {
        return baseSpeed;
    }

    public void setBaseSpeed(int baseSpeed) {
        this.baseSpeed = baseSpeed;
    }

    public boolean hasCheckpoint() {
        return this.hasCheckpoint;
    }

    public void resetSection() {
        this.generatedRows = 0;
        for (TrackLayer layer : this.layers) {
            layer.resetLayer();
        }
    }
}
