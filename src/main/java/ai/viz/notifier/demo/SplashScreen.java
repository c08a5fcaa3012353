/*
 * Shows a splash before HomeActivity. On API 23 and above it plays a raw video and moves on when
 * the video ends or fails; below that it shows an image and moves on after two seconds or a tap.
 * openHomeActivity is the one exit, and its isFinishing check means the several triggers start
 * HomeActivity at most once. If the activity is paused and later resumed, it skips the rest of the
 * splash.
 */
package ai.viz.notifier.demo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {

    /**
     * Set on the first pause and never cleared, so a later onResume leaves the splash immediately.
     */
    private boolean isPause;
    private VideoView splashVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is set before the layout so it shows behind the content from the
        // start.
        getWindow().setBackgroundDrawable(getDrawable(R.drawable.splash_screen_bg));
        setContentView(R.layout.spesh_screen_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setupStatusBar();
            setupSplashVideo();
            playSplashVideo();
        } else {
            showSplashImage();
        }
    }

    private void showSplashImage() {
        findViewById(R.id.splashVideoView).setVisibility(View.GONE);
        ImageView imageView = findViewById(R.id.splashImageView);
        imageView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openHomeActivity();
            }
        }, 2000);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHomeActivity();
            }
        });
        imageView.setImageDrawable(getDrawable(R.drawable.viz_alpha_splash));
    }

    private void setupStatusBar() {
        View decorView = getWindow().getDecorView();
        // Lets the layout extend under a light status bar so the splash fills the screen.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void setupSplashVideo() {
        splashVideoView = findViewById(R.id.splashVideoView);
        splashVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                openHomeActivity();
            }
        });
        splashVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error as handled, and the splash proceeds to
                // HomeActivity instead of stalling.
                openHomeActivity();
                return true;
            }
        });
    }

    private void playSplashVideo() {
        String path = "android.resource://" + getPackageName() + "/" + R.raw.splash;
        splashVideoView.setVideoURI(Uri.parse(path));
        // Puts the video surface above the window so it is drawn over the background.
        splashVideoView.setZOrderOnTop(true);
        splashVideoView.start();
    }

    private void openHomeActivity() {
        // finish() makes isFinishing true, so the timer, a tap, completion, error or resume
        // arriving after the first exit starts nothing more.
        if (!isFinishing()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPause) {
            openHomeActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }
}
