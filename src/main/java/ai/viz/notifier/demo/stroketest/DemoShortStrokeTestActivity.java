/*
 * Runs the short stroke test for a patient and hands the score to the summary screen. It is
 * started from a stroke test plus patient id and name in extras, and passes those extras on,
 * together with the total score, when the base class calls openSummaryScreen. It then relays a
 * scored summary result back to its own caller and finishes.
 */
package ai.viz.notifier.demo.stroketest;

import ai.viz.notifier.common.stroketest.model.StrokeTest;
import ai.viz.notifier.common.stroketest.view.ShortStrokeTestActivity;
import ai.viz.notifier.demo.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DemoShortStrokeTestActivity extends ShortStrokeTestActivity {

    /**
     * These extra keys must match the ones read back in openSummaryScreen.
     */
    public static Intent createStartIntent(Context context, StrokeTest strokeTest, String patientId, String patientName) {
        Intent intent = new Intent(context, DemoShortStrokeTestActivity.class);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void openSummaryScreen(int totalScore) {
        // Re-reads the patient and stroke test extras from the launching intent, because this
        // class keeps no fields of its own.
        Intent intent = DemoStrokeTestSummaryActivity.createStartIntent(this, getIntent().getStringExtra("PATIENT_ID_EXTRA"), getIntent().getStringExtra("PATIENT_NAME_EXTRA"),
                getIntent().getParcelableExtra("STROKE_TEST_EXTRA"), totalScore);
        startActivityForResult(intent, 1234);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing "total_score" reads as -1, so only a summary that returned a score is passed
        // up as RESULT_OK.
        if (resultCode == RESULT_OK && data.getIntExtra("total_score", -1) != -1) {
            setResult(RESULT_OK, data);
        }
        // Finishes on every result, including a cancel, so leaving the summary also closes this
        // screen.
        finish();
    }
}
