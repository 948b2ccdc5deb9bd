package skin;

/**
 * 换肤全局开关, 应用启动时在初始化换肤之前设置
 */
public class SkinConfig {

    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        SkinConfig.enabled = enabled;
    }
}
