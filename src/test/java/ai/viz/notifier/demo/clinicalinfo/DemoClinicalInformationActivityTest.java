/*
 * Fills in the notify-team form as a user would and checks what it sends. openForm builds the
 * activity from DemoPatientData's patient and idles the looper so the form lists are filled;
 * openForm and idle are public static. A grid is found either directly or as the toggleView inside
 * a compound field, and each tap or dialog answer idles afterwards. Closing through the notify
 * button gives RESULT_OK and a toast only when an answer changed; otherwise it gives
 * RESULT_CANCELED and no toast.
 */
package ai.viz.notifier.demo.clinicalinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.viz.notifier.common.clinicalinfo.VizToggleGroupView;
import ai.viz.notifier.common.utils.VizDateUtils;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.viewer.DemoPatientData;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The notify-team form, opened as the viewer's notify-team button opens it. */
@RunWith(RobolectricTestRunner.class)
public class DemoClinicalInformationActivityTest {

    /** Opens the form for the demo patient and lets the form info arrive. */
    public static DemoClinicalInformationActivity openForm() {
        DemoClinicalInformationActivity form = Robolectric.buildActivity(DemoClinicalInformationActivity.class,
                DemoClinicalInformationActivity.createStartIntent(RuntimeEnvironment.getApplication(),
                        DemoPatientData.getPatient(RuntimeEnvironment.getApplication()))).setup().get();
        // Returns only after queued main-looper work has run, which the later grid item counts
        // depend on.
        idle();
        return form;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GridView grid(Activity form, int id) {
        View view = form.findViewById(id);
        // A field id can name the GridView itself, or a wrapper holding one under toggleView.
        return view instanceof GridView ? (GridView) view : view.findViewById(R.id.toggleView);
    }

    private static void tap(Activity form, int gridId, int index) {
        // getChildAt indexes laid-out children, so the index must be below the number of items the
        // grid shows.
        grid(form, gridId).getChildAt(index).performClick();
        idle();
    }

    private static TextView text(Activity form, int fieldId) {
        // Each time field wraps an inner textField; this returns that inner view, which shows the
        // value and takes the tap.
        return form.findViewById(fieldId).findViewById(R.id.textField);
    }

    /** Taps the field and answers its date picker, then its time picker. */
    private static void pickTime(Activity form, int fieldId, Calendar when) {
        text(form, fieldId).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        // Confirming the date leads on to a time picker, so after idling, the latest dialog is the
        // time dialog.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void formLoadsListsAndSendsChangedAnswers() {
        DemoClinicalInformationActivity form = openForm();
        assertEquals("Notify Team", form.getSupportActionBar().getTitle().toString());
        // Item counts of the four lists must match the loaded form info; aspectsScore holds 11
        // items.
        assertEquals(3, grid(form, R.id.sideToggleView).getCount());
        assertEquals(6, grid(form, R.id.arteriesToggleView).getCount());
        assertEquals(7, grid(form, R.id.mrsToggleView).getCount());
        assertEquals(11, grid(form, R.id.aspectsScore).getCount());
        assertEquals("Left", ((TextView) grid(form, R.id.sideToggleView).getChildAt(0)).getText().toString());

        tap(form, R.id.sideToggleView, 0);
        tap(form, R.id.arteriesToggleView, 1);
        // Index 8 taps the ninth aspectsScore item.
        tap(form, R.id.aspectsScore, 8);

        Calendar lastWell = Calendar.getInstance();
        lastWell.add(Calendar.DAY_OF_MONTH, -1);
        lastWell.set(Calendar.HOUR_OF_DAY, 10);
        lastWell.set(Calendar.MINUTE, 30);
        pickTime(form, R.id.lastKnownWell, lastWell);
        // The field shows the picked moment through VizDateUtils.DATE_TIME_FORMAT, so yesterday at
        // 10:30 must format the same way here.
        assertEquals(VizDateUtils.DATE_TIME_FORMAT.format(lastWell.getTime()), text(form, R.id.lastKnownWell).getText().toString());
        // witnessedOnSet appears once last-known-well has a value.
        assertEquals(View.VISIBLE, form.findViewById(R.id.witnessedOnSet).getVisibility());

        assertEquals(View.GONE, form.findViewById(R.id.needleTime).getVisibility());
        // needleTime appears only after the first tpaGivenSelection item is tapped.
        tap(form, R.id.tpaGivenSelection, 0);
        assertEquals(View.VISIBLE, form.findViewById(R.id.needleTime).getVisibility());
        ((EditText) form.findViewById(R.id.editTextField)).setText("Left sided weakness");

        form.findViewById(R.id.notifyTeamButton).performClick();
        idle();
        assertEquals(form.getString(R.string.demo_notify_team_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void futureOrClearedTimesAreNotStoredSoUnchangedFormClosesWithoutSending() {
        DemoClinicalInformationActivity form = openForm();

        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -2);
        pickTime(form, R.id.lastKnownWell, past);
        // clearField empties the value and hides witnessedOnSet again.
        form.findViewById(R.id.lastKnownWell).findViewById(R.id.clearField).performClick();
        assertEquals("", text(form, R.id.lastKnownWell).getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.witnessedOnSet).getVisibility());

        Calendar future = Calendar.getInstance();
        // Tomorrow at 23:59 is always after now, so the pick is rejected and the field stays
        // empty.
        future.add(Calendar.DAY_OF_MONTH, 1);
        future.set(Calendar.HOUR_OF_DAY, 23);
        future.set(Calendar.MINUTE, 59);
        pickTime(form, R.id.doorIn, future);
        assertEquals("", text(form, R.id.doorIn).getText().toString());

        form.findViewById(R.id.notifyTeamButton).performClick();
        idle();
        // With the clear and the rejected time, no answer changed, so there is no toast and the
        // result is RESULT_CANCELED.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());

        // A toggle group that has no items yet has nothing selected.
        VizToggleGroupView empty = new VizToggleGroupView(form);
        assertNull(empty.getSelectedItem());
        assertTrue(empty.getSelectedItems().isEmpty());
    }
}
