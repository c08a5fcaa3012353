/*
 * Collects the chunks of one image series into a single short array and tracks which chunks have
 * arrived. An instance is made through initWithImageSeries, which sizes the ChunksDataRead tracker
 * from the series' total slice count. Each updateSeriesData call then marks its chunk as read and
 * either adopts the chunk's array whole or copies it into a lazily allocated full-size buffer.
 * Readers use the same tracker to ask whether a slice or the key image range is already present.
 */
package ai.viz.notifier.common.viewer.model;

import ai.viz.notifier.common.viewer.model.results.ImageChunkResult;

/**
 * An object to Holds image series data and actions which involves it
 */
public class ImageSeriesData {
    private short[] data;
    private ChunksDataRead chunksDataRead;
    private boolean lastChunkCacheIndication;

    private ImageSeriesData() {
    }

    /**
     * A null series leaves chunksDataRead unset.
     */
    private static void init(final ImageSeriesData seriesData, final ImageSeries imageSeries) {
        if (imageSeries == null) {
            return;
        }
        seriesData.chunksDataRead = new ChunksDataRead(imageSeries.getTotalSliceCount());
    }

    public static ImageSeriesData initWithImageSeries(final ImageSeries imageSeries) {
        final ImageSeriesData seriesData = new ImageSeriesData();
        init(seriesData, imageSeries);
        return seriesData;
    }

    /**
     * Locks on this instance so the tracker update and the lazy allocation and copy of one chunk
     * do not interleave with another chunk's. It returns false only when the full-size buffer
     * could not be allocated.
     */
    public boolean updateSeriesData(final ImageSeries imageSeries, final ImageChunkResult imageChunkResult) {
        synchronized (this) {
            boolean result = true;
            final int chunkSize = imageChunkResult.getChunkMetaData().getChunkSize();
            final int imageSeriesSize = imageSeries.getTotalSliceCount();
            // Holds only the cache flag of the most recent chunk.
            lastChunkCacheIndication = imageChunkResult.isFromCache();
            chunksDataRead.readChunk(imageChunkResult.getChunkMetaData());
            // When one chunk covers every slice, its array becomes the buffer directly with no
            // copy.
            if (chunkSize == imageSeriesSize) { //the whole series arrived in a single chunk
                data = imageChunkResult.getData();
            } else {
                if (data == null) {
                    initDataArray(imageSeries);
                }
                if (data != null) {
                    // The series converts the chunk's first slice index into a position in the
                    // flat buffer, and the whole chunk is copied from there.
                    final int dataStartIndexForImage = imageSeries.getDataStartIndexForImage(imageChunkResult.getChunkMetaData().getStartIndex());
                    System.arraycopy(imageChunkResult.getData(), 0, data, dataStartIndexForImage, imageChunkResult.getData().length);
                } else {
                    result = false;
                }
            }
            return result;
        }
    }

    public void clear() {
        data = null;
    }

    private void initDataArray(final ImageSeries imageSeries) {
        // The long size is narrowed to int, so a very large size can turn negative and end in the
        // NegativeArraySizeException caught below.
        final int sizeInBytes = (int) imageSeries.getSizeOnFileSystemInBytes();
        try {
            // Grayscale packs two bytes into each short, so 1,048,576 bytes become 524,288 shorts.
            // Other color types get one short per byte.
            if (ImageSeries.ColorSpecType.getColorSpecType(imageSeries.getColorSpec()) == ImageSeries.ColorSpecType.GRAYSCALE) {
                data = new short[sizeInBytes / 2];
            } else {
                data = new short[sizeInBytes];
            }
        } catch (OutOfMemoryError | NegativeArraySizeException e) {
            // data stays null; the caller reports the failure
        }
    }

    public boolean isKeyImageReady(final ImageSeries series) {
        final int keyImageStartIndex = series.getChunksMetadata().getKeyImageStartIndex();
        final int keyImageEndIndex = series.getChunksMetadata().getKeyImageEndIndex();
        return chunksDataRead.isKeyImageReady(keyImageStartIndex, keyImageEndIndex);
    }

    boolean existImage(int sliceIndex) {
        return chunksDataRead.isSliceExists(sliceIndex);
    }

    public short[] getData() {
        return data;
    }

    public boolean isLastChunkCacheIndication() {
        return lastChunkCacheIndication;
    }
}
