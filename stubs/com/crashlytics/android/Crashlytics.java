/*
 * Stand-in for the Crashlytics crash-reporting kit (not served by the registries here): it reports
 * nothing and logs each call under the tag "Crashlytics".
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    /**
     * The real kit keeps this key and value to attach to later crash reports; here it is only
     * written to logcat and then lost.
     */
    public static void setString(String key, String value) {
        Log.i(TAG, "setString " + key + "=" + value);
    }

    public static void log(String msg) {
        Log.i(TAG, "log " + msg);
    }
}
