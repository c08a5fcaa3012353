/*
 * Base for a message row view: it fills the shared image area from a message and leaves the text,
 * time and contact parts to a subclass through setupCellData. Every constructor chains down to the
 * four-argument one, which calls the subclass's init, so the subclass layout is inflated before
 * any findViewById here. setStudyMessage is the entry point the adapter calls on each bind, and
 * setListener supplies the callback that a subclass reports call-button presses to.
 */
package ai.viz.notifier.demo.comments.view;

import ai.viz.notifier.common.models.Contact;
import ai.viz.notifier.common.models.MediaMetaData;
import ai.viz.notifier.common.models.Message;
import ai.viz.notifier.common.utils.VizDateUtils;
import ai.viz.notifier.demo.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;

public abstract class VizSingleCommentBaseView extends LinearLayout {

    /**
     * Field initializers run after the LinearLayout constructor returns and before init is called,
     * so getContext is already set here.
     */
    protected final SimpleDateFormat TIME_FORMAT = VizDateUtils.getTimeFormat(getContext());
    protected SingleMessageListener listener;

    public VizSingleCommentBaseView(Context context) {
        this(context, null);
    }

    public VizSingleCommentBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VizSingleCommentBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VizSingleCommentBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The four-argument LinearLayout constructor exists from API level 21 on.
        super(context, attrs, defStyleAttr, defStyleRes);
        // A subclass's own field initializers have not yet run when its init is called from here.
        init(context);
    }

    public abstract void init(Context context);

    public void setStudyMessage(Message message) {
        if (message == null) {
            return;
        }

        // Every subclass layout must contain both ids, since both views are used without a null
        // check.
        ImageView commentImageLand = findViewById(R.id.commentImageLand);
        ImageView commentImagePort = findViewById(R.id.commentImagePort);

        if (Message.MessageType.MEDIA == message.getMessageType()) {
            setupCommentWithImage(message, commentImageLand, commentImagePort);
        } else {
            // Hiding both also clears an image left by an earlier message when the view is reused.
            commentImageLand.setVisibility(View.GONE);
            commentImagePort.setVisibility(View.GONE);
        }

        setupCellData(message.getMessage(), message.getCreatedAt(), message.getContact(), message.isRead());
    }

    private void setupCommentWithImage(Message message, ImageView commentImageLand, ImageView commentImagePort) {
        MediaMetaData mediaMetaData = message.getMediaMetaData();
        // A media message without metadata keeps whatever image visibility the view had before.
        if (mediaMetaData == null) {
            return;
        }

        // Only the portrait view shows media; the landscape view stays hidden even for media
        // messages.
        commentImageLand.setVisibility(View.GONE);
        commentImagePort.setVisibility(View.VISIBLE);

        // The media URL is the name of a bundled drawable resource
        Resources resources = getResources();
        // getIdentifier returns 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException, so each media name must match a drawable in this package.
        int drawableId = resources.getIdentifier(mediaMetaData.getMediaUrl(),
                "drawable", getContext().getPackageName());
        Drawable drawable = resources.getDrawable(drawableId);
        commentImagePort.setImageDrawable(drawable);
    }

    /**
     * Called last in setStudyMessage; the final argument receives message.isRead().
     */
    protected abstract void setupCellData(String message, long createdAt, final Contact contact, boolean isCheckMarkVisible);

    public void setListener(SingleMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by MessagesActivity and handed through CommentsAdapter to each row on bind.
     */
    public interface SingleMessageListener {
        void onPhoneCallButtonPressed(Contact contact);
    }
}
