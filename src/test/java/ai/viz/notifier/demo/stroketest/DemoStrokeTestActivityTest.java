/*
 * Drives the stroke test the way the clinical-information form starts it, and hands results back
 * by hand. Robolectric does not deliver activity results between activities, so done and the extra
 * receiveResult calls feed each finished activity's result code and intent to its caller, using
 * the intent that launched it. The full test moves through four question pages, the short test
 * takes a typed total, and both end on a summary screen whose Done sends the score up the chain to
 * the form's stroke-test field. idle and openForm come from the clinical-information test.
 */
package ai.viz.notifier.demo.stroketest;

import static ai.viz.notifier.demo.clinicalinfo.DemoClinicalInformationActivityTest.idle;
import static ai.viz.notifier.demo.clinicalinfo.DemoClinicalInformationActivityTest.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.clinicalinfo.DemoClinicalInformationActivity;
import ai.viz.notifier.demo.viewer.DemoPatientData;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The stroke test as the notify-team form starts it: full test, short test and summary. */
@RunWith(RobolectricTestRunner.class)
public class DemoStrokeTestActivityTest {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checking the target class first makes a wrong launch fail here with a clear message,
        // rather than later inside buildActivity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searching the whole decor also reaches views outside the content area.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The question page that the pager shows now. */
    private static View currentPage(Activity test) {
        // A ViewPager keeps neighbouring pages as children, in no fixed order, so the current page
        // is found by its indicator text; current item 2 gives "3/4".
        ViewPager pager = test.findViewById(R.id.viewPager);
        String indicator = (pager.getCurrentItem() + 1) + "/4";
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (indicator.equals(text(page, R.id.pageIndicator))) {
                return page;
            }
        }
        throw new AssertionError("no page " + indicator);
    }

    private static void choose(Activity test, int choice) {
        RecyclerView answers = currentPage(test).findViewById(R.id.answersList);
        // Rows are chosen by position on the current page; a click records the answer and moves
        // the pager on.
        answers.getChildAt(choice).performClick();
        idle();
    }

    /** Presses Done on the summary and hands its result back along the chain of callers. */
    private static void done(Activity summary, Intent summaryIntent, Activity caller, Intent callerIntent, Activity form) {
        // Each result goes to the activity that started the child, summary first and then the
        // caller, matched by the launching intent; reversing the order would pass the caller's
        // result on before it holds the score.
        summary.findViewById(R.id.saveScoreButton).performClick();
        assertTrue(summary.isFinishing());
        shadowOf(caller).receiveResult(summaryIntent, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
        assertTrue(caller.isFinishing());
        shadowOf(form).receiveResult(callerIntent, shadowOf(caller).getResultCode(), shadowOf(caller).getResultIntent());
    }

    private static DemoStrokeTestActivity openTest(Activity form, Intent[] intent) {
        // The stroke-test field is an included layout; clicking its text field launches the test.
        form.findViewById(R.id.strokeTest).findViewById(R.id.textField).performClick();
        // The one-element array carries the launching intent back to the test, which later passes
        // it to receiveResult.
        intent[0] = shadowOf(form).getNextStartedActivity();
        return start(DemoStrokeTestActivity.class, intent[0]);
    }

    @Test
    public void fullTestSumsChoicesAndDoneReturnsTotalToForm() {
        DemoClinicalInformationActivity form = openForm();
        Intent[] testIntent = new Intent[1];
        DemoStrokeTestActivity test = openTest(form, testIntent);
        assertEquals("NIHSS", test.getSupportActionBar().getTitle().toString());
        assertEquals("Level of consciousness", text(currentPage(test), R.id.questionTitle));

        // The asserted numbers match points equal to the row index: 1 + 2 gives the subtotal 3,
        // then 0 + 3 brings the total to 6.
        choose(test, 1);
        choose(test, 2);
        assertEquals("Subtotal 3", text(test, R.id.totalScore));
        assertEquals("3/4", text(currentPage(test), R.id.pageIndicator));
        choose(test, 0);
        choose(test, 3);

        // Answering the fourth page launches the summary.
        Intent summaryIntent = shadowOf(test).getNextStartedActivity();
        DemoStrokeTestSummaryActivity summary = start(DemoStrokeTestSummaryActivity.class, summaryIntent);
        assertEquals("6", text(summary, R.id.scoreTextView));
        RecyclerView rows = summary.findViewById(R.id.questionList);
        // The item count includes the "Summary" header row at position 0, so the questions start
        // at row 1.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("Summary", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("1. Level of consciousness", text(rows.getChildAt(1), R.id.questionText));
        assertEquals("+1", text(rows.getChildAt(1), R.id.score));

        done(summary, summaryIntent, test, testIntent[0], form);
        assertEquals("NIHSS: 6", text(form.findViewById(R.id.strokeTest), R.id.textField));
    }

    @Test
    public void skipOpensShortTestWhoseTypedTotalReachesForm() {
        DemoClinicalInformationActivity form = openForm();
        Intent[] testIntent = new Intent[1];
        DemoStrokeTestActivity test = openTest(form, testIntent);
        currentPage(test).findViewById(R.id.skipTestButton).performClick();
        Intent shortIntent = shadowOf(test).getNextStartedActivity();
        // Skipping replaces the question pages with the short test, which the full test starts as
        // a child.
        DemoShortStrokeTestActivity shortTest = start(DemoShortStrokeTestActivity.class, shortIntent);

        ((EditText) shortTest.findViewById(R.id.scoreEditText)).setText("12");
        shortTest.findViewById(R.id.saveScoreButton).performClick();
        Intent summaryIntent = shadowOf(shortTest).getNextStartedActivity();
        DemoStrokeTestSummaryActivity summary = start(DemoStrokeTestSummaryActivity.class, summaryIntent);
        assertEquals("12", text(summary, R.id.scoreTextView));

        // Here the chain is summary, then short test, then full test; the extra hand-off below
        // carries the full test's result on to the form.
        done(summary, summaryIntent, shortTest, shortIntent, test);
        shadowOf(form).receiveResult(testIntent[0], shadowOf(test).getResultCode(), shadowOf(test).getResultIntent());
        assertEquals("NIHSS: 12", text(form.findViewById(R.id.strokeTest), R.id.textField));
    }

    @Test
    public void shortTestAcceptsOnlyScoresInRangeAndBackAsksToQuit() {
        // Started directly with the short test's own intent, without going through the form.
        Intent intent = DemoShortStrokeTestActivity.createStartIntent(RuntimeEnvironment.getApplication(),
                DemoPatientData.getStrokeTestData(), "p1", "John Roe");
        DemoShortStrokeTestActivity shortTest = start(DemoShortStrokeTestActivity.class, intent);
        EditText score = shortTest.findViewById(R.id.scoreEditText);
        View save = shortTest.findViewById(R.id.saveScoreButton);
        assertFalse(save.isEnabled());

        // Both bounds are one step outside 0 to 42: any non-empty text enables Save, but pressing
        // it shows the range dialog and starts nothing.
        for (String outOfRange : new String[]{"-1", "43"}) {
            score.setText(outOfRange);
            assertTrue(save.isEnabled());
            save.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("The score must be between 0 and 42",
                    text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
            dialog.dismiss();
            assertNull(shadowOf(shortTest).getNextStartedActivity());
        }
        score.setText("42");
        save.performClick();
        // The -1 default would only appear if the extra were missing, so this shows that the
        // boundary value 42 is accepted and passed on.
        assertEquals(42, shadowOf(shortTest).getNextStartedActivity().getIntExtra("STROKE_TEST_SCORE_EXTRA", -1));
        score.setText("");
        // Clearing the field disables Save again.
        assertFalse(save.isEnabled());

        // Back asks for confirmation instead of leaving at once; only the positive button finishes
        // the screen.
        shortTest.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quit stroke test?", text(quit.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shortTest.isFinishing());
    }
}
