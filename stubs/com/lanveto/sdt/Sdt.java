/*
 * Stand-in for the network diagnosis plugin (SDT), which the app downloads as a native library
 * and no registry serves: it loads the downloaded libraries of a folder, takes the check requests
 * of the network module and runs no diagnosis.
 */
package com.lanveto.sdt;

import java.io.File;

public class Sdt {

    private static final Sdt INSTANCE = new Sdt();

    private static volatile boolean loaded;

    public static Sdt getInstance() {
        return INSTANCE;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * Loads every native library of the folder; false when one fails or there is none.
     */
    public boolean load(String folder) {
        File[] libs = folder == null ? null : new File(folder).listFiles();
        boolean any = false;
        if (libs != null) {
            for (File lib : libs) {
                if (!lib.getName().endsWith(".so")) {
                    continue;
                }
                try {
                    System.load(lib.getAbsolutePath());
                    any = true;
                } catch (Throwable e) {
                    return false;
                }
            }
        }
        loaded = any;
        return any;
    }

    public void checkNetwork(String checkUrl, String identify, String content) {
    }

    public void showGrantPermissionTip() {
    }
}
