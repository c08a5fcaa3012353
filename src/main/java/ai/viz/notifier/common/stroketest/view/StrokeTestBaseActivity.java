/*
 * Shared base for the stroke test screens. It sets up the toolbar with the test name as title, the
 * patient name as subtitle, a themed status bar colour and a close icon, and it sends both Up and
 * Back to a quit confirmation that finishes the activity on yes. Subclasses supply the theme and
 * may override the header colour attribute or the exit behaviour.
 */
package ai.viz.notifier.common.stroketest.view;

import ai.viz.notifier.common.R;
import ai.viz.notifier.common.base.VizBaseActivity;
import ai.viz.notifier.common.stroketest.model.StrokeTest;
import ai.viz.notifier.common.utils.ThemeUtils;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

public abstract class StrokeTestBaseActivity extends VizBaseActivity {

    protected StrokeTest strokeTest;
    abstract protected int getAppTheme();

    protected void setupHeader(final String testName, final String patientName) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Layouts without a toolbar skip header setup without any error.
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(testName);
        actionBar.setSubtitle(patientName);

        setupHeaderColorAndButton(actionBar);
    }

    protected void setupHeaderColorAndButton(final ActionBar actionBar) {
        // The colour resource is resolved from a theme attribute of the subclass's theme.
        // Subclasses change which attribute is used through getHeaderAttribute.
        int headerColor = ThemeUtils.getResId(this, getHeaderAttribute(), getAppTheme());
        getWindow().setStatusBarColor(getResources().getColor(headerColor));
        final Drawable drawable = ThemeUtils.getDrawable(this, R.attr.closeIcon, getAppTheme());
        actionBar.setHomeAsUpIndicator(drawable);
    }

    protected int getHeaderAttribute() {
        return R.attr.screenHeaderBackgroundColor1;
    }

    @Override
    public boolean onSupportNavigateUp() {
        handleExitTest();
        // Up never closes the screen directly; it goes through the same confirmation as Back.
        return false;
    }

    @Override
    public void onBackPressed() {
        handleExitTest();
    }

    protected void handleExitTest() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.quit_stroke_test_title)
                .setMessage(R.string.quit_stroke_test_description)
                .setPositiveButton(R.string.quit_stroke_test_action_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.action_cancel, null);
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }
}
