/*
 * Shows the result of one stroke test, with its score, who performed it, when, and the chosen
 * answer for each question. Saving, updating, deleting, editing and loading go through abstract
 * hooks that a subclass implements. onCreate takes data from the intent and lets saved state
 * override it. If it already has a score or a result map, it renders at once and starts an
 * automatic save; if it has only a test id, it calls getStrokeTestSummary and waits for
 * setupSummaryScreenLayout. testSuccessfullySaved and completionBlock link Done to saving: Done on
 * an unsaved test saves first and closes only when onStrokeTestSaved is called. Edited answers
 * that arrive in onActivityResult update the map and the score, and then trigger updateStrokeTest.
 */
package ai.viz.notifier.common.stroketest.view;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.stroketest.model.STAnswer;
import ai.viz.notifier.common.stroketest.model.STChoice;
import ai.viz.notifier.common.stroketest.model.STQuestion;
import ai.viz.notifier.common.stroketest.model.StrokeTest;
import ai.viz.notifier.common.stroketest.model.StrokeTestInfo;
import ai.viz.notifier.common.stroketest.model.StrokeTestSummary;
import ai.viz.notifier.common.utils.VizDateUtils;
import ai.viz.notifier.common.viewcomponents.HeaderItemDecoration;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class StrokeTestSummaryActivity extends StrokeTestBaseActivity
        implements StrokeTestSummaryAdapter.SummaryListener {
    /**
     * -1 means the score is not known yet. When a non-empty result map is present, the score is
     * recomputed from it.
     */
    protected int totalScore;
    /**
     * Maps question ids to chosen choice ids. calcScore and the list builder read it with
     * getAsString, and onActivityResult writes edited answers into it.
     */
    private ContentValues strokeTestResultMap;

    private View headerView;

    private ProgressBar screenLoading;
    private ProgressBar saveDeleteLoading;

    private Button saveScoreButton;
    private boolean errorLoadingScreen;

    private TextView scoreTextView;
    private TextView performedByTextView;
    private TextView strokeTestDate;
    private TextView testSaveIndication;

    private StrokeTestSummaryAdapter strokeTestSummaryAdapter;

    private String patientName;
    private String performedByName;
    /**
     * 0 means no date is known, and the layout then shows the current time.
     */
    private long performedDate;
    private boolean testSuccessfullySaved;

    /**
     * Non-null only after Done is tapped on an unsaved test; onStrokeTestSaved runs it to close
     * the screen once the save has finished.
     */
    private CompletionBlock completionBlock = null;
    private String strokeTestId;
    private String patientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_stroke_test_layout);
        screenLoading = findViewById(R.id.screenLoading);
        headerView = findViewById(R.id.headerView);

        saveScoreButton = findViewById(R.id.saveScoreButton);
        scoreTextView = findViewById(R.id.scoreTextView);
        performedByTextView = findViewById(R.id.performedBy);
        strokeTestDate = findViewById(R.id.strokeTestDate);
        testSaveIndication = findViewById(R.id.testSaveIndication);
        saveDeleteLoading = findViewById(R.id.saveDeleteLoading);

        //Assign variable from intent
        totalScore = getIntent().getIntExtra("STROKE_TEST_SCORE_EXTRA", -1);
        // strokeTest is not declared in this class, so it comes from StrokeTestBaseActivity;
        // calcScore, the layout and the list builder all read it.
        strokeTest = getIntent().getParcelableExtra("STROKE_TEST_EXTRA");
        patientName = getIntent().getStringExtra("PATIENT_NAME_EXTRA");
        strokeTestResultMap = getIntent().getParcelableExtra("STROKE_TEST_RESULT_EXTRA");
        patientId = getIntent().getStringExtra("PATIENT_ID_EXTRA");
        strokeTestId = getIntent().getStringExtra("STROKE_TEST_ID_EXTRA");
        // The save button is visible by default; saved state can hide it.
        boolean shouldShowSaveBtn = true;
        // After the activity is recreated, saved values replace the intent values, but a test id
        // from the intent is kept when there is one.
        if (savedInstanceState != null) {
            totalScore = savedInstanceState.getInt("STROKE_TEST_SCORE_EXTRA");
            strokeTestResultMap = savedInstanceState.getParcelable("STROKE_TEST_RESULT_EXTRA");
            patientName = savedInstanceState.getString("PATIENT_NAME_EXTRA");
            performedByName = savedInstanceState.getString("PERFORMED_BY_NAME_EXTRA");
            performedDate = savedInstanceState.getLong("PERFORMED_DATE_EXTRA");
            patientId = savedInstanceState.getString("PATIENT_ID_EXTRA");
            shouldShowSaveBtn = savedInstanceState.getBoolean("SAVE_BUTTON_VISIBILITY_EXTRA", true);
            testSuccessfullySaved = savedInstanceState.getBoolean("TEST_SAVED_STATUS_EXTRA", false);
            if (strokeTestId == null) {
                strokeTestId = savedInstanceState.getString("STROKE_TEST_ID_EXTRA");
            }
        }

        // For example, an intent with only a test id loads the summary, and one with nothing shows
        // an error toast while the loading view stays up. An intent with a result map but no score
        // gets its score computed from the map.
        if (totalScore == -1 && strokeTestResultMap == null) {
            if (strokeTestId != null) {
                getStrokeTestSummary(strokeTestId);
            } else {
                Toast.makeText(this, R.string.general_error_message, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (totalScore == -1) {
                totalScore = calcScore(strokeTestResultMap);
            }
            setupStrokeTestSummaryLayout(shouldShowSaveBtn);
            // Saving runs automatically on creation unless saved state records that the test was
            // already saved, so recreation does not save the test twice.
            if (!testSuccessfullySaved) {
                saveStrokeTest();
            }
        }

    }

    private void stopAppBarScrolling() {
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // Setting only SNAP replaces any SCROLL flag, and without that flag the collapsing toolbar
        // does not scroll away.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        collapsingToolbarLayout.setLayoutParams(params);
    }

    /**
     * The single View parameter matches the signature that an android:onClick layout attribute
     * needs.
     */
    public void onDoneClicked(View view) {
        handleDoneClick();
    }

    /*
       if test not saved yet-autosave the test, on test save finish the activity
       otherwise(test saved), close screen.
    */
    protected void handleDoneClick() {
        if (testSuccessfullySaved) {
            finish();
        } else {
            completionBlock = new CompletionBlock();
            saveStrokeTest();
        }
    }

    @Override
    protected void handleExitTest() {
        // The base class handles exit only for an unsaved test that loaded without error; in every
        // other case the screen just closes.
        if (!testSuccessfullySaved && !errorLoadingScreen) {
            super.handleExitTest();
        } else {
            finish();
        }
    }

    private class CompletionBlock implements Runnable {
        @Override
        public void run() {
            finish();
        }
    }

    protected void setupSummaryScreenLayout(StrokeTestSummary strokeTestSummary) {
        hideLoading();
        // Loaded data replaces the local state. The results are copied into a new ContentValues,
        // and when they are null the previous map is kept.
        strokeTest = strokeTestSummary.getStrokeTest();
        if (strokeTestSummary.getResults() != null) {
            strokeTestResultMap = new ContentValues(strokeTestSummary.getResults());
        }
        StrokeTestInfo strokeTestInfo = strokeTestSummary.getStrokeTestInfo();
        totalScore = strokeTestInfo.getStrokeTestScore();
        patientId = strokeTestInfo.getPatientId();
        patientName = strokeTestInfo.getPatientName();
        performedByName = strokeTestInfo.getPerformingUserName();
        performedDate = strokeTestInfo.getPerformedTimestamp();
        // A loaded test already exists, so Done only closes the screen and the save button stays
        // hidden.
        testSuccessfullySaved = true;
        setupStrokeTestSummaryLayout(false); // already saved test, so the save button is hidden
    }

    protected void hideLoading() {
        headerView.setVisibility(View.VISIBLE);
        screenLoading.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STROKE_TEST_SCORE_EXTRA", totalScore);
        outState.putParcelable("STROKE_TEST_RESULT_EXTRA", strokeTestResultMap);
        outState.putString("PATIENT_NAME_EXTRA", patientName);
        outState.putString("PERFORMED_BY_NAME_EXTRA", performedByName);
        outState.putLong("PERFORMED_DATE_EXTRA", performedDate);
        outState.putString("STROKE_TEST_ID_EXTRA", strokeTestId);
        outState.putBoolean("TEST_SAVED_STATUS_EXTRA", testSuccessfullySaved);
    }

    private void setupStrokeTestSummaryLayout(boolean shouldShowSaveButton) {
        // If either value is missing, only a toast is shown and the views stay unfilled, including
        // the adapter.
        if (strokeTest == null || patientName == null) {
            // No stroke test or patient data
            Toast.makeText(this, R.string.general_error_message, Toast.LENGTH_SHORT).show();
        } else {
            saveScoreButton.setVisibility(shouldShowSaveButton ? View.VISIBLE : View.GONE);

            setupHeader(strokeTest.getTestName(), patientName);
            // A null name means the test was done on this device, so it reads as the "performed by
            // me" string.
            final String performedByText = (performedByName == null) ? getString(R.string.performed_by_me) : performedByName;
            performedByTextView.setText(performedByText);

            final Date date = (performedDate == 0) ? new Date() : new Date(performedDate);
            strokeTestDate.setText(VizDateUtils.DATE_TIME_FORMAT.format(date));
            // A non-empty map wins over any score passed in. For example, an intent score of 5
            // with mapped choices scoring 2 and 1 shows 3.
            if (strokeTestResultMap != null && strokeTestResultMap.size() != 0) {
                totalScore = calcScore(strokeTestResultMap);
            }
            scoreTextView.setText(String.valueOf(totalScore));
            setupStrokeTestSummaryList();
            buildAndUpdateSummaryListData();
            // With no answers to list, the app bar is kept from scrolling.
            if (strokeTestResultMap == null || strokeTestResultMap.size() == 0) {
                //We don't want the blue part to be scrollable
                stopAppBarScrolling();
            }
        }
    }

    private void setupStrokeTestSummaryList() {
        RecyclerView summaryList = findViewById(R.id.questionList);
        summaryList.setLayoutManager(new LinearLayoutManager(this));
        strokeTestSummaryAdapter = new StrokeTestSummaryAdapter(getApplicationContext(), this);
        summaryList.setAdapter(strokeTestSummaryAdapter);
        summaryList.addItemDecoration(new HeaderItemDecoration(summaryList,
                strokeTestSummaryAdapter
        ));
    }

    private void buildAndUpdateSummaryListData() {
        List<StrokeTestSummaryListItem> strokeTestSummaryListItems = new ArrayList<>();

        // Gives one header, one cell for each question whose stored choice id matches a choice,
        // and a footer. Questions with no match are skipped, and the footer is added even when
        // there is no data.
        if (strokeTest != null && strokeTestResultMap != null) {
            strokeTestSummaryListItems.add(StrokeTestSummaryListItem.createHeader(getString(R.string.stroke_test_summary)));
            for (STQuestion question : strokeTest.getStQuestionList()) {
                STChoice myChoice = question.getChoiceById(strokeTestResultMap.getAsString(question.getQuestionId()));

                if (myChoice != null) {
                    strokeTestSummaryListItems.add(StrokeTestSummaryListItem.createCell(question, myChoice));
                }
            }
        }
        strokeTestSummaryListItems.add(StrokeTestSummaryListItem.createFooter());

        strokeTestSummaryAdapter.setQuestions(strokeTestSummaryListItems);
    }

    /**
     * Sums the score of the choice mapped to each question, and unanswered questions add nothing.
     * For example, choices scoring 2, 0 and 1 give 3. strokeTest must be non-null, since it is
     * read without a check.
     */
    private int calcScore(ContentValues strokeTestResultMap) {
        int score = 0;
        for (STQuestion question : strokeTest.getStQuestionList()) {
            STChoice myChoice = question.getChoiceById(strokeTestResultMap.getAsString(question.getQuestionId()));
            if (myChoice != null) {
                score += myChoice.getScore();
            }
        }
        return score;
    }

    /**
     * Called when user clicks a question in the stroke test summary.
     *
     * @param question clicked question.
     * @param selected user's answer.
     * @param position of answer in summary.
     */
    @Override
    public void onQuestionClicked(STQuestion question, STChoice selected, int position) {
        editQuestion(question, selected, position);
    }

    /**
     * Deletes current stroke test by unique identifier.
     * @param testId of stroke test.
     */
    protected abstract void deleteStrokeTest(String testId);

    /**
     * Updates stroke test with new questions choices selected.
     * @param testId of stroke test.
     */
    protected abstract void updateStrokeTest(String testId);

    @Override
    public void onDeleteTestClicked() {
        // Without an id, tapping delete does nothing; with one, deletion runs only after the
        // dialog is confirmed.
        if (strokeTestId != null) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.delete_test_title)
                    .setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteStrokeTest(strokeTestId);
                        }
                    })
                    .setNegativeButton(R.string.action_cancel, null)
                    .show();
        }
    }

    /**
     * Lets a subclass record the id, for example after a save, so that later update and delete
     * calls have one.
     */
    protected void setStrokeTestId(String strokeTestId) {
        this.strokeTestId = strokeTestId;
    }

    /**
     * A subclass calls this once saveStrokeTest has succeeded. A Done tap that was waiting for the
     * save then closes the screen.
     */
    protected void onStrokeTestSaved() {
        // Marked first, so a later Done or exit just closes the screen.
        testSuccessfullySaved = true;
        if (completionBlock != null) {
            completionBlock.run();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // put replaces the earlier choice for that question. strokeTestResultMap must already be
        // non-null here.
        if (resultCode == RESULT_OK && requestCode == 1122) {
            STAnswer strokeTestAnswer = StrokeTestActivity.getStrokeTestAnswerFromBundle(data);
            if (strokeTestAnswer != null) {
                strokeTestResultMap.put(strokeTestAnswer.getQuestionId(), strokeTestAnswer.getChoiceId());
                refreshLayoutAndUpdateStrokeTest();
            }
        }
    }

    private void refreshLayoutAndUpdateStrokeTest() {
        // The score, score text and list are rebuilt from the edited map before the change is
        // persisted with updateStrokeTest.
        totalScore = calcScore(strokeTestResultMap);
        scoreTextView.setText(String.valueOf(totalScore));
        buildAndUpdateSummaryListData();
        updateStrokeTest(strokeTestId);
    }

    /**
     * Edit previous question answer(called when user press question in stroke test summary).
     * @param question edit question.
     * @param selected choice selected by user before.
     * @param position in stroke test summary list.
     */
    protected abstract void editQuestion(STQuestion question, STChoice selected, int position);

    /**
     * Saves current stroke test in it's current state.
     */
    protected abstract void saveStrokeTest();

    /**
     * Retrieves existing stroke test info description and calculated score.
     * @param testId of existing stroke test.
     */
    protected abstract void getStrokeTestSummary(String testId);
}
