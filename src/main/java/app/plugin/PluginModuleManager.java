/*
 * Downloads, installs and opens RePlugin plugin modules given as PluginActivityLauncher, as a
 * singleton PluginLoader. startPlugin goes straight to installPlugin when the installed version is
 * at least the requested one. Otherwise it calls startOrDownload, which chains a listener onto the
 * caller's FileDownloader listener and starts, reuses or pauses the download task; on completion
 * that listener calls installPlugin. installPlugin runs on the IO executor under LOCK, installs or
 * only preloads, and posts a message to an ActivityHandler on the main looper. The handler opens
 * the plugin or reports an error code, then drops the module from pendingQueue. The timing fields
 * are shared by all modules.
 */
package app.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.yixia.plugin.tools.R;
import com.yixia.plugin.tools.utils.ShootStatistics;

import app.download.ChainedDownloadListener;
import app.download.DownloadManager2;
import app.plugin2.PluginActivityLauncher;
import app.plugin2.PluginModule;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;

import downloadutil.TaskIdGenerator;

import yixia.lib.core.util.ThreadPools2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @model 插件管理类
 */
public class PluginModuleManager implements PluginLoader {

    /**
     * RESULT_FAILED is sent as arg1 of an MSG_ERROR message when RePlugin.install returns null, so
     * onErrorCode receives -1, distinct from the -100x codes below.
     */
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_OK = 1;

    /**
     * 无网络
     */
    public static final int ERROR_NO_NETWORK = -1001;
    /**
     * 无存储空间
     */
    public static final int ERROR_NO_SPACE = -1002;
    /**
     * 未安装
     */
    public static final int ERROR_NOT_INSTALLED = -1003;
    public static final int ERROR_UNKNOWN = -1004;

    private static final String LOG_TAG = "ModuleMgr";
    /**
     * Message codes read by ActivityHandler.handleMessage: open the plugin, report the error code
     * carried in arg1, or finish without opening anything.
     */
    private static final int MSG_START_ACTIVITY = 0;
    private static final int MSG_ERROR = 1;
    private static final int MSG_NO_ACTIVITY = 2;
    /**
     * Static, so the install runnables of all modules run their check, install and notify sequence
     * one at a time.
     */
    private static final Object LOCK = new Object();

    /**
     * A concurrent queue, because modules are offered on the IO executor thread and removed on the
     * main thread by ActivityHandler; hasPendingTasks reads it from the caller's thread.
     */
    private Queue<PluginModule> pendingQueue;
    /**
     * Replaced by each install run while it holds LOCK, and used by that same run to send its
     * result; the download error path builds its own handler instead.
     */
    private ActivityHandler handler;

    /**
     * 插件下载开始时间
     */
    private long downloadStartTime;
    /**
     * 插件下载完成时间
     */
    private long downloadEndTime;
    /**
     * 插件安装开始时间
     */
    private long installStartTime;
    /**
     * 插件安装完成时间
     */
    private long installEndTime;

