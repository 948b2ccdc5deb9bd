/*
 * Declares how a plugin module is launched with a chained download listener and install callback,
 * how queued work is removed by tag, and how installed or running state is queried.
 */
package app.plugin;

import android.content.Context;

import app.callback.ModuleInstallCallback;
import app.download.ChainedDownloadListener;
import app.plugin2.PluginModule;

public interface PluginLauncher {

    interface LoadListener {
        void onError(String module);

        void onErrorCode(String module, int code);
    }

    interface StartCallback {
        void onStarted();
    }

    void setAutoStart(boolean autoStart);

    void launch(Context context, PluginModule pluginTask, Object pluginTaskExtra,
                boolean autoStart, ChainedDownloadListener listener, ModuleInstallCallback cb);

    void removeTask(String tag);

    boolean isInstalled(String module);

    boolean isRunning();
}
