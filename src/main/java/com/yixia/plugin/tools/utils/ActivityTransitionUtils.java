/*
 * Turns off the pending activity transition animation only on one matched device model; the
 * context must be an Activity.
 */
package com.yixia.plugin.tools.utils;

import android.app.Activity;
import android.content.Context;

import yixia.lib.core.util.AppUtils2;

public class ActivityTransitionUtils {

    public static void disableActivityTransition(Context context) {
        if (AppUtils2.getDeviceModel().equals("m1+note")) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
