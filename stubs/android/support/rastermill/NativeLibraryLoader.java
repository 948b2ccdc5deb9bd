package android.support.rastermill;

import android.content.Context;

/**
 * Stand-in for the loader of rastermill's native library; the stand-in decodes through
 * android.graphics.Movie, so there is nothing to load.
 */
public final class NativeLibraryLoader {

    private NativeLibraryLoader() {
    }

    public static void init(Context context) {
    }
}
