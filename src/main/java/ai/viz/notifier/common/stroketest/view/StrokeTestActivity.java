/*
 * Walks through a stroke test one question per ViewPager page, adding each chosen answer to a
 * StrokeTestResult and showing a running subtotal. The test comes from saved state first, then
 * from the intent; if neither has one, the subclass's getStrokeTestAndUpdateUI is called, and
 * setupUI is what hides the progress bar and builds the pages. An intent that carries a selected
 * answer puts the screen in edit mode. In that mode only that answer's question is shown with its
 * old choice preselected, and the new pick is returned as the activity result instead of moving to
 * the next page. Subclasses decide where skipping and completion lead.
 */
package ai.viz.notifier.common.stroketest.view;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.stroketest.model.STAnswer;
import ai.viz.notifier.common.stroketest.model.STChoice;
import ai.viz.notifier.common.stroketest.model.STQuestion;
import ai.viz.notifier.common.stroketest.model.StrokeTest;
import ai.viz.notifier.common.stroketest.model.StrokeTestResult;
import ai.viz.notifier.common.viewcomponents.VizPagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.List;

abstract public class StrokeTestActivity extends StrokeTestBaseActivity implements StrokeTestSingleQuestionView.QuestionListener {
    private TextView totalScoreTextView;
    private ImageButton backButton;

    private ViewPager testViewPager;

    private int currentPage = 0, questionsCount;

