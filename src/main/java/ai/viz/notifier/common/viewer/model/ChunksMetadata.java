/*
 * Gson-filled description of how a series is chunked, with getters only, so every value comes from
 * the JSON; keys the JSON leaves out stay null for the list and 0 for the ints.
 */
package ai.viz.notifier.common.viewer.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * How a series is split into chunks. The first chunksCountForKeyImage chunks in list order hold
 * the key image slices keyImageStartIndex to keyImageEndIndex (both inclusive) and load first.
 */
public class ChunksMetadata {
    /**
     * No SerializedName, so Gson reads this from the key "chunks"; it stays null when that key is
     * absent.
     */
    private List<ChunkMetaData> chunks;

    /**
     * Slices per chunk.
     */
    @SerializedName("chunk_size")
    private int chunkSize;

    /**
     * A missing key reads as 0, which cannot be told apart from a range that starts at slice 0.
     */
    @SerializedName("key_image_start_index")
    private int keyImageStartIndex;

    @SerializedName("key_image_end_index")
    private int keyImageEndIndex;

    @SerializedName("slice_count_for_key_image")
    private int sliceCountForKeyImage;

    @SerializedName("chunks_count_for_key_image")
    private int chunksCountForKeyImage;

    public List<ChunkMetaData> getChunks() {
        return chunks;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public int getKeyImageStartIndex() {
        return keyImageStartIndex;
    }

    public int getKeyImageEndIndex() {
        return keyImageEndIndex;
    }

    public int getSliceCountForKeyImage() {
        return sliceCountForKeyImage;
    }

    public int getChunksCountForKeyImage() {
        return chunksCountForKeyImage;
    }
}
