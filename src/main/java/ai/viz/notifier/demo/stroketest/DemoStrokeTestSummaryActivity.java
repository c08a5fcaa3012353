/*
 * Shows the stroke test summary in the demo and returns the total score to whichever test screen
 * opened it. The two start-intent overloads differ only in their last extra: the full test sends
 * an answer map and the short test sends a score. Loading, saving and updating are stubbed, so the
 * summary is laid out with no fetched data. Pressing done finishes with RESULT_OK and
 * "total_score", the exact key both test activities check.
 */
package ai.viz.notifier.demo.stroketest;

import ai.viz.notifier.common.stroketest.model.STChoice;
import ai.viz.notifier.common.stroketest.model.STQuestion;
import ai.viz.notifier.common.stroketest.model.StrokeTest;
import ai.viz.notifier.common.stroketest.view.StrokeTestSummaryActivity;
import ai.viz.notifier.demo.R;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DemoStrokeTestSummaryActivity extends StrokeTestSummaryActivity {

    @Override
    protected int getAppTheme() {
        return R.style.AppTheme_TransparentTheme;
    }

    /**
     * Used by the full test, which sends answers under "STROKE_TEST_RESULT_EXTRA".
     */
    public static Intent createStartIntent(Context context, String patientId, String patientName, StrokeTest strokeTest, ContentValues strokeTestResultMap) {
        Intent intent = new Intent(context, DemoStrokeTestSummaryActivity.class);
        intent.putExtra("PATIENT_ID_EXTRA", patientId);
        intent.putExtra("PATIENT_NAME_EXTRA", patientName);
        intent.putExtra("STROKE_TEST_EXTRA", strokeTest);
        intent.putExtra("STROKE_TEST_RESULT_EXTRA", strokeTestResultMap);
        return intent;
    }

    /**
     * Used by the short test, which sends only a score under "STROKE_TEST_SCORE_EXTRA".
     */
    public static Intent createStartIntent(Context context, String patientId, String patientName, StrokeTest strokeTest, int totalScore) {
        Intent intent = new Intent(context, DemoStrokeTestSummaryActivity.class);
        intent.putExtra("PATIENT_ID_EXTRA", patientId);
        intent.putExtra("PATIENT_NAME_EXTRA", patientName);
        intent.putExtra("STROKE_TEST_EXTRA", strokeTest);
        intent.putExtra("STROKE_TEST_SCORE_EXTRA", totalScore);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the theme before super.onCreate, because Android applies the theme when the views
        // are inflated.
        setTheme(getAppTheme());
        super.onCreate(savedInstanceState);
        // Sets a fixed stroke test id, since nothing is saved to produce a real one.
        setStrokeTestId("12345");
    }

    @Override
    protected void getStrokeTestSummary(String patientId) {
        // Ignores patientId and builds the layout from null rather than from a loaded summary.
        setupSummaryScreenLayout(null);
    }

    @Override
    protected void updateStrokeTest(String id) {
        // OVERRIDE AND DO ACTIONS FOR UPDATE
    }

    @Override
    protected void saveStrokeTest() {
        // OVERRIDE AND DO ACTIONS FOR SAVE
    }

    @Override
    protected void deleteStrokeTest(String strokeTestId) {
        // Closes with no result set, so the caller sees a cancel, forwards nothing, and also
        // finishes.
        finish();
    }

    @Override
    protected void handleDoneClick() {
        Intent data = new Intent();
        // Sends the inherited totalScore. A value of -1 would look like "no score" to the test
        // activities.
        data.putExtra("total_score", totalScore);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void editQuestion(STQuestion question, STChoice choice, int questionPosition) {
        //Override for custom execution
    }

}
