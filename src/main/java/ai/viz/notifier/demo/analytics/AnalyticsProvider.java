/*
 * Contract each analytics backend implements, so the controller can forward the same session, user
 * and event calls to every backend in turn.
 */
package ai.viz.notifier.demo.analytics;

import android.content.Context;

import java.util.Map;

public interface AnalyticsProvider {

    void startSession(Context context);
    void setUserId(Context context, String uuid);
    void logEventWithName(String eventName);
    void logEventWithNameAndAttributes(String eventName, Map<String, String> attributes);
    void setUserProperty(String key, String value);
}
