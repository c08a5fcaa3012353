/*
 * Runs the full stroke test for a patient whose test arrives in the launching intent rather than
 * being fetched. Skipping switches to the short test, and finishing opens the summary with the
 * result map. Both child screens use request code 1234, and onActivityResult does not check the
 * code. Either child returning a score therefore gets relayed the same way before this screen
 * closes.
 */
package ai.viz.notifier.demo.stroketest;

import ai.viz.notifier.common.stroketest.model.StrokeTest;
import ai.viz.notifier.common.stroketest.view.StrokeTestActivity;
import ai.viz.notifier.demo.R;

import android.content.Context;
import android.content.Intent;

public class DemoStrokeTestActivity extends StrokeTestActivity {

    public static Intent createStartIntent(Context context, StrokeTest strokeTest, String patientId, String patientName) {
        Intent intent = new Intent(context, DemoStrokeTestActivity.class);
        intent.putExtra("STROKE_TEST_EXTRA", strokeTest);
        intent.putExtra("PATIENT_ID_EXTRA", patientId);
        intent.putExtra("PATIENT_NAME_EXTRA", patientName);
        return intent;
    }

    @Override
    protected int getAppTheme() {
        return R.style.AppTheme_TransparentTheme;
    }

    @Override
    protected void getStrokeTestAndUpdateUI() {

        // When the extra is missing, setupUI is never called and the screen stays unpopulated.
        StrokeTest strokeTest = getIntent().getParcelableExtra("STROKE_TEST_EXTRA");

        if (strokeTest != null) {
            setupUI(strokeTest);
        }
    }


    @Override
    protected void handleSkip() {
        openShortStrokeTestActivity();
    }

    @Override
    protected void openShortStrokeTestActivity() {
        String patientId = getIntent().getStringExtra("PATIENT_ID_EXTRA");
        String patientName = getIntent().getStringExtra("PATIENT_NAME_EXTRA");
        // Passes the inherited strokeTest field together with the patient extras from this
        // activity's own intent.
        Intent goToShortTestIntent = DemoShortStrokeTestActivity.createStartIntent(this, strokeTest, patientId, patientName);
        startActivityForResult(goToShortTestIntent, 1234);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Treats a result from either child the same way: it is forwarded only when it carries a
        // score (missing reads as -1), and this screen closes in every case.
        if (resultCode == RESULT_OK && data.getIntExtra("total_score", -1) != -1) {
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void openSummaryStrokeTestActivity() {
        // Sends the answers as the ContentValues map from strokeTestResult, not as a single score.
        Intent intent = DemoStrokeTestSummaryActivity.createStartIntent(this, getIntent().getStringExtra("PATIENT_ID_EXTRA"), getIntent().getStringExtra("PATIENT_NAME_EXTRA"),
                strokeTest, strokeTestResult.getStrokeTestResultMap());
        startActivityForResult(intent, 1234);
    }
}