    /**
     * Only pendingQueue is set here; handler stays null until the first install run.
     */
    private PluginModuleManager() {
        pendingQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * The instance is created on first call through the holder class, which the JVM initializes
     * once.
     */
    public static PluginModuleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void setAutoStart(boolean autoStart) {

    }

    /**
     * 加载插件的入口方法
     *
     * @param pluginTask      插件
     * @param params          插件参数
     * @param pluginTaskExtra 插件下载任务携带的额外参数
     * @param pause           是否暂停已有的下载任务
     * @param startNeeded     是否需要启动
     * @param realListener    业务监侦听器
     * @param loadListener    插件下载监听器
     * @param startListener   插件启动监听器
     */
    @Override
    public void startPlugin(Context context, PluginModule pluginTask, Map<String, ?> params,
                            Object pluginTaskExtra, boolean pause, boolean startNeeded,
                            ChainedDownloadListener realListener,
                            LoadListener loadListener, StartListener startListener) {

        // Only PluginActivityLauncher modules are handled; any other PluginModule returns without
        // calling a listener.
        if (pluginTask instanceof PluginActivityLauncher) {
            PluginActivityLauncher pluginActivityTask = (PluginActivityLauncher) pluginTask;
            // The cache path is both the download target and the APK later handed to
            // RePlugin.install.
            String path = pluginActivityTask.getCachePath();
            File file = new File(path);
            PluginInfo pluginInfo = RePlugin.getPluginInfo(((PluginActivityLauncher) pluginTask).pluginPackage);

            // 直接启动
            if (RePlugin.isPluginInstalled(pluginActivityTask.pluginPackage) &&
                    pluginInfo != null && pluginActivityTask.version <= pluginInfo.getVersion()) {
                // This branch is taken when the package is installed and the requested version is
                // not newer, for example 3 requested with 4 installed; installPlugin then finds
                // nothing to install and only preloads. With 5 requested and 4 installed, the else
                // branch downloads first.
                installPlugin(context, file, pluginActivityTask, params,
                        startNeeded, loadListener, startListener);
            } else {
                // 未安装或者版本不符合，需要下载
                startOrDownload(context, file, (PluginActivityLauncher) pluginTask, params,
                        pluginTaskExtra, pause, startNeeded, realListener, loadListener, startListener);
            }
        }
    }

    /**
     * 取消任务
     */
    @Override
    public void cancelTask(PluginModule pluginTask) {

    }

    /**
     * 是否已安装
     */
    @Override
    public boolean isPluginInstalled(PluginModule pluginTask) {
        // Checks installation only and ignores the version that startPlugin compares.
        if (pluginTask instanceof PluginActivityLauncher) {
            return RePlugin.isPluginInstalled(((PluginActivityLauncher) pluginTask).pluginPackage);
        }
        return false;
    }

    @Override
    public boolean hasPendingTasks() {
        // True while any module is between its install run and the handling of its result message.
        return !pendingQueue.isEmpty();
    }

    /**
     * The pause flag from startPlugin arrives here as notRunning. The listener chain is set up
     * first, so the events of the task started below reach downloadPlugin's listener.
     */
    private void startOrDownload(final Context context, final File file, final PluginActivityLauncher pluginActivityTask,
                                 final Map<String, ?> params, final Object pluginTaskExtra, boolean notRunning,
                                 final boolean startNeeded, final ChainedDownloadListener realListener,
                                 final LoadListener loadListener, final StartListener startListener) {
        try {
            downloadPlugin(context, file, pluginActivityTask, params, startNeeded, realListener, loadListener, startListener);
            // Built from url and cache path by the same generator TaskDatabase uses, so an
            // existing task for this download is found by that id.
            int taskId = TaskIdGenerator.generateId(pluginActivityTask.url, pluginActivityTask.getCachePath());
            BaseDownloadTask task = DownloadManager2.getInstance().getRunningTask(taskId);
            // No tracked task for this id: create one with progress callbacks at most every 100 ms
            // and the caller's listener, which now carries the chained install listener.
            if (task == null) {
                // 新建任务
                task = FileDownloader.getImpl()
                        .create(pluginActivityTask.url)
                        .setPath(file.getPath())
                        .setCallbackProgressMinInterval(100)
                        .setListener(realListener);
                Log.d(LOG_TAG, "new task, download apk! task url: " + pluginActivityTask.url);
                if (!task.isRunning()) {
                    task.start();
                    Log.d(LOG_TAG, "download, start task, id: " + task.getId() + ", module id: " + pluginActivityTask.name);
                } else {
                    Log.d(LOG_TAG, "download, task already running, id: " + task.getId() + ", module id: " + pluginActivityTask.name);
                }
            } else {
                Log.d(LOG_TAG, "old task, download apk! task url: " + pluginActivityTask.url);
                // With pause set, an existing task is paused instead of restarted; a new task is
                // started whatever pause says.
                if (notRunning) {
                    // 暂停任务
                    task.pause();
                    Log.d(LOG_TAG, "download, pause task, id: " + task.getId() + ", module id: " + pluginActivityTask.name);
                } else if (!task.isRunning()) {
                    // 复用任务
                    task.reuse();
                    task.start();
                    Log.d(LOG_TAG, "download, reuse task, id: " + task.getId() + ", module id: " + pluginActivityTask.name);
                } else {
                    Log.d(LOG_TAG, "download, task already running, id: " + task.getId() + ", module id: " + pluginActivityTask.name);
                }
            }
            // Runs for new, reused and paused tasks alike. It registers the task, its extra data
            // under the task id, and its url and path with DownloadManager2.
            DownloadManager2.getInstance().trackTask(task);
            DownloadManager2.getInstance().setTaskData(task.getId(), pluginTaskExtra);
            DownloadManager2.getInstance().addTask(task.getUrl(), task.getPath());
        } catch (Exception e) {
            // Any exception, including one from downloadPlugin or task creation, is only logged;
            // no listener hears of it.
            Log.e(LOG_TAG, "download may occurred an error! error: " + e.getMessage());
        }
    }

    private void downloadPlugin(final Context context, final File file, final PluginActivityLauncher pluginActivityTask,
                                final Map<String, ?> params, final boolean startNeeded, final ChainedDownloadListener realListener,
                                final LoadListener loadListener, final StartListener startListener) {
        // Downloads nothing itself: it sets the next listener of realListener, which
        // startOrDownload then attaches to a new task.
        realListener.setNextListener(new ChainedDownloadListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                // A shared field: a later download of any module overwrites it, and install
                // statistics subtract it too.
                downloadStartTime = System.currentTimeMillis();
                ShootStatistics.getInstance().reportDownloadStart();
            }

            @Override
            public void completed(BaseDownloadTask task) {
                downloadEndTime = System.currentTimeMillis();
                // The reported duration is end minus start; a download started at 1000 ms and
                // completed at 4500 ms reports 3500.
                ShootStatistics.getInstance().reportDownloadFinish(downloadEndTime - downloadStartTime);
                // Install runs on the same file the download wrote to.
                installPlugin(context, file, pluginActivityTask, params, startNeeded, loadListener, startListener);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                downloadEndTime = System.currentTimeMillis();
                ShootStatistics.getInstance().reportDownloading(downloadEndTime - downloadStartTime);
                // A fresh handler with no extras is used here, so the shared handler field of a
                // running install is left untouched.
                final ActivityHandler handler = new ActivityHandler(context, pluginActivityTask, null, pendingQueue,
                        loadListener, startListener);
                Message message;
                // Out-of-space failures map to ERROR_NO_SPACE, and every other download error is
                // reported as ERROR_NO_NETWORK; obj carries a toast text from resources.
                if (e instanceof FileDownloadOutOfSpaceException) {
                    message = Message.obtain();
                    message.what = MSG_ERROR;
                    message.arg1 = ERROR_NO_SPACE;
                    message.obj = context.getResources().getString(R.string.bb_friend_toast_no_memory);
                    handler.sendMessage(message);
                } else {
                    message = Message.obtain();
                    message.what = MSG_ERROR;
                    message.arg1 = ERROR_NO_NETWORK;
                    message.obj = context.getResources().getString(R.string.bb_friend_toast_no_network);
                    handler.sendMessage(message);
                }
            }
        });
    }

    private void installPlugin(final Context context, final File file,
                               final PluginActivityLauncher pluginActivityTask,
                               final Map<String, ?> params, final boolean startNeeded,
                               final LoadListener loadListener, final StartListener startListener) {
        // Posted to the IO executor so the caller's thread does not run the install and preload
        // calls.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 避免并发执行
                synchronized (LOCK) {
                    // Queued before any work, so hasPendingTasks stays true until ActivityHandler
                    // removes the module after handling the result message.
                    pendingQueue.offer(pluginActivityTask);
                    handler = new ActivityHandler(context, pluginActivityTask, params, pendingQueue,
                            loadListener, startListener);
                    // 版本是否匹配
                    // 安装标识
                    boolean installed = RePlugin.isPluginInstalled(pluginActivityTask.pluginPackage);
                    // Compares the requested version with the installed one: 5 against 4 is true,
                    // 4 against 4 is false.
                    boolean needUpdate = pluginActivityTask.version > RePlugin.getPluginVersion(pluginActivityTask.pluginPackage);
                    // Installs only when the downloaded file is present and the plugin is missing
                    // or older; otherwise the installed copy is just preloaded, even when the file
                    // exists.
                    if (file.exists() && (!installed || needUpdate)) {
                        installStartTime = System.currentTimeMillis();
                        ShootStatistics.getInstance().reportInstallStart();
                        // install plugin fail! 说明 apk 有问题，或 签名不合法
                        PluginInfo info = RePlugin.install(file.getPath());
                        // A null PluginInfo means the APK could not be installed, and the failure
                        // goes out as MSG_ERROR with RESULT_FAILED.
                        if (info == null) {
                            installEndTime = System.currentTimeMillis();
                            // The second figure spans from download start to install end, using
                            // whatever downloadStartTime last held, which is 0 if no download has
                            // started since the manager was created.
                            ShootStatistics.getInstance().reportInstalling(installEndTime - installStartTime,
                                    installEndTime - downloadStartTime);
                            pluginActivityTask.isInstalled();

                            Message message = Message.obtain();
                            message.what = MSG_ERROR;
                            message.arg1 = RESULT_FAILED;
                            message.obj = "install plugin failed, apk may be broken or signature is wrong!";
                            handler.sendMessage(message);
                        } else {
                            // 安装并预加载
                            pluginActivityTask.isInstalled();
                            long preloadTime = System.currentTimeMillis();
                            boolean preload = RePlugin.preload(pluginActivityTask.pluginPackage);
                            preloadTime = System.currentTimeMillis() - preloadTime;
                            Log.d(LOG_TAG, "install and preload: " + preload);
                            Log.d(LOG_TAG, "install and preload, consume: " + preloadTime);

                            // 统计
                            installEndTime = System.currentTimeMillis();
                            ShootStatistics.getInstance().reportInstallFinish(installEndTime - installStartTime,
                                    installEndTime - downloadStartTime);

                            // obj holds the fresh PluginInfo, which tells ActivityHandler to skip
                            // its own install check.
                            if (startNeeded) {
                                Message message = Message.obtain();
                                message.what = MSG_START_ACTIVITY;
                                message.obj = info;
                                handler.sendMessage(message);
                            } else {
                                handler.sendEmptyMessage(MSG_NO_ACTIVITY);
                            }
                        }
                    } else {
                        // 预加载
                        long preloadTime = System.currentTimeMillis();
                        boolean preload = RePlugin.preload(pluginActivityTask.pluginPackage);
                        preloadTime = System.currentTimeMillis() - preloadTime;
                        Log.d(LOG_TAG, "preload: " + preload);
                        Log.d(LOG_TAG, "preload, consume: " + preloadTime);

                        if (startNeeded) {
                            // An empty message has a null obj, so ActivityHandler rechecks that
                            // the plugin is installed before opening it.
                            handler.sendEmptyMessage(MSG_START_ACTIVITY);
                        } else {
                            handler.sendEmptyMessage(MSG_NO_ACTIVITY);
                        }
                    }
                }
            }
        };
        ThreadPools2.getInstance().getIoExecutor().execute(runnable);
    }

    /**
     * Delivers results on the main thread. Context and listeners are held weakly, so a released
     * screen or listener just skips its callback; the module and extras are held strongly.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<Context> contextRef;
        private WeakReference<LoadListener> listenerRef;
        private WeakReference<StartListener> callbackRef;
        private PluginActivityLauncher pluginTask;
        private Map<String, ?> extras;
        private Queue<PluginModule> pendingQueue;

        public ActivityHandler(Context context, PluginActivityLauncher pluginTask,
                               Map<String, ?> extras, Queue<PluginModule> pendingQueue,
                               LoadListener loadListener, StartListener startListener) {
            // Bound to the main looper, so every listener call below runs on the UI thread.
            super(Looper.getMainLooper());
            contextRef = new WeakReference<>(context);
            listenerRef = new WeakReference<>(loadListener);
            callbackRef = new WeakReference<>(startListener);
            this.pluginTask = pluginTask;
            this.extras = extras;
            this.pendingQueue = pendingQueue;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_ACTIVITY: {
                    Context context = contextRef.get();
                    if (context == null) {
                        // The context is gone: returning here skips the queue cleanup at the end,
                        // so this module stays in pendingQueue.
                        return;
                    }

                    // A non-null obj marks a fresh install; without one, the plugin must be
                    // installed now, or ERROR_NOT_INSTALLED is reported.
                    boolean notInstalled = msg.obj == null && !RePlugin.isPluginInstalled(pluginTask.pluginPackage);
                    // 插件未加载 且 无启动标识
                    if (notInstalled) {
                        LoadListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onErrorCode(pluginTask.name, ERROR_NOT_INSTALLED);
                        }
                        pluginTask.isInstalled();
                        break;
                    }

                    // 启动插件页面
                    final StartListener startListener = callbackRef.get();
                    final long startTime = System.currentTimeMillis();
                    // load gets a wrapping StartListener that forwards to the caller's listener
                    // and records launch time statistics.
                    pluginTask.load(context, extras, new StartListener() {
                        @Override
                        public void onStarted() {
                            if (startListener != null) {
                                // The caller hears of the start 500 ms later, on this handler's
                                // main thread.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startListener.onStarted();
                                    }
                                }, 500);
                            }
                            // Time from handling the start message to onStarted, measured with
                            // startTime captured before load.
                            long startTime2 = System.currentTimeMillis() - startTime;
                            Log.d(LOG_TAG, "start activity, consume: " + startTime2);
                            // Only actions containing CAPTURE_INIT or IMPORT are reported, under
                            // the category strings "1" and "2"; other actions are only logged.
                            if (ActivityHandler.this.pluginTask.action != null && ActivityHandler.this.pluginTask.action.contains("CAPTURE_INIT")) {
                                // 拍摄启动时间
                                ShootStatistics.getInstance().reportLoad("1", startTime2);
                            } else if (ActivityHandler.this.pluginTask.action != null && ActivityHandler.this.pluginTask.action.contains("IMPORT")) {
                                // 导入启动时间
                                ShootStatistics.getInstance().reportLoad("2", startTime2);
                            }
                        }

                        @Override
                        public void onFinished() {
                            if (startListener != null) {
                                // onFinished is forwarded with the same 500 ms delay.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startListener.onFinished();
                                    }
                                }, 500);
                            }

                            ActivityHandler.this.pluginTask.isInstalled();
                            ThreadPools2.getInstance().getBackgroundExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    });
                }
                break;
                case MSG_ERROR: {
                    LoadListener listener = listenerRef.get();
                    if (listener != null) {
                        // Forwards the code from arg1, for example ERROR_NO_SPACE from the
                        // download or RESULT_FAILED from the install.
                        listener.onErrorCode(pluginTask.name, msg.arg1);
                    }
                    String tips = (String) msg.obj;
                }
                break;
                case MSG_NO_ACTIVITY: {
                    LoadListener listener = listenerRef.get();
                    if (listener != null) {
                        // The case where the plugin is not opened is reported through onError,
                        // with no code.
                        listener.onError(pluginTask.name);
                    }
                    Log.d(LOG_TAG, "just not to start activity");
                }
                break;
            }

            // 移除任务
            try {
                // Runs after every handled message except the early return for a lost context.
                // remove drops one occurrence, while each install run of the same module adds one.
                if (!pendingQueue.isEmpty()) {
                    pendingQueue.remove(pluginTask);
                }
            } catch (Exception e) {
                Log.d(LOG_TAG, "ignore, because download failed!");
            }

            Log.d(LOG_TAG, "queue, remove plugin: " + pluginTask.name);
        }
    }

    private static class InstanceHolder {
        /**
         * Created once, when getInstance first loads the holder.
         */
        public static PluginModuleManager INSTANCE = new PluginModuleManager();
    }
}
