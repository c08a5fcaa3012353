/*
 * Displays one stroke test question with its answer choices, a page counter and, on the first
 * question of the normal flow, a skip button. After construction, setup must be called to bind an
 * STQuestion. It stores the question id, builds a new ChoiceAdapter and passes the
 * QuestionListener down to each row. Tapping a row reports the choice through onChoiceSelected and
 * then marks it selected by setting isSelected on the STChoice objects themselves, so the
 * selection lives in the question's choice list.
 */
package ai.viz.notifier.common.stroketest.view;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.stroketest.model.STChoice;
import ai.viz.notifier.common.stroketest.model.STQuestion;
import ai.viz.notifier.common.viewcomponents.ListDividerDecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StrokeTestSingleQuestionView extends RelativeLayout {
    private TextView questionTitle;
    private TextView skipTestButton;
    private TextView pageIndicator;
    private RecyclerView answersList;
    private ChoiceAdapter adapter;
    /**
     * Set in setup and read by the inner ViewHolder when it reports a tapped choice.
     */
    private String questionId;

    public interface QuestionListener {
        void onChoiceSelected(String questionId, STChoice choice);
        void onSkipClicked();
    }

    public StrokeTestSingleQuestionView(Context context) {
        this(context, null);
    }

    public StrokeTestSingleQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTestSingleQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated views become children of this RelativeLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.stroke_test_single_question, this, true);
        questionTitle = findViewById(R.id.questionTitle);

        skipTestButton = findViewById(R.id.skipTestButton);
        pageIndicator = findViewById(R.id.pageIndicator);
        answersList = findViewById(R.id.answersList);
        // Tells the RecyclerView that changes to its items do not change its own size.
        answersList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        answersList.setLayoutManager(layoutManager);
        answersList.addItemDecoration(new ListDividerDecoration(getContext()));
    }

    public void setup(STQuestion question, final QuestionListener listener, final int questionNumber, final int numberOfQuestions, boolean isOutOfOrderFlow, int validatedQuestionNumber) {
        questionId = question.getQuestionId();
        questionTitle.setText(question.getTitle());

        // The skip button appears only on question 1 of the normal flow; in the out-of-order flow
        // it is hidden even on question 1.
        if (questionNumber == 1 && !isOutOfOrderFlow) {
            skipTestButton.setVisibility(VISIBLE);
            skipTestButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSkipClicked();
                }
            });
        } else {
            skipTestButton.setVisibility(GONE);
        }

        // For example, in the out-of-order flow with validatedQuestionNumber 3 and 11 questions
        // the counter reads "3/11", whatever questionNumber is.
        if (isOutOfOrderFlow) {
            pageIndicator.setText(String.valueOf(validatedQuestionNumber) + "/" + numberOfQuestions);
        } else {
            pageIndicator.setText(String.valueOf(questionNumber) + "/" + numberOfQuestions);
        }

        // A new adapter is made on every setup, so a view reused for another question starts with
        // a fresh adapter and the new listener.
        this.adapter = new ChoiceAdapter(listener);
        answersList.setAdapter(adapter);
        adapter.setupChoices(question.getChoiceList());
    }

    public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ViewHolder> {
        private QuestionListener listener = null;
        private List<STChoice> choiceList;

        private ChoiceAdapter(QuestionListener listener) {
            this.listener = listener;
        }

        /**
         * The list is kept by reference, so the isSelected changes made on tap are written into
         * the caller's STChoice objects.
         */
        void setupChoices(List<STChoice> choiceList) {
            this.choiceList = choiceList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ChoiceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.single_choice_layout, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull ChoiceAdapter.ViewHolder holder, int position) {
            holder.bind(choiceList.get(position), listener);
        }

        @Override
        public int getItemCount() {
            return choiceList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView choiceTitle;
            TextView choiceScore;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                choiceTitle = itemView.findViewById(R.id.choice_title);
                choiceScore = itemView.findViewById(R.id.choice_score);
            }

            void bind(final STChoice choice, final QuestionListener listener) {
                choiceTitle.setText(choice.getText());
                // For example, a score of 2 shows "+2", and any score that is not above zero shows
                // "0".
                String score = choice.getScore() > 0 ? "+" +choice.getScore() : "0";
                choiceScore.setText(score);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClick(choice, listener);
                    }
                });

                // Both branches set every color because rows are recycled; otherwise a reused row
                // would keep the colors of whatever choice it showed before.
                if (choice.isSelected) {
                    itemView.setBackgroundColor(getResources().getColor(R.color.white));
                    choiceScore.setTextColor(getResources().getColor(R.color.vizBlue));
                    choiceTitle.setTextColor(getResources().getColor(R.color.vizBlue));
                } else {
                    choiceScore.setTextColor(getResources().getColor(R.color.white));
                    choiceTitle.setTextColor(getResources().getColor(R.color.white));
                    itemView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }

            }

            /**
             * Clears the flag on every selected choice in the list and asks for a redraw of only
             * those rows.
             */
            private void clearPreviousSelection() {
                for (int i = 0; i < choiceList.size(); i++) {
                    STChoice currChoice = choiceList.get(i);
                    if (currChoice.isSelected) {
                        currChoice.isSelected = false;
                        notifyItemChanged(i);
                    }
                }

            }

            private void handleClick(STChoice choice, QuestionListener listener) {
                // The listener is told about the choice before the local selection state changes.
                listener.onChoiceSelected(questionId, choice);
                // Clearing comes before the flag is set below. If the tapped choice was already
                // selected, the loop clears it and schedules a rebind, and setting isSelected
                // afterwards makes that rebind paint it as selected. Setting the flag first would
                // let the loop clear it.
                clearPreviousSelection();
                // The tapped row is painted at once instead of waiting for a rebind.
                itemView.setBackgroundColor(getResources().getColor(R.color.white));
                choiceScore.setTextColor(getResources().getColor(R.color.vizBlue));
                choiceTitle.setTextColor(getResources().getColor(R.color.vizBlue));
                choice.isSelected = true;
            }
        }
    }
}
