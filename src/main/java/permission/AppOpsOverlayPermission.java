package permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import video.yixia.tv.lab.system.CommonUtils;

/**
 * The overlay permission before API 23, read from the app-ops of the ROMs that gate it.
 */
public class AppOpsOverlayPermission {

    /**
     * AppOpsManager.OP_SYSTEM_ALERT_WINDOW, hidden in the SDK.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean hasPermission(Activity activity) {
        try {
            AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            Object mode = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                    .invoke(ops, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), activity.getPackageName());
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * These ROMs list the overlay switch on the app's detail page.
     */
    public static void openPermissionSettings(Activity activity) {
        CommonUtils.showAppDetail(activity, activity.getPackageName());
    }
}
