/*
 * Opens the viewer for the LVO case with its start intent, then pauses it. It then checks the log
 * lines recorded under the FirebaseAnalytics tag: a load event, a close event sent on pause, and a
 * download-start event carrying its connectivity type and slice-count parameters.
 */
package ai.viz.notifier.demo.analytics;

import static org.junit.Assert.assertTrue;

import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.viewer.ViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void screenEventsReachTheAnalyticsService() {
        DemoCaseUtils.getInstance().setCurrentType(DemoCaseUtils.DemoCaseType.LVO);
        ActivityController<ViewerActivity> viewer = Robolectric.buildActivity(ViewerActivity.class,
                ViewerActivity.createStartIntent(RuntimeEnvironment.getApplication(), "lvo")).setup();
        // The pause is what triggers the close event checked below.
        viewer.pause();

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged.add(item.msg);
        }
        // The full list is the failure message, so a missing event shows everything that was
        // logged.
        assertTrue(logged.toString(), logged.contains("logEvent Viewer__view_loaded"));
        assertTrue(logged.toString(), logged.contains("logEvent Viewer__view_closed"));
        // Only the presence of image_slices_count is checked, not its value.
        assertTrue(logged.toString(), logged.stream().anyMatch(msg -> msg.startsWith("logEvent Viewer__start_download_image")
                && msg.contains("connectivity_type=demo-in-app") && msg.contains("image_slices_count=")));
    }
}
