package statistics;

import android.content.Context;

/**
 * The device report sent at start: battery scale and level, charge status, screen size and the
 * web user agent. No event in {@code EventNames} stands for it, so it sends nothing.
 */
public class DeviceInfoReporter {

    public static void reportDeviceInfo(Context context, String batteryScale, String batteryLevel, String batteryStatus,
                                        String screenSize, String userAgent) {
    }
}
