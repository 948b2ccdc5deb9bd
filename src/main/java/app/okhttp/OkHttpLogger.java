/*
 * Writes OkHttp messages to the error log only when enabled, which starts false.
 */
package app.okhttp;

import android.util.Log;

public class OkHttpLogger {
    private static boolean enabled = false;

    public static void log(String message) {
        if (enabled)
            Log.e("OkHttp", message);
    }
}
