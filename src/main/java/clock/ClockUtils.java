package clock;

import android.os.SystemClock;

/**
 * The app's clock. After init it runs on the elapsed-time counter from the moment of init, so a
 * change of the device clock while the app runs does not move it. The second-based names
 * (now, currentTime, getServerTime, ...) are the one clock in seconds; currentTimeMillis in ms.
 */
public class ClockUtils {

    private static volatile long baseWallMillis;
    private static volatile long baseElapsedMillis;
    private static volatile boolean inited;

    public static void init() {
        baseWallMillis = System.currentTimeMillis();
        baseElapsedMillis = SystemClock.elapsedRealtime();
        inited = true;
    }

    public static long currentTimeMillis() {
        if (!inited) {
            return System.currentTimeMillis();
        }
        return baseWallMillis + (SystemClock.elapsedRealtime() - baseElapsedMillis);
    }

    public static long currentTimeSeconds() {
        return currentTimeMillis() / 1000L;
    }

    public static long now() {
        return currentTimeSeconds();
    }

    public static long currentTime() {
        return currentTimeSeconds();
    }

    public static long getCurrentTime() {
        return currentTimeSeconds();
    }

    public static long getServerTime() {
        return currentTimeSeconds();
    }

    public static long currentServerTime() {
        return currentTimeSeconds();
    }

    public static long getTimestamp() {
        return currentTimeSeconds();
    }
}
