/*
 * Stand-in for the network diagnosis plugin (SDT), which the app downloads as a native library
 * and no registry serves: it takes the check requests of the network module and runs no
 * diagnosis.
 */
package com.lanveto.sdt;

public class Sdt {

    private static final Sdt INSTANCE = new Sdt();

    public static Sdt getInstance() {
        return INSTANCE;
    }

    public void checkNetwork(String checkUrl, String identify, String content) {
    }

    public void showGrantPermissionTip() {
    }
}
