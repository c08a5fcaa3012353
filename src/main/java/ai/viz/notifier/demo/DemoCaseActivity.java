/*
 * Shows the intro screen for the selected demo case. The title and description are chosen by
 * whether DemoCaseUtils reports the LVO case, and a disclaimer is shown only for the ICH case.
 * Viewing the demo starts ScanActivity.
 */
package ai.viz.notifier.demo;

import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.viewer.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DemoCaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_case_activity_layout);
        final TextView demoCaseDescription = findViewById(R.id.demoCaseDescription);
        final TextView demoCaseTitle = findViewById(R.id.demoCaseTitle);
        // Any case that is not LVO falls through to the ICH texts.
        if (DemoCaseUtils.getInstance().isDemoCaseLvo()) {
            demoCaseDescription.setText(R.string.demo_case_lvo_description);
            demoCaseTitle.setText(R.string.demo_case_lvo_title);
        } else {
            demoCaseDescription.setText(R.string.demo_case_ich_description);
            demoCaseTitle.setText(R.string.demo_case_ich_title);
        }

        // This makes a separate check for ICH, so a case that is neither LVO nor ICH gets the ICH
        // texts but no disclaimer. INVISIBLE keeps the disclaimer's space in the layout.
        TextView tvDisclaimerForDemo = findViewById(R.id.ichDisclaimer);
        if (DemoCaseUtils.getInstance().isDemoCaseIch()) {
            tvDisclaimerForDemo.setVisibility(View.VISIBLE);
            tvDisclaimerForDemo.setText(R.string.ich_disclaimer);
        } else {
            tvDisclaimerForDemo.setVisibility(View.INVISIBLE);
        }

    }

    public void onViewDemoClicked(View view) {
        // This activity does not finish, so Back from the scan screen returns here.
        startActivity(new Intent(this, ScanActivity.class));
        logEventWithName("view_demo_click");
    }

    public static Intent createStartIntent(final Context context) {
        return new Intent(context, DemoCaseActivity.class);
    }
}
