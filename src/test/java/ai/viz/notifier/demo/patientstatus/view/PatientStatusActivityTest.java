/*
 * Checks the patient status screen for the LVO demo patient: the header with the name and time
 * since the scan, and a four-row status feed read from the demo data. Each row's type is
 * identified by the start icon on its message text, and each call button by its initials and tint.
 * It also checks that only contacts with a phone open the get-in-touch dialog, and that starting
 * the screen without a patient shows the general error toast.
 */
package ai.viz.notifier.demo.patientstatus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import ai.viz.notifier.common.models.Patient;
import ai.viz.notifier.demo.DemoContactsActivityTest;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.viewer.DemoPatientData;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientStatusActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The tall-screen qualifier lets all four rows lay out as children of the list.
     */
    @Test
    @Config(qualifiers = "h720dp")
    public void showsPatientAndStatusFeedAndCallButtonOpensGetInTouch() {
        // The case type is a shared singleton; it selects the LVO patient and feed.
        DemoCaseUtils.getInstance().setCurrentType(DemoCaseUtils.DemoCaseType.LVO);
        Patient patient = DemoPatientData.getPatient(context);
        PatientStatusActivity activity = Robolectric.buildActivity(PatientStatusActivity.class,
                PatientStatusActivity.createStartingIntent(context, patient)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.findViewById(android.R.id.content);
        assertEquals(patient.getName(), text(screen, R.id.patientNameTextView));
        // The elapsed time is computed by the screen, and the test expects this exact text for the
        // demo data.
        assertEquals("59 min since scan", text(screen, R.id.timeSinceScan));

        // The rows of patient_status.json in order: notification, view, call, message.
        RecyclerView list = activity.findViewById(R.id.statusesList);
        assertEquals(4, list.getChildCount());
        View alert = list.getChildAt(0);
        assertEquals("Suspected LVO detected, stroke team notified", text(alert, R.id.message));
        assertEquals("Viz", text(alert, R.id.name));
        View call = list.getChildAt(2);
        assertEquals("Called the ED", text(call, R.id.message));
        assertEquals("Dr. John Smith", text(call, R.id.name));
        assertEquals("Neuro IR", text(call, R.id.role));
        assertEquals("JS", text(call, R.id.callButton));
        // Each row type uses its own icon resource; the call row uses the phone icon.
        assertEquals(R.drawable.ic_phone, iconOf(call));
        // Each call button keeps its own contact's colour.
        assertEquals(Color.parseColor("#2E7D32"), DemoContactsActivityTest.tint(call.findViewById(R.id.callButton)));
        assertEquals(Color.parseColor("#AD1457"), DemoContactsActivityTest.tint(list.getChildAt(3).findViewById(R.id.callButton)));
        assertEquals(R.drawable.ic_notification, iconOf(alert));
        assertEquals(R.drawable.ic_view, iconOf(list.getChildAt(1)));
        // Index 0 of the relative drawables is the start slot; the message row has none, so iconOf
        // is never used on it.
        assertNull(((TextView) list.getChildAt(3).findViewById(R.id.message)).getCompoundDrawablesRelative()[0]);

        // A contact without a phone does nothing; one with a phone opens the get-in-touch dialog.
        alert.findViewById(R.id.callButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification row's contact has no phone, so that click adds no dialog fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("thank_you"));
        call.findViewById(R.id.callButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("thank_you"));
    }

    @Test
    public void withoutPatientShowsErrorMessage() {
        // Without the patient extra, the screen reports the general error as a toast.
        Robolectric.buildActivity(PatientStatusActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.general_error_message), ShadowToast.getTextOfLatestToast());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int iconOf(View row) {
        TextView message = row.findViewById(R.id.message);
        return shadowOf(message.getCompoundDrawablesRelative()[0]).getCreatedFromResId();
    }
}
