package loader;

import android.app.Activity;

import com.yixia.plugin.tools.api.plugins.data.PagedPluginList;
import com.yixia.plugin.tools.api.plugins.data.PluginInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.callback.ModuleInstallCallback;
import app.download.ChainedDownloadListener;
import app.module2.ZipConfigManager;
import app.plugin.PluginModuleManager;
import app.plugin.loader.SoLoader;
import app.plugin2.PluginActivityLauncher;
import yixia.lib.core.util.ThreadPools2;

/**
 * Opens the pages of the shooting plug-ins (capture, import, edit) from the host: the plug-in is
 * downloaded or installed when needed, then its activity starts with the given params as extras.
 * Page type 2 is the import (upload) page; every other type opens capture. The plug-in is looked up
 * in the plug-in list once it is there (see {@link #withPluginList}).
 */
public class PluginLoader {

    private static final PluginLoader INSTANCE = new PluginLoader();

    private PluginActivityLauncher currentTask;

    public static PluginLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the plug-in start that is still loading.
     */
    public synchronized void reset() {
        if (currentTask != null) {
            PluginModuleManager.getInstance().cancelTask(currentTask);
            currentTask = null;
        }
    }

    public void openPage(Activity activity, int type) {
        startPluginWithParams(activity, type, null);
    }

    public void openPageWithParams(Activity activity, int type, Map<String, String> params) {
        startPluginWithParams(activity, type, params);
    }

    /**
     * Opens the editor on a recorded video.
     */
    public void openVideo(Activity activity, String imagePath, String videoPath, String audioPath, int duration) {
        Map<String, Object> params = new HashMap<>();
        params.put("imagePath", imagePath);
        params.put("videoPath", videoPath);
        params.put("audioPath", audioPath);
        params.put("duration", duration);
        withPluginList(activity, () -> start(activity, PagedPluginList.getEditVideoPlugin(), params));
    }

    public void startPluginWithParams(Activity activity, int type, Map<String, ?> params) {
        withPluginList(activity, () -> start(activity, type == 2 ? PagedPluginList.getUploadVideoPlugin() : PagedPluginList.getCaptureVideoPlugin(), params));
    }

    /**
     * Opens the capture plug-in's activity of that class, e.g. the one a draft was saved from.
     */
    public void startPluginWithParams(Activity activity, String className, Map<String, ?> params) {
        withPluginList(activity, () -> {
            PluginInfo capture = PagedPluginList.getCaptureVideoPlugin();
            PluginInfo info = capture == null ? null : capture.copy();
            if (info != null) {
                info.clazz = className;
                info.action = "";
            }
            start(activity, info, params);
        });
    }

    /**
     * Runs the lookup once SoLoader has the resources of its config ready (it answers at once when
     * they are; else it fetches them, after the user's confirm on mobile data, saving the server's
     * list); they report once each, maybe on a worker thread. The list saved earlier is restored.
     */
    private void withPluginList(Activity activity, final Runnable lookup) {
        PagedPluginList.restorePluginList();
        final AtomicInteger loaded = new AtomicInteger();
        SoLoader.getInstance().load(activity, new ModuleInstallCallback() {
            @Override
            public void onResult(boolean dismiss) {
                if (loaded.incrementAndGet() == ZipConfigManager.getInstance().getExpectedCount()) {
                    ThreadPools2.getInstance().getMainExecutor().execute(lookup);
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Nothing opens for a plug-in the list lacks.
     */
    private synchronized void start(Activity activity, PluginInfo info, Map<String, ?> params) {
        if (info == null) {
            return;
        }
        PluginActivityLauncher launcher = new PluginActivityLauncher();
        launcher.name = info.name;
        launcher.version = info.versionCode;
        launcher.url = info.url;
        launcher.action = info.action;
        launcher.className = info.clazz;
        launcher.pluginPackage = info.packageName;
        currentTask = launcher;
        // the download reports through a chain of listeners that starts here
        PluginModuleManager.getInstance().startPlugin(activity, launcher, params, null, false, true, new ChainedDownloadListener(), null, null);
    }
}
