/*
 * A LinearLayout that inflates the single-message layout and fills it with a message's text, its
 * time and its sender: name, role and a short-name button. setStudyMessage and subclasses both go
 * through setupCellData. The button is tinted with the contact's color only when a phone number
 * exists, and its taps go to the SingleMessageListener given to setListener.
 */
package ai.viz.notifier.demo.patientstatus.view;

import ai.viz.notifier.common.models.Contact;
import ai.viz.notifier.common.models.Message;
import ai.viz.notifier.common.utils.VizDateUtils;
import ai.viz.notifier.demo.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class VizSingleStudyMessage extends LinearLayout {

    private SingleMessageListener listener;
    /**
     * Built once per view from VizDateUtils in the constructor, and used to print createdAt values
     * as times.
     */
    private final SimpleDateFormat TIME_FORMAT;

    public interface SingleMessageListener {
        void onPhoneCallButtonPressed(Contact contact);
    }

    /**
     * Every shorter constructor chains here, so the time format is set before the layout is
     * inflated.
     */
    public VizSingleStudyMessage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TIME_FORMAT = VizDateUtils.getTimeFormat(getContext());
        init(context);
    }

    public VizSingleStudyMessage(Context context) {
        this(context, null);
    }

    public VizSingleStudyMessage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VizSingleStudyMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    protected void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated children to this view, so the findViewById calls in setupCellData
        // find them directly.
        inflater.inflate(R.layout.status_single_message_layout, this, true);
    }

    public void setStudyMessage(Message message) {
        if (message == null) {
            return;
        }

        setupCellData(
            message.getMessage(),
            message.getCreatedAt(),
            message.getContact(),
            message.isRead()
        );
    }

    protected void setupCellData(String messageText, long createdAt, final Contact contact, boolean isRead) {
        // Nothing is updated for a null contact, so the cell keeps whatever it showed before.
        if (contact == null) return;

        TextView tvMessage = findViewById(R.id.message);
        tvMessage.setText(messageText);

        TextView tvDate = findViewById(R.id.date);
        // DateFormat.format reads the boxed long as epoch milliseconds.
        tvDate.setText(TIME_FORMAT.format(createdAt));

        TextView tvName = findViewById(R.id.name);
        tvName.setText(contact.getFullName());

        TextView tvRole = findViewById(R.id.role);
        tvRole.setText(contact.getRole());

        Button button = findViewById(R.id.callButton);
        button.setText(contact.getDisplayShortName());

        final String color = contact.getColor();

        setBackgroundColor(Color.TRANSPARENT);
        if (contact.getPhoneNumber() != null) {
            // mutate gives this button its own drawable state, so the tint does not spread to
            // other views that use the same resource. Color.parseColor throws
            // IllegalArgumentException if the color string is not in a form it accepts.
            Drawable inboundDrawable = getResources().getDrawable(R.drawable.message_person_bg).mutate();
            inboundDrawable.setTint(Color.parseColor(color));
            button.setBackground(inboundDrawable);
        }
        else {
            button.setBackgroundResource(R.drawable.messages_short_name_me);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contacts without a phone number get no call. With a number, a listener must
                // already have been given through setListener.
                if (contact.getPhoneNumber() != null) {
                    listener.onPhoneCallButtonPressed(contact);
                }
            }
        });
    }

    public void setListener(SingleMessageListener listener) {
        this.listener = listener;
    }
}
