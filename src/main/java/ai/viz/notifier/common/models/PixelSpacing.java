/*
 * Holds pixel spacing for a block of slices: the index of the first slice, the slice count, and
 * the x and y spacing. Gson fills it from JSON with the keys first_idx and num_slices.
 */
package ai.viz.notifier.common.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PixelSpacing implements Serializable {
	@SerializedName("first_idx")
	private int firstIndex;
	@SerializedName("num_slices")
	private int numSlices;

	private float x;
	private float y;

	public PixelSpacing(int firstIndex, int numSlices, float x, float y) {
		this.firstIndex = firstIndex;
		this.numSlices = numSlices;
		this.x = x;
		this.y = y;
	}

	public int getNumSlices() {
		return numSlices;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
