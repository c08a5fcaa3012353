/*
 * Fills one message row for a sender: the text, the time, a colored name and role, and a
 * short-name button that reports the contact through the listener. The base constructor calls init
 * to inflate this row's content. setupCellData is called by the base class after it handles any
 * image. A null contact leaves the row as last filled.
 */
package ai.viz.notifier.demo.comments.view;

import ai.viz.notifier.common.models.Contact;
import ai.viz.notifier.demo.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class VizSingleComment extends VizSingleCommentBaseView {


    public VizSingleComment(Context context) {
        super(context);
    }

    public VizSingleComment(Context context, AttributeSet att) {
        super(context, att);
    }

    public VizSingleComment(Context context, AttributeSet att, int defStyleAttr) {
        super(context, att, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Inflates into this view itself, so the findViewById calls below find the layout's
        // widgets as its children.
        LayoutInflater.from(context).inflate(R.layout.messages_single, this, true);
    }

    @Override
    protected void setupCellData(String message, long createdAt, final Contact contact, boolean read) {
        if (contact == null) {
            return;
        }

        TextView messageTextView = findViewById(R.id.message);
        // Null, empty or whitespace-only text hides the text view so it takes no space.
        if (message != null && message.trim().length() != 0) {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(message);
        } else {
            messageTextView.setVisibility(View.GONE);
        }

        TextView dateHeader = findViewById(R.id.date);
        final String date = TIME_FORMAT.format(createdAt);
        dateHeader.setText(date);

        TextView contactNameAndRole = findViewById(R.id.nameAndRole);
        // The contact color must be a string Color.parseColor accepts, such as #RRGGBB; the same
        // color tints the call button.
        contactNameAndRole.setTextColor(Color.parseColor(contact.getColor()));
        contactNameAndRole.setText(getContext().getString(R.string.name_and_role, contact.getFullName(), contact.getRole()));

        Button callButton = findViewById(R.id.callButton);
        callButton.setText(contact.getDisplayShortName());

        String contactColor = contact.getColor();

        // Clears this row's own background to transparent (color 0).
        setBackgroundColor(0);
        if (contact.getPhoneNumber() != null) {
            // mutate gives this button its own drawable state, so tinting does not recolor the
            // shared drawable used by other rows.
            Drawable callButtonBackground = getResources().getDrawable(R.drawable.message_person_bg).mutate();
            callButtonBackground.setTint(Color.parseColor(contactColor));
            callButton.setBackground(callButtonBackground);
        } else {
            callButton.setBackgroundResource(R.drawable.messages_short_name_me);
        }
        callButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contacts without a phone number get the plain background and a click does
                // nothing; setListener must have run before a click, as listener is used without a
                // null check.
                if (contact.getPhoneNumber() != null ) {
                    listener.onPhoneCallButtonPressed(contact);
                }
            }
        });
    }
}
