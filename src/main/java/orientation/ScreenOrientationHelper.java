package orientation;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of a page: full screen in landscape, and in portrait a bar that follows the
 * skin (skinMode 0 is the light day skin with dark icons, 1 the night skin). The first boolean
 * of the skin methods turns the colouring on.
 */
public class ScreenOrientationHelper {

    private static final int DAY_COLOR = Color.WHITE;
    private static final int NIGHT_COLOR = Color.parseColor("#1A1A1A");

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Landscape pages are full screen; portrait ones show the status bar.
     */
    public static void applyOrientation(Activity activity, boolean isLandscape) {
        setFullScreen(activity, isLandscape);
    }

    public static void setStatusBarColor(boolean enabled, Activity activity, int skinMode) {
        if (!enabled || activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(skinMode == 0 ? DAY_COLOR : NIGHT_COLOR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = skinMode == 0 ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void applyOrientation(boolean enabled, Activity activity, int skinMode) {
        setStatusBarColor(enabled, activity, skinMode);
    }

    public static void apply(boolean enabled, Activity activity, int skinMode) {
        setStatusBarColor(enabled, activity, skinMode);
    }

    public static void setOrientation(boolean enabled, Activity activity, int skinMode) {
        setStatusBarColor(enabled, activity, skinMode);
    }

    public static void applyThemeMode(boolean enabled, Activity activity, int skinMode) {
        setStatusBarColor(enabled, activity, skinMode);
    }

    public static void onSkinModeChanged(boolean enabled, Activity activity, int skinMode) {
        setStatusBarColor(enabled, activity, skinMode);
    }

    /**
     * Back from full screen to the portrait page with its skin's bar.
     */
    public static void restorePortraitUi(boolean enabled, Activity activity, int skinMode) {
        setFullScreen(activity, false);
        setStatusBarColor(enabled, activity, skinMode);
    }
}
