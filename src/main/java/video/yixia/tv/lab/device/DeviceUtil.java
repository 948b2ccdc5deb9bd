package video.yixia.tv.lab.device;

import android.os.Build;

public class DeviceUtil {

    public static boolean isXiaoMI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * YunOS sets the property ro.yunos.version.
     */
    public static boolean isYunOS() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class).invoke(null, "ro.yunos.version");
            return v != null && String.valueOf(v).length() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
