package ai.viz.notifier.demo.clinicalinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.viewer.DemoPatientData;

@RunWith(RobolectricTestRunner.class)
public class DemoClinicalInformationActivityTest {

    @Test
    public void explore() {
        DemoClinicalInformationActivity form = Robolectric.buildActivity(DemoClinicalInformationActivity.class,
                DemoClinicalInformationActivity.createStartIntent(RuntimeEnvironment.getApplication(),
                        DemoPatientData.getPatient(RuntimeEnvironment.getApplication()))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView side = form.findViewById(R.id.sideToggleView);
        System.out.println("side count " + side.getAdapter().getCount() + " children " + side.getChildCount() + " h " + side.getHeight());
        System.out.println("now " + System.currentTimeMillis() + " cal " + Calendar.getInstance().getTimeInMillis());
        System.out.println("witnessed " + form.findViewById(R.id.witnessedOnSet).getVisibility());
        System.out.println("title " + form.getSupportActionBar().getTitle() + " / " + form.getSupportActionBar().getSubtitle());
    }
}
