package video.yixia.tv.lab.multidex;

import android.content.Context;

/**
 * The app's classes are in one dex here (Robolectric loads them from the class path), so there
 * are no secondary dex files to install.
 */
public class MultiDex {

    public static void install(Context context) {
    }
}
