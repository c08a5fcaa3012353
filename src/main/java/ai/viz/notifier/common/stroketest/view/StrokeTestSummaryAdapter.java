/*
 * Shows a stroke test's answers as a sectioned RecyclerView list. setQuestions supplies a flat
 * list of StrokeTestSummaryListItem rows, and each row maps to view type 1 (header), 2 (question
 * cell) or 3 (footer). That type picks the layout inflated in onCreateViewHolder and the holder
 * bound in onBindViewHolder. Question rows report taps to the SummaryListener given at
 * construction as question clicks, and the footer reports them as a delete-test request. The
 * sticky-header methods walk the same list to find and fill the header for a position, and
 * everything except getItemCount needs setQuestions to have run with a non-null list.
 */
package ai.viz.notifier.common.stroketest.view;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.stroketest.model.STChoice;
import ai.viz.notifier.common.stroketest.model.STQuestion;
import ai.viz.notifier.common.viewcomponents.HeaderItemDecoration;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StrokeTestSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements HeaderItemDecoration.StickyHeaderInterface {

    /**
     * Held by reference exactly as passed to setQuestions, not copied.
     */
    private List<StrokeTestSummaryListItem> listItems;
    private Context context;
    private SummaryListener callback;

    /**
     * Both callbacks are called only from the tap listeners that the question and footer holders
     * set while binding.
     */
    public interface SummaryListener {

        void onQuestionClicked(final STQuestion question, final STChoice choice, final int index);

        void onDeleteTestClicked();
    }

    StrokeTestSummaryAdapter(Context context, SummaryListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Swaps the whole list and redraws every row; a null list makes getItemCount report zero rows.
     */
    void setQuestions(List<StrokeTestSummaryListItem> listItems) {
        this.listItems = listItems;
        notifyDataSetChanged();
    }

    /**
     * Maps the row type to the numeric view type that onCreateViewHolder and onBindViewHolder
     * switch on; an unmatched type falls back to 1, the header.
     */
    @Override
    public int getItemViewType(int position) {
        StrokeTestSummaryListItem listItem = listItems.get(position);

        switch (listItem.getType()) {
            case HEADER:
                return 1;
            case CELL:
                return 2;
            case FOOTER:
                return 3;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        // The header holder casts the inflated root itself to TextView, so the header layout's
        // root must be a TextView.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.stroke_test_summary_section_header, parent, false);
            viewHolder = new HeaderViewHolder((TextView) view);
        } else if (viewType == 3) {
            // footer
            view = LayoutInflater.from(context).inflate(R.layout.stroke_test_summary_section_footer, parent, false);
            viewHolder = new FooterViewHolder(view, callback);
        } else {
            // Any view type other than 1 or 3 gets a question row.
            view = LayoutInflater.from(context).inflate(R.layout.stroke_test_summary_section_row, parent, false);
            viewHolder = new QuestionViewHolder(view, callback);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StrokeTestSummaryListItem listItem = listItems.get(position);
        if (listItem == null) {
            return;
        }

        // The type is computed again from the same list entry that chose the holder at creation,
        // which is what keeps the casts below matching.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 1:
                // header
                ((HeaderViewHolder) holder).bind(listItem.getSectionName());
                break;
            case 2:
                // normal cell
                ((QuestionViewHolder) holder).bind(position, listItem);
                break;
            case 3:
                // footer
                ((FooterViewHolder) holder).bind();
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listItems != null ? listItems.size() : 0;
    }

    /**
     * Walks back from itemPosition to the nearest row for which isHeader holds; e.g. rows [header,
     * cell, cell] give 0 for position 2. If no header is found down to position 0, it still
     * returns 0.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int headerPosition = 0;
        int position = itemPosition;
        do {
            if (this.isHeader(position)) {
                headerPosition = position;
                break;
            }
            position -= 1;
        } while (position >= 0);
        return headerPosition;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.stroke_test_summary_section_header;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // Fills the view only when the row really is a header and the view contains a sectionTitle
        // TextView; otherwise the view keeps its old text.
        if (listItems.get(headerPosition).isHeader()) {
            TextView titleTextView = header.findViewById(R.id.sectionTitle);
            if (titleTextView != null) {
                titleTextView.setText(listItems.get(headerPosition).getSectionName());
            }
        }
    }

    @Override
    public boolean isHeader(int itemPosition) {
        boolean isHeader = listItems.get(itemPosition).isHeader();
        // Logs on every call, and getHeaderPositionForItem calls this once for each row it steps
        // past.
        Log.d("stroketest", "header: " + isHeader);

        return isHeader;
    }

    /**
     * Counts the list as empty when it holds exactly one row, such as a lone footer with no
     * questions.
     */
    @Override
    public boolean isEmpty() {
        return (listItems.size() == 1);
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {

        private TextView questionText;
        private TextView choiceText;
        private TextView score;
        private SummaryListener callback;

        QuestionViewHolder(View view, SummaryListener callback) {
            super(view);

            questionText = view.findViewById(R.id.questionText);
            choiceText = view.findViewById(R.id.choiceText);
            score = view.findViewById(R.id.score);
            this.callback = callback;
        }

        /**
         * index is the adapter position, which counts header rows, so the first cell after one
         * header is numbered 1 in both the title and onQuestionClicked.
         */
        void bind(int index, StrokeTestSummaryListItem listItem) {
            if (listItem == null) {
                return;
            }

            STQuestion question = listItem.getQuestion();
            STChoice selectedChoice = listItem.getSelectedChoice();
            // Returning here leaves the recycled holder showing the text and click listener from
            // whatever row it bound before.
            if (question == null || selectedChoice == null) {
                return;
            }

            // Set on every bind so the listener captures this row's question, choice and position.
            itemView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onQuestionClicked(question, selectedChoice, index);
                }
            });

            // set title
            String title = context.getString(R.string.stroke_test_summary_cell_title, index, question.getTitle());
            questionText.setText(title);

            // show chosen text
            choiceText.setText(selectedChoice.getText());

            // show score
            String chosenScore;
            // Zero shows as "0"; any other score gets a leading plus, e.g. 2 becomes "+2".
            if (selectedChoice.getScore() == 0) {
                chosenScore = String.valueOf(selectedChoice.getScore());
            } else {
                chosenScore = "+" + selectedChoice.getScore();
            }
            score.setText(chosenScore);
        }
    }

    /**
     * Keeps no view fields because the item view itself is the section title.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(TextView itemView) {
            super(itemView);
        }

        void bind(String sectionName) {
            ((TextView) itemView).setText(sectionName);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        private SummaryListener callback;

        FooterViewHolder(View view, SummaryListener callback) {
            super(view);
            this.callback = callback;
        }

        /**
         * Only wires the tap to onDeleteTestClicked; the footer layout has no row data to fill.
         */
        public void bind() {
            itemView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onDeleteTestClicked();
                }
            });
        }
    }
}
