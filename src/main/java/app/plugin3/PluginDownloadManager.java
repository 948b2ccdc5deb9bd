/*
 * Supplies the single download manager for plugins and turns each queued item into the task type
 * that handles it. The instance is created lazily with double-checked locking on a volatile field
 * and a default DownloadConfig. createTask switches on the item's download type to pick the task
 * class.
 */
package app.plugin3;

import download.BaseDownloadItem;
import download.BaseDownloadTask;
import download.DownloadConfig;
import download.DownloadListener2;
import download.DownloadManager;

public class PluginDownloadManager extends DownloadManager {
    private static volatile PluginDownloadManager instance;

    public static PluginDownloadManager getInstance() {
        if (instance == null) {
            synchronized (PluginDownloadManager.class) {
                if (instance == null) {
                    instance = new PluginDownloadManager();
                }
            }
        }
        return instance;
    }

    private PluginDownloadManager() {
        super(new DownloadConfig.Builder().build());
    }

    @Override
    protected BaseDownloadTask createTask(BaseDownloadItem item, DownloadListener2 listener) {
        BaseDownloadTask task = null;
        // Types 1, 2 and 3 are passed up by the ApkDownloadItem, JsDownloadItem and SoDownloadItem
        // constructors, and each cast below relies on that pairing.
        switch (item.getDownloadType()) {
            case 2:
                task = new JsDownloadTask((JsDownloadItem) item, listener);
                break;
            case 1:
                task = new ApkDownloadTask((ApkDownloadItem) item, listener);
                break;
            case 3:
                task = new SoDownloadTask((SoDownloadItem) item, listener);
                break;
            case 4:
                task = new PluginInstallTask((PluginDownloadItem) item, listener);
                break;
        }
        // Any other type reaches here with no task and throws instead of returning null.
        if (task == null) {
            throw new IllegalArgumentException(
                    "download task for downloadType = " + item.getDownloadType() + " not impl !!!");
        }
        return task;
    }
}
