/*
 * Shows a stroke test score and saves it. When a result is supplied from saved state or the
 * intent, its total is shown with the test's long name. Otherwise an entry field appears with the
 * keyboard raised, and OK turns the typed number into a new StrokeTestResult and switches to the
 * result view. Save hands the result to the StrokeTestResultManager singleton. When its callback
 * reports success, the saved result is returned as an OK result and the screen finishes. The
 * current result is kept across recreation through instance state.
 */
package ai.viz.notifier.common.stroketest.view;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.stroketest.StrokeTestResultManager;
import ai.viz.notifier.common.stroketest.model.StrokeTestResult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class StrokeTestResultActivity extends AppCompatActivity {

    private Button saveScoreButton;
    private StrokeTestResult strokeTestResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stroke_test_result_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The title comes from the test name the picker put in the intent.
        this.setTitle(getIntent().getStringExtra("STROKE_TEST_NAME_EXTRA"));

        // Saved state takes priority, so a score typed before recreation survives; the intent is
        // used only on a first start.
        if (savedInstanceState != null) {
            strokeTestResult = savedInstanceState.getParcelable("STROKE_TEST_RESULT_EXTRA");
        } else {
            strokeTestResult = getIntent().getParcelableExtra("STROKE_TEST_RESULT_EXTRA");
        }

        if (strokeTestResult != null) {
            setupResultLayout(strokeTestResult);
        } else {
            setupAddScoreLayout();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("STROKE_TEST_RESULT_EXTRA", strokeTestResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        hideKeyBoard();
        finish();
        return false;
    }

    private void setupResultLayout(final StrokeTestResult strokeTestResult) {
        saveScoreButton = findViewById(R.id.saveScoreButton);
        // Only the result layout is made visible here. The entry layout is hidden separately in
        // onOkClicked.
        findViewById(R.id.resultLayout).setVisibility(View.VISIBLE);
        TextView totalScoreTextView = findViewById(R.id.totalScore);
        TextView testLongTextView = findViewById(R.id.testLongName);
        totalScoreTextView.setText(String.valueOf(strokeTestResult.getTotalScore()));
        testLongTextView.setText(getIntent().getStringExtra("STROKE_TEST_LONG_NAME_EXTRA"));
    }

    private void setupAddScoreLayout() {
        findViewById(R.id.addScoreLayout).setVisibility(View.VISIBLE);
        showKeyBoard();
    }

    private StrokeTestResultManager.StrokeTestResultCallBack strokeTestResultCallBack = new StrokeTestResultManager.StrokeTestResultCallBack() {
        @Override
        public void savedSuccess(StrokeTestResult strokeTestResult) {
            handleSaveSuccess(strokeTestResult);
        }
    };

    public void onSaveClicked(View view) {
        // The screen stays open until the manager calls savedSuccess, which leads to
        // handleSaveSuccess.
        StrokeTestResultManager.getInstance().saveScore(strokeTestResult, strokeTestResultCallBack);
    }

    private void handleSaveSuccess(StrokeTestResult strokeTestResult) {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        Intent intent = new Intent();
        // This result intent is what the picker forwards unchanged to its own caller.
        intent.putExtra("STROKE_TEST_RESULT_EXTRA", strokeTestResult);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void onOkClicked(View view) {
        EditText addScoreText = findViewById(R.id.addScore);
        final String scoreStr = addScoreText.getText().toString();
        // Blank or whitespace-only input is ignored. The trimmed text is what gets parsed, so "
        // 12" gives 12.
        if (scoreStr.trim().length() == 0) {
            return;
        }

        try {
            // Text such as "abc", or a number too large for an int, is logged and ignored, and the
            // entry layout stays visible for correction.
            int score = Integer.parseInt(scoreStr.trim());
            // The input is hidden and the keyboard closed before the result view is shown, so both
            // layouts never show at once.
            findViewById(R.id.addScoreLayout).setVisibility(View.INVISIBLE);
            hideKeyBoard();
            this.strokeTestResult = new StrokeTestResult(score);
            setupResultLayout(this.strokeTestResult);
        } catch (NumberFormatException e) {
            Log.e("stroke-test", "bad score format");
        }

    }

    private void showKeyBoard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than only showing it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyBoard() {
        EditText addScoreText = findViewById(R.id.addScore);
        InputMethodManager inputMethodManager =
                (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The field's window token still works after the field is hidden, because INVISIBLE keeps
        // the view attached to the window.
        inputMethodManager.hideSoftInputFromWindow(addScoreText.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        strokeTestResultCallBack = null;
        super.onDestroy();
    }
}
