/*
 * Reads and writes string values in a SharedPreferences file opened in private mode, where the
 * file is chosen by the name passed to each call.
 */
package ai.viz.notifier.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class VizStorage {

    protected Context context;

    public VizStorage(Context context) {
        this.context = context;
    }

    protected String getString(String name, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * When isSynchronous is true, commit writes on the calling thread and returns whether the
     * write reached storage. Otherwise apply writes in the background and the method returns true
     * without knowing the outcome.
     */
    protected boolean putString(String name, String key, String value, boolean isSynchronous) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        if (isSynchronous) {
            return editor.commit();
        } else {
            editor.apply();
            return true;
        }
    }

}
