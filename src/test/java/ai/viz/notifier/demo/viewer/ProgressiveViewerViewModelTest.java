/*
 * Drives ProgressiveViewerViewModel over the bundled demo chunk resources, entirely on the test
 * thread. setUp sends RxJava io work into a FIFO queue and makes LiveData posts deliver at once.
 * load() can then attach an observer, drain the queue and record every status and key-image flag
 * in the order they were posted. The pixel helpers index the returned volume as 64-pixel rows to
 * check sample values of each demo series, and a second test checks failure on a missing or short
 * chunk. Both hooks are process-wide, so setUp must run before any load and restore must undo
 * them.
 */
package ai.viz.notifier.demo.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ai.viz.notifier.common.models.ResultContainer.Status;
import ai.viz.notifier.common.viewer.model.ImageSeries;
import ai.viz.notifier.common.viewer.model.ImageSeriesData;
import ai.viz.notifier.common.viewer.model.results.ProgressiveResultContainer;

import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import com.google.gson.Gson;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

/**
 * Loads the bundled demo series chunk by chunk, the way ViewerActivity does: repository, chunk
 * tasks and view model, reading every posted result as it is posted.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressiveViewerViewModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Status> statuses = new ArrayList<>();
    private final List<Boolean> keyImageReady = new ArrayList<>();
    /**
     * Filled by the io scheduler set in setUp; nothing in it runs until load() drains it, so each
     * chunk read happens on the test thread in the order it was scheduled.
     */
    private final Queue<Runnable> ioTasks = new ArrayDeque<>();
    /**
     * The newest container delivered to the observer; load() returns its result, which the failure
     * test expects to be null.
     */
    private ProgressiveResultContainer last;

    @Before
    public void runInOrderOnTestThread() {
        // Chunk reads queue up here and run one by one once the observer is attached.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(ioTasks::add));
        // LiveData.postValue keeps only the newest pending value; this hands each one on as posted.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            public void postToMainThread(Runnable runnable) { runnable.run(); }
            // Reporting the main thread lets LiveData's main-thread checks in observeForever pass
            // on the JUnit thread.
            public boolean isMainThread() { return true; }
        });
    }

    @After
    public void restore() {
        // A null delegate puts ArchTaskExecutor back on its default executor; both hooks are
        // static, so leaving them set would carry into other test classes.
        ArchTaskExecutor.getInstance().setDelegate(null);
        RxJavaPlugins.reset();
    }

    private ImageSeriesData load(ImageSeries imageSeries, String prefix) {
        // A fresh view model per call, so loads share no state; observeForever needs no lifecycle
        // owner, and the key-image flag is sampled only for LOADING posts.
        new ProgressiveViewerViewModel().getImageData(imageSeries, null, prefix).observeForever(container -> {
            statuses.add(container.getStatus());
            if (container.getStatus() == Status.LOADING) {
                keyImageReady.add(container.getResult().isKeyImageReady(imageSeries));
            }
            last = container;
        });
        // Keeps running until the queue is empty, so a read that schedules another read while it
        // runs is picked up by the same loop.
        while (!ioTasks.isEmpty()) {
            ioTasks.poll().run();
        }
        return last.getResult();
    }

    /** Grayscale sample at (x, y) of a slice. */
    private static int at(ImageSeries series, ImageSeriesData data, int slice, int x, int y) {
        // Row-major 64-pixel rows with one short per sample: (24, 32) reads element 32 * 64 + 24 =
        // 2072 of the slice, and the short widens with its sign, so -1000 survives.
        return series.getImageAtIndex(slice, data)[y * 64 + x];
    }

    private static short[] rgbAt(ImageSeries series, ImageSeriesData data, int slice, int x, int y) {
        // Colour slices hold two shorts per pixel, so pixel (12, 32) starts at 2 * (32 * 64 + 12)
        // = 4120 and the copy takes elements 4120 and 4121.
        int index = 2 * (y * 64 + x);
        return Arrays.copyOfRange(series.getImageAtIndex(slice, data), index, index + 2);
    }

    @Test
    public void eachDemoSeriesLoadsTheVolumeItsChunksHold() {
        ImageSeries cta = DemoPatientData.getImageSeriesCTA(context);
        ImageSeriesData data = load(cta, "cta");
        // Five LOADING posts, one per 8-slice chunk of the 40-slice CTA, then one COMPLETED.
        assertEquals(Arrays.asList(Status.LOADING, Status.LOADING, Status.LOADING, Status.LOADING, Status.LOADING,
                Status.COMPLETED), statuses);
        // The two key chunks (slices 8..23) come first: the key image is ready after the second.
        assertEquals(Arrays.asList(false, true, true, true, true), keyImageReady);
        assertEquals(40, cta.getTotalSliceCount());
        assertEquals(331, at(cta, data, 12, 24, 32)); // contrast-filled artery
        assertEquals(24, at(cta, data, 12, 32, 32));  // brain
        assertEquals(957, at(cta, data, 12, 56, 32)); // skull
        assertEquals(38, at(cta, data, 30, 12, 32));
        assertEquals(-1000, at(cta, data, 30, 0, 32));

        // The lists are cleared only before the NCCT load; the ICH and CTP loads are checked
        // through pixels and last alone.
        statuses.clear();
        keyImageReady.clear();
        ImageSeries ncct = DemoPatientData.getImageSeriesNCCT(context);
        data = load(ncct, "ncct");
        // Every one of the three NCCT LOADING posts already reports the key image ready, so the
        // first chunk read covers its key range.
        assertEquals(Arrays.asList(true, true, true), keyImageReady);
        assertEquals(18, at(ncct, data, 12, 16, 32));  // hypodense territory
        assertEquals(954, at(ncct, data, 12, 56, 32));
        assertEquals(925, at(ncct, data, 20, 12, 32));

        ImageSeries ich = DemoPatientData.getImageSeriesICH(context);
        data = load(ich, "ich");
        assertEquals(67, at(ich, data, 12, 40, 32));   // haematoma
        assertEquals(18, at(ich, data, 12, 36, 32));   // oedema
        assertEquals(35, at(ich, data, 20, 16, 32));

        ImageSeries ctp = DemoPatientData.getImageSeriesCTP(context);
        data = load(ctp, "ctp");
        assertEquals(Status.COMPLETED, last.getStatus());
        // Two shorts a pixel: R,G then B,0xFF.
        assertArrayEquals(new short[]{(short) 0xB200, 0x00FF}, rgbAt(ctp, data, 4, 12, 32));        // delayed: red
        assertArrayEquals(new short[]{0x004A, (short) 0xFFFF}, rgbAt(ctp, data, 4, 30, 32));      // normal: blue
        assertArrayEquals(new short[]{0x4646, 0x46FF}, rgbAt(ctp, data, 12, 54, 32));             // skull: grey
    }

    /**
     * Eight 64x64 grayscale slices in one chunk named chunk_0; the prefix passed to load() picks
     * which raw resource that name resolves to.
     */
    private static ImageSeries oneChunkSeries() {
        return new Gson().fromJson("{\"color_spec\":\"grayscale\",\"pixel_shapes\":[{\"first_idx\":0,\"num_slices\":8,"
                + "\"width\":64,\"height\":64}],\"chunks_metadata\":{\"key_image_start_index\":0,\"key_image_end_index\":0,"
                + "\"chunks_count_for_key_image\":1,\"chunks\":[{\"name\":\"chunk_0\",\"start_index\":0,\"chunk_size\":8}]}}",
                ImageSeries.class);
    }

    @Test
    public void missingOrTruncatedChunkFails() {
        // No raw resource "none_chunk_0".
        assertNull(load(oneChunkSeries(), "none"));
        // A chunk with no resource posts FAILED alone, with no COMPLETED after it.
        assertEquals(Arrays.asList(Status.FAILED), statuses);

        // ctp_chunk_0 holds 4 colour slices (49152 bytes), short of 8 grayscale ones (65536).
        statuses.clear();
        load(oneChunkSeries(), "ctp");
        // The short chunk posts FAILED, yet the load still ends with COMPLETED, and that final
        // container carries a null result.
        assertEquals(Arrays.asList(Status.FAILED, Status.COMPLETED), statuses);
        assertNull(last.getResult());
    }
}
