package ai.viz.notifier.demo.viewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ai.viz.notifier.common.tooltip.TooltipsAppearanceManager;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.utils.DemoCaseUtils.DemoCaseType;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The viewer opened from the alert as NotificationActivity opens it. The chunk reads that the app
 * runs on its io threads are queued here and run when a test says so, one chunk at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest {

    private final List<Runnable> ioTasks = new ArrayList<>();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(ioTasks::add));
        DemoCaseUtils.getInstance().setCurrentType(DemoCaseType.LVO);
        // The walkthrough would cover the screen; only the tooltip test lets it run.
        TooltipsAppearanceManager.getInstance().tooltipSeen("VIEWER_CTA_TOOLTIP_NAME");
        TooltipsAppearanceManager.getInstance().tooltipSeen("VIEWER_CTP_TOOLTIP_NAME");
        TooltipsAppearanceManager.getInstance().tooltipSeen("VIEWER_ICH_TOOLTIP_NAME");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        TooltipsAppearanceManager.instance = null;
    }

    @Test
    public void opensOnKeyImageThenShowsLoadedSliceAndPatientBar() {
        ViewerActivity viewer = open("lvo");
        ImageView image = viewer.findViewById(R.id.viewerImage);
        assertEquals(R.drawable.cta_key_image, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, viewer.findViewById(R.id.seriesSliderContainer).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.loadingImageIndicator).getVisibility());
        assertEquals("Jane Doe", text(viewer, R.id.patientNameTextView));
        assertEquals("67Y F", text(viewer, R.id.patientAgeSexTextView));
        assertEquals("MRN: 10452187", text(viewer, R.id.patientMrnNumberTextView));
        assertEquals("St. Hill Medical Center", text(viewer, R.id.institutionNameLabel));
        assertEquals("ACC: ACC1567780", text(viewer, R.id.patientAccessionNumberTextView));

        runChunks(ioTasks.size());
        System.out.println("left " + ioTasks.size());
        runChunks(ioTasks.size());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.seriesSliderContainer).getVisibility());
        System.out.println(text(viewer, R.id.sliceIndexIndicator) + " " + text(viewer, R.id.thicknessLabel) + " " + text(viewer, R.id.windowsLabel));
        System.out.println(image.getDrawable() + " " + viewer.findViewById(R.id.orientationToggler).getVisibility());
    }

    private ViewerActivity open(String seriesType) {
        Intent intent = ViewerActivity.createStartIntent(RuntimeEnvironment.getApplication(), seriesType);
        return Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
    }

    /** Runs the next queued chunk reads, letting the screen take each result in turn. */
    private void runChunks(int count) {
        for (int i = 0; i < count; i++) {
            ioTasks.remove(0).run();
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
