/*
 * Tells whether this app has a process in the foreground by scanning the running processes that
 * ActivityManager reports for one named after the package.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class AppForegroundUtil {

    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        // A null list is treated as not in the foreground. Only a process named exactly like the
        // package counts, so processes with a suffixed name are not matched.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Look for this app's process running in the foreground.
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

}
