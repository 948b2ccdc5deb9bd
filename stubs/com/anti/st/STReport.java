package com.anti.st;

import android.content.Context;

/**
 * Stand-in for the anti-cheat statistics SDK's STReport (statistics service, not rebuilt): the
 * start report goes nowhere.
 */
public final class STReport {

    private STReport() {
    }

    /** Reports the start of the app with its device id and channel. */
    public static void a1(Context context, String deviceId, String channel, boolean mainProcess) {
    }
}
