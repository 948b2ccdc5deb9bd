package cn.jiguang.wakesdk.core;

import android.content.Context;

/**
 * Whether wake events are reported. This build reports every wake.
 */
public class EventLogger {

    public static boolean isReportEnabled(Context context) {
        return true;
    }
}
