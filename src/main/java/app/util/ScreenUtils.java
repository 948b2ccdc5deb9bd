package app.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import app.context.AppContextHolder;

/**
 * Android screen utility class
 */
public final class ScreenUtils {
    /**
     * Static helpers only, so no instances.
     */
    private ScreenUtils() {
    }

    /**
     * DP to PX
     *
     * @param context {@link Context}
     * @param dp      dp
     * @return px
     */
    public static float dpToPx(Context context, float dp) {
        final DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * DP to PX with the application context.
     */
    public static float dpToPx(float dp) {
        return dpToPx(AppContextHolder.getAppContext(), dp);
    }

    /**
     * PX to DP
     *
     * @param context {@link Context}
     * @param px      px
     * @return dp
     */
    public static float pxToDp(Context context, float px) {
        final DisplayMetrics displayMetrics = getDisplayMetrics(context);
        // Rounded to the nearest whole dp. Example: 300 px at density 2.0 returns 150.
        return (int) ((px / displayMetrics.density) + 0.5f);
    }

    /**
     * SP to PX
     *
     * @param context {@link Context}
     * @param sp      sp
     * @return px
     */
    public static float spToPx(Context context, float sp) {
        final DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }

    /**
     * PX to SP
     *
     * @param context {@link Context}
     * @param px      px
     * @return sp
     */
    public static float pxToSp(Context context, float px) {
        final DisplayMetrics displayMetrics = getDisplayMetrics(context);
        // Same as pxToDp, but uses scaledDensity, so the user's font scale is applied.
        return (int) ((px / displayMetrics.scaledDensity) + 0.5f);
    }

    /**
     * Get {@link DisplayMetrics}
     *
     * @param context {@link Context}
     * @return {@link DisplayMetrics}
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Get screen width
     *
     * @param context {@link Context}
     * @return screen width
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * Get screen height
     *
     * @param context {@link Context}
     * @return screen height
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(AppContextHolder.getAppContext());
    }

    public static int getScreenHeight() {
        return getScreenHeight(AppContextHolder.getAppContext());
    }

    /**
     * @param context
     * @return 分辨率字符串
     */
    public static String getScreenResolution(Context context) {
        int width = getDisplayMetrics(context).widthPixels;
        int height = getDisplayMetrics(context).heightPixels;
        // Width first, in raw pixels, for example "1080*1920".
        String rst = String.format("%s*%s", width, height);
        return rst;
    }

    /**
     * @param context
     * @return 屏幕对角线尺寸（英寸）
     */
    public static double getScreenDiagonalInches(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // density * 160 stands in for the screen dpi. Example: 1080x1920 at density 3.0 is about
        // 2202.9 / 480, or 4.59 inches.
        double diagonalInch = Math.sqrt(Math.pow(metrics.widthPixels, 2)
                + Math.pow(metrics.heightPixels, 2))
                / (metrics.density * 160);
        return diagonalInch;
    }

    /**
     * 获取deviceId
     *
     * @param context
     * @return deviceId
     */
    public static String getDeviceId(Context context) {
        String deviceId;

        // Falls back in order through the secure setting, the system setting, then the telephony
        // id. May still return null. TelephonyManager.getDeviceId needs the READ_PHONE_STATE
        // permission.
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (deviceId == null) {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }

        return deviceId;
    }

    /**
     * 是否保持屏幕常亮
     *
     * @param activity
     * @param isKeepOn
     */
    public static void setKeepScreenOn(Activity activity, boolean isKeepOn) {
        // Affects only this activity's window, for as long as the flag stays set.
        if (isKeepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

}
