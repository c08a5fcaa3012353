/*
 * Runs the first-launch onboarding: a welcome screen, then a role picker, then an email form, and
 * finally the demo-case chooser. Progress is kept as boolean flags in a private SharedPreferences
 * file, and onCreate uses them to pick the screen. Without WELCOME_SCREEN_VIEWED it shows the
 * welcome layout, without EMAIL_SUBMITTED the role picker, and otherwise it goes straight to
 * setupHomeScreen. The chosen role waits in the role field until sendEmailAndOpenNextView stores
 * it with the email and a fresh UUID, pushes a record to Firebase and reports them to analytics.
 * setupHomeScreen reads the stored identity back, logs a session start, finishes this activity and
 * opens SelectDemoActivity.
 */
package ai.viz.notifier.demo;

import ai.viz.notifier.demo.analytics.VizAnalyticsAttributesNames;
import ai.viz.notifier.demo.analytics.VizAnalyticsProvidersController;
import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.viewer.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;
import java.util.UUID;

public class HomeActivity extends BaseActivity {

    /**
     * Enabled only while the email field holds an address that passes validEmail; wired up in
     * setupEmailScreen.
     */
    private Button viewDemoButton;
    private SharedPreferences sharedPreferences;
    /**
     * Bound only once setupEmailScreen has run, and hideKeyBoard and sendEmailAndOpenNextView both
     * read it, so they depend on that screen having been shown.
     */
    private TextView emailEditText;
    /**
     * Obtained when the email screen opens; sendEmailAndOpenNextView uses it to reach the
     * database.
     */
    private FirebaseDatabase database = null;
    /**
     * Localized role label, null until a role button is clicked; onBackPressed reads a non-null
     * value as meaning the email screen is up.
     */
    private String role = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both onboarding flags read below live in this file and are written by setStepAsViewed.
        sharedPreferences = getSharedPreferences("DEMO_SHARED_PREFS", MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("WELCOME_SCREEN_VIEWED", false)) {
            setContentView(R.layout.welcome_activity_layout);
        } else {
            if (!sharedPreferences.getBoolean("EMAIL_SUBMITTED", false)) {
                setupSelectRoleScreen();
            } else {
                setupHomeScreen();
            }
        }
    }

    /**
     * Leaves the email step without saving anything or setting EMAIL_SUBMITTED, so the next launch
     * returns to the role picker.
     */
    public void onSkipEmailClicked(View view) {
        setupHomeScreen();
    }

    public void onGetStartedClicked(View view) {
        // The flag is written first so a relaunch skips the welcome screen even if the user leaves
        // before choosing a role.
        setStepAsViewed("WELCOME_SCREEN_VIEWED");
        setupSelectRoleScreen();
        logEventWithName("get_started_click");
    }

    private void setupSelectRoleScreen() {
        setContentView(R.layout.select_role_layout);
        setupGDPRMessage();
    }

    public void onRoleClicked(View view) {
        // An id outside these cases leaves role unchanged, but the email screen still opens.
        switch (view.getId()) {
            case R.id.admin_role_button:
                role = getString(R.string.admin_role);
                break;
            case R.id.nurse_role_button:
                role = getString(R.string.nurse_role);
                break;
            case R.id.clinician_role_button:
                role = getString(R.string.clinician_role);
                break;
            case R.id.other_role:
                role = getString(R.string.other);
                break;
        }
        setupEmailScreen();

    }

    @Override
    public void onBackPressed() {
        // With a role chosen and no email submitted, the email screen is showing; Back clears the
        // choice and returns to the role picker instead of closing the activity.
        if (role != null && !sharedPreferences.getBoolean("EMAIL_SUBMITTED", false)) {
            role = null;
            setupSelectRoleScreen();
        } else {
            super.onBackPressed();
        }
    }

    private void setupEmailScreen() {
        // The soft keyboard is toggled on before the layout is swapped, and the email field then
        // takes focus.
        showKeyBoard();
        database = FirebaseDatabase.getInstance();
        setContentView(R.layout.enter_email_layout);
        emailEditText = findViewById(R.id.email);
        emailEditText.requestFocus();
        viewDemoButton = findViewById(R.id.view_demo);
        viewDemoButton.setEnabled(false);
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                viewDemoButton.setEnabled(validEmail(s.toString()));
            }
        });
        viewDemoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailAndOpenNextView();
            }
        });
    }

    /**
     * Fills the consent text from a format string with both link labels substituted in, then turns
     * each label into a clickable span. LinkMovementMethod is what lets the spans receive taps,
     * and the transparent highlight hides the press colour.
     */
    private void setupGDPRMessage() {
        TextView gdprTextView = findViewById(R.id.emailGdpr);
        String licenseAgreementText = getString(R.string.license_agreement_text);
        String licenseAgreementUrl = getString(R.string.licence_agreement_link);
        String privacyPolicyText = getString(R.string.privacy_policy_text);
        String privacyPolicyUrl = getString(R.string.privacy_policy_link);

        String msg = getString(R.string.gdpr_message, licenseAgreementText, privacyPolicyText);
        SpannableString ss = new SpannableString(msg);
        setCreateSpan(ss, msg, licenseAgreementText, licenseAgreementUrl);
        setCreateSpan(ss, msg, privacyPolicyText, privacyPolicyUrl);

        gdprTextView.setText(ss);
        gdprTextView.setMovementMethod(LinkMovementMethod.getInstance());
        gdprTextView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Links the first occurrence of spanText in msg to an in-app WebViewActivity page for urlLink,
     * titled with spanText; spanText has to appear in msg for the computed range to be valid.
     */
    private void setCreateSpan(SpannableString ss, String msg, String spanText, final String urlLink) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent browserIntent = WebViewActivity.createStartingIntent(HomeActivity.this, urlLink, spanText, null);
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drawn in the brand blue without the default link underline.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.vizBlue));
            }

        };

        // For example, a label of length 7 found at index 20 covers [20, 27), with the end
        // exclusive.
        int spanStart = msg.indexOf(spanText);
        int spanEnd = spanStart + spanText.length();
        ss.setSpan(clickableSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private boolean validEmail(String email) {
        // Null or empty input is rejected before the platform email pattern is tried.
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Order matters here: the keyboard is hidden while emailEditText is still attached, and the
     * UUID, email and role are saved before setupHomeScreen reads them back from storage.
     */
    private void sendEmailAndOpenNextView() {
        hideKeyBoard();
        String email = emailEditText.getText().toString();
        // A new random id is made on each submission and serves as the user id for Crashlytics,
        // analytics and the database record.
        String uuid = UUID.randomUUID().toString();
        VizDemoApplication.getStorage().saveUUID(uuid);
        VizDemoApplication.getStorage().saveEmail(email);
        VizDemoApplication.getStorage().saveRole(role);
        Crashlytics.setString("userId", uuid);
        String date = new Date().toString();
        DatabaseReference myRef = database.getReference("email_list_db");
        User user = new User(date, email, "Android", uuid, role);
        // push() stores the record under a newly generated child key, so repeated submissions add
        // entries rather than overwrite one.
        myRef.push().setValue(user);
        VizAnalyticsProvidersController.getInstance().setUserId(this, uuid);
        VizAnalyticsProvidersController.getInstance().setUserProperty("role", role);
        VizAnalyticsProvidersController.getInstance().setUserProperty("email", email);
        logEventWithName("email_submitted");
        // Once set, later launches go straight to setupHomeScreen.
        setStepAsViewed("EMAIL_SUBMITTED");
        setupHomeScreen();
    }

    /**
     * Reads identity from storage rather than from fields, so it also works on launches where the
     * email screen never ran; email and role are sent only when stored.
     */
    private void setupHomeScreen() {
        String uuid = VizDemoApplication.getStorage().getUUID();
        VizAnalyticsProvidersController.getInstance().setUserId(this, uuid);
        String email = VizDemoApplication.getStorage().getEmail();
        if (email != null) {
            VizAnalyticsProvidersController.getInstance().setUserProperty("email", email);
        }
        String role = VizDemoApplication.getStorage().getRole();
        if (role != null) {
            VizAnalyticsProvidersController.getInstance().setUserProperty("role", role);
        }
        logEventWithNameSingleAttribute("start_demo_session", VizAnalyticsAttributesNames.DEMO_APP_VERSION, "3.1.29");
        // finish() only schedules teardown, so the lines after it still run and open the chooser,
        // while this activity drops off the back stack.
        finish();

        DemoCaseUtils.getInstance().setCurrentType(DemoCaseUtils.DemoCaseType.LVO);
        openDemoCase();
    }

    /**
     * apply() writes to disk in the background; reads through these preferences see the new value
     * at once.
     */
    private void setStepAsViewed(String stepKey) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(stepKey, true);
        editor.apply();
    }

    private void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
    }

    /**
     * Record pushed to the database; its public fields become the stored child keys, and the
     * caller fixes type to "Android".
     */
    private class User {
        public String date;
        public String email;
        public String type;
        public String uuid;
        public String role;

        public User(String date, String email, String type, String uuid, String role) {
            this.date = date;
            this.email = email;
            this.type = type;
            this.uuid = uuid;
            this.role = role;
        }
    }

    /**
     * Layout click handlers that set the case type and then open the chooser, as setupHomeScreen
     * does for LVO.
     */
    public void onLvoDemoClicked(View view) {
        DemoCaseUtils.getInstance().setCurrentType(DemoCaseUtils.DemoCaseType.LVO);
        openDemoCase();
    }

    public void onIchDemoClicked(View view) {
        DemoCaseUtils.getInstance().setCurrentType(DemoCaseUtils.DemoCaseType.ICH);
        openDemoCase();
    }

    private void openDemoCase() {
        startActivity(SelectDemoActivity.createStartIntent(this));
    }
}
