/*
 * Shares flags for one-time UI events as plain static fields, with no synchronization.
 */
package app.context;

/**
 * 运行状态标识集中管理
 *
 */
public class StateFlags {

    // Notify是否已经显示
    public static boolean notifyShown = false;
    // 广告是否已经显示
    public static boolean adShown = false;

    // 引导是否已经显示
    public static boolean guideShown = false;

    // 首页feed是否已经加载
    public static boolean feedLoaded = false;

    // 是否已经进入主Tab页
    public static boolean inMainTab = false;

    /**
     * feedLoaded is not touched here, so a feed that has loaded stays marked after a reset.
     */
    public static void resetFlags() {
        notifyShown = false;
        adShown = false;
        guideShown = false;
        inMainTab = false;
    }

}
