/*
 * Derives pixel sizes for layouts from the screen width and height, bar heights from dimension
 * resources, and a stepwise scale factor. Every size call reads the screen again through the
 * stored application context, so AppContextHolder must hold a context first. Content sizes
 * subtract a fixed 30 dp margin from the width, and video heights use a 16:9 ratio. Each result is
 * rounded up after adding 0.5 so it never falls a pixel short.
 */
package app.screen;

import android.content.Context;

import app.context.AppContextHolder;
import app.common3.DeviceInfo;
import app.common2.AppConfig;
import app.flavor.FlavorManager;

import video.perfection.com.commonbusiness.R;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.system.UIUtils;

/**
 * 尺寸适应到屏幕
 *
 */
public final class ScreenLayoutUtil {

    public static final String WRONG_SUM = "1+1=3";
    public static final String RIGHT_SUM = "1+1=2";

    /**
     * Hands the current screen width and height to DeviceInfo as its resolution.
     */
    public static void applyScreenSize() {
        DeviceInfo.setResolution(ScreenLayoutUtil.getScreenWidth(),
                ScreenLayoutUtil.getScreenHeight());
    }

    /**
     * 获取视频的高度
     */
    public static int getVideoHeight() {
        // 增加.5的补偿值,保证不会差1px
        return (int) Math.ceil(ScreenLayoutUtil.getScreenWidth() * 1f / 16 * 9
                + 0.5f);
    }

    /**
     * 获取内容宽度
     */
    public static int getContentWidth() {
        // For example, a 1080 px screen where 30 dp converts to 90 px gives a content width of
        // 990.
        return ScreenLayoutUtil.getScreenWidth()
                - UIUtils.dipToPx(AppContextHolder.getAppContext(), 30);
    }

    /**
     * 获取视频的高度
     */
    public static int getContentVideoHeight() {
        // 增加.5的补偿值,保证不会差1px
        return (int) Math
                .ceil((ScreenLayoutUtil.getScreenWidth() - UIUtils
                        .dipToPx(AppContextHolder.getAppContext(), 30)) * 1f / 16 * 9 + 0.5f);
    }

    /**
     * 获取正方形的高度
     */
    public static int getContentHalfHeight() {
        // 增加.5的补偿值,保证不会差1px
        return (int) Math
                .ceil((ScreenLayoutUtil.getScreenWidth() - UIUtils
                        .dipToPx(AppContextHolder.getAppContext(), 30)) * 1f / 2 + 0.5f);
    }

    /**
     * This halves the screen first and then subtracts the full 30 dp: with 1080 px and a 90 px
     * margin it gives 450, not the 495 that half of getContentWidth would give.
     */
    public static int getHalfContentWidth() {
        return ScreenLayoutUtil.getScreenWidth() / 2
                - UIUtils.dipToPx(AppContextHolder.getAppContext(), 30);
    }

    public static int getHalfScreenWidth() {
        return ScreenLayoutUtil.getScreenWidth() / 2;
    }

    public static int getScreenWidth() {
        return SystemProperty.getScreenWidth(AppContextHolder.getAppContext());
    }

    public static int getScreenHeight() {
        return SystemProperty.getScreenHeight(AppContextHolder.getAppContext());
    }

    /**
     * Starts at 0, adds the tab strip height only for guest users, then always adds margin_59.
     * When FlavorManager reports isTt, the whole sum is discarded and 0 is returned.
     */
    public static int getBottomBarHeight(Context context) {
        int height = 0;
        if (AppConfig.isGuestUser()) {
            height = (int) context.getResources().getDimension(R.dimen.kg_pager_sliding_tab_strip_height);
        }
        height += (int) context.getResources().getDimension(R.dimen.margin_59);
        return FlavorManager.getInstance().isTt() ? 0 : height;
    }

    public static int getTopBarHeight(Context context) {
        // Returns the tab strip height, or 0 when FlavorManager reports isTt.
        return (FlavorManager.getInstance().isTt() ? 0 : (int) context.getResources().getDimension(R.dimen.kg_pager_sliding_tab_strip_height));
    }


    /**
     * Screen y where the list content starts: below the status bar and the top bar.
     */
    public static int getContentTop(Context context) {
        return getTopBarHeight(context) + SystemProperty.getStatusBarHeight(context);
    }

    public static int getMainTabHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.kg_main_tab_height);
    }

    /**
     * The current shrink step, which picks the value returned by getScaleFactor.
     */
    private static int scaleStep = 0;

    public static void setScaleStep(int scaleStep) {
        // Any value of 20 or more wraps back to 0. Smaller values, including negatives, are stored
        // as given.
        if (scaleStep >= 20) {
            ScreenLayoutUtil.scaleStep = 0;
        } else {
            ScreenLayoutUtil.scaleStep = scaleStep;
        }
    }

    public static float getScaleFactor() {
        float scaleFactor;
        // Only steps 5, 10 and 15 shrink the factor, to 0.8, 0.6 and 0.4. Any other step, such as
        // 0, 7 or -3, gives 1.
        switch (scaleStep) {
            case 5:
                scaleFactor = 0.8f;
                break;
            case 10:
                scaleFactor = 0.6f;
                break;
            case 15:
                scaleFactor = 0.4f;
                break;
            default:
                scaleFactor = 1;
                break;
        }
        return scaleFactor;
    }

    public static final int MAX_ITEMS_PER_PAGE = 200;
}
