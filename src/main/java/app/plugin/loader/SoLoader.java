/*
 * Decides whether the plugin's so and model packages need fetching, fetches the plugin
 * configuration when they do, and starts one download per configured zip. Both load entry points
 * first do nothing but show a toast while ResourceModuleMgr reports a run in progress. They then
 * skip all network work and report results directly when the config is ready, versions are current
 * and all files are present. Otherwise, when no plugin package is saved or installed, the plugin
 * list is fetched and its first entry is stored; when one is installed, its info is requested by
 * package and version code. The returned JSON is parsed into ZipConfigManager on an I/O thread,
 * and back on the main thread loadLibs downloads every listed zip.
 */
package app.plugin.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.qihoo360.replugin.RePlugin;
import com.yixia.plugin.tools.api.plugins.data.PluginInfo;
import com.yixia.plugin.ui.R;
import com.yixia.plugin.ui.dialog.ConfirmDialog;

import app.callback.ModuleInstallCallback;
import app.download.ChainedDownloadListener;
import app.download.DownloadManager2;
import app.module2.ModulePaths;
import app.module2.ZipConfigManager;
import app.plugin.ResourceModuleMgr;
import app.plugin.task.PluginInfoTask;
import app.plugin.task.PluginListTask;
import app.plugin.task.ServiceStartTask;
import app.plugin2.CachedPluginListLoader;
import app.plugin2.PluginListFetcher;

import com.liulishuo.filedownloader.FileDownloader;

import downloadutil.TaskIdGenerator;

import app.task.TaskBase;
import app.task.TaskRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;

import app.context.AppContextHolder;
import yixia.lib.core.util.NetWorkUtils;
import yixia.lib.core.util.ThreadPools2;

/**
 * <br/>
 * 依赖服务器提供最新的插件包名和版本信息，下载并加载so及模型资源
 */
public class SoLoader {

    private static final String tag = SoLoader.class.getSimpleName();


    /**
     * Reusable task objects run by TaskRunner; each request passes its own fresh params object.
     */
    private ServiceStartTask loadRequest;
    private PluginInfoTask installRequest;
    private PluginListTask infoRequest;

    private SoLoader() {
        // Runs once, because the singleton is built only once.
        DownloadManager2.getInstance().initialize();
        installRequest = new PluginInfoTask();
        loadRequest = new ServiceStartTask();
        // The plugin list is read through a cached loader that wraps the network fetcher.
        infoRequest = new PluginListTask(CachedPluginListLoader.getInstance(PluginListFetcher.getInstance()));
    }

