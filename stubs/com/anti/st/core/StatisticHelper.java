package com.anti.st.core;

import android.content.Context;

/**
 * Stand-in for the anti-cheat statistics SDK's StatisticHelper (statistics service, not rebuilt):
 * nothing is registered, so there is nothing to unregister.
 */
public final class StatisticHelper {

    private StatisticHelper() {
    }

    public static void unregister(Context context) {
    }
}
