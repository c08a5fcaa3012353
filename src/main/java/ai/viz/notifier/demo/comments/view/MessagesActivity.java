/*
 * Shows a demo case's conversation in a scrolling list. Every action (submit, photo button, a
 * contact's call button) goes to the inherited openGetInTouchScreen. onCreate wires the views
 * first, then loads comments from the demo patient data and hands the messages to a
 * CommentsAdapter. It then scrolls to the row of the last unread message. A missing comments
 * object or message list closes the screen, and an empty list shows a no-results label instead.
 */
package ai.viz.notifier.demo.comments.view;

import ai.viz.notifier.common.models.Comments;
import ai.viz.notifier.common.models.Contact;
import ai.viz.notifier.common.models.Patient;
import ai.viz.notifier.common.models.Study;
import ai.viz.notifier.demo.R;
import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.viewer.BaseActivity;
import ai.viz.notifier.demo.viewer.DemoPatientData;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;

public class MessagesActivity extends BaseActivity implements VizSingleCommentBaseView.SingleMessageListener {

    private TextView noResults;
    private Button submitMessageButton;
    private EditText submitMessageEditableText;
    private Comments comments;
    private Toolbar toolbar;
    private CommentsAdapter commentsAdapter;
    private RecyclerView commentsList;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setupCommentsList();
        noResults = findViewById(R.id.noResults);
        // Must be assigned before setupMessageTextBox, which attaches its click listener to this
        // button.
        submitMessageButton = findViewById(R.id.submitMessageButton);

        setupMessageTextBox();
        setupSwipeToRefresh();
        setTitle(getString(R.string.messages_default_title));

        // Runs only after commentsAdapter, commentsList and noResults are assigned above, since
        // handleConversation uses all three.
        loadMessagesFromFile();

        TextView ichDisclaimer = findViewById(R.id.ichDisclaimer);
        if (DemoCaseUtils.getInstance().isDemoCaseIch()) {
            ichDisclaimer.setVisibility(View.VISIBLE);
            ichDisclaimer.setText(R.string.ich_disclaimer);
        } else {
            // INVISIBLE rather than GONE keeps the disclaimer's space in the layout.
            ichDisclaimer.setVisibility(View.INVISIBLE);
        }
    }

    private void loadMessagesFromFile() {
        comments = DemoPatientData.getComments(this);
        handleConversation(comments);
    }

    private void setupCommentsList() {
        commentsList = findViewById(R.id.commentsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        commentsList.setLayoutManager(layoutManager);

        commentsAdapter = new CommentsAdapter(this, this);
        commentsList.setAdapter(commentsAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this screen instead of moving to a parent activity.
        finish();
        return false;
    }

    private void setupSwipeToRefresh() {
        swipeRefreshLayout = findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads nothing: it stops the spinner at once and jumps to the
                // last row.
                swipeRefreshLayout.setRefreshing(false);
                commentsList.scrollToPosition(commentsAdapter.getItemCount() - 1);
            }
        });
    }

    private void setupMessageTextBox() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        submitMessageEditableText = findViewById(R.id.submitMessageEditableText);

        // Submitting clears the text and opens the get-in-touch screen
        submitMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the field up again by id instead of using submitMessageEditableText; both
                // refer to the same view.
                EditText comment = MessagesActivity.this.findViewById(R.id.submitMessageEditableText);
                comment.setText(null);

                openGetInTouchScreen();
            }
        });
    }

    private void handleConversation(@Nullable Comments comments) {

        // There is nothing to show in this case, so it is logged to Crashlytics and the screen
        // closes.
        if (comments == null || comments.getMessages() == null) {
            Crashlytics.log("Error - Comments or Message list can't be null");
            finish();
            return;
        }

        // The adapter is left without rows and only the no-results label shows.
        if (comments.getMessages().size() == 0) {
            noResults.setVisibility(View.VISIBLE);
            return;
        }

        noResults.setVisibility(View.INVISIBLE);
        commentsAdapter.setCommentsList(comments.getMessages());
        // getLastUnreadMessageIndex is a message index, so it is mapped to a row position that
        // accounts for the date headers before it; it must be below the message count.
        commentsList.scrollToPosition(commentsAdapter.getMessageItemIndex(comments.getLastUnreadMessageIndex()));
    }

    public void onPhotoButtonClicked(View view) {
        openGetInTouchScreen();
    }

    /**
     * Reached from a row's call button through the adapter, and only for contacts with a phone
     * number; it opens the get-in-touch screen rather than dialing.
     */
    @Override
    public void onPhoneCallButtonPressed(Contact contact) {
        openGetInTouchScreen();
    }

    public static Intent createStartIntent(Context context, Patient patient) {
        Intent intent = new Intent(context, MessagesActivity.class);
        // Requires the patient to have at least one sorted study; the first one and the patient
        // are stored under their simple class names.
        intent.putExtra(Study.class.getSimpleName(), patient.getSortedStudies().get(0));
        intent.putExtra(Patient.class.getSimpleName(), patient);
        return intent;
    }
}
