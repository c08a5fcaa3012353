/*
 * Taps through the splash, the three scan slides and the simulated alert, using the fake media
 * from HostMedia. The demo case is set on the DemoCaseUtils singleton before each screen is built,
 * and the screens pick their videos, texts and images from it. Every tap idles the main looper so
 * posted work runs before the checks. settle advances the clock one second so card movements
 * finish. Videos are identified by the raw resource id at the end of their URI, and alert cards by
 * comparing their bitmaps with the drawable.
 */
package ai.viz.notifier.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.utils.DemoCaseUtils.DemoCaseType;
import ai.viz.notifier.demo.viewer.ViewerActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The splash, the three scan slides and the simulated alert, driven as a user taps through them.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScanAlertTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of any screen preparing its media.
        HostMedia.register();
    }

    @Test
    public void splashVideoEndsOnHome() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        VideoView video = splash.findViewById(R.id.splashVideoView);
        // The URI ends in "/" followed by the raw resource id, so endsWith identifies the resource
        // without parsing the URI.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.splash));

        HostMedia.playVideosToEnd(splash.getWindow().getDecorView());

        assertHomeStartedOnce(splash);
    }

    @Test
    public void splashErrorOrReturnAfterPauseAlsoEndsOnHome() {
        SplashScreen failed = Robolectric.buildActivity(SplashScreen.class).setup().get();
        VideoView video = failed.findViewById(R.id.splashVideoView);
        // An error report alone must send the splash to Home; the code values passed are
        // arbitrary.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        // A completion that still arrives after the error must not open Home twice.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertHomeStartedOnce(failed);

        ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
        // Before any media callback or pause, the splash starts nothing.
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        // A pause followed by a resume must also send the splash to Home, with no media callback
        // at all.
        left.pause().resume();
        assertHomeStartedOnce(left.get());
    }

    @Test
    public void scanSlidesAdvanceGoBackSurviveRecreationAndReachAlert() {
        // The type must be set before building, because ScanActivity reads it when it sets up.
        DemoCaseUtils.getInstance().setCurrentType(DemoCaseType.LVO);
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        assertSlide(controller.get(), R.raw.slide_1, R.string.lvo_scan_description1);

        // A tap anywhere on root advances one slide.
        tap(controller.get(), R.id.root);
        assertSlide(controller.get(), R.raw.slide_2, R.string.lvo_scan_description2);
        // Back from slide 2 returns to slide 1 and keeps the activity open.
        controller.get().onBackPressed();
        assertSlide(controller.get(), R.raw.slide_1, R.string.lvo_scan_description1);
        assertFalse(controller.get().isFinishing());

        tap(controller.get(), R.id.root);
        tap(controller.get(), R.id.root);
        // recreate destroys and rebuilds the activity; the slide reached must survive it, so slide
        // 3 still shows.
        controller.recreate();
        assertSlide(controller.get(), R.raw.slide_3, R.string.lvo_scan_description3);
        // The LVO case shows an empty disclaimer text.
        assertEquals("", text(controller.get(), R.id.ichDisclaimer));

        // A tap on the last slide opens the alert instead of advancing.
        tap(controller.get(), R.id.root);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        // Coming back from the alert shows the last slide, and the next tap opens the alert again.
        controller.pause().resume();
        assertSlide(controller.get(), R.raw.slide_3, R.string.lvo_scan_description3);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        tap(controller.get(), R.id.root);
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ichScanShowsItsOwnSecondSlideAndDisclaimerAndBackOnFirstSlideLeaves() {
        DemoCaseUtils.getInstance().setCurrentType(DemoCaseType.ICH);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertEquals(scan.getString(R.string.ich_disclaimer), text(scan, R.id.ichDisclaimer));
        tap(scan, R.id.root);
        assertSlide(scan, R.raw.slide_2, R.string.ich_scan_description2);
        tap(scan, R.id.root);
        // The ICH third slide reuses the LVO description.
        assertSlide(scan, R.raw.slide_3, R.string.lvo_scan_description3);

        // Two backs go from slide 3 to slide 1; only the third, on slide 1, finishes the screen.
        scan.onBackPressed();
        scan.onBackPressed();
        assertFalse(scan.isFinishing());
        scan.onBackPressed();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void lvoAlertNeedsTwoTapsBeforeCallToActionAndCtpAlertOpensViewer() {
        DemoCaseUtils.getInstance().setCurrentType(DemoCaseType.LVO);
        NotificationActivity alert = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ImageView main = alert.findViewById(R.id.lvoNotificationView);
        ImageView ctp = alert.findViewById(R.id.ctpNotificationView);
        // Dimensions come back in pixels. After the first tap, the CTP card takes the top position
        // and the main card moves down by one card height plus the gap, to top + height + space.
        float top = alert.getResources().getDimension(R.dimen.notification_start_top_position);
        float height = alert.getResources().getDimension(R.dimen.notification_height);
        float space = alert.getResources().getDimension(R.dimen.notification_space);
        // settle lets the entry movement finish; the 0.5 tolerance absorbs float rounding of
        // positions.
        settle();
        assertEquals(top, main.getY(), 0.5f);
        assertTrue(showsImage(main, R.drawable.lvo_push_notification_img));
        assertVideo(alert, R.raw.slide_4);
        assertEquals(View.GONE, ctp.getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.ichDisclaimer).getVisibility());

        tap(alert, R.id.root);
        settle();
        assertEquals(View.VISIBLE, ctp.getVisibility());
        assertEquals(top, ctp.getY(), 0.5f);
        assertEquals(top + height + space, main.getY(), 0.5f);
        assertVideo(alert, R.raw.slide_5);
        assertEquals(View.GONE, alert.findViewById(R.id.notificationCta).getVisibility());

        // For LVO, the first tap only adds the CTP card; the call to action appears on the second
        // tap.
        tap(alert, R.id.root);
        assertEquals(View.VISIBLE, alert.findViewById(R.id.notificationCta).getVisibility());
        assertEquals(alert.getString(R.string.push_notification_lvo_description), text(alert, R.id.notificationCta));
        assertEquals(View.GONE, alert.findViewById(R.id.description).getVisibility());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.arrowImage).getVisibility());

        // Each card opens the viewer with its series type in START_SERIES_TYPE: "ctp" for the CTP
        // card and "lvo" for the main card; the ICH main card gives "ich".
        assertViewerStarted(alert, R.id.ctpNotificationView, "ctp");
        assertViewerStarted(alert, R.id.lvoNotificationView, "lvo");
    }

    @Test
    public void ichAlertShowsCallToActionAfterOneTapAndOpensViewer() {
        DemoCaseUtils.getInstance().setCurrentType(DemoCaseType.ICH);
        NotificationActivity alert = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertTrue(showsImage(alert.findViewById(R.id.lvoNotificationView), R.drawable.ich_push_notification_img));
        assertEquals(alert.getString(R.string.ich_disclaimer), text(alert, R.id.ichDisclaimer));

        tap(alert, R.id.root);
        assertEquals(alert.getString(R.string.push_notification_ich_description), text(alert, R.id.notificationCta));
        assertEquals(View.VISIBLE, alert.findViewById(R.id.notificationCta).getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.ctpNotificationView).getVisibility());
        assertViewerStarted(alert, R.id.lvoNotificationView, "ich");
    }

    /**
     * Idles first so a start posted from a media callback lands; the second read being null proves
     * Home was started exactly once.
     */
    private static void assertHomeStartedOnce(Activity splash) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    private static void assertViewerStarted(Activity alert, int alertId, String type) {
        tap(alert, alertId);
        Intent viewer = shadowOf(alert).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(type, viewer.getStringExtra("START_SERIES_TYPE"));
    }

    private static void assertSlide(Activity scan, int video, int description) {
        assertVideo(scan, video);
        assertEquals(scan.getString(description), text(scan, R.id.howItWorkDescription));
    }

    private static void assertVideo(Activity activity, int video) {
        // Scan screens and alert screens use different video view ids, chosen here by activity
        // class.
        VideoView view = activity.findViewById(activity instanceof ScanActivity ? R.id.howItWorkImageVideo : R.id.videoView);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(shadowOf(view).getVideoURIString().endsWith("/" + video));
    }

    private static boolean showsImage(ImageView view, int drawable) {
        // Both drawables must be BitmapDrawables or the casts throw; sameAs compares size,
        // configuration and pixels.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.sameAs(((BitmapDrawable) view.getContext().getDrawable(drawable)).getBitmap());
    }

    private static void tap(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so tapping a view with no
        // handler fails the test.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void settle() {
        // Advances the main looper's clock one second, running delayed posts and animations that
        // end within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
