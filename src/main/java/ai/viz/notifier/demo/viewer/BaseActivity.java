/*
 * Serves as the base for demo screens. It logs screen load on resume and unload on pause to the
 * analytics controller, using a screen name taken from the runtime class. The event helpers wrap
 * one or two attributes in a map and log them with that same name. Tooltips take two steps:
 * setupTooltip builds a manager only when a subclass supplies data, and startTooltip does nothing
 * until that has happened.
 */
package ai.viz.notifier.demo.viewer;

import ai.viz.notifier.common.tooltip.TooltipManager;
import ai.viz.notifier.common.tooltip.data.TipData;
import ai.viz.notifier.demo.analytics.VizAnalyticsProvidersController;
import ai.viz.notifier.demo.contactus.GetInTouchFragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Stays null until setupTooltip finds non-empty tip data.
     */
    private TooltipManager tooltipManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VizAnalyticsProvidersController.getInstance().logScreenLoaded(getScreenName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        VizAnalyticsProvidersController.getInstance().logScreenUnLoaded(getScreenName());
    }

    public void logEventWithName(String eventName) {
        VizAnalyticsProvidersController.getInstance().logEventWithNameAndScreen(eventName, getScreenName());
    }

    protected void logEventWithNameSingleAttribute(String eventName, String attributeKey, String attributeValue) {
        Map<String, String> eventInfoMap = new HashMap<>();
        eventInfoMap.put(attributeKey, attributeValue);
        logEventWithNameAndAttributes(eventName, eventInfoMap);
    }

    /**
     * If both keys are equal, the second value overwrites the first in the map.
     */
    protected void logEventWithNameTwoAttributes(String eventName, String attributeKeyOne, String attributeValueOne, String attributeKeyTwo, String attributeValueTwo) {
        Map<String, String> eventInfoMap = new HashMap<>();
        eventInfoMap.put(attributeKeyOne, attributeValueOne);
        eventInfoMap.put(attributeKeyTwo, attributeValueTwo);
        logEventWithNameAndAttributes(eventName, eventInfoMap);
    }

    protected void logEventWithNameAndAttributes(String eventName, Map<String, String> attributesMap) {
        VizAnalyticsProvidersController.getInstance().logEventWithNameAttributesAndScreen(eventName, attributesMap, getScreenName());
    }

    private String getScreenName() {
        // Uses the runtime subclass name, so "DemoContactsActivity" is logged as "DemoContacts".
        // Every occurrence of "Activity" is removed.
        return this.getClass().getSimpleName().replace("Activity", "");
    }

    public void openGetInTouchScreen() {
        GetInTouchFragment.createThankYouFragment().show(getSupportFragmentManager(), "thank_you");
    }

    protected void setupTooltip() {
        // Builds the manager at most once; later calls keep the first one even if the tip data has
        // changed.
        if (tooltipManager == null) {
            ViewGroup sceneRoot = (ViewGroup) getWindow().getDecorView();
            List<Pair<Integer, TipData>> tooltipData = getTooltipRawData();
            // Null or empty data leaves the manager null, so a later call can still try again.
            if (sceneRoot != null && tooltipData != null && tooltipData.size() > 0) {
                tooltipManager = new TooltipManager(sceneRoot, getToolTipName(), tooltipData);
            }
        }
    }

    protected void startTooltip() {
        if (tooltipManager != null) {
            tooltipManager.showTip();
        }
    }

    /**
     * Subclasses override this to give their tooltip set a name.
     */
    protected String getToolTipName() {
        return "";
    }

    /**
     * The default null means a screen shows no tooltips unless it overrides this.
     */
    protected List<Pair<Integer, TipData>> getTooltipRawData() {
        return null;
    }
}
