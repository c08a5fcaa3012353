package ai.viz.notifier.demo;

import ai.viz.notifier.demo.viewer.BaseActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

/**
 * Offers ways to reach out from the demo: call, email, website, restarting the demo or going back
 * to exploring. The window is kept full width with wrap-content height. Each action that leaves,
 * and Back, goes through exitScreen, which finishes the screen with a slide-down animation. The
 * call action needs the CALL_PHONE runtime permission. When it is missing, the permission is
 * requested, and a grant seen in onRequestPermissionsResult runs the call again.
 */
public class GetInTouchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_in_touch_layout);
        // Must run after setContentView so that the content height, not the full screen, decides
        // the window height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
        // Back uses the same slide-down exit as the buttons.
        exitScreen();
    }

    private void exitScreen() {
        finish();
        // The transition must be set right after finish for the slide-down animation to replace
        // the default one.
        slideOut();
    }

    public void onButtonClicked(View view) {
        // Dispatches by the clicked view's id, and unknown ids do nothing.
        switch (view.getId()) {
        case R.id.actionCall:
            onCallUsClicked();
            break;
        case R.id.actionEmail:
            onEmailUsClicked();
            break;
        case R.id.actionWeb:
            onWebsiteClicked();
            break;
        default:
            break;
        }
    }

    private void onCallUsClicked() {
        //Tap to call directly
        logEventWithName("get_in_touch_click");
        openCallIntent();
    }

    private void onEmailUsClicked() {
        logEventWithName("email_us_click");
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the chooser lets
        // the user pick one.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.viz_email), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.contact_viz_using)));
        exitScreen();
    }

    private void onWebsiteClicked() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        // Opens the site in whatever app handles ACTION_VIEW, then closes this screen.
        browserIntent.setData(Uri.parse("http://www.company.example"));
        startActivity(browserIntent);
        exitScreen();
    }

    public void onKeepExploringClicked(View view) {
        exitScreen();
    }

    public void onRestartDemoClicked(View view) {
        logEventWithName("trigger_demo_click");
        final Intent intentToStartApp = new Intent(this, HomeActivity.class);
        // HomeActivity finishes itself once it opens demo selection, so none is left for
        // CLEAR_TOP to reuse. NEW_TASK with CLEAR_TASK clears the task and restarts the demo from
        // home.
        intentToStartApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentToStartApp);
        exitScreen();
    }

    private void openCallIntent() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        // Before API 23 the permission is granted at install time, so the runtime check is
        // skipped.
        if (Build.VERSION.SDK_INT < 23 || permissionCheck == PackageManager.PERMISSION_GRANTED) {
            logEventWithName("start_phone_call");
            Intent intent = new Intent(Intent.ACTION_CALL);
            // The number is URI-encoded so that its leading plus sign stays intact in the tel:
            // URI.
            intent.setData(Uri.parse("tel:" + Uri.encode("+15555550100")));
            startActivity(intent);
            exitScreen();
        } else {
            // The screen stays open while the permission dialog is up. Request code 105 links this
            // request to the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                     105);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since only one permission is requested. A denial, or
        // an empty result when the request is interrupted, is logged and no call is made.
        if (requestCode == 105 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         openCallIntent();
        } else {
            logEventWithName("call_permission_not_granted");
        }
    }

    private void slideOut() {
        overridePendingTransition(R.anim.no_change, R.anim.slide_down_activity);
    }
}
