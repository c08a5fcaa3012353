/*
 * Robolectric tests that drive the stroke test picker, result and scores screens through intents,
 * clicks and returned results, then read back what the lists and fields show. start builds and
 * resumes a screen and drains the main looper so list rows are laid out, and rowTexts reads the
 * rows that are attached. The result test chains two screens by hand: the picker's started intent
 * launches the result screen, and that screen's result is then delivered back to the picker.
 */
package ai.viz.notifier.common.stroketest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.stroketest.model.StrokeTestResult;
import ai.viz.notifier.common.stroketest.model.StrokeTests;
import ai.viz.notifier.common.stroketest.model.StrokeTestsInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The library's stroke test screens that the demo does not open, started as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class StrokeTestLibraryScreensTest {

    /** The scores screen as a caller subclasses it; its data arrives in the intent. */
    public static class PatientScoresActivity extends StrokeTestScoresActivity {
        @Override
        protected int getAppTheme() {
            // Uses the demo module's theme resource, not one from the library's R.
            return ai.viz.notifier.demo.R.style.AppTheme_TransparentTheme;
        }

        @Override
        protected void refreshStrokeTestsInfo() {
            // Takes the scores from an intent extra, so each test controls the list by what it
            // puts in STROKE_TESTS_INFO_EXTRA.
            updateStrokeTestList(getIntent().getParcelableExtra("STROKE_TESTS_INFO_EXTRA"));
        }

        /**
         * Left empty, because no test here adds a test or opens one from the list.
         */
        @Override
        protected void addStrokeTest() {
        }

        @Override
        public void onStrokeTestInfoClicked(String strokeTestResultId) {
        }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible in that order.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work posted to the main looper, so adapters have bound their rows before a test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // An id of 0 treats the row itself as the text view. A row without the view yields
            // "-", which keeps positions aligned when header and entry rows alternate.
            TextView text = id == 0 ? (TextView) row : row.findViewById(id);
            texts.add(text == null ? "-" : text.getText().toString());
        }
        return texts;
    }

    /**
     * Two tests, expected as rows in this order, each with a short and a long name.
     */
    private final StrokeTests tests = new Gson().fromJson("{\"testList\":[{\"test_name\":\"NIHSS\",\"test_long_name\":\"NIH Stroke Scale\"},"
            + "{\"test_name\":\"mRS\",\"test_long_name\":\"Modified Rankin Scale\"}]}", StrokeTests.class);

    /**
     * Both rows show their short and long names and the picker stays open; an empty test list
     * closes the picker as soon as it starts.
     */
    @Test
    public void pickerListsTestsAndClosesWhenThereAreNone() {
        StrokeTestPickerActivity picker = start(StrokeTestPickerActivity.class,
                new Intent().putExtra("STROKE_TESTS_EXTRA", tests));
        RecyclerView list = picker.findViewById(R.id.strokeTestList);
        assertEquals(List.of("NIHSS", "mRS"), rowTexts(list, R.id.stroke_test_name));
        assertEquals(List.of("NIH Stroke Scale", "Modified Rankin Scale"), rowTexts(list, R.id.stroke_test_long_name));
        assertFalse(picker.isFinishing());

        StrokeTests none = new Gson().fromJson("{\"testList\":[]}", StrokeTests.class);
        assertTrue(start(StrokeTestPickerActivity.class, new Intent().putExtra("STROKE_TESTS_EXTRA", none)).isFinishing());
    }

    @Test
    public void pickedTestIsScoredOnResultScreenAndTheScoreReturnsToPickersCaller() {
        StrokeTestPickerActivity picker = start(StrokeTestPickerActivity.class,
                new Intent().putExtra("STROKE_TESTS_EXTRA", tests));
        ((RecyclerView) picker.findViewById(R.id.strokeTestList)).getChildAt(1).performClick();
        // Clicking row 1 (mRS) starts the result screen for a result, with request code 2233.
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(2233, started.requestCode);
        assertEquals(StrokeTestResultActivity.class.getName(), started.intent.getComponent().getClassName());

        // Launches the result screen from the picker's own intent, so it sees the same extras.
        StrokeTestResultActivity screen = start(StrokeTestResultActivity.class, started.intent);
        // The title is the picked test's short name.
        assertEquals("mRS", screen.getTitle().toString());
        ((EditText) screen.findViewById(R.id.addScore)).setText("3");
        ((ViewGroup) screen.findViewById(R.id.addScoreLayout)).getChildAt(1).performClick();
        // The long name is shown once a score of 3 has been typed and the view after the score
        // field in addScoreLayout has been clicked.
        assertEquals("Modified Rankin Scale", ((TextView) screen.findViewById(R.id.testLongName)).getText().toString());
        screen.findViewById(R.id.saveScoreButton).performClick();
        // Delivers the result screen's code and intent to the picker as a returning activity
        // would. The picker then finishes, passing on RESULT_OK and the same result.
        shadowOf(picker).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        StrokeTestResult saved = shadowOf(picker).getResultIntent().getParcelableExtra("STROKE_TEST_RESULT_EXTRA");
        assertEquals(3, saved.getTotalScore());
    }

    /**
     * An intent carrying a result with total 7 shows that total and the long name, and save
     * returns the result unchanged with RESULT_OK.
     */
    @Test
    public void resultShowsItsTotalAndSaveReturnsIt() {
        StrokeTestResultActivity screen = start(StrokeTestResultActivity.class, new Intent()
                .putExtra("STROKE_TEST_RESULT_EXTRA", new StrokeTestResult(7))
                .putExtra("STROKE_TEST_LONG_NAME_EXTRA", "NIH Stroke Scale"));
        assertEquals("7", ((TextView) screen.findViewById(R.id.totalScore)).getText().toString());
        assertEquals("NIH Stroke Scale", ((TextView) screen.findViewById(R.id.testLongName)).getText().toString());
        screen.findViewById(R.id.saveScoreButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        StrokeTestResult saved = shadowOf(screen).getResultIntent().getParcelableExtra("STROKE_TEST_RESULT_EXTRA");
        assertEquals(7, saved.getTotalScore());
    }

    /**
     * With no result extra, the entry layout shows and the result layout stays hidden until a
     * score is added. The typed 9 becomes the total and is what save returns.
     */
    @Test
    public void withoutResultTheScoreIsEnteredByHandThenSaved() {
        StrokeTestResultActivity screen = start(StrokeTestResultActivity.class, new Intent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.addScoreLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.resultLayout).getVisibility());
        ((EditText) screen.findViewById(R.id.addScore)).setText("9");
        ((ViewGroup) screen.findViewById(R.id.addScoreLayout)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.resultLayout).getVisibility());
        assertEquals("9", ((TextView) screen.findViewById(R.id.totalScore)).getText().toString());
        screen.findViewById(R.id.saveScoreButton).performClick();
        StrokeTestResult saved = shadowOf(screen).getResultIntent().getParcelableExtra("STROKE_TEST_RESULT_EXTRA");
        assertEquals(9, saved.getTotalScore());
    }

    /**
     * Two results for one test: the action bar takes the test name, and the list alternates a
     * section header with an entry, "Latest" for the first result and "Previous" for the second.
     */
    @Test
    public void scoresShowLatestThenPreviousResults() {
        StrokeTestsInfo info = new Gson().fromJson("{\"stroke_tests_info\":["
                + "{\"stroke_test_name\":\"NIHSS\",\"stroke_test_score\":5,\"performing_user_name\":\"Jane\",\"performing_user_role\":\"RN\",\"performed_ts\":1600000000000},"
                + "{\"stroke_test_name\":\"NIHSS\",\"stroke_test_score\":0,\"performing_user_name\":\"Sam\",\"performing_user_role\":\"MD\",\"performed_ts\":1590000000000}]}",
                StrokeTestsInfo.class);
        PatientScoresActivity scores = start(PatientScoresActivity.class, new Intent()
                .putExtra("STROKE_TESTS_INFO_EXTRA", info).putExtra("PATIENT_NAME_EXTRA", "John Roe"));
        assertEquals("NIHSS", scores.getSupportActionBar().getTitle().toString());
        RecyclerView list = scores.findViewById(R.id.strokeTestsList);
        assertEquals(List.of("Latest", "-", "Previous", "-"), rowTexts(list, R.id.sectionTitle));
        // A nonzero score carries a plus sign and zero shows bare; "-" marks the header rows.
        assertEquals(List.of("-", "+5", "-", "0"), rowTexts(list, R.id.score));
        // Row 1's line shows the role before the name, joined by a bullet.
        assertEquals("RN • Jane", rowTexts(list, R.id.nameAndRole).get(1));

        StrokeTestsInfo none = new Gson().fromJson("{\"stroke_tests_info\":[]}", StrokeTestsInfo.class);
        // An empty result list finishes the screen at once.
        assertTrue(start(PatientScoresActivity.class, new Intent().putExtra("STROKE_TESTS_INFO_EXTRA", none)).isFinishing());
    }
}
