package permission;

import android.os.Build;

import video.yixia.tv.lab.device.DeviceUtil;

/**
 * Tells whether the overlay permission must be checked before API 23: only some ROMs (MIUI,
 * Flyme, EMUI, 360, YunOS) gate it there; elsewhere it is granted at install.
 */
public class RomChecker {

    public static boolean needCheckPermission() {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return m.contains("xiaomi") || m.contains("meizu") || m.contains("huawei") || m.contains("qiku")
                || m.contains("360") || DeviceUtil.isYunOS();
    }
}
