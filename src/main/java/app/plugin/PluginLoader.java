package app.plugin;

import android.content.Context;

import app.download.ChainedDownloadListener;
import app.plugin2.PluginModule;

import java.util.Map;

/**
 * @model 插件加载器接口
 */
public interface PluginLoader {

    /**
     * 加载插件的回调接口
     */
    interface LoadListener {

        void onError(String module);

        void onErrorCode(String module, int code);
    }

    /**
     * 启动插件的回调接口
     */
    interface StartListener {

        void onStarted();

        void onFinished();
    }

    /**
     * 设置插件自动开始侦听
     */
    void setAutoStart(boolean autoStart);

    /**
     * 开始插件
     *
     * @param context         上下文
     * @param pluginTask      插件任务
     * @param params          插件参数
     * @param pluginTaskExtra 业务参数
     * @param pause           是否暂停已有的下载任务
     * @param startNeeded     是否启动
     * @param realListener    监听
     * @param loadListener    插件下载回调
     * @param startListener   插件启动回调
     */
    void startPlugin(Context context, PluginModule pluginTask, Map<String, ?> params,
                     Object pluginTaskExtra, boolean pause, boolean startNeeded,
                     ChainedDownloadListener realListener, LoadListener loadListener, StartListener startListener);

    /**
     * 取消任务
     */
    void cancelTask(PluginModule pluginTask);

    /**
     * 插件是否已安装
     */
    boolean isPluginInstalled(PluginModule pluginTask);

    /**
     * 是否有待处理的任务
     */
    boolean hasPendingTasks();
}
