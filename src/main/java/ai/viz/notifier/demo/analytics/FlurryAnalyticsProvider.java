/*
 * Satisfies the provider contract with method bodies that take no action, so each call the
 * controller forwards here returns without effect; the controller still invokes it after the
 * Firebase provider on every call.
 */
package ai.viz.notifier.demo.analytics;

import android.content.Context;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAnalyticsProvider implements AnalyticsProvider {

    private List<Pair<String, Map<String,String>>> pendingEvents = new ArrayList<>();

    @Override
    public void startSession(Context context) {

    }

    @Override
    public void setUserId(Context context, String uuid) {

    }

    @Override
    public void logEventWithName(String eventName) {

    }

    @Override
    public void logEventWithNameAndAttributes(String eventName, Map<String, String> attributes) {


    }

    @Override
    public void setUserProperty(String key, String value) {

    }
}
