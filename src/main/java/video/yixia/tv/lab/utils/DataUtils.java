package video.yixia.tv.lab.utils;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common3.PrefsStore;
import clock.ClockUtils;

/**
 * Time-of-day windows. The push quiet window comes from the server config
 * ("push_config_disturbtime", such as "22:00-08:00"); without one it is 22:00 to 08:00. A window
 * whose end is before its start runs over midnight.
 */
public class DataUtils {

    private static final Pattern HH_MM = Pattern.compile("(\\d{1,2}):(\\d{2})");

    /**
     * Start and end of the quiet window in minutes of the day.
     */
    private static int[] disturbWindow() {
        int[] window = {22 * 60, 8 * 60};
        String config = PrefsStore.getInstance().getString("push_config_disturbtime", null);
        if (!TextUtils.isEmpty(config)) {
            Matcher m = HH_MM.matcher(config);
            int i = 0;
            int[] read = new int[2];
            while (i < 2 && m.find()) {
                read[i++] = Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
            }
            if (i == 2) {
                window = read;
            }
        }
        return window;
    }

    private static boolean inWindow(int minuteOfDay, int start, int end) {
        if (start <= end) {
            return minuteOfDay >= start && minuteOfDay < end;
        }
        return minuteOfDay >= start || minuteOfDay < end;
    }

    private static Calendar now() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ClockUtils.currentTimeMillis());
        return c;
    }

    public static boolean isDisturbMsgTimeScope() {
        int[] w = disturbWindow();
        Calendar c = now();
        return inWindow(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), w[0], w[1]);
    }

    /**
     * The moment the current (or next) quiet window ends, plus the offset, in milliseconds.
     */
    public static long getDisturbMsgTimeAtMillis(long offsetMillis) {
        int[] w = disturbWindow();
        Calendar c = now();
        Calendar end = (Calendar) c.clone();
        end.set(Calendar.HOUR_OF_DAY, w[1] / 60);
        end.set(Calendar.MINUTE, w[1] % 60);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        if (!end.after(c)) {
            end.add(Calendar.DAY_OF_MONTH, 1);
        }
        return end.getTimeInMillis() + offsetMillis;
    }

    /**
     * Whether now, moved by offsetMinutes, is inside startH:startM to endH:endM.
     */
    public static boolean isCurrentInTimeScope(int startH, int startM, int endH, int endM, int offsetMinutes) {
        Calendar c = now();
        int minute = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + offsetMinutes) % (24 * 60);
        if (minute < 0) {
            minute += 24 * 60;
        }
        return inWindow(minute, startH * 60 + startM, endH * 60 + endM);
    }
}
