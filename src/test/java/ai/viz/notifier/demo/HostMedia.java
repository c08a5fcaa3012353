/*
 * Test helpers that stand in for the device's media playback. register must run before a screen
 * prepares its sound or video, or Robolectric's player will not play it. playVideosToEnd then
 * walks a view tree depth-first and fires the completion listener of each started video.
 */
package ai.viz.notifier.demo;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The host's part of media playback. Robolectric's MediaPlayer only "plays" a data source it was told
 * about, and its VideoView never reaches the end of a video by itself.
 */
public final class HostMedia {
    private HostMedia() {
    }

    /** Every source the app opens (its raw sounds) plays for one second after a short preparation. */
    public static void register() {
        // The provider ignores its argument, so every raw resource the app opens gets the same
        // media info.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(1000, 10));
    }

    /** Plays each started video under root to its end, as the device would. */
    public static void playVideosToEnd(View root) {
        if (root instanceof VideoView) {
            ShadowVideoView video = shadowOf((VideoView) root);
            // Only a video in START state that has a listener is completed; paused or
            // never-started videos are skipped. The listener receives null for the player, so a
            // listener that reads it would fail here.
            if (video.getCurrentVideoState() == ShadowVideoView.START && video.getOnCompletionListener() != null) {
                video.getOnCompletionListener().onCompletion(null);
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                playVideosToEnd(group.getChildAt(i));
            }
        }
    }
}