    protected StrokeTestResult strokeTestResult;
    /**
     * Hides the base class field of the same name, so members of this class read and write this
     * one.
     */
    protected StrokeTest strokeTest;
    /**
     * A non-null value is what puts the screen in edit mode, as checked by isEditMode.
     */
    private STAnswer selectedAnswer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stroke_test_layout);
        strokeTestResult = new StrokeTestResult();
        currentPage = 0;

        // This local hides the field, so the field is set only later, through setupUI or
        // handleSavedState.
        final StrokeTest strokeTest = getIntent().getParcelableExtra("STROKE_TEST_EXTRA");
        selectedAnswer = getIntent().getParcelableExtra("SELECTED_ANSWER_EXTRA");

        // Saved state takes priority over the intent, so after recreation the restored answers and
        // page are kept instead of starting over.
        if (savedInstanceState != null) {
            handleSavedState(savedInstanceState);
        } else if (strokeTest != null) {
            setupUI(strokeTest);
        } else {
            getStrokeTestAndUpdateUI();
        }

    }

    @Override
    protected void handleExitTest() {
        if (isEditMode()) {
            finish();
        } else {
            super.handleExitTest();
        }
    }

    protected void handleSavedState(Bundle savedInstanceState) {
        strokeTest = savedInstanceState.getParcelable("STROKE_TEST_EXTRA");
        if (strokeTest == null) {
            getStrokeTestAndUpdateUI();
        } else {
            // The result and page are restored only when a test was saved. Otherwise the fresh
            // StrokeTestResult and page 0 set in onCreate are kept while the test reloads.
            strokeTestResult = savedInstanceState.getParcelable("STROKE_TEST_RESULT_EXTRA");
            currentPage = savedInstanceState.getInt("STROKE_TEST_CURRENT_PAGE_EXTRA");
            setupUI(strokeTest);
            // This must follow setupUI, because setupStrokeTestUi is what creates the pager and
            // its adapter.
            testViewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * Hide the loading view once the data has finish loading
     */
    protected void hideLoading() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    protected void setupUI(final StrokeTest strokeTest) {
        this.strokeTest = strokeTest;
        // Order matters: the progress bar is hidden first, then the header and the pages are built
        // from the field set on the line above.
        hideLoading();
        setupHeader();
        setupStrokeTestUi();
    }

    protected void setupHeader() {
        final String patientName = getIntent().getStringExtra("PATIENT_NAME_EXTRA");
        // Falls back to "N/A" as the title when there is no test.
        setupHeader(strokeTest != null ? strokeTest.getTestName() : "N/A", patientName);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("STROKE_TEST_EXTRA", strokeTest);
        outState.putParcelable("STROKE_TEST_RESULT_EXTRA", strokeTestResult);
        outState.putInt("STROKE_TEST_CURRENT_PAGE_EXTRA", currentPage);
        super.onSaveInstanceState(outState);
    }

    private void setupStrokeTestUi() {
        // Defaults to -1 when the intent has no ordinal. The value is passed unchanged to every
        // page view.
        int questionOrdinalForEdit = getIntent().getIntExtra("QUESTION_ORDINAL_EXTRA", -1);

        final List<STQuestion> qList;
        if (isEditMode()) {
            qList = buildEditQuestionList();
            if (qList == null) {
                // The answer being edited names a question or choice the test does not contain, so
                // the screen closes without a result.
                finish();
                return;
            }
        } else {
            qList = strokeTest.getStQuestionList();
        }

        totalScoreTextView = findViewById(R.id.totalScore);

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackClick();
            }
        });

        testViewPager = findViewById(R.id.viewPager);
        testViewPager.setOffscreenPageLimit(0);
        // Counts the full test even in edit mode, where qList holds a single question. Page views
        // therefore show their number out of the whole test, and the completion check uses the
        // full count.
        questionsCount = strokeTest.getStQuestionList().size();
        StrokeTestAdapter strokeTestAdapter = new StrokeTestAdapter(qList, questionsCount, questionOrdinalForEdit);
        testViewPager.setAdapter(strokeTestAdapter);
        setupTotalScore();
    }

    private List<STQuestion> buildEditQuestionList() {
        findViewById(R.id.bottomLayout).setVisibility(View.INVISIBLE);

        // The stored answer's question id and choice id locate the item being edited, and either
        // lookup failing returns null.
        final STQuestion question = strokeTest.getQuestionById(selectedAnswer.getQuestionId());
        if (question == null) {
            return null;
        }

        final STChoice choice = question.getChoiceById(selectedAnswer.getChoiceId());
        if (choice == null) {
            return null;
        }

        // Marks the previous choice on the test's own choice object before the page for it is
        // built.
        choice.setSelected(true);
        // A one-element list, so edit mode has exactly one page.
        return Arrays.asList(question);
    }

    private boolean isEditMode() {
        return selectedAnswer != null;
    }

    @Override
    public void onSkipClicked() {
        handleSkip();
    }

    protected void handleSkip() {
        // finish() does not end this method, so the subclass still opens the short test screen
        // after this screen is marked to close.
        finish();
        openShortStrokeTestActivity();
    }

    @Override
    public void onChoiceSelected(String questionId, STChoice choice) {
        // The answer is recorded and the subtotal refreshed before the edit-mode branch, so an
        // edited answer also updates the subtotal.
        strokeTestResult.addAnswer(questionId, choice);
        setupTotalScore();

        if (isEditMode()) {
            handleChoiceSelectedEditMode(questionId, choice);
            return;
        }

        // Opens the summary only when the result reports all questions answered and the last page
        // is showing. With 11 questions, that means currentPage is 10, since 10 + 1 == 11.
        if (strokeTestResult.checkCompleteTest(questionsCount) && currentPage + 1 == questionsCount) {
            openSummaryStrokeTestActivity();
        } else {
            currentPage++;
            backButton.setVisibility(View.VISIBLE);
            setupTotalScore();
            testViewPager.setCurrentItem(currentPage);
        }
    }

    private void handleChoiceSelectedEditMode(String questionId, STChoice choice) {
        Intent intent = new Intent();
        // The returned answer carries the question id, the choice id and the choice's score.
        // Callers read it back with getStrokeTestAnswerFromBundle.
        intent.putExtra("STROKE_TEST_ANSWER_EXTRA", new STAnswer(questionId, choice.getChoiceId(), choice.getScore()));
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void handleBackClick() {
        if (currentPage > 0) {
            // go back to previous question in the list
            currentPage--;
            // The back button is hidden on the first page, where a further back would exit the
            // test instead.
            backButton.setVisibility(currentPage == 0 ? View.INVISIBLE : View.VISIBLE);
            testViewPager.setCurrentItem(currentPage);
        } else {
            // exit test
            handleExitTest();
        }
    }

    /**
     * Builds the label, a space, and the formatted subtotal. Bold starts at the label's length, so
     * with an 8-character label the span runs from index 8 (the space) to the end, and only the
     * score part is bold.
     */
    private void setupTotalScore() {
        final StringBuilder textBuilder = new StringBuilder();
        final String totalLabel = getString(R.string.stroke_test_subtotal_score_label);
        textBuilder.append(totalLabel);
        textBuilder.append(" ");
        textBuilder.append(getString(R.string.stroke_test_subtotal_score, strokeTestResult.getTotalScore()));
        SpannableStringBuilder text = new SpannableStringBuilder(textBuilder.toString());
        text.setSpan(new StyleSpan(Typeface.BOLD), totalLabel.length(), textBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalScoreTextView.setText(text);
    }

    @Override
    public void onBackPressed() {
        // Replaces the base behaviour of always asking to quit. On the first page it goes to
        // handleExitTest, which in edit mode closes at once; on later pages it steps back one
        // question.
        if (currentPage == 0) {
            handleExitTest();
        } else {
            handleBackClick();
        }
    }

    abstract protected void getStrokeTestAndUpdateUI();

    abstract protected void openShortStrokeTestActivity();

    abstract protected void openSummaryStrokeTestActivity();

    /**
     * Lets the screen that started this one read the edited answer from the result intent in its
     * onActivityResult.
     */
    public static STAnswer getStrokeTestAnswerFromBundle(Intent data) {
        return data.getParcelableExtra("STROKE_TEST_ANSWER_EXTRA");
    }

    /**
     * Builds a new StrokeTestSingleQuestionView for each page, with the activity as the listener
     * for choice and skip events.
     */
    private class StrokeTestAdapter extends VizPagerAdapter {

        private List<STQuestion> questionList;
        private int totalQuestionCount, questionOrdinalForEditMode;

        StrokeTestAdapter(List<STQuestion> questionList, int totalQuestionCount, int questionOrdinalForEditMode) {
            super(questionList.size());
            this.questionList = questionList;
            this.totalQuestionCount = totalQuestionCount;
            this.questionOrdinalForEditMode = questionOrdinalForEditMode;
        }

        @NonNull
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final StrokeTestSingleQuestionView view = new StrokeTestSingleQuestionView(StrokeTestActivity.this);
            STQuestion question = questionList.get(position);
            strokeTestResult.getAnswerById(question.getQuestionId());
            // position + 1 gives the 1-based question number shown against totalQuestionCount.
            view.setup(question, StrokeTestActivity.this, position + 1, totalQuestionCount, isEditMode(), questionOrdinalForEditMode);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return questionList == null ? 0 : questionList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so all pages are rebuilt
            // whenever the adapter reports a data change.
            return POSITION_NONE;
        }

    }
}
