/*
 * Holds the string keys used in attribute maps passed to the controller's attribute-logging
 * methods; the Firebase provider copies each key into the Bundle as a parameter name.
 */
package ai.viz.notifier.demo.analytics;

/**
 * This class contain all analytics attributes names
 */
public class VizAnalyticsAttributesNames {
    public static String REASON = "reason";
    public static String LOAD_FROM_CACHE = "load_from_cache";
    public static String IMAGE_SIZE_ESTIMATION = "image_size_estimation";
    public static String IMAGE_SLICES_COUNT = "image_slices_count";
    public static String SLICES_PER_CHUNK = "slices_per_chunk";
    public static String CHUNKS_COUNT = "chunks_count";
    public static String DOWNLOAD_IMAGE_TIME_SEC = "download_image_time_sec";
    public static String KEY_IMAGE_SLICES_COUNT = "key_image_slices_count";
    public static String KEY_IMAGE_CHUNKS_COUNT = "key_image_chunks_count";
    public static String APPLICATION_STATE = "application_state";
    public static String CONNECTIVITY_TYPE = "connectivity_type";
    public static String OPTION = "option";
    /**
     * The orientation keys are the short strings to and from, unlike most other keys, which repeat
     * the field name in lower case.
     */
    public static String ORIENTATION_TO = "to";
    public static String ORIENTATION_FROM = "from";
    public static String STUDY_INDEX = "study_index";
    public static String PATIENT_INDEX = "patient_index";
    public static String SERIES_INDEX = "series_index";
    /**
     * This is the lower-case key; VizAnalyticsConsts.URGENT is the separate upper-case string.
     */
    public static String URGENT = "urgent";
    public static String FILTER_NAME = "filter_name";
    public static String SUCCEED = "succeed";
    public static String STATUS = "status";
    public static String PAGE_NUMBER = "page_number";
    /**
     * Its key is push_type rather than the lower-cased field name.
     */
    public static String PUSH_NOTIFICATION_TYPE = "push_type";
    public static String ALLOW_PUSH_NOTIFICATION = "allow_push_notification";
    public static String DEMO_APP_VERSION = "demo_app_version";
}
