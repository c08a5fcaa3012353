/*
 * Base activity that locks every screen to portrait, keeps an off-call-warning flag across intents
 * and saved state, and passes lifecycle events to an optional handler. On create and on resume it
 * registers itself as the current activity through the handler, resume also asks the handler to
 * check user activity, and pause records the current time in whole seconds. Each handler method is
 * a null-checked pass-through, so with no handler assigned all four do nothing.
 */
package ai.viz.notifier.common.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class VizBaseActivity extends AppCompatActivity implements VizBaseActivityHandler {

    protected String INACTIVITY_STATE = "inactivityState";
    protected boolean showOffCallWarning;

    /**
     * Null unless something assigns it; every method below checks it first, so calls made while it
     * is null are dropped.
     */
    protected VizBaseActivityHandler baseActivityHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setCurrentActivity(this);
        // The intent extra gives the starting value; after recreation the saved bundle value
        // replaces it, so the flag survives rotation and process restore.
        showOffCallWarning = getIntent().getBooleanExtra("SHOW_OFF_CALL_WARNING", false);
        if (savedInstanceState != null) {
            showOffCallWarning = savedInstanceState.getBoolean("SHOW_OFF_CALL_WARNING");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Written before the super call under the same key that onCreate reads back.
        outState.putBoolean("SHOW_OFF_CALL_WARNING", showOffCallWarning);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(this);
        checkIfUserActive();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Integer division truncates, e.g. 12,345 ms is stored as 12 s.
        saveLastUsedInSeconds(System.currentTimeMillis() / 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Result of the inactivity screen
            if (requestCode == 64738) {
                // The warning is shown only when this request returned OK and the extra is true; a
                // null intent or a missing extra does nothing.
                if (data != null && data.getBooleanExtra("SHOW_OFF_CALL_WARNING", false)) {
                    showOffCallWarning();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setCurrentActivity(VizBaseActivity currentActivity) {
        if (baseActivityHandler != null) baseActivityHandler.setCurrentActivity(currentActivity);
    }

    @Override
    public void saveLastUsedInSeconds(long timeInSeconds) {
        if (baseActivityHandler != null) baseActivityHandler.saveLastUsedInSeconds(timeInSeconds);
    }

    @Override
    public void showOffCallWarning() {
        if (baseActivityHandler != null) baseActivityHandler.showOffCallWarning();
    }

    @Override
    public void checkIfUserActive() {
        if (baseActivityHandler != null) baseActivityHandler.checkIfUserActive();
    }

}
