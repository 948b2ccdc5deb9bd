/*
 * Singleton download manager for dynamic plugins and resources. It is configured for at most two
 * tasks and three retries, and it creates the task class that matches each item's download type.
 * Loading restarts as the host pauses and resumes. The state field records the last lifecycle
 * call, so the order of onHostPause and onHostResume decides when loading starts.
 */
package app.plugin4;

import app.component.core.ComponentManager;
import app.component.ui.FragmentComponent;
import app.friends.BbFriendsUtils;

import download.BaseDownloadItem;
import download.DownloadManager;
import download.BaseDownloadTask;
import download.DownloadConfig;
import download.DownloadListener2;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 动态下载管理
 */

public class PluginDownloadManager extends DownloadManager {

    /**
     * 0 before any lifecycle call, 1 after a resume, 2 after a pause.
     */
    private int state = 0;
    private static volatile PluginDownloadManager instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static PluginDownloadManager getInstance() {
        if (null == instance) {
            synchronized (PluginDownloadManager.class) {
                if (null == instance) {
                    instance = new PluginDownloadManager();
                }
            }
        }
        return instance;
    }

    private PluginDownloadManager() {
        super(new DownloadConfig
                .Builder()
                .setMaxTaskCount(2)
                .setRetryCount(3)
                .setDebug(DebugLog.isDebug())
                .build());
    }

    @Override
    protected BaseDownloadTask createTask(BaseDownloadItem item, DownloadListener2 listener2) {

        BaseDownloadTask task = null;
        // Each case's cast expects the matching item class; for example, PluginDownloadItem sets
        // type 1 in its constructor.
        switch (item.getDownloadType()) {
            case 1:
                task = new PluginInstallTask((PluginDownloadItem) item, listener2);
                break;
            case 3:
                task = new ThemeDownloadTask((ThemeDownloadItem) item, listener2);
                break;
            case 4:
                task = new PlayOrSdtDownloadTask((PlayOrSdtDownloadItem) item, listener2);
                break;
            case 5:
                task = new ArchiveDownloadTask((ArchiveDownloadItem) item, listener2);
                break;
            default:
                break;
        }
        if (task == null) {
            // Type 2 or any unknown type has no task and throws.
            throw new IllegalArgumentException("download task for downloadType = " + item
                    .getDownloadType() + " not impl !!!");
        }
        return task;
    }

    public void onHostPause() {
        // A pause that follows a resume schedules loading five seconds later; a repeated pause
        // does not.
        if (this.state == 1) {
            scheduleLoad(5 * 1000);
        }
        this.state = 2;
    }

    public void onHostResume() {
        // Only a resume that follows a pause starts loading at once; the first resume, from state
        // 0, starts nothing.
        if (this.state == 2) {
            scheduleLoad(0);
        }
        this.state = 1;
    }

    private void scheduleLoad(int delay) {
        if (delay > 0) {
            startDelayed(delay);
        } else {
            startNow();
        }
        // With the friend switch on, the plugin-load fragment provider is reset after each
        // scheduled load, if one is registered.
        if (BbFriendsUtils.isFriendSwitchOn()) {
            FragmentComponent provider = (FragmentComponent) ComponentManager.getInstance()
                    .getProvider("component.bobo.plugin.load");
            if (provider != null) {
                provider.reset();
            }
        }
    }
}
