package logdb;

import android.content.Context;

/**
 * Stand-in for the logger library's store used when logs are kept in the database; it only keeps
 * the context it is set up with.
 */
public final class LogStore {
    private static Context context;

    private LogStore() {
    }

    public static void init(Context context) {
        LogStore.context = context.getApplicationContext();
    }
}
