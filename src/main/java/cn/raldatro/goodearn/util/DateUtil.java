/*
 * Day-granular date text: callers compare it with today's (the once-a-day upgrade check) and
 * store it with events.
 */
package cn.raldatro.goodearn.util;

public class DateUtil {

    /**
     * The day of the given time in milliseconds, as "yyyy-MM-dd".
     */
    public static String formatDate(long millis) {
        return TextHelper.formatDate(millis, "yyyy-MM-dd");
    }
}
