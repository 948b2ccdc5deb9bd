package android.support.rastermill;

import android.content.Context;

/**
 * Stand-in for rastermill's native loader (obfuscated name b_2); the stand-in decodes through
 * android.graphics.Movie, so there is nothing to load.
 */
public final class b_2 {

    private b_2() {
    }

    /** init(context) */
    public static void a(Context context) {
    }
}
