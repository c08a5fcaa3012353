/*
 * Walks HomeActivity's onboarding in Robolectric: welcome, role choice, email entry and consent
 * links. Tests also cover the SharedPreferences flags that decide where a relaunch resumes, and
 * the records written when an email is submitted. Each test builds fresh activities and pops
 * started intents from the application's queue with nextStarted. Database and analytics calls are
 * checked through ShadowLog messages under the FirebaseDatabase and FirebaseAnalytics tags, parsed
 * in the format the code under test writes them. openEmailScreen yields a HomeActivity already
 * past welcome and role.
 */
package ai.viz.notifier.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        // Uses the same preferences file and keys as the app, so flags written by the activity are
        // read directly.
        return app.getSharedPreferences("DEMO_SHARED_PREFS", Context.MODE_PRIVATE);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Compares by class name, since a started intent names its target component.
     */
    private static void assertStarts(Class<?> expected, Intent intent) {
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /**
     * Returns the messages for one tag in logging order, or an empty list when nothing was logged
     * under it.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Launches HomeActivity as SplashScreen does, and walks welcome and role screens. */
    private HomeActivity openEmailScreen(int roleButton) {
        // Built with no intent, as a plain launch; with no stored flags, the welcome screen shows
        // first.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.getStartedButton).performClick();
        home.findViewById(roleButton).performClick();
        return home;
    }

    @Test
    public void firstLaunchShowsWelcomeAndGetStartedOpensRoleScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // emailGdpr exists only in the role layout, so null proves the welcome layout is showing.
        assertNull(home.findViewById(R.id.emailGdpr));

        home.findViewById(R.id.getStartedButton).performClick();

        // Get Started writes this flag, which is what lets a relaunch skip the welcome screen.
        assertTrue(prefs().getBoolean("WELCOME_SCREEN_VIEWED", false));
        assertEquals("Nurse", ((Button) home.findViewById(R.id.nurse_role_button)).getText().toString());
        assertNotNull(home.findViewById(R.id.emailGdpr));
    }

    @Test
    public void consentLabelsOpenTheirLinksInWebView() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.getStartedButton).performClick();
        TextView gdpr = home.findViewById(R.id.emailGdpr);
        Spanned text = (Spanned) gdpr.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected: the licence label and the privacy label.
        assertEquals(2, spans.length);
        String[][] expected = {
                {home.getString(R.string.license_agreement_text), home.getString(R.string.licence_agreement_link)},
                {home.getString(R.string.privacy_policy_text), home.getString(R.string.privacy_policy_link)}};
        for (String[] labelAndLink : expected) {
            ClickableSpan span = null;
            for (ClickableSpan candidate : spans) {
                // Each span is matched by the text it covers, not by its position, so the label
                // order in the string does not matter. If no span matches, span stays null and the
                // assertion names the missing label.
                if (text.subSequence(text.getSpanStart(candidate), text.getSpanEnd(candidate)).toString().equals(labelAndLink[0])) {
                    span = candidate;
                }
            }
            assertNotNull(labelAndLink[0], span);

            span.onClick(gdpr);
            Intent intent = nextStarted();
            assertStarts(WebViewActivity.class, intent);
            // The captured intent is passed to a new WebViewActivity, which must show the label as
            // its title and load the matching link.
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(labelAndLink[0], ((TextView) page.findViewById(R.id.webViewTitle)).getText().toString());
            assertEquals(labelAndLink[1], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void submittingEmailStoresUserWritesRecordAndOpensDemoSelection() {
        HomeActivity home = openEmailScreen(R.id.clinician_role_button);
        TextView email = home.findViewById(R.id.email);
        Button viewDemo = home.findViewById(R.id.view_demo);

        email.setText("jane.doe@hospital.org");
        // A well-formed address enables the button as soon as the text changes.
        assertTrue(viewDemo.isEnabled());
        viewDemo.performClick();

        // The UUID is created on submit and stored along with the email and role; the record and
        // analytics below must carry the same value.
        String uuid = VizDemoApplication.getStorage().getUUID();
        assertNotNull(uuid);
        assertEquals("jane.doe@hospital.org", VizDemoApplication.getStorage().getEmail());
        assertEquals("Clinician", VizDemoApplication.getStorage().getRole());

        List<String> records = logs("FirebaseDatabase");
        // One submit writes exactly one database record.
        assertEquals(1, records.size());
        assertTrue(records.get(0), records.get(0).startsWith("email_list_db/"));
        // Each message reads as path, then " = ", then JSON; indexOf plus 3 skips that separator.
        // For example, "email_list_db/k = {...}" leaves "{...}" to parse.
        JsonObject record = new Gson().fromJson(records.get(0).substring(records.get(0).indexOf(" = ") + 3), JsonObject.class);
        assertEquals("jane.doe@hospital.org", record.get("email").getAsString());
        assertEquals("Android", record.get("type").getAsString());
        assertEquals(uuid, record.get("uuid").getAsString());
        assertEquals("Clinician", record.get("role").getAsString());
        // Only checks that a date is present, not its format.
        assertFalse(record.get("date").getAsString().isEmpty());

        List<String> analytics = logs("FirebaseAnalytics");
        assertTrue(analytics.contains("setUserId " + uuid));
        assertTrue(analytics.contains("setUserProperty role=Clinician"));
        assertTrue(analytics.contains("setUserProperty email=jane.doe@hospital.org"));

        // EMAIL_SUBMITTED is what sends later launches straight to demo selection.
        assertTrue(prefs().getBoolean("EMAIL_SUBMITTED", false));
        assertStarts(SelectDemoActivity.class, nextStarted());
        assertTrue(home.isFinishing());
    }

    @Test
    public void emptyOrInvalidEmailKeepsViewDemoDisabled() {
        HomeActivity home = openEmailScreen(R.id.admin_role_button);
        TextView email = home.findViewById(R.id.email);
        Button viewDemo = home.findViewById(R.id.view_demo);
        assertFalse(viewDemo.isEnabled());

        // A missing domain, a missing @ and a missing local part each keep the button disabled.
        for (String input : new String[]{"jane@", "no address", "@hospital.org"}) {
            email.setText(input);
            assertFalse(input, viewDemo.isEnabled());
        }
        email.setText("jane@hospital.org");
        assertTrue(viewDemo.isEnabled());
        // Clearing the field after a valid entry disables the button again, so its state follows
        // every edit.
        email.setText("");
        assertFalse(viewDemo.isEnabled());
    }

    @Test
    public void backOnEmailScreenReturnsToRoleScreen() {
        HomeActivity home = openEmailScreen(R.id.other_role);
        assertNotNull(home.findViewById(R.id.email));

        // Back on the email screen swaps in the role layout instead of finishing the activity.
        home.onBackPressed();

        assertNull(home.findViewById(R.id.email));
        assertNotNull(home.findViewById(R.id.emailGdpr));
        assertFalse(home.isFinishing());
    }

    @Test
    public void relaunchResumesAtRolesUntilEmailSubmittedThenGoesToDemoSelection() {
        // commit writes synchronously, so the activity built next already reads the flag.
        prefs().edit().putBoolean("WELCOME_SCREEN_VIEWED", true).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(home.findViewById(R.id.emailGdpr));

        // Skipping the email opens demo selection but leaves the role screen for the next launch.
        home.findViewById(R.id.nurse_role_button).performClick();
        home.findViewById(R.id.skipEmail).performClick();
        assertStarts(SelectDemoActivity.class, nextStarted());
        // Skipping must not set EMAIL_SUBMITTED, which is why the rebuild below still opens on
        // roles.
        assertFalse(prefs().getBoolean("EMAIL_SUBMITTED", false));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(home.findViewById(R.id.emailGdpr));

        prefs().edit().putBoolean("EMAIL_SUBMITTED", true).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With the email submitted, HomeActivity finishes during setup and forwards to demo
        // selection.
        assertTrue(home.isFinishing());
        assertStarts(SelectDemoActivity.class, nextStarted());
    }

    @Test
    public void demoPickerShowsChosenCaseAndOpensScan() {
        Activity picker = Robolectric.buildActivity(SelectDemoActivity.class).setup().get();

        // Each case button starts DemoCaseActivity; the case screen is then built from that
        // started intent, as on a device.
        picker.findViewById(R.id.lvoButton).performClick();
        Intent intent = nextStarted();
        assertStarts(DemoCaseActivity.class, intent);
        DemoCaseActivity lvo = Robolectric.buildActivity(DemoCaseActivity.class, intent).setup().get();
        assertEquals(lvo.getString(R.string.demo_case_lvo_title), ((TextView) lvo.findViewById(R.id.demoCaseTitle)).getText().toString());
        assertEquals(lvo.getString(R.string.demo_case_lvo_description), ((TextView) lvo.findViewById(R.id.demoCaseDescription)).getText().toString());
        // For LVO the disclaimer is INVISIBLE, keeping its space; the ICH case below makes it
        // VISIBLE with its text.
        assertEquals(View.INVISIBLE, lvo.findViewById(R.id.ichDisclaimer).getVisibility());
        lvo.findViewById(R.id.viewDemoButton).performClick();
        assertStarts(ScanActivity.class, nextStarted());

        picker.findViewById(R.id.ichButton).performClick();
        DemoCaseActivity ich = Robolectric.buildActivity(DemoCaseActivity.class, nextStarted()).setup().get();
        assertEquals(ich.getString(R.string.demo_case_ich_title), ((TextView) ich.findViewById(R.id.demoCaseTitle)).getText().toString());
        assertEquals(ich.getString(R.string.demo_case_ich_description), ((TextView) ich.findViewById(R.id.demoCaseDescription)).getText().toString());
        TextView disclaimer = ich.findViewById(R.id.ichDisclaimer);
        assertEquals(View.VISIBLE, disclaimer.getVisibility());
        assertEquals(ich.getString(R.string.ich_disclaimer), disclaimer.getText().toString());
    }
}
