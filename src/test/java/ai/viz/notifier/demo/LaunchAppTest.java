/*
 * Drives the real launch path. The manifest's launch intent is resolved to an activity class by
 * name and set up, its splash video is forced to complete, and the intent it then starts is
 * launched the same way. The resulting screen's view tree is walked for visible text, which is
 * printed and must include the welcome title. HostMedia.register runs first so the splash video
 * can play at all.
 */
package ai.viz.notifier.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host as a user does: the launcher activity that the manifest names, under
 * the VizDemoApplication that Robolectric creates from the manifest, runs until the first screen that
 * waits for the user, whose visible texts are printed. README: mvn -q test -Dtest=LaunchAppTest
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAppTest {

    @Test
    public void launcherEndsOnWelcomeScreen() throws Exception {
        HostMedia.register();
        Context context = RuntimeEnvironment.getApplication();
        // Confirms the host created the app's own application class, so its startup code has run
        // before any activity starts.
        assertTrue(context instanceof VizDemoApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(launch);
        // The splash video plays to its end, which opens the next screen.
        HostMedia.playVideosToEnd(activity.getWindow().getDecorView());
        // Idles so that work posted from the completion handler runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        Activity home = start(next);
        assertEquals(HomeActivity.class, home.getClass());

        List<String> texts = new ArrayList<>();
        collectVisibleTexts(home.getWindow().getDecorView(), texts);
        System.out.println("First screen (" + home.getClass().getSimpleName() + "):");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertTrue(texts.contains(home.getString(R.string.welcome_title)));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so start follows whatever activity the
        // launcher or splash names; a name not on the test classpath throws
        // ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void collectVisibleTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; texts are collected depth-first in layout order, buttons
        // included since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectVisibleTexts(group.getChildAt(i), texts);
            }
        }
    }
}
