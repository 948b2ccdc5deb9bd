/*
 * Answers whether the app is in the foreground and whether a given activity tops the current task.
 * On API 14 and above isAppOnForeground returns ActivityLifecycle.isForeground(). On older systems
 * it reads the top task from ActivityManager through getTopActivityPackages and matches that
 * task's package against packageName. packageName is static and shared by every call.
 */
package com.mirovex.statistic;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

public class ForegroundChecker {
    /**
     * Filled from context.getPackageName() on the first call that finds it null, then reused by
     * every later call, including the pre-API 14 comparison.
     */
    public static String packageName;

    public static boolean isAppOnForeground(Context context) {
        return isAppOnForeground(context, true);
    }

    public static boolean isAppOnForeground(Context context, boolean noRoot) {
        // Starts false, so any lookup failure or an empty package list reports background.
        boolean ret = false;
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ret = ActivityLifecycle.isForeground();
        } else {
            String packageNames[] = null;
            ActivityManager am = null;
            if (context != null) {
                try {
                    am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    packageNames = getTopActivityPackages(am);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if (packageNames != null && packageNames.length > 0) {
                for (String name : packageNames) {
                    if ((packageName).equals(name)) {
                        ret = true;
                        break;
                    }
                }

            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("ActivityLifecycle", "isAppOnForeground  = " + ret);
        }
        return ret;
    }


    /**
     * Asks for at most one running task and wraps the top activity's package in a one-element
     * array; any exception, such as an empty task list, gives null.
     */
    private static String[] getTopActivityPackages(ActivityManager am) {
        try {
            List<ActivityManager.RunningTaskInfo> lists = am.getRunningTasks(1);
            ComponentName cn = lists.get(0).topActivity;
            String packageName = cn.getPackageName();
            return new String[] { packageName };
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 判断该Activity是否在栈顶
     */
    public static boolean isTopActivity(Context context, ComponentName cn) {
        // Only a SecurityException is caught, and it gives false; other exceptions from the lookup
        // reach the caller.
        boolean isTopActivity = false;
        ActivityManager activityManager = null;
        try {
            // 获取Activity管理器
            activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager
                        .getRunningTasks(1);
                // 判断该Activity是否在栈顶
                isTopActivity = cn.equals(runningTaskInfo.get(0).topActivity);
            }
        } catch (SecurityException e) {
            return isTopActivity;
        }
        return isTopActivity;
    }
}
