/*
 * Gson model for one chunk of series slices; the fields are filled from JSON and have no setters.
 */
package ai.viz.notifier.common.viewer.model;

import com.google.gson.annotations.SerializedName;

/**
 * One chunk of an image series: chunkSize consecutive slices from startIndex. The chunk's data is
 * the raw resource "<series prefix>_" + name, so name must be a valid resource name.
 */
public class ChunkMetaData {
    private String name;

    /**
     * JSON keys are snake_case and map to these fields; a missing key leaves 0.
     */
    @SerializedName("start_index")
    private int startIndex;

    @SerializedName("chunk_size")
    private int chunkSize;

    public String getName() {
        return name;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getChunkSize() {
        return chunkSize;
    }
}
