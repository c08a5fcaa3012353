/*
 * Exercises the messages screen for the demo patient under Robolectric. The default time zone is
 * pinned to UTC in setUp and restored in tearDown, so date headers built from message timestamps
 * come out the same on every machine. start builds the activity from the patient start intent and
 * drains the main looper, so the list is laid out and scrolled before any assertion runs.
 * parcelled writes a Parcelable and reads it back through its CREATOR, which shows which fields
 * survive a parcel.
 */
package ai.viz.notifier.demo.comments.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.viz.notifier.common.models.Contact;
import ai.viz.notifier.common.models.Message;
import ai.viz.notifier.common.models.Patient;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.viewer.DemoPatientData;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before setUp replaces the default, so tearDown can
     * restore it and later tests in the same JVM see the original zone.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // study_messages.json holds messages at noon UTC on Jan 20 and Jan 21, 2020.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The case type lives in a shared singleton, so it is set before every test to load the
        // LVO conversation and its media image, whatever an earlier test left behind.
        DemoCaseUtils.getInstance().setCurrentType(DemoCaseUtils.DemoCaseType.LVO);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void showsConversationAtLastUnreadAndSendOpensGetInTouch() {
        MessagesActivity activity = start();
        assertEquals("Messages", activity.getTitle().toString());

        // The first unread message (row 4, after two date headers) is on screen; the first
        // header has scrolled away.
        RecyclerView list = activity.findViewById(R.id.commentsList);
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        // A position above zero shows that the list scrolled on open instead of staying at the
        // top.
        assertTrue(layoutManager.findFirstVisibleItemPosition() > 0);
        // findViewByPosition returns null for a row that is not laid out, so the next lines also
        // prove that row 4 is on screen.
        View unread = layoutManager.findViewByPosition(4);
        assertEquals("Left M1 occlusion on the CTA. On my way in.", text(unread, R.id.message));
        assertEquals("Dr. John Smith, Neuro IR", text(unread, R.id.nameAndRole));
        // The call button shows the sender's initials, not a label.
        assertEquals("JS", text(unread, R.id.callButton));

        EditText field = activity.findViewById(R.id.submitMessageEditableText);
        field.setText("On my way");
        activity.findViewById(R.id.submitMessageButton).performClick();
        // The click's work is posted to the main looper; idling runs it, so the field is cleared
        // and the dialog fragment is committed before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", field.getText().toString());
        // The get-in-touch dialog is added under the tag "thank_you", the same tag the other
        // screen tests look up.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("thank_you"));
    }

    /**
     * The tall-screen qualifier lets all six rows lay out at once, so getChildCount counts every
     * row rather than only the visible part.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void messagesOnTwoDaysGetTwoHeadersAndMediaShowsItsImage() {
        RecyclerView list = start().findViewById(R.id.commentsList);
        // start leaves the list at the first unread message, so it is moved back to the top before
        // the children are read in order.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> headers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.header);
            // Message rows have no header view, so findViewById returns null for them and they are
            // skipped.
            if (header != null) {
                headers.add(header.getText().toString());
            }
        }
        assertEquals(6, list.getChildCount());
        assertEquals(2, headers.size());
        assertEquals("Jan 20, 2020", headers.get(0));
        assertEquals("Jan 21, 2020", headers.get(1));

        // Child 3 is the media message: its image is shown and its text is gone, while the text
        // message at child 1 hides the image.
        ImageView image = list.getChildAt(3).findViewById(R.id.commentImagePort);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The drawable's source resource ties the image to the LVO case type chosen in setUp.
        assertEquals(R.drawable.message_image_lvo, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.message).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.commentImagePort).getVisibility());
    }

    @Test
    public void plainMessageAndContactOfUnknownTypeGoThroughAParcel() {
        // The first demo message is plain text: it has no media map.
        Message plain = parcelled(DemoPatientData.getComments(context).getMessages().get(0), Message.CREATOR);
        assertEquals("Prior CT from the outside hospital is on file.", plain.getMessage());
        // A message without a media map must still read back with a null map after the parcel.
        assertNull(plain.getMediaMetaData());
        assertEquals("Dr. Anna Lee", plain.getContact().getFullName());

        // A contact_type value the model does not know is expected to come back as a null type,
        // while the name survives.
        Contact guest = new Gson().fromJson("{\"full_name\": \"Sam Guest\", \"contact_type\": \"guest\"}", Contact.class);
        guest = parcelled(guest, Contact.CREATOR);
        assertEquals("Sam Guest", guest.getFullName());
        assertNull(guest.getType());
    }

    private static <T extends Parcelable> T parcelled(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        // Writing leaves the data position at the end of the parcel, so it is rewound before
        // reading; without the rewind, createFromParcel would read past the data.
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        // The parcel goes back to the pool; the value returned was built by the creator, not the
        // one written.
        parcel.recycle();
        return back;
    }

    private MessagesActivity start() {
        Patient patient = DemoPatientData.getPatient(context);
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class,
                MessagesActivity.createStartIntent(context, patient)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
