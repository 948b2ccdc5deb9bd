package logutil;

import android.util.Log;

/**
 * Debug switch of the log deliverer and the publish page; AppInitializer copies DebugLog's.
 */
public class LogConfig {

    private static final String TAG = "LogConfig";

    private static volatile boolean enabled = false;

    public static void setDebugEnabled(boolean debug) {
        enabled = debug;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }
}
