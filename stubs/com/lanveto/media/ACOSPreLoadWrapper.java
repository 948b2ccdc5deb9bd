/*
 * Stand-in for the preloader of the ACOS media library (a native library the app downloads, not
 * served by any registry): it keeps the urls it was last asked to preload and fetches nothing.
 */
package com.lanveto.media;

import java.util.ArrayList;
import java.util.List;

public class ACOSPreLoadWrapper {

    private static final ACOSPreLoadWrapper INSTANCE = new ACOSPreLoadWrapper();

    private final List<String> pending = new ArrayList<>();

    public static ACOSPreLoadWrapper getInstance() {
        return INSTANCE;
    }

    /**
     * A new list replaces the urls still pending.
     */
    public synchronized void executePreLoad(ArrayList<String> urls) {
        pending.clear();
        if (urls != null) {
            pending.addAll(urls);
        }
    }
}
