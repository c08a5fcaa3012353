package ai.viz.notifier.common.viewer.model.results;

import ai.viz.notifier.common.models.ResultContainer;
import ai.viz.notifier.common.viewer.model.ImageSeriesData;

/**
 * Result wrapper for progressive download. It wraps ImageSeriesData. Can be very useful when we have partial data
 * for example when we have loaded the key image we can use the key image and proceed with feature.
 */
public class ProgressiveResultContainer extends ResultContainer<ImageSeriesData>  {

    /**
     * The factories fix the pairing of fields. LOADING and COMPLETED carry series data and no
     * message. FAILED carries only a message.
     */
    private ProgressiveResultContainer(Status status,
                                       ImageSeriesData result,
                                       String message) {
        super(status, result, message);
    }

    /**
     * A loading result may hold partial data, for example once the key image is ready, so callers
     * can proceed before the download completes.
     */
    public static ProgressiveResultContainer createLoadingResult(ImageSeriesData result) {
        return new ProgressiveResultContainer(Status.LOADING, result, null);
    }

    public static ProgressiveResultContainer createFailedResult(String message) {
        return new ProgressiveResultContainer(Status.FAILED, null, message);
    }

    public static ProgressiveResultContainer createCompletedResult(ImageSeriesData result) {
        return new ProgressiveResultContainer(Status.COMPLETED, result, null);
    }
}
