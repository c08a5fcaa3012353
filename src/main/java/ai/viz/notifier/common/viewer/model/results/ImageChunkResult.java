/*
 * Pairs a chunk's metadata with its samples. ImageSeriesData uses the metadata to place the
 * samples and copies fromCache, which the only constructor sets to false and no method here
 * changes.
 */
package ai.viz.notifier.common.viewer.model.results;

import ai.viz.notifier.common.viewer.model.ChunkMetaData;

public class ImageChunkResult {
    private ChunkMetaData chunkMetaData;
    private short[] data;
    private boolean fromCache;

    public ImageChunkResult(final ChunkMetaData chunkMetaData, final short[] data) {
        this.chunkMetaData = chunkMetaData;
        this.data = data;
        this.fromCache = false;
    }

    public ChunkMetaData getChunkMetaData() {
        return chunkMetaData;
    }

    public short[] getData() {
        return data;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
