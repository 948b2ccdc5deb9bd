package app.common3;

import android.content.Context;

/**
 * Process-wide app values, filled by PlayerApplication and the user session. deviceName holds the
 * signed-in phone and deviceModel the token (see UserSession.setPhone and setToken).
 */
public class AppInfo2 {

    public static String osName;
    public static String appVersion;
    public static String appChannel;
    public static String deviceName;
    public static String deviceModel;
    public static String userId;
    public static String userToken;

    private static Context applicationContext;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }
}
