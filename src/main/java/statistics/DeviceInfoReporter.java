package statistics;

import android.content.Context;

import java.util.Map;

/**
 * The device report sent at start: battery scale and level, charge status, screen size and the
 * web user agent.
 */
public class DeviceInfoReporter {

    public static void reportDeviceInfo(Context context, String batteryScale, String batteryLevel, String batteryStatus,
                                        String screenSize, String userAgent) {
        Map<String, String> params = StatisticsReporter.buildParams("batteryScale", batteryScale,
                "batteryLevel", batteryLevel, "batteryStatus", batteryStatus, "screenSize", screenSize,
                "userAgent", userAgent);
        StatisticsReporter.reportEvent("device_info", params);
    }
}
