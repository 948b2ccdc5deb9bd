package video.yixia.tv.lab.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's hardware facts for the hardware report.
 */
public class HardwareInfo {

    public Map<String, Object> collectHardwareInfo(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("board", Build.BOARD);
        params.put("hardware", Build.HARDWARE);
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        params.put("cpuAbi", Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        params.put("cpuCores", Runtime.getRuntime().availableProcessors());
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            params.put("totalMem", mi.totalMem);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        params.put("dpi", dm.densityDpi);
        return params;
    }
}
