/*
 * Forwards analytics calls to Firebase Analytics and turns attribute maps into Bundle parameters.
 * The Firebase handle is fetched only in startSession, so that call must come before any other
 * method here.
 */
package ai.viz.notifier.demo.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FirebaseAnalyticsProvider implements AnalyticsProvider {
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void startSession(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void setUserId(Context context, String uuid) {
        firebaseAnalytics.setUserId(uuid);
    }

    @Override
    public void logEventWithName(String eventName) {
        // A null Bundle logs the event with no parameters.
        firebaseAnalytics.logEvent(eventName, null);
    }

    @Override
    public void logEventWithNameAndAttributes(String eventName, Map<String, String> attributes) {
        //Prepare parameters bundle that should be sent with a custom event
        Bundle params = new Bundle();
        // Attributes must be non-null; an empty map yields an empty Bundle, and each key and value
        // becomes a string parameter.
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());
        }

        firebaseAnalytics.logEvent(eventName, params);
    }

    @Override
    public void setUserProperty(String key, String value) {
        firebaseAnalytics.setUserProperty(key, value);
    }
}
