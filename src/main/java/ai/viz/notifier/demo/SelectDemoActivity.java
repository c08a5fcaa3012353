/*
 * Lets the user choose between the LVO and ICH demo cases. Each button stores the choice in the
 * DemoCaseUtils singleton, which later screens read, and then opens DemoCaseActivity.
 */
package ai.viz.notifier.demo;

import ai.viz.notifier.demo.analytics.VizAnalyticsProvidersController;
import ai.viz.notifier.demo.utils.DemoCaseUtils;
import ai.viz.notifier.demo.viewer.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SelectDemoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_demo_activity_layout);
        VizAnalyticsProvidersController.getInstance().setUserId(this, "");

        findViewById(R.id.lvoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDemoCase(DemoCaseUtils.DemoCaseType.LVO);
            }
        });

        findViewById(R.id.ichButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDemoCase(DemoCaseUtils.DemoCaseType.ICH);
            }
        });
    }

    private void openDemoCase(DemoCaseUtils.DemoCaseType type) {
        // The type is set before the next screen starts, because that screen reads it.
        DemoCaseUtils.getInstance().setCurrentType(type);
        startActivity(DemoCaseActivity.createStartIntent(this));
    }

    /**
     * Factory used by HomeActivity to open this screen.
     */
    public static Intent createStartIntent(Context context) {
        return new Intent(context, SelectDemoActivity.class);
    }


}
