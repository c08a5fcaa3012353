/*
 * Walks the three-step live-demo request form and checks what it stores. Each step is a fragment
 * in R.id.container; field and button read the views of the step on top, and answer types, presses
 * Continue and drains the looper. The stored record is recovered from log lines under a database
 * log tag: only lines under the request path count, and the text after " = " is parsed as a JSON
 * object. The email and UUID in the record come from app storage, not from the form.
 */
package ai.viz.notifier.demo.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.VizDemoApplication;

@RunWith(RobolectricTestRunner.class)
public class RequestLiveDemoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RequestLiveDemoActivity activity;

    /** The views of the step on top, not of the one fading out. */
    private EditText field() {
        // findFragmentById returns the fragment added last to the container, so the incoming step
        // is read while the previous one is still fading out.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).requireView()
                .findViewById(R.id.freeEditText);
    }

    private Button button() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).requireView()
                .findViewById(R.id.continueButton);
    }

    private void answer(String text) {
        field().setText(text);
        button().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<JsonObject> storedRequests() {
        List<JsonObject> records = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseDatabase")) {
            if (item.msg.startsWith("request_live_demo_db/")) {
                // The offset of three skips the " = " separator; for example,
                // "request_live_demo_db/k = {...}" yields "{...}".
                records.add(JsonParser.parseString(item.msg.substring(item.msg.indexOf(" = ") + 3)).getAsJsonObject());
            }
        }
        return records;
    }

    @Test
    public void threeStepsWithBackSendTheTypedRecordAndThankTheUser() {
        // Seeded before the activity is built, so the form can read them into the record.
        VizDemoApplication.getStorage().saveEmail("ann@hospital.org");
        VizDemoApplication.getStorage().saveUUID("uuid-1");
        activity = Robolectric.buildActivity(RequestLiveDemoActivity.class).setup().get();
        assertEquals(app.getString(R.string.enter_name_title), field().getHint().toString());

        answer("Ann Lee");
        assertEquals(app.getString(R.string.enter_hospital_title), field().getHint().toString());
        // Back returns to the name step; the name typed again replaces the first answer, as the
        // record check below confirms.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.enter_name_title), field().getHint().toString());

        answer("Ann Leigh");
        answer("St Mary");
        assertEquals(app.getString(R.string.enter_address_title), field().getHint().toString());
        // On the last step the button reads as send instead of continue.
        assertEquals(app.getString(R.string.action_send), button().getText().toString());
        // Nothing is written until the last step is submitted.
        assertTrue(storedRequests().isEmpty());
        answer("1 Main St");

        List<JsonObject> records = storedRequests();
        assertEquals(1, records.size());
        JsonObject record = records.get(0);
        assertEquals("Ann Leigh", record.get("name").getAsString());
        assertEquals("St Mary", record.get("hospital").getAsString());
        assertEquals("1 Main St", record.get("address").getAsString());
        assertEquals("ann@hospital.org", record.get("email").getAsString());
        assertEquals("uuid-1", record.get("uuid").getAsString());
        // Only checked for being non-empty, because the value depends on the clock.
        assertFalse(record.get("date").getAsString().isEmpty());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(app.getString(R.string.request_live_demo_thank_you), toast.getText().toString());
        // Sending also shows a thank-you toast and closes the form.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blankOrSpacesOnlyKeepContinueDisabled() {
        activity = Robolectric.buildActivity(RequestLiveDemoActivity.class).setup().get();
        assertFalse(button().isEnabled());
        field().setText("   ");
        assertFalse(button().isEnabled());
        field().setText(" a ");
        assertTrue(button().isEnabled());
        field().setText("");
        assertFalse(button().isEnabled());
    }
}
