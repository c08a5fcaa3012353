/*
 * Holds the progressive download of one image series and exposes its progress as LiveData of
 * result containers. The first getImageData call subscribes to ProgressiveViewerRepository; each
 * chunk is merged into one ImageSeriesData under this object's lock, and a loading result is
 * posted when the merge reports a change. An error posts a failed result and completion posts the
 * merged data. onCleared cancels the subscription and frees the data under the same lock.
 */
package ai.viz.notifier.demo.viewer;

import ai.viz.notifier.common.models.Series;
import ai.viz.notifier.common.viewer.model.ImageSeries;
import ai.viz.notifier.common.viewer.model.ImageSeriesData;
import ai.viz.notifier.common.viewer.model.results.ImageChunkResult;
import ai.viz.notifier.common.viewer.model.results.ProgressiveResultContainer;
import ai.viz.notifier.demo.viewer.repository.ProgressiveViewerRepository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.crashlytics.android.Crashlytics;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

public class ProgressiveViewerViewModel extends ViewModel {

    private MutableLiveData<Object> imageSeriesMutableLiveData;
    private MutableLiveData<ProgressiveResultContainer> imageChunkResultMutableLiveData;

    /**
     * Created from the first non-empty chunk and read and written only while holding this object's
     * lock.
     */
    private ImageSeriesData totalImageSeriesData;
    /**
     * Holds the download subscription; after onCleared disposes it, isDisposed lets chunks that
     * arrive late be ignored.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Disposes the download subscription first, then frees the merged image data once no chunk
     * merge is running. System.gc() is only a request to the runtime.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.dispose();
        synchronized (this) {
            imageSeriesMutableLiveData = null;
            imageChunkResultMutableLiveData = null;
            if (totalImageSeriesData != null) {
                totalImageSeriesData.clear();
                totalImageSeriesData = null;
            }
        }
        System.gc();
    }

    /**
     * Only the first call starts a download; later calls return the same LiveData and ignore their
     * arguments.
     */
    public LiveData<ProgressiveResultContainer> getImageData(ImageSeries imageSeries, Series series, String seriesPrefix) {
        if (imageChunkResultMutableLiveData == null) {
            imageChunkResultMutableLiveData = new MutableLiveData<>();
            this.downloadDataFromServer(imageSeries, series, seriesPrefix);
        }

        return imageChunkResultMutableLiveData;
    }

    /**
     * postValue is used throughout because it can be called from any thread and hands the value to
     * the main thread for observers.
     */
    private void downloadDataFromServer(final ImageSeries imageSeries, Series series, final String seriesPrefix) {
        Disposable disposable = ProgressiveViewerRepository.getInstance().getImageData(imageSeries, series, seriesPrefix)
                .subscribeWith(new DisposableSubscriber<ImageChunkResult>() {

                    @Override
                    public void onNext(ImageChunkResult imageChunkResult) {
                        updateChunkData(imageChunkResult, imageSeries);
                    }

                    @Override
                    public void onError(Throwable t) {
                        imageChunkResultMutableLiveData.postValue(ProgressiveResultContainer.createFailedResult(t.getLocalizedMessage()));
                    }

                    @Override
                    public void onComplete() {
                        // If no non-empty chunk ever arrived, the completed result carries null
                        // data.
                        imageChunkResultMutableLiveData.postValue(ProgressiveResultContainer.createCompletedResult(totalImageSeriesData));
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Synchronized so chunk merges do not interleave. A null or empty chunk posts a failure but
     * does not stop the download, so later chunks can post loading results again. A chunk that
     * arrives after onCleared is dropped.
     */
    private void updateChunkData(ImageChunkResult imageChunkResult, ImageSeries imageSeries) {
        synchronized (this) {
            if (disposables.isDisposed()) {
                return;
            }
            if (imageChunkResult == null || imageChunkResult.getData() == null || imageChunkResult.getData().length == 0) {
                Crashlytics.log("Failed to get image series data");
                imageChunkResultMutableLiveData.postValue(ProgressiveResultContainer.createFailedResult(""));
                return;
            }

            if (totalImageSeriesData == null) {
                // Sized from imageSeries on first use; every later chunk is merged into this same
                // object.
                totalImageSeriesData = ImageSeriesData.initWithImageSeries(imageSeries);
            }

            // Posts only when updateSeriesData returns true, so a chunk that changes nothing sends
            // no update to observers.
            if (totalImageSeriesData.updateSeriesData(imageSeries, imageChunkResult)) {
                imageChunkResultMutableLiveData.postValue(ProgressiveResultContainer.createLoadingResult(totalImageSeriesData));
            }
        }
    }
}
