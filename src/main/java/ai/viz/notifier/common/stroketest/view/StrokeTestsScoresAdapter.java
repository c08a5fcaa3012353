/*
 * Lists past stroke tests with their scores as a RecyclerView of header rows (view type 1) and
 * test rows (view type 2). The rows come from a flat StrokeTestInfoListItem list set by
 * setStrokeTests. Each test row shows the time performed, the score and a role-and-name line, and
 * a tap passes the test's result id to StrokeTestScoresListener. The sticky-header methods find
 * the nearest header above a position and fill its title from the same list. Methods that index
 * the list need setStrokeTests to have run first.
 */
package ai.viz.notifier.common.stroketest.view;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.stroketest.model.StrokeTestInfo;
import ai.viz.notifier.common.stroketest.model.StrokeTestInfoListItem;
import ai.viz.notifier.common.utils.VizDateUtils;
import ai.viz.notifier.common.viewcomponents.HeaderItemDecoration;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

public class StrokeTestsScoresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements HeaderItemDecoration.StickyHeaderInterface {

    /**
     * Held by reference as passed to setStrokeTests, not copied.
     */
    private List<StrokeTestInfoListItem> listItems;
    private Context context;
    private StrokeTestScoresListener callback;

    public interface StrokeTestScoresListener {


        void onStrokeTestInfoClicked(String strokeTestResultId);
    }

    StrokeTestsScoresAdapter(Context context, StrokeTestScoresListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setStrokeTests(List<StrokeTestInfoListItem> listItems) {
        this.listItems = listItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only HEADER and CELL are matched; any other type falls back to 1 and is inflated and
        // bound as a header.
        StrokeTestInfoListItem listItem = listItems.get(position);

        switch (listItem.getType()) {
            case HEADER:
                return 1;
            case CELL:
                return 2;
        }

        // Header is default
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        // Type 1 gets the header layout; every other value gets a test row.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.stroke_test_scores_section_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.stroke_test_scores_section_row, parent, false);
            viewHolder = new StrokeTestInfoViewHolder(view, callback);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StrokeTestInfoListItem listItem = listItems.get(position);
        if (listItem == null) {
            return;
        }

        int viewType = getItemViewType(position);

        switch (viewType) {
            case 1:
                // header
                ((HeaderViewHolder) holder).bind(listItem.getSectionName());
                break;
            case 2:
                // stroke test cell
                ((StrokeTestInfoViewHolder) holder).bind(position, listItem);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listItems != null ? listItems.size() : 0;
    }

    /**
     * Steps back from itemPosition toward 0 until isHeader holds; e.g. rows [header, cell, header,
     * cell] give 2 for position 3. If none is found it returns 0.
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
        return R.layout.stroke_test_scores_section_header;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // Leaves the header view unchanged when the row is not a header, the view has no
        // sectionTitle, or the section name is null.
        if (listItems.get(headerPosition).isHeader()) {
            TextView titleTextView = header.findViewById(R.id.sectionTitle);
            String sectionName = listItems.get(headerPosition).getSectionName();

            if (titleTextView != null && sectionName != null) {
                titleTextView.setText(listItems.get(headerPosition).getSectionName());
            }
        }
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return listItems.get(itemPosition).isHeader();
    }

    @Override
    public boolean isEmpty() {
        // Always false, whatever the list holds.
        return false;
    }

    class StrokeTestInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView testDate;
        private TextView score;
        private TextView nameAndRole;
        private StrokeTestScoresListener callback;

        StrokeTestInfoViewHolder(View view, StrokeTestScoresListener callback) {
            super(view);

            testDate = view.findViewById(R.id.testDate);
            score = view.findViewById(R.id.score);
            nameAndRole = view.findViewById(R.id.nameAndRole);

            this.callback = callback;
        }

        void bind(int index, StrokeTestInfoListItem listItem) {
            if (listItem == null) {
                return;
            }

            StrokeTestInfo strokeTestInfo = listItem.getStrokeTestInfo();
            // Returning here leaves the recycled holder showing the previous row's text and click
            // listener.
            if (strokeTestInfo == null) {
                return;
            }

            // Rebound on every bind so the tap sends this row's result id.
            itemView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onStrokeTestInfoClicked(strokeTestInfo.getStrokeTestResultUid());
                }
            });

            // The Date constructor reads the timestamp as epoch milliseconds, and the shared
            // DATE_TIME_FORMAT turns it into text.
            String formattedDate = VizDateUtils.DATE_TIME_FORMAT.format(new Date(strokeTestInfo.getPerformedTimestamp()));
            testDate.setText(formattedDate);

            // show score
            int testScore = strokeTestInfo.getStrokeTestScore();
            String scoreText;
            // Zero shows as "0"; any other score gets a leading plus, e.g. 5 becomes "+5".
            if (testScore == 0) {
                scoreText = String.valueOf(testScore);
            } else {
                scoreText = "+" + testScore;
            }
            score.setText(scoreText);

            // show name + role
            StringBuilder builder = new StringBuilder();
            // The line is built as role, bullet separator, then name, and the span below relies on
            // the role coming first.
            builder.append(strokeTestInfo.getPerformingUserRole());
            builder.append(" • ");
            builder.append(strokeTestInfo.getPerformingUserName());

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder.toString());

            ForegroundColorSpan span = new ForegroundColorSpan(
                    context.getResources().getColor(R.color.vizTextGrey));
            // The grey span starts just after the role and runs to the end, so the role keeps the
            // default color while the separator and name turn grey. For example, role "RN" gives
            // "RN • X", and characters 2 to 6 are grey.
            spannableStringBuilder.setSpan(span, strokeTestInfo.getPerformingUserRole().length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            nameAndRole.setText(spannableStringBuilder);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once inside the header layout, so the layout must contain a view with the id
         * sectionTitle.
         */
        TextView sectionTitle;

        HeaderViewHolder(View itemView) {
            super(itemView);
            sectionTitle = itemView.findViewById(R.id.sectionTitle);
        }

        void bind(String sectionName) {
            sectionTitle.setText(sectionName);
        }
    }
}
