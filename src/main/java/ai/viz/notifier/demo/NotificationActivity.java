/*
 * Plays the simulated push-notification part of the demo. On open an alert sound plays, a clip
 * starts and the main notification image slides down from above the screen. Taps on the root
 * advance the flow. For LVO the first tap slides in a second CTP notification that pushes the main
 * one down, and the second shows the call-to-action text, while for ICH the first tap goes
 * straight there. The case type held by DemoCaseUtils picks images, texts and branching, and each
 * notification image opens ViewerActivity with its type once its listener is set.
 */
package ai.viz.notifier.demo;

import ai.viz.notifier.demo.analytics.VizAnalyticsAttributesNames;
import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.viewer.BaseActivity;
import ai.viz.notifier.demo.viewer.ViewerActivity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

public class NotificationActivity extends BaseActivity {


    private TextView description;
    private TextView continueButton;
    private TextView notificationCta;
    private VideoView videoView;
    private ImageView videoViewPlaceholder;
    private ImageView arrowImage;
    private ImageView mainNotificationView;
    private ImageView ctpNotificationView;
    /**
     * LVO-only progress: 1 before the CTP notification appears and 2 after it;
     * handleLvoNotificationClick advances it once.
     */
    private int step = 1;
    /**
     * Created in showNotification and released in onPause.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Read from dimension resources in onCreate; slide-ins start one notification height above the
     * top and end at the start-top position.
     */
    private float notificationHeightPx;
    private float notificationStartTopPx;
    private TextView ichDisclaimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_layout);
        description = findViewById(R.id.description);
        continueButton = findViewById(R.id.continue_button);
        videoView = findViewById(R.id.videoView);
        arrowImage = findViewById(R.id.arrowImage);
        notificationCta = findViewById(R.id.notificationCta);
        mainNotificationView = findViewById(R.id.lvoNotificationView);
        ctpNotificationView = findViewById(R.id.ctpNotificationView);
        videoViewPlaceholder = findViewById(R.id.videoViewPlaceholder);
        ichDisclaimer = findViewById(R.id.ichDisclaimer);
        notificationHeightPx = getResources().getDimension(R.dimen.notification_height);
        notificationStartTopPx = getResources().getDimension(R.dimen.notification_start_top_position);
        View root = findViewById(R.id.root);
        // A tap anywhere on the background advances the flow until showNotificationCtaView removes
        // this listener.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClicked();
            }
        });
        // The image is chosen before showNotification animates it into place.
        setupStep1();
        showNotification();
        if (DemoCaseUtils.getInstance().isDemoCaseIch()) {
            ichDisclaimer.setVisibility(View.VISIBLE);
            ichDisclaimer.setText(R.string.ich_disclaimer);
        } else {
            ichDisclaimer.setVisibility(View.GONE);
        }

    }

    private void setupStep1() {
        if (DemoCaseUtils.getInstance().isDemoCaseLvo()) {
            mainNotificationView.setImageDrawable(getDrawable(R.drawable.lvo_push_notification_img));
        } else {
            mainNotificationView.setImageDrawable(getDrawable(R.drawable.ich_push_notification_img));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private void showNotification() {
        mediaPlayer = MediaPlayer.create(this, R.raw.harsh_sound);
        mediaPlayer.start();
        showVideo(R.raw.slide_4, R.drawable.image4);
        // For example, a 100px notification starts at y = -100, fully off screen, and slides to
        // the start-top position over 800 ms.
        int startTopPosition = (int) (-notificationHeightPx);
        int endTopPosition = (int) notificationStartTopPx;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mainNotificationView, "y", startTopPosition, endTopPosition);
        animator.setDuration(800);
        animator.start();
    }

    private void showVideo(int videoId, int videoPlaceholderId) {
        // Video is used only on API 23 (M) and above; older devices show the still image instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            videoView.setVisibility(View.VISIBLE);
            videoViewPlaceholder.setVisibility(View.GONE);
            // The android.resource URI addresses the raw resource by its numeric id inside this
            // package.
            String path = "android.resource://" + getPackageName() + "/" + videoId;
            videoView.setVideoURI(Uri.parse(path));
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            videoViewPlaceholder.setVisibility(View.VISIBLE);
            videoViewPlaceholder.setImageDrawable(getDrawable(videoPlaceholderId));
        }
    }

    private void onContinueClicked() {
        if (DemoCaseUtils.getInstance().isDemoCaseIch()) {
            handleIchNotificationClick();
        } else {
            handleLvoNotificationClick();
        }

    }

    private void handleLvoNotificationClick() {
        // First tap: reveals the CTP alert, switches the clip and only then makes both images
        // clickable, so in the LVO flow neither opens the viewer before both are shown.
        if (step == 1) {
            step++;
            showCtpNotification();
            showVideo(R.raw.slide_5, R.drawable.image5);
            mainNotificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNotificationClick("lvo");
                }
            });
            ctpNotificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNotificationClick("ctp");
                }
            });
        } else if (step == 2) {
            // Second tap: shows the call to action, which also removes the root listener, so step
            // stays at 2.
            showNotificationCtaView();
        }
    }

    /**
     * ICH has a single notification, so one tap both makes it clickable and shows the call to
     * action.
     */
    private void handleIchNotificationClick() {
        mainNotificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNotificationClick("ich");
            }
        });
        showNotificationCtaView();
    }

    /**
     * Hides the description, continue text, clip and placeholder, shows the arrow and the
     * case-specific prompt, and drops the root listener so only the notification images stay
     * interactive.
     */
    private void showNotificationCtaView() {
        description.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        arrowImage.setVisibility(View.VISIBLE);
        notificationCta.setVisibility(View.VISIBLE);
        if (DemoCaseUtils.getInstance().isDemoCaseLvo()) {
            notificationCta.setText(R.string.push_notification_lvo_description);
        } else {
            notificationCta.setText(R.string.push_notification_ich_description);
        }
        videoViewPlaceholder.setVisibility(View.GONE);
        View root = findViewById(R.id.root);
        root.setOnClickListener(null);
    }

    /**
     * Both animations run together for 800 ms: the CTP image slides in from above to the start-top
     * position while the main image moves down by one height plus the spacing. For example, height
     * 100, start top 40 and spacing 10 move the main image from 40 to 150.
     */
    private void showCtpNotification() {
        ctpNotificationView.setVisibility(View.VISIBLE);
        int startCtpTopPosition = (int) (-notificationHeightPx);
        int endCtpTopPosition = (int) notificationStartTopPx;
        ObjectAnimator ctpAnimator = ObjectAnimator.ofFloat(ctpNotificationView, "y", startCtpTopPosition, endCtpTopPosition);
        ctpAnimator.setDuration(800);

        int constSpace = (int) getResources().getDimension(R.dimen.notification_space);
        int startLvoTopPosition = (int) notificationStartTopPx;
        int endLvoTopPosition = (int) notificationStartTopPx + (int) notificationHeightPx + constSpace;
        ObjectAnimator lvoAnimator = ObjectAnimator.ofFloat(mainNotificationView, "y", startLvoTopPosition, endLvoTopPosition);
        lvoAnimator.setDuration(800);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ctpAnimator, lvoAnimator);
        animatorSet.start();
        playDefaultSound();
    }

    /**
     * Plays the device's default notification sound; any exception is caught and printed so the
     * demo carries on silently.
     */
    private void playDefaultSound() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs which image was tapped ("lvo", "ctp" or "ich") and opens the viewer for that type with
     * request code 111.
     */
    public void onNotificationClick(String type) {
        logEventWithNameSingleAttribute("push_notification_click", VizAnalyticsAttributesNames.PUSH_NOTIFICATION_TYPE, type);
        startActivityForResult(ViewerActivity.createStartIntent(this, type), 111);
    }

}
