/*
 * Fans each analytics call out to a fixed list of providers, Firebase then Flurry, created once in
 * the private constructor of a lazily built singleton. Event names can carry a screen-name prefix,
 * and screen load and close events use the fixed names view_loaded and view_closed. startSession
 * must run before any logging, since the Firebase provider gets its handle there.
 */
package ai.viz.notifier.demo.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class will represent a layer between Viz Analytic and third party analytic providers
 */
public class VizAnalyticsProvidersController {
        private List<AnalyticsProvider> analyticsProviderList = null;
        private static VizAnalyticsProvidersController instance;

        private VizAnalyticsProvidersController() {
                this.analyticsProviderList = new ArrayList<>();
                analyticsProviderList.add(new FirebaseAnalyticsProvider());
                analyticsProviderList.add(new FlurryAnalyticsProvider());
        }

        /**
         * Creates the instance on the first call and returns the same one afterwards.
         */
        public static VizAnalyticsProvidersController getInstance() {
                if (instance == null) {
                        instance = new VizAnalyticsProvidersController();
                }

                return instance;
        }

        public void startSession(Context context) {
                // Providers run in list order; if one throws, the rest are not reached for that
                // call.
                for (AnalyticsProvider analyticsProvider : analyticsProviderList) {
                        analyticsProvider.startSession(context);
                }
        }

        public void setUserId(Context context, String uuid) {
                for (AnalyticsProvider analyticsProvider : analyticsProviderList) {
                        analyticsProvider.setUserId(context, uuid);
                }
        }

        public void setUserProperty(String key, String value) {
                for (AnalyticsProvider analyticsProvider : analyticsProviderList) {
                        analyticsProvider.setUserProperty(key, value);
                }
        }

        public void logEventWithNameAndScreen(String eventName, String screenClass) {
                logEventWithName(getEventName(eventName, screenClass));
        }

        /**
         * The same attribute map object goes to every provider in turn.
         */
        public void logEventWithNameAttributesAndScreen(String eventName, Map<String,String> attributes, String screenClass) {
                logEventWithNameAndAttributes(getEventName(eventName, screenClass), attributes);
        }

        public void logScreenLoaded(String screenClass) {
                // For screen Login this logs Login__view_loaded; a null screen logs plain
                // view_loaded.
                logEventWithName(getEventName("view_loaded", screenClass));
        }

        public void logScreenUnLoaded(String screenClass) {
                logEventWithName(getEventName("view_closed", screenClass));
        }

        private String getEventName(String eventName, String screenName) {
                // A null screen keeps the bare name; otherwise screen and event join with a double
                // underscore, so event tap on screen Login becomes Login__tap.
                return screenName == null ? eventName : screenName + "__" + eventName;
        }

        private void logEventWithName(String eventName) {
                for (AnalyticsProvider analyticsProvider : analyticsProviderList) {
                        analyticsProvider.logEventWithName(eventName);
                }
        }

        private void logEventWithNameAndAttributes(String eventName, Map<String, String> attributes) {
                for (AnalyticsProvider analyticsProvider : analyticsProviderList) {
                        analyticsProvider.logEventWithNameAndAttributes(eventName, attributes);
                }
        }
}
