/*
 * Bootstraps the demo app process: onCreate stores the Application in a static field, installs
 * LeakCanary, starts Crashlytics tagged with the stored UUID, then starts the session of each
 * analytics provider. Other code reaches the app context and the preferences storage through the
 * static getters, which work only after onCreate has set the instance.
 */
package ai.viz.notifier.demo;

import ai.viz.notifier.demo.analytics.VizAnalyticsProvidersController;
import ai.viz.notifier.demo.storage.VizUserPreferencesStorage;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;

public class VizDemoApplication extends Application {
    private static VizDemoApplication instance;
    private static VizUserPreferencesStorage vizUserPreferencesStorage;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because getStorage, used a few lines below, reaches getAppContext through
        // this field.
        instance = this;

        LeakCanary.install(this);

        Fabric.with(this, new Crashlytics());
        setupFabricUserProperties();

        VizAnalyticsProvidersController.getInstance().startSession(this);
    }

    private void setupFabricUserProperties() {
        Crashlytics.setString("userId", getStorage().getUUID());
    }

    public static Context getAppContext() {
        return VizDemoApplication.instance.getApplicationContext();
    }

    public static VizUserPreferencesStorage getStorage() {
        if (vizUserPreferencesStorage == null) {
            vizUserPreferencesStorage = VizUserPreferencesStorage.getInstance(getAppContext());
        }
        return vizUserPreferencesStorage;
    }
}
