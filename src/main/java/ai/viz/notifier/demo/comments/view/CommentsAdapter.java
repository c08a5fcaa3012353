/*
 * Feeds a RecyclerView a flat list of rows built from messages, with a date header row placed
 * before the first message of each calendar day. setCommentsList must be called before any rows
 * show; it rebuilds both the row list and the row-to-message map, then notifies the view. The view
 * type of each row selects one of three layouts: a header, another user's message, or the current
 * user's message. Message rows bind through a VizSingleCommentBaseView that gets the listener
 * passed to the constructor. getMessageItemIndex lets a caller turn a message index into the row
 * position to scroll to.
 */
package ai.viz.notifier.demo.comments.view;

import ai.viz.notifier.common.models.Message;
import ai.viz.notifier.common.utils.VizDateUtils;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.comments.model.MessageListItem;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MessageListItem> itemList;
    /**
     * Keys are the row positions of message rows and values are message indexes; keys are appended
     * in rising order, so keyAt(n) gives the row of the n-th message.
     */
    private SparseArray<Integer> realPositionMessageItem;
    /**
     * Highest row position bound so far; it only grows and is not reset when the list is rebuilt.
     */
    private int latestViewedMessageIndex = 0;
    private Context context;
    private VizSingleCommentBaseView.SingleMessageListener callback;
    private SimpleDateFormat dateFormat;

    public CommentsAdapter(Context context, VizSingleCommentBaseView.SingleMessageListener callback) {
        this.context = context;
        this.callback = callback;
        // Header text is the abbreviated month, two-digit day and four-digit year, in the device
        // locale.
        dateFormat =  new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    }

    public void setCommentsList(List<Message> messageList) {
        buildList(messageList);
        notifyDataSetChanged();
    }

    // Inserts a date header before each new day and maps item positions to message indexes
    private void buildList(List<Message> messageList) {
        itemList = new ArrayList<>();
        realPositionMessageItem = new SparseArray<>();
        // Counts every row added so far, so after a header is added it equals the position the
        // next message takes.
        int rowPosition = 0;
        int messageIndex = 0;

        Date previousDate = null;
        for (Message message : messageList) {

            Date currentDate = new Date(message.getCreatedAt());
            // Compares with the day of the last header, not the previous message, so messages on
            // days A, B, A get three headers; grouping holds only when messages are sorted by
            // time.
            if (previousDate == null || !VizDateUtils.isSameDay(previousDate, currentDate)) {
                itemList.add(MessageListItem.buildHeaderListItem(dateFormat.format(currentDate)));
                previousDate = currentDate;
                rowPosition++;
            }
            itemList.add(MessageListItem.buildMessageListItem(message));
            // Example: messages 0 and 1 on one day and 2 on the next give rows header(0), m0(1),
            // m1(2), header(3), m2(4), and the map {1:0, 2:1, 4:2}.
            realPositionMessageItem.append(rowPosition, messageIndex);

            messageIndex++;
            rowPosition++;
        }
    }

    private static final int HEADER = 1;
    private static final int COMMENT = 2;
    private static final int USER_COMMENT = 3;

    @Override
    public int getItemViewType(int position) {

        MessageListItem item = itemList.get(position);
        if (item.isHeader()) {
            return HEADER;
        }

        // Only header rows carry a header, so the message is non-null here.
        return item.getMessage().isCurrentUser() ? USER_COMMENT : COMMENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        if (viewType == HEADER) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.messages_date_header_title, viewGroup, false);
            return new HeaderViewHolder(headerView);
        }

        int resource = viewType == COMMENT ? R.layout.comment_single_message : R.layout.user_comment_single_message;
        // The cast below requires each layout's root to be a VizSingleCommentBaseView; inflating
        // without a parent means the root's layout_ attributes from XML are not applied.
        View commentView = LayoutInflater.from(context).inflate(resource, null);

        return new CommentViewHolder((VizSingleCommentBaseView) commentView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {

        if (getItemViewType(position) == HEADER) {

            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            holder.bind(itemList.get(position).getHeader());
            return;
        }

        CommentViewHolder holder = (CommentViewHolder) viewHolder;

        Message message = itemList != null ? itemList.get(position).getMessage() : null;

        if (message == null) {
            return;
        }

        // Position is a row position, so header rows count toward this value as well.
        latestViewedMessageIndex = Math.max(latestViewedMessageIndex, position);
        holder.bind(message);
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public int getMessageItemIndex(int messageIndex) {
        if (realPositionMessageItem == null) {
            return 0;
        }
        // Returns 0 before any list is set; messageIndex must be below the message count. In the
        // example above, index 2 gives row 4.
        return realPositionMessageItem.keyAt(messageIndex);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        private VizSingleCommentBaseView view;

        CommentViewHolder(@NonNull VizSingleCommentBaseView itemView) {
            super(itemView);
            view = itemView;
        }

        void bind(Message comment) {
            if (comment == null) {
                return;
            }
            view.setStudyMessage(comment);
            // Set on every bind, so a recycled view always reports to this adapter's listener.
            view.setListener(callback);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView headerTextView;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            headerTextView = itemView.findViewById(R.id.header);
        }

        void bind(String header) {
            headerTextView.setText(header);
        }
    }
}
