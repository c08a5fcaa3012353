/*
 * Walks the user through three "how it works" slides, each a video (or a still image below API 23)
 * with a description, before the notification demo. The step counter is the only state. A tap on
 * the root advances it, Back steps it down, and switchStep renders whatever it holds, including on
 * every onResume. The step is saved across recreation so the same slide comes back.
 */
package ai.viz.notifier.demo;

import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.viewer.BaseActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

public class ScanActivity extends BaseActivity {

    private TextView howItWorkDescription;
    private VideoView howItWorkImageVideo;
    private ImageView howItWorkImage;
    /**
     * 1 to 3 select a slide; 4 is transient, opens NotificationActivity and is immediately reset
     * to 3, so Back from that screen shows the last slide again.
     */
    private int step;
    private final String STEP_KEY = "STEP_KEY";

    private TextView ichDisclaimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_activity_layout);
        // Nothing is rendered here; onResume, which follows onCreate, draws the current step.
        if (savedInstanceState == null) {
            step = 1;
        } else {
            step = savedInstanceState.getInt(STEP_KEY, 1);
        }
        howItWorkImageVideo = findViewById(R.id.howItWorkImageVideo);
        howItWorkImage = findViewById(R.id.howItWorkImage);
        howItWorkDescription = findViewById(R.id.howItWorkDescription);
        ichDisclaimer = findViewById(R.id.ichDisclaimer);
        final View root = findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step++;
                switchStep();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STEP_KEY, step);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-renders on every resume, which also reloads the current slide's video after returning
        // from another screen.
        switchStep();
    }

    @Override
    public void onBackPressed() {
        // Back walks the slides in reverse, and only on the first slide does it close the
        // activity.
        if (step > 1) {
            step--;
            switchStep();
        } else {
            super.onBackPressed();
        }
    }


    private void switchStep() {
        if (DemoCaseUtils.getInstance().isDemoCaseIch()) {
            ichDisclaimer.setText(R.string.ich_disclaimer);
        } else {
            // LVO shows no disclaimer, so the text is blanked rather than hidden.
            ichDisclaimer.setText("");
        }
        switch (step) {
            case 1: {
                setupStep(R.raw.slide_1, R.drawable.image1, R.string.lvo_scan_description1);
                break;
            }
            case 2: {
                // Only the second slide's text depends on the case type; videos and images are
                // shared.
                if (DemoCaseUtils.getInstance().isDemoCaseLvo()) {
                    setupStep(R.raw.slide_2, R.drawable.image2, R.string.lvo_scan_description2);
                } else {
                    setupStep(R.raw.slide_2, R.drawable.image2, R.string.ich_scan_description2);
                }
                break;
            }
            case 3: {
                setupStep(R.raw.slide_3, R.drawable.image3, R.string.lvo_scan_description3);
                break;
            }
            case 4: {
                startActivity(new Intent(this, NotificationActivity.class));
                step = 3;
                break;
            }
        }
    }

    /**
     * On API 23 and above, any running clip is paused before the new URI is loaded; older devices
     * get the still image. Both paths set the description.
     */
    public void setupStep(int videoId, int imageId, int descriptionId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (howItWorkImageVideo.isPlaying()) {
                howItWorkImageVideo.pause();
            }
            howItWorkImageVideo.setVisibility(View.VISIBLE);
            howItWorkImage.setVisibility(View.GONE);
            String path = "android.resource://" + getPackageName() + "/" + videoId;
            howItWorkImageVideo.setVideoURI(Uri.parse(path));
            howItWorkImageVideo.start();
            howItWorkDescription.setText(descriptionId);
        } else {
            howItWorkImageVideo.setVisibility(View.GONE);
            howItWorkImage.setVisibility(View.VISIBLE);
            howItWorkImage.setImageDrawable(getDrawable(imageId));
            howItWorkDescription.setText(descriptionId);
        }
    }


}
