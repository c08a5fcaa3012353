/*
 * Serializable value holding a first index, a slice count, and a width and height, all set once by
 * the constructor and read through getters. Only the first two have JSON keys; under default Gson
 * naming, width and height bind by field name.
 */
package ai.viz.notifier.common.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PixelShape implements Serializable {

    @SerializedName("first_idx")
    private int firstIndex;

    @SerializedName("num_slices")
    private int numSlices;

    private int width;
    private int height;

    public PixelShape(int firstIndex, int numSlices, int width, int height) {
        this.firstIndex = firstIndex;
        this.numSlices = numSlices;
        this.width = width;
        this.height = height;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getNumSlices() {
        return numSlices;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
