package preload;

import app.context.AppContextHolder;
import video.yixia.tv.lab.cache.BaseSPTools;

/**
 * 视频预加载的服务端配置（开关、任务数、预加载大小），存于自己的 SharedPreferences
 */
public class PreloadManager extends BaseSPTools {

    private static final String PREFS_NAME = "kg_preload";

    private PreloadManager() {
        super(AppContextHolder.getAppContext(), PREFS_NAME);
    }

    private static class InstanceHolder {
        private static final PreloadManager INSTANCE = new PreloadManager();
    }

    public static PreloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
