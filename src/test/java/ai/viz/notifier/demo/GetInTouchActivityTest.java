/*
 * Checks the contact screen's four actions and its back press in Robolectric. Each check builds a
 * fresh GetInTouchActivity and clicks one view. It then reads the intent the application recorded
 * as started, and the activity's pending transition. Every exit path must finish the activity with
 * no_change as the enter animation and slide_down_activity as the exit animation. The call action
 * is checked in two phases: first the permission request, then a granted result fed back through
 * onRequestPermissionsResult, after which the call intent appears.
 */
package ai.viz.notifier.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GetInTouchActivityTest {

    /**
     * Started intents are queued on this application's shadow, so every nextStarted call in a test
     * pops from one shared queue, whichever activity started the intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the screen by an intent, as its manifest entry allows, and taps one control. */
    private GetInTouchActivity tap(int id) {
        GetInTouchActivity activity = Robolectric.buildActivity(GetInTouchActivity.class).setup().get();
        activity.findViewById(id).performClick();
        return activity;
    }

    /**
     * Returns and removes the oldest recorded start, or null when none is left; the keep-exploring
     * and permission checks rely on that null.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertSlidesDown(GetInTouchActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.no_change, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_down_activity, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void eachActionStartsItsTargetAndSlidesDown() {
        GetInTouchActivity activity = tap(R.id.actionEmail);
        // The started intent carries the mail intent in its EXTRA_INTENT extra, so the action and
        // address are read from that inner intent; for a mailto URI the scheme-specific part is
        // the address.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(app.getString(R.string.viz_email), mail.getData().getSchemeSpecificPart());
        assertSlidesDown(activity);

        activity = tap(R.id.actionWeb);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertSlidesDown(activity);

        activity = tap(R.id.restartDemoButton);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // No HomeActivity is left to clear to, so the whole task is cleared.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags requires both to be set and ignores any other flags the intent
        // carries.
        assertEquals(clearTask, home.getFlags() & clearTask);
        assertSlidesDown(activity);

        activity = tap(R.id.keepExploringButton);
        // Keep exploring only closes the screen: nothing is queued, yet the slide-down exit still
        // applies.
        assertNull(nextStarted());
        assertSlidesDown(activity);

        // Back is checked on a new activity, because the previous one was already finished by its
        // tap.
        activity = Robolectric.buildActivity(GetInTouchActivity.class).setup().get();
        activity.onBackPressed();
        assertSlidesDown(activity);
    }

    @Test
    public void callAsksForThePermissionThenCalls() {
        GetInTouchActivity activity = tap(R.id.actionCall);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The result below is delivered with this same request code, so the activity must match on
        // it to go on to the call.
        assertEquals(105, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // Robolectric records the permission request as a started activity, so it is popped here
        // before checking that nothing else, such as an early call, was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertNull(nextStarted());
        // While the permission is pending, the screen stays open.
        assertFalse(activity.isFinishing());

        // The permission is granted in the host as well as reported in the result array, so both
        // agree when the call is placed.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(105, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertSlidesDown(activity);
    }
}
