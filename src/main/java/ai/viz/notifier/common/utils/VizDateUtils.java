/*
 * Holds stateless date helpers plus one shared format. Zone and locale always come from the device
 * defaults at the moment of each call, except DATE_TIME_FORMAT, which fixes its locale when the
 * class loads.
 */
package ai.viz.notifier.common.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers shared by the screens: one date-time format for shown dates, the device's
 * clock style for times of day, and the local offset from UTC.
 */
public class VizDateUtils {

    /**
     * Month abbreviation, two-digit day, four-digit year and 24-hour time. The locale is taken
     * once, at class load, so a later locale change is not reflected.
     */
    public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());

    /**
     * The current offset of the device's time zone from UTC in minutes, daylight saving included.
     */
    public static int getTimeZoneDiff() {
        // getOffset gives milliseconds for the current instant, daylight saving included. For
        // example UTC+5:30 gives 19800000 ms, so 330; zones west of UTC give negative values.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    /**
     * True when both dates fall on the same calendar day in the device's time zone.
     */
    public static boolean isSameDay(Date first, Date second) {
        // Calendar.getInstance uses the default time zone, so the same instant can be a different
        // day on devices in other zones.
        Calendar firstDay = Calendar.getInstance();
        firstDay.setTime(first);
        Calendar secondDay = Calendar.getInstance();
        secondDay.setTime(second);
        // DAY_OF_YEAR alone would match the same date in different years; comparing YEAR too
        // prevents that.
        return firstDay.get(Calendar.YEAR) == secondDay.get(Calendar.YEAR)
                && firstDay.get(Calendar.DAY_OF_YEAR) == secondDay.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Time of day in the device's 12 or 24 hour setting, for example "14:05" or "2:05 PM".
     */
    public static SimpleDateFormat getTimeFormat(Context context) {
        // Reads the user's clock setting on each call, so a change takes effect for formats
        // created afterwards.
        String pattern = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
