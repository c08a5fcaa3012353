/*
 * Tracks which slices of a series have arrived. Each chunk marks its clamped slice range, and the
 * queries test single slices or an inclusive range of them.
 */
package ai.viz.notifier.common.viewer.model;

/**
 * Records which slices of a series have arrived, one flag per slice.
 */
class ChunksDataRead {
    /**
     * Sized once to the series slice count; indices outside it are never marked and read as
     * absent.
     */
    private final boolean[] slicesRead;

    ChunksDataRead(int totalSliceCount) {
        slicesRead = new boolean[totalSliceCount];
    }

    void readChunk(ChunkMetaData chunkMetaData) {
        // Clamped to the array: with 100 slices, a chunk starting at 90 with size 20 marks 90..99.
        // A negative start begins at 0.
        final int end = Math.min(slicesRead.length, chunkMetaData.getStartIndex() + chunkMetaData.getChunkSize());
        for (int i = Math.max(0, chunkMetaData.getStartIndex()); i < end; i++) {
            slicesRead[i] = true;
        }
    }

    /**
     * True once every slice from keyImageStartIndex to keyImageEndIndex, both inclusive, arrived.
     */
    boolean isKeyImageReady(int keyImageStartIndex, int keyImageEndIndex) {
        // If start is greater than end, the loop never runs and the range counts as ready.
        for (int i = keyImageStartIndex; i <= keyImageEndIndex; i++) {
            if (!isSliceExists(i)) {
                return false;
            }
        }
        return true;
    }

    boolean isSliceExists(int sliceIndex) {
        // Out-of-range indices give false rather than throwing, so a key image range reaching past
        // the series is never ready.
        return sliceIndex >= 0 && sliceIndex < slicesRead.length && slicesRead[sliceIndex];
    }
}
