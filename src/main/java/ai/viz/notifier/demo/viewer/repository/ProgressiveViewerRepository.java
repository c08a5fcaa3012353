/*
 * Serves an image series as a stream of decoded chunks from one shared repository object.
 * getImageData uses buildTasksQueuesForQuery to split the series' chunk list into key-image chunks
 * and the rest. It turns each chunk into an ImageSeriesChunkTask and merges the results, emitting
 * every key-image result before any of the others.
 */
package ai.viz.notifier.demo.viewer.repository;

import ai.viz.notifier.common.models.Series;
import ai.viz.notifier.common.viewer.model.ChunkMetaData;
import ai.viz.notifier.common.viewer.model.ImageSeries;
import ai.viz.notifier.common.viewer.model.results.ImageChunkResult;

import androidx.core.util.Pair;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProgressiveViewerRepository {
    private static ProgressiveViewerRepository instance;

    public static ProgressiveViewerRepository getInstance() {
        // The instance is created on the first call, and later calls return the same object.
        if (instance == null) {
            instance = new ProgressiveViewerRepository();
        }
        return instance;
    }

    private ProgressiveViewerRepository() {
    }

    /**
     * 按块加载图像数据。
     * 先加载关键图像所需的块，然后以最大并发数 3 加载其余的块。
     */
    public Flowable<ImageChunkResult> getImageData(final ImageSeries imageSeries,
                                                   final Series series, String assetName) {
        Pair<ChunkMetaData[], ChunkMetaData[]> chunks = buildTasksQueuesForQuery(imageSeries);
        // concat subscribes to the second group only after the first completes, so the remaining
        // chunks start loading only once every key-image chunk has arrived. Within each group,
        // flatMap emits results in completion order, not chunk order.
        return Flowable.concat(
                // 关键图像的块，使用 flatMap 的默认并发数
                Flowable.fromArray(Objects.requireNonNull(chunks.first))
                        .flatMap(chunkMetaData ->
                                new ImageSeriesChunkTask(chunkMetaData, imageSeries, assetName).getNextChunk())
                        .onBackpressureBuffer(), // 缓冲过多的事件
                // 其余的块，最大并发数 3
                Flowable.fromArray(Objects.requireNonNull(chunks.second))
                        .flatMap(chunkMetaData ->
                                new ImageSeriesChunkTask(chunkMetaData, imageSeries, assetName).getNextChunk(), 3)
                        .onBackpressureBuffer());

    }

    private Pair<ChunkMetaData[], ChunkMetaData[]> buildTasksQueuesForQuery(ImageSeries series) {
        List<ChunkMetaData> keyImageMeta = new ArrayList<>();
        List<ChunkMetaData> additionalMeta = new ArrayList<>();
        int keyImageCount = series.getChunksMetadata().getChunksCountForKeyImage();

        for (ChunkMetaData chunkMetaData : series.getChunksMetadata().getChunks()) {
            // The first keyImageCount chunks in list order become key chunks; e.g. five chunks
            // with a count of 2 give [c0, c1] and [c2, c3, c4]. A count of zero or less sends
            // every chunk to the second group.
            if (keyImageMeta.size() < keyImageCount) {
                keyImageMeta.add(chunkMetaData);

            } else {
                additionalMeta.add(chunkMetaData);
            }
        }

        // Both arrays default to empty rather than null, so the requireNonNull checks in
        // getImageData always pass.
        ChunkMetaData[] keyImageArray = new ChunkMetaData[0];
        if (keyImageMeta.size() > 0) {
            keyImageArray = keyImageMeta.toArray(new ChunkMetaData[keyImageMeta.size()]);
        }

        ChunkMetaData[] additionalArray = new ChunkMetaData[0];
        if (additionalMeta.size() > 0) {
            additionalArray = additionalMeta.toArray(new ChunkMetaData[additionalMeta.size()]);
        }

        return new Pair<>(keyImageArray, additionalArray);
    }

}
