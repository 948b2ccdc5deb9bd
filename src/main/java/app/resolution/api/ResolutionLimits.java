package app.resolution.api;

/**
 * 拍摄插件的录制分辨率上限, 随启动参数 record_width / record_height 交给插件
 */
public class ResolutionLimits {

    public static int widthLimit = 720;

    public static int heightLimit = 1280;
}
