/*
 * Collects one typed score for a stroke test, checks it against the test's own minimum and
 * maximum, and hands a valid score to a subclass through openSummaryScreen. onCreate reads the
 * test and patient name from the launching intent, sets up the header and wires the score field so
 * the save button is enabled only while the field holds text. onOkClicked parses the text, and
 * handleButtonClicked either shows a range error dialog or passes the score on.
 */
package ai.viz.notifier.common.stroketest.view;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.stroketest.model.StrokeTest;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

abstract public class ShortStrokeTestActivity extends StrokeTestBaseActivity {
    private EditText scoreEditText;
    private Button saveScoreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_stroke_test_layout);

        strokeTest = getIntent().getParcelableExtra("STROKE_TEST_EXTRA");
        // Without a test there is nothing to range-check against, so setup stops here and neither
        // the header nor the field listener is set up.
        if (strokeTest == null) {
            return;
        }

        final String patientName = getIntent().getStringExtra("PATIENT_NAME_EXTRA");

        setupHeader(strokeTest.getTestName(), patientName);
        setupScreenLayout();
    }

    private void setupScreenLayout() {
        saveScoreButton = findViewById(R.id.saveScoreButton);
        scoreEditText = findViewById(R.id.scoreEditText);
        scoreEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables the button, including text that parseInt will reject
                // later in onOkClicked.
                saveScoreButton.setEnabled(editable.length() > 0);
            }
        });
    }

    public void onOkClicked(View view) {
        try {
            // Non-numeric text, or a number outside the int range, throws NumberFormatException,
            // and the click is then ignored without any message.
            int score = Integer.parseInt(scoreEditText.getText().toString());
            handleButtonClicked(score);
        } catch (NumberFormatException e) {
            // invalid number
        }

    }

    private void handleButtonClicked(int score) {

        // Both bounds are inclusive. With a minimum of 0 and a maximum of 42, a score of 42 goes
        // on to the summary, while 43 or -1 shows the dialog.
        if (score < strokeTest.getTestMinScore() || score > strokeTest.getTestMaxScore()) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.stroke_test_score_range_error,
                            strokeTest.getTestMinScore(), strokeTest.getTestMaxScore()))
                    .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
            return;
        }
        openSummaryScreen(score);
    }

    /**
     * Only called with a score that has already passed the range check.
     */
    abstract protected void openSummaryScreen(int score);

}
