/*
 * Holds upper-case string constants for analytics, each equal to its own field name; for example,
 * WIFI holds the string WIFI.
 */
package ai.viz.notifier.demo.analytics;

/**
 * This class contains all constants we track in  analytics
 */

public class VizAnalyticsConsts {
    public static String UNKNOWN = "UNKNOWN";
    public static String URGENT = "URGENT";
    public static String ALL = "ALL";
    public static String STUDY = "STUDY";
    public static String MESSAGE = "MESSAGE";
    public static String CANCEL = "CANCEL";
    public static String SKIP = "SKIP";
    public static String BACKGROUND = "BACKGROUND";
    public static String WIFI = "WIFI";
    public static String WWAN = "WWAN";

    /**
     * From here on the names read as outcomes such as OK or SERVER_ERROR; a new entry should keep
     * its value equal to its name.
     */
    public static String NO_NETWORK = "NO_NETWORK";
    public static String OK = "OK";
    public static String SERVER_ERROR = "SERVER_ERROR";
    public static String NOT_RUNNING = "NOT_RUNNING";
    public static String SERIES_NOT_SUPPORTED = "SERIES_NOT_SUPPORTED";
    public static String FILE_TOO_LARGE = "FILE_TOO_LARGE";
    public static String DATA_ERROR = "DATA_ERROR";
}
