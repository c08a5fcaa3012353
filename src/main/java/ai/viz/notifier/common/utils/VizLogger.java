/*
 * Static helpers that forward warnings and errors to android.util.Log. The tag is derived from a
 * Class so callers need no tag constants.
 */
package ai.viz.notifier.common.utils;

import android.util.Log;

/**
 * Logs through android.util.Log, tagged with the caller's simple class name.
 */
public class VizLogger {

    /**
     * Private so the class is never instantiated; it has only static methods.
     */
    private VizLogger() {
    }

    public static void w(Class<?> clazz, String message) {
        // Passing VizBlurEngine.class tags the entry "VizBlurEngine".
        Log.w(clazz.getSimpleName(), message);
    }

    public static void e(Class<?> clazz, String message, Throwable throwable) {
        Log.e(clazz.getSimpleName(), message, throwable);
    }
}
