package yixia.lib.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import clock.ClockUtils;

public class TimeUtils {

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ClockUtils.currentTimeMillis()));
    }

    /**
     * Seconds, as ClockUtils.getCurrentTime.
     */
    public static long getCurrentTime() {
        return ClockUtils.getCurrentTime();
    }
}
