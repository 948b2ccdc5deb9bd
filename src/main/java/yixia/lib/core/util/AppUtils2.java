package yixia.lib.core.util;

import android.os.Build;

import app.context.AppContextHolder;

public class AppUtils2 {

    public static String getPackageName() {
        return AppContextHolder.getAppContext().getPackageName();
    }

    public static String getClientVersion() {
        return Device.App.getVersionName(AppContextHolder.getAppContext());
    }

    /**
     * The model in lower case with blanks as "+", as in "m1+note".
     */
    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL.toLowerCase().replace(' ', '+');
    }
}