    /**
     * 懒加载
     */
    public static SoLoader getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 没有{@link android.app.Activity}的时候，默认不处理流量弹框情况<br/>
     */
    public void load(final ModuleInstallCallback callback) {
        // While another resource run is active, the user sees a loading toast and the callback
        // gets nothing.
        if (ResourceModuleMgr.getInstance().isRunning()) {
            Log.d(tag, "SoLoader, load(listener)");
            Toast.makeText(AppContextHolder.getContext(), R.string.bb_friend_toast_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        // True here means everything is current. The callback is told once per expected zip with
        // false, because no dialog can be shown without an Activity.
        if (needsSoLoad()) {
            notifyCount(callback, false);
            return;
        }

        String packageName = ResourceStore.getInstance(AppContextHolder.getContext()).getPackageName();
        // No saved package, or the plugin is not installed: fetch the plugin list, which also
        // saves the package name, then download.
        if (TextUtils.isEmpty(packageName) || !RePlugin.isPluginInstalled(packageName)) {
            fetchPluginConfig(new LoadCallback() {
                @Override
                public void onReady() {
                    loadLibs(callback);
                }

                @Override
                public void onError() {
                    if (null != callback) {
                        callback.onFailed();
                    }
                }
            });
            return;
        }

        load2(new LoadCallback() {
            @Override
            public void onReady() {
                // Without an Activity the user cannot be asked about mobile data. So off Wi-Fi the
                // downloads are skipped and only the plugin list is requested again.
                if (!NetWorkUtils.isWifiConnected()) {
                    // A null callback makes fetchPluginConfig run the list task with no result
                    // callback, so nothing from that response is stored or parsed.
                    fetchPluginConfig((LoadCallback) null);
                    return;
                }
                loadLibs(callback);
            }

            @Override
            public void onError() {
                if (null != callback) {
                    callback.onFailed();
                }
            }
        });
    }


    /**
     * 若下载需要配置文件，需要有上下文下载才弹框提示
     */
    public void load(final Activity activity, final ModuleInstallCallback callback) {

        if (ResourceModuleMgr.getInstance().isRunning()) {
            Log.d(tag, "SoLoader, load(activity, listener)");
            Toast.makeText(AppContextHolder.getContext(), R.string.bb_friend_toast_loading, Toast.LENGTH_SHORT).show();
            return;
        }

        // Computed before the shortcut so that the already-ready path can still tell callers
        // whether the device is on mobile data without Wi-Fi.
        final boolean needsConfirm = !NetWorkUtils.isWifiConnected() && NetWorkUtils.isMobileConnected();
        if (needsSoLoad()) {
            notifyCount(callback, needsConfirm);
            return;
        }

        String packageName = ResourceStore.getInstance(AppContextHolder.getContext()).getPackageName();
        if (TextUtils.isEmpty(packageName) || !RePlugin.isPluginInstalled(packageName)) {
            fetchPluginConfig(new LoadCallback() {
                @Override
                public void onReady() {
                    // Unlike the Activity-less load, this path may show a confirmation dialog
                    // before downloading.
                    loadAfterConfirm(activity, callback);
                }

                @Override
                public void onError() {
                    // Configuration failures are shown to the user before the callback is told.
                    Toast.makeText(AppContextHolder.getContext(), R.string.bb_friend_toast_loading_config_error, Toast.LENGTH_SHORT).show();
                    if (null != callback) {
                        callback.onFailed();
                    }
                }
            });
            return;
        }

        load2(new LoadCallback() {
            @Override
            public void onReady() {
                loadAfterConfirm(activity, callback);
            }

            @Override
            public void onError() {
                Toast.makeText(AppContextHolder.getContext(), R.string.bb_friend_toast_loading_config_error, Toast.LENGTH_SHORT).show();
                if (null != callback) {
                    callback.onFailed();
                }
            }
        });
    }


    /**
     * 有网络，且插件已经安装了，就应该优先安装最新的配置文件，配置校验通过了，需要重新下载文件，才算就绪
     */
    private void load2(final LoadCallback callback) {

        // Without any network, only a toast is shown.
        if (!NetWorkUtils.isNetworkAvailable()) {
            Toast.makeText(AppContextHolder.getContext(), R.string.bb_friend_toast_no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        PluginInfoTask.PluginInfoParams params = new PluginInfoTask.PluginInfoParams();
        String packageName = ResourceStore.getInstance(AppContextHolder.getContext()).getPackageName();
        if (TextUtils.isEmpty(packageName) || !RePlugin.isPluginInstalled(packageName)) {
            return;
        }

        params.setPackageName(packageName);
        params.setVersionCode(RePlugin.getPluginVersion(packageName));

        // On success the returned JSON goes straight to checkLibAsync; a task error is passed on
        // as onError.
        TaskRunner.getInstance().execute(installRequest, params, new TaskBase.ResultCallback2<PluginInfoTask.PluginInfoResult>() {
            @Override
            public void onResult(PluginInfoTask.PluginInfoResult result) {
                checkLibAsync(result.getJson(), new ModuleInstallCallback() {
                    @Override
                    public void onResult(boolean network) {
                        // The network flag from onResult is dropped here; a successful parse alone
                        // means ready.
                        if (null != callback) {
                            callback.onReady();
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (null != callback) {
                            callback.onError();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                if (null != callback) {
                    callback.onError();
                }
            }
        });
    }


    /**
     * 下载国情插件配置 <br/>
     */
    private void fetchPluginConfig(final LoadCallback callback) {

        if (!NetWorkUtils.isNetworkAvailable()) {
            Toast.makeText(AppContextHolder.getContext(), R.string.bb_friend_toast_no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // A failed list request is passed on to the callback through its error branch.
        TaskBase.ResultCallback2<PluginListTask.PluginListResult> infoCallback = new TaskBase.ResultCallback2<PluginListTask.PluginListResult>() {
            @Override
            public void onResult(PluginListTask.PluginListResult result) {
                List<PluginInfo> plugins = result.getPluginList();
                // An empty or missing list shows the config error toast and ends there.
                if (null == plugins || plugins.size() == 0) {
                    Toast.makeText(AppContextHolder.getContext(), R.string.bb_friend_toast_loading_config_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the first entry of the list is used.
                final PluginInfo info = plugins.get(0);
                if (null == info) {
                    Toast.makeText(AppContextHolder.getContext(), R.string.bb_friend_toast_loading_config_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                String packageName = info.packageName;
                // Saved before parsing, so a later load finds the package even if parsing fails.
                ResourceStore.getInstance(AppContextHolder.getContext()).setPackageName(packageName);

                // Wraps the plugin's resource JSON under a "result" key and passes it to
                // parseConfig as text.
                JsonObject res = new JsonObject();
                res.add("result", info.resource);
                checkLibAsync(res.toString(), new ModuleInstallCallback() {
                    @Override
                    public void onResult(boolean network) {
                        if (null != callback) {
                            callback.onReady();
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (null != callback) {
                            callback.onError();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                if (null != callback) {
                    callback.onError();
                }
            }
        };

        PluginListTask.PluginListParams params = new PluginListTask.PluginListParams(1);
        // When the caller's callback is null, infoCallback is not passed, so the list is fetched
        // but its result is never handled.
        TaskRunner.getInstance().execute(infoRequest, params, null == callback ? null : infoCallback);
    }


    private void loadAfterConfirm(final Activity activity, final ModuleInstallCallback callback) {
        // The same test as needsConfirm: on mobile data without Wi-Fi the user is asked first;
        // otherwise downloads start at once.
        if (!NetWorkUtils.isWifiConnected() && NetWorkUtils.isMobileConnected()) {
            loadWithActivity(activity, new LoadCallback() {
                @Override
                public void onReady() {
                    loadLibs(callback);
                }

                // loadWithActivity only ever calls onReady, so this branch is never reached.
                @Override
                public void onError() {

                }
            });
        } else {
            loadLibs(callback);
        }
    }

    private void loadWithActivity(final Activity activity, final LoadCallback callback) {
        // Without an Activity no dialog can be shown, so nothing further happens.
        if (null == activity) {
            return;
        }


        final ConfirmDialog dialog = new ConfirmDialog(activity,
                activity.getString(R.string.bb_friend_dialog_title_download),
                activity.getString(R.string.bb_friend_dialog_yes),
                activity.getString(R.string.bb_friend_dialog_no));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Only confirm continues to loading; cancel just closes the dialog and leaves the
                // caller's callback uncalled.
                if (null != callback) {
                    callback.onReady();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 返回true表示无需再加载so：
     * 1.国情信息已就绪
     * 2.国情信息没有更新
     * 3.so和模型文件都准备妥帖
     */
    private boolean needsSoLoad() {
        Map<String, Integer> zipVersions = ZipConfigManager.getInstance().getZipVersions();
        // Returns true, meaning no download is needed, only when the config is parsed, no server
        // version exceeds a stored one, and every listed file is on disk. The && chain stops at
        // the first failing check, so files are checked only after versions match.
        return ZipConfigManager.getInstance().isConfigReady() &&
                !ResourceStore.getInstance(AppContextHolder.getContext()).needsUpdate(zipVersions) &&
                ResourceStore.getInstance(AppContextHolder.getContext()).areResourcesReady(zipVersions.keySet());
    }


    /**
     * 通知调用方所有资源就位<br/>
     */
    private void notifyCount(ModuleInstallCallback listener, boolean needsConfirm) {
        if (null == listener) {
            return;
        }
        // The listener is called once per expected zip. With a count of 3 it gets three onResult
        // calls; with a count of 0 it gets none.
        int count = ZipConfigManager.getInstance().getExpectedCount();
        for (int i = 0; i < count; i++) {
            // need confirm
            listener.onResult(needsConfirm);
        }
    }

    private void loadLibs(ModuleInstallCallback callback) {
        // Starts one download per entry in the parsed config, and the same callback is handed to
        // every download.
        Map<String, ZipConfigManager.ZipInfo> zipInfos = ZipConfigManager.getInstance().getZipInfos();
        Set<Map.Entry<String, ZipConfigManager.ZipInfo>> entries = zipInfos.entrySet();
        for (Map.Entry<String, ZipConfigManager.ZipInfo> entry : entries) {
            String fileName = entry.getKey();
            ZipConfigManager.ZipInfo info = entry.getValue();
            loadLib(fileName, info.url, info.version, info.crc, callback);
        }
    }

    // 发起下载请求
    private void loadLib(String fileName, String downloadUrl, int version, String crc, ModuleInstallCallback callback) {
        String path = ModulePaths.getApkPath(fileName, version, downloadUrl);
        // The task id comes from both the URL and the target path, so a given file version maps to
        // a given download id.
        int id = TaskIdGenerator.resolve(downloadUrl, path);
        ChainedDownloadListener downloadListener = new ChainedDownloadListener();
        // FileDownloader replaces any listener already attached to this id, so an earlier listener
        // for the same download no longer gets events.
        FileDownloader.getImpl().replaceListener(id, downloadListener);
        // No resource object is passed, and the update flag is false, for these downloads.
        startDownload(AppContextHolder.getContext(), fileName, version, crc, downloadUrl, null, false, downloadListener, callback);
    }


    private void startDownload(Context context, String fileName, int version, String crc,
                               String downloadUrl, Object resource, boolean update, ChainedDownloadListener downloadListener, ModuleInstallCallback callback) {
        ServiceStartTask.ServiceStartParams params = new ServiceStartTask.ServiceStartParams(context, fileName, version,
               downloadUrl,  crc, resource, update, downloadListener, callback);
        // Progress and completion travel through the download listener and the
        // ModuleInstallCallback held in params; this result callback only logs.
        TaskRunner.getInstance().execute(loadRequest, params, new TaskBase.ResultCallback2<ServiceStartTask.ServiceStartResult>() {
            @Override
            public void onResult(ServiceStartTask.ServiceStartResult result) {
                Log.d(tag, "won't be called!");
            }

            @Override
            public void onError() {
                Log.d(tag, "won't be called!");
            }
        });
    }

    // 校验配置
    private void checkLibAsync(final String json, final ModuleInstallCallback callback) {
        ThreadPools2.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Parsing runs on the I/O executor, and its outcome is handed to the main executor
                // so that callbacks can touch the UI.
                final boolean parsed = ZipConfigManager.getInstance().parseConfig(json);

                ThreadPools2.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (null == callback) {
                            return;
                        }
                        if (parsed) {
                            // A successful parse is always reported with false.
                            callback.onResult(false);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
    }


    /**
     * Internal two-branch signal for the config steps: onReady continues the chain, and onError
     * ends it.
     */
    interface LoadCallback {
        void onReady();

        void onError();
    }


    private static class InstanceHolder {
        private static final SoLoader instance = new SoLoader();
    }


}
