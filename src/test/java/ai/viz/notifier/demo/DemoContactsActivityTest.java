/*
 * Robolectric tests of the demo contacts screen: the section and contact rows built from
 * contacts.json, avatar initials and colours, the call button's thank-you fragment, pull to
 * refresh and the sticky section header. start opens the screen from its own start intent and
 * drains the main looper. rowTitles reads the header or name text from each row currently
 * attached, so the screen-height qualifiers decide how many rows a test sees.
 */
package ai.viz.notifier.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DemoContactsActivityTest {

    /**
     * A screen 720dp tall keeps all ten rows attached, so the full order can be compared.
     */
    @Test
    @Config(qualifiers = "h720dp")
    public void showsContactSectionsAndCallOpensGetInTouch() {
        DemoContactsActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.contactsList);

        // contacts.json: the empty "Radiology" section is left out.
        assertEquals(Arrays.asList("Stroke team on call", "Dr. John Smith", "Dr. Anna Lee", "Dr. Maria Perez",
                "ED team", "Dr. Ray Brown", "Kim Tran", "Institutions", "St. Hill Medical Center",
                "River Valley Hospital"), rowTitles(list));
        // Row 1 is the first contact in the first section; row 3 is a contact who is not on call.
        View user = list.getChildAt(1);
        assertEquals("JS", ((TextView) user.findViewById(R.id.shortName)).getText().toString());
        assertEquals("Neuro IR", ((TextView) user.findViewById(R.id.role)).getText().toString());
        assertEquals(View.VISIBLE, user.findViewById(R.id.onCallIndicator).getVisibility());
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.onCallIndicator).getVisibility());
        // Each avatar keeps its own contact's colour.
        assertEquals(Color.parseColor("#2E7D32"), tint(user.findViewById(R.id.shortName)));
        assertEquals(Color.parseColor("#AD1457"), tint(list.getChildAt(2).findViewById(R.id.shortName)));

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("thank_you"));
        // The fragment appears only after the main looper is drained, which is why the check
        // follows idle().
        user.findViewById(R.id.callButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("thank_you"));
    }

    @Test
    public void pullToRefreshReloadsAndStopsSpinner() {
        DemoContactsActivity activity = start();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.contactsListSwipeToRefreshView);
        // What a pull does: the spinner shows, then the listener runs.
        refresh.setRefreshing(true);
        // Calls the listener the layout keeps in a private field, as a finished pull gesture
        // would, since the test does not simulate the gesture itself.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        // A reload ends with the spinner off and the first section header back at the top.
        assertFalse(refresh.isRefreshing());
        RecyclerView list = activity.findViewById(R.id.contactsList);
        assertEquals("Stroke team on call", rowTitles(list).get(0));
    }

    /**
     * A screen 300dp tall makes the list scroll, so the top row changes with each scrollBy.
     */
    @Test
    @Config(qualifiers = "h300dp")
    public void stickyHeaderNamesSectionOfTopRow() {
        RecyclerView list = start().findViewById(R.id.contactsList);

        // Header 0 has scrolled away: the top row is in the first section.
        list.scrollBy(0, 40);
        assertEquals("Dr. John Smith", rowTitles(list).get(0));
        assertEquals("Stroke team on call", stickyHeader(list));

        // Past the "ED team" header: the top row is in the second section.
        list.scrollBy(0, 210);
        assertEquals("Dr. Ray Brown", rowTitles(list).get(0));
        assertEquals("ED team", stickyHeader(list));
    }

    private static DemoContactsActivity start() {
        // Uses the activity's own start intent, so the test launches it the way callers do.
        DemoContactsActivity activity = Robolectric.buildActivity(DemoContactsActivity.class,
                DemoContactsActivity.createStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The colour that the view's background drawable is tinted with, as its state holds it. */
    public static int tint(View view) {
        // Reads the private mTint field of the drawable's constant state by reflection, then takes
        // its colour for the default state.
        return ReflectionHelpers.<ColorStateList>getField(view.getBackground().getConstantState(), "mTint").getDefaultColor();
    }

    /** The text the decoration draws over the list. */
    private static String stickyHeader(RecyclerView list) {
        // Text is only drawn inside the canvas's clip, which a bare host Canvas lacks.
        Canvas canvas = new Canvas() {
            @Override
            public boolean getClipBounds(Rect bounds) {
                bounds.set(0, 0, list.getWidth(), list.getHeight());
                return true;
            }
        };
        // Draws decoration 0 once over the whole list; the first text drawn is the header.
        list.getItemDecorationAt(0).onDrawOver(canvas, list, new RecyclerView.State());
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    private static List<String> rowTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows carry sectionTitle and contact rows carry name, so one list holds both
            // kinds.
            TextView title = row.findViewById(R.id.sectionTitle) != null
                    ? row.findViewById(R.id.sectionTitle) : row.findViewById(R.id.name);
            titles.add(title.getText().toString());
        }
        return titles;
    }
}
