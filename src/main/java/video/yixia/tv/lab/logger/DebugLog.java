package video.yixia.tv.lab.logger;

import android.util.Log;

/**
 * Debug log switch for the whole app. Nothing is written while the switch is off; PlayerApplication
 * and the engineer mode page set it.
 */
public class DebugLog {

    private static volatile boolean isDebug = false;

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void v(String tag, String msg) {
        if (isDebug) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    /**
     * The second argument is a sub tag, written before the message.
     */
    public static void d(String tag, String subTag, String msg) {
        if (isDebug) Log.d(tag, subTag + " " + msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String subTag, String msg) {
        if (isDebug) Log.i(tag, subTag + " " + msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String subTag, Object msg) {
        if (isDebug) Log.w(tag, subTag + " " + msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }
}
