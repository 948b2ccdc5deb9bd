package com.lanveto.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import video.yixia.tv.lab.device.DeviceUtil;
import video.yixia.tv.lab.extra.AssistantTools;

/**
 * Phone maker checks for the push channels (Xiaomi, Huawei, Meizu) and the process checks that
 * decide where push starts.
 */
public class SystemUitl {

    public static boolean isXiaoMI() {
        return DeviceUtil.isXiaoMI();
    }

    public static boolean isHwPhone() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Flyme names itself in the display id, or the maker is Meizu.
     */
    public static boolean isMeizuFlymeOS() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    /**
     * EMUI's API level, 0 when the phone has none.
     */
    public static int getHWEmuiApiLevel() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class).invoke(null, "ro.build.hw_emui_api_level");
            return v == null || TextUtils.isEmpty(String.valueOf(v)) ? 0 : Integer.parseInt(String.valueOf(v).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Version code of Huawei Mobile Services, 0 when it is not installed.
     */
    public static int getHMSVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getCurrentProcessName(Context context) {
        return AssistantTools.getCurrentProcessName(context);
    }

    /**
     * True in the app's main process, whose name is the package name.
     */
    public static boolean shouldInit(Context context) {
        return TextUtils.equals(context.getPackageName(), getCurrentProcessName(context));
    }
}
