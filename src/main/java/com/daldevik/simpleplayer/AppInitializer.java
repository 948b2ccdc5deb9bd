/*
 * Runs the app's startup sequence for whichever process is starting. init() stamps startTime, runs
 * the core setup on the calling thread, then hands three more stages to ThreadPools, the last one
 * delayed by 1000 ms. Each stage asks AssistantTools whether this is the main, game center or
 * plugin process and picks its work from that. The database version check, event bus and feature
 * components are set up only in the main process, while logging, networking, skin and push setup
 * run in every process. initCore returns before any background stage is queued.
 */
package com.daldevik.simpleplayer;

import android.app.Application;
import android.content.Context;

import com.lanveto.utils.AcosManager;
import com.mirovex.statistic.BoboDeliverImpl;
import com.getui.gis.sdk.GInsightManager;
import com.ads.utils.FastInstallDownloader;
import com.kg.v1.eventbus.PolyEventBusIndex;
import com.kg.v1.notification.FreeFlowStatusEvent;
import com.kg.v1.notification.WifiCalendarNotification;
import com.kg.v1.push.PushSpacingController;
import com.kg.v1.push.PushView;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.skin.SkinChangeHelper;
import com.kg.v1.update.DatabaseUpgrader;
import com.tencent.bugly.crashreport.CrashReport;

import app.context.AppContextHolder;
import app.bridge.BbFeedCallback;
import app.bridge.BbNetBusinessImpl;
import app.bridge.BbPlayerSettings;
import app.bridge.BbRemoteCooperation;
import app.bridge.PublishCooperationService;
import app.bridge.RePluginBbDelegate;
import app.bridge.ShareAdsBridge;
import app.common.ChannelUtil;
import app.common3.AppPreferences;
import app.common3.DeviceInfo;
import app.common3.PrefsStore;
import app.component.core.ComponentAppLike;
import app.component.core.ComponentManager;
import config.ConfigManager;
import app.database.DatabaseInitializer;
import app.debug.DebugSwitches;
import download.DownloadModule;
import dynamicso.DynamicSoManager;
import app.flavor.FlavorManager;
import app.component.game.GameComponentImpl;
import appbridge.ListenerRegistry;
import app.live.plugin.PluginAnswerLiveHook;
import logutil.LogConfig;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import app.plugin4.DynamicPluginManager;
import plugin.bridge.PluginModule;
import app.component.precache.PreCacheService;
import app.screen.ScreenLayoutUtil;
import app.share.MineComponentProxy;
import skin.SkinConfig;
import app.component.upload.UploadComponentImpl;
import app.bridge2.VideoCacheAppModule;

import com.yixia.publish.PublishPlugin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;

import tv.yixia.bobo.moments.pub.MomentsInitializer;
import tv.yixia.bobo.plugin.live.ipc.LoginStateManager;
import tv.yixia.bobo.plugin.proxy.BbClientCooperationProxy;
import tv.yixia.bobo.plugin.proxy.BbServerCooperationProxy;
import tv.yixia.component.third.net.bb.ApiClient;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

import video.yixia.tv.bbuser.SocialConfigLoader;
import video.yixia.tv.bbuser.UserModuleInitializer;
import video.yixia.tv.lab.extra.AssistantTools;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

public class AppInitializer {

    private final String tag = "ApplicationInit";

    /**
     * startTime is set first so that the debug timing logs in initCore measure from this call. The
     * three posted stages are queued only after initCore has returned.
     */
    public void init(Application application, String currentProcessName) {
        startTime = System.currentTimeMillis();
        initCore(application, currentProcessName);
        initHook(application, currentProcessName);
        postInitTasks(application, currentProcessName);
        postStorageTasks(application, currentProcessName);
        postDelayedTasks(application, currentProcessName);
    }

    private void initHook(Context context, String currentProcessName) {
    }

    /**
     * 在主线程中执行的基础初始化
     *
     * @param context
     * @param currentProcessName
     */
    private void initCore(Context context, String currentProcessName) {
        // AcosManager is initialized before the process checks, so it is set up in every process,
        // not only the main one.
        AcosManager.getInstance().init(context);

        // These flags are computed once and reused below. A process that is neither main nor game
        // gets only the shared setup after the first if block.
        boolean isMainProcess = AssistantTools.isMainProcess(context, currentProcessName);
        boolean isGameProcess = AssistantTools.isGameCenterProcess(context, currentProcessName);

        if (isMainProcess) {
            ConfigManager.getInstance().init(context);
            ConfigManager.getInstance().init(DebugLog.isDebug());
            DynamicSoManager.getInstance().init(new BbFeedCallback());
            try {
                // The stored version defaults to -1 when absent. A value above 26 runs the
                // upgrade, wipes all of PrefsStore and runs the post-upgrade hook. Any other
                // value, including -1 on first launch, goes straight to writing 26. Example: a
                // stored 30 leads to upgrade, clear and hook, then 26 is written asynchronously.
                int versionCode = PrefsStore.getInstance().getInt("kg_app_database_version", -1);
                if (versionCode > 26) {
                    DatabaseUpgrader.upgradeDatabase(context);
                    PrefsStore.getInstance().clear();
                    DatabaseUpgrader.onDatabaseUpgraded(context);
                }
                PrefsStore.getInstance().putIntAsync("kg_app_database_version", 26);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The builder gets the PolyEventBusIndex subscriber index. In debug builds, missing
            // subscribers and subscriber exceptions are logged and those exceptions are rethrown;
            // release builds do neither.
            EventBusBuilder eventBusBuilder = EventBus.builder()
                    .logNoSubscriberMessages(DebugLog.isDebug())
                    .logSubscriberExceptions(DebugLog.isDebug())
                    .throwSubscriberException(DebugLog.isDebug())
                    .addIndex(new PolyEventBusIndex());
            try {
                // installDefaultEventBus() throws EventBusException if the default EventBus
                // already exists. It must therefore run before anything calls
                // EventBus.getDefault(). The catch lets startup go on with whatever default bus
                // exists.
                eventBusBuilder.installDefaultEventBus();
            } catch (EventBusException ex) {
                ex.printStackTrace();
            }
            LoginStateManager.getInstance().register();
            RedPacketManager.getInstance().register();

            // Switches are loaded here, in the main process only, before the logger config below
            // reads the engineer real-time switch.
            DebugSwitches.load();

            // Debug-only timing: milliseconds elapsed since init() set startTime.
            if (DebugLog.isDebug()) DebugLog.e("OptimizeTest", "app 00-0 runSomeApplicationInitInUiThreadStick:" + (System.currentTimeMillis() - startTime));

            ListenerRegistry.getInstance().registerListeners();
            android.support.rastermill.NativeLibraryLoader.init(AppContextHolder.getAppContext());
            FastInstallDownloader.registerInstallReceiver(AppContextHolder.getAppContext());
            // Resolution is recorded only in the main process. DeviceInfo.initDeviceInfo runs
            // later, in the postStorageTasks stage, for every process.
            DeviceInfo.setResolution(ScreenLayoutUtil.getScreenWidth(), ScreenLayoutUtil.getScreenHeight());

        }

        // From here on, setup runs in every process.
        MomentsInitializer.installErrorHandler();

        DatabaseInitializer.init(context);
        LogConfig.setDebugEnabled(DebugLog.isDebug());
        // Logger delivery settings: entries kept in a database, up to 4 retries, a 10 second
        // delivery interval, a data size limit of 100 * 8 * 1024 = 819200 and an item limit of 30,
        // with BoboDeliverImpl injected. Real-time mode follows the DebugSwitches engineer switch.
        LoggerConfig loggerConfig = new LoggerConfig.LoggerConfigBuilder(context)
                .setUseDatabase(true)
                .setRealtime(DebugSwitches.getEngineerRealtimeDeliverSwitch())
                .setMaxRetryCount(4)
                .setDeliverIntervalSeconds(10)
                .setDataSizeLimit(100 * 8 * 1024L)
                .setItemCountLimit(30)
                .setInject(new BoboDeliverImpl())
                .build();
        LoggerDeliver.init(loggerConfig);

        // The network module is built around BbNetModuleImpl, with BbNetBusinessImpl bound as
        // extra business. It is started here on the calling thread, before the posted stage that
        // calls ApiClient.
        NetModuleConfig netModuleConfig = new NetModuleConfig.Builder(context, new BbNetModuleImpl())
                        .bindBbNetExtraBusiness(new BbNetBusinessImpl())
                        .build();
        netModuleConfig.executeInit();
        // 皮肤换肤
        initSkin(context);
        PushView.initPush(currentProcessName);
        // Crash reporting starts only in the main and game processes, tagged with the channel from
        // ChannelUtil, with verbose mode following the debug flag.
        if (isMainProcess || isGameProcess) {
            // 异常捕获初始化
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(ChannelUtil.getChannel(context));
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", DebugLog.isDebug(), strategy);
        }

        if (DebugLog.isDebug()) DebugLog.e("OptimizeTest", "app 01-1 runSomeApplicationInitInUiThreadStick:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Component registration, plugin loading and the cross-process proxies are set up through this
     * task rather than on the calling thread.
     */
    private void postInitTasks(final Context context, final String currentProcessName) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                initProcessAsync(context, currentProcessName);
            }
        });
    }

    private void postStorageTasks(final Context context, final String currentProcessName) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                initApiClient(context, currentProcessName);
            }
        });
    }

    /**
     * Notification and push scheduling are posted with a 1000 ms delay, after the other two stages
     * have been queued.
     */
    private void postDelayedTasks(final Context context, final String currentProcessName) {
        ThreadPools.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                initNotification(context, currentProcessName);
            }
        }, 1000);
    }

    /**
     * 初始化一些全局的调用服务
     *
     * @param context
     */
    private void initProcessAsync(Context context, String currentProcessName) {
        // The flags are recomputed because this runs as a separate task. The plugin-process flag
        // is used only in this stage.
        boolean isMainProcess = AssistantTools.isMainProcess(context, currentProcessName);
        boolean isGameProcess = AssistantTools.isGameCenterProcess(context, currentProcessName);
        boolean isPluginProcess = AssistantTools.isPluginProcess(context, currentProcessName);

        // 提前创建sp
        PrefsStore.getInstance().getPreferences();
        AppPreferences.getInstance().getSP();

        // 注册组件
        initComponents(context, currentProcessName);

        if (isMainProcess) {
            initStorage();

            // GInsightManager starts only in the main process, and only when FlavorManager does
            // not report isTt().
            if (!FlavorManager.getInstance().isTt()) {
                GInsightManager.getInstance().init(context, "YOUR_GETUI_APP_ID");
            }
        }
        if (isPluginProcess) {
            PluginAnswerLiveHook.getInstance().init(context);
        }

        // 分进程与跨进程之间的调用服务
        if (isMainProcess || isGameProcess || isPluginProcess) {
            // One BbRemoteCooperation is created per process. The main process injects it into the
            // server proxy; game and plugin processes inject it into the client proxy. Other
            // processes skip this.
            BbRemoteCooperation cooperation = new BbRemoteCooperation();
            if (isMainProcess) {
                BbServerCooperationProxy.getInstance().inject(cooperation);
            } else {
                BbClientCooperationProxy.getInstance().inject(cooperation);
            }
        }

        // Social config is loaded in every process, after the process-specific branches.
        SocialConfigLoader.loadConfig(context);
    }

    private void initApiClient(Context context, String currentProcessName) {
        if (AssistantTools.isMainProcess(context, currentProcessName)) {
            // Only the main process calls findSuitableOkHttpClient, once with 0 and once with 4.
            // The DeviceInfo setup below runs in every process.
            ApiClient.getInstance().findSuitableOkHttpClient(0);
            ApiClient.getInstance().findSuitableOkHttpClient(4);
        }
        // 初始化日志接口的Device信息的快速获取
        DeviceInfo.initDeviceInfo(context);
    }

    private void initNotification(Context context, String currentProcessName) {
        if (AssistantTools.isMainProcess(context, currentProcessName)) {
            // Main process only: the notification is shown with a fresh FreeFlowStatusEvent, then
            // the next push slot is scheduled before the disturb service starts.
            WifiCalendarNotification.getInstance(context).showNotification(new FreeFlowStatusEvent());
            PushSpacingController.getInstance().scheduleNext();
            PushSpacingController.startDisturbService(context);
        }
    }

    private void initStorage() {

        // Installed dynamic plugins are loaded here, in the main process's background stage.
        // initSkin has already read the theme folder from DynamicPluginManager on the calling
        // thread.
        DynamicPluginManager.getInstance().loadInstalledPlugins();

    }

    private void initSkin(Context context) {
        // SkinConfig is switched off before SkinChangeHelper is initialized.
        SkinConfig.setEnabled(false);
        SkinChangeHelper.getInstance().init(context);
        // Theme mode uses themeresources.apk from the theme folder. If kg_theme_resources_open
        // (default false) is set, the theme skin is refreshed; otherwise the helper switches into
        // theme-skin mode with the same file. Outside theme mode the regular skin is refreshed.
        // Each call passes null as its first argument.
        if (SkinChangeHelper.getInstance().isThemetMode()) {
            if (PrefsStore.getInstance().getBoolean("kg_theme_resources_open", false)) {
                SkinChangeHelper.getInstance().refreshThemeSkin(null, DynamicPluginManager
                        .getInstance().getThemeFolder() + "themeresources.apk");
            } else {
                SkinChangeHelper.getInstance().switchThemeSkinMode(null,
                        DynamicPluginManager.getInstance().getThemeFolder()
                                + "themeresources.apk");
            }
        } else {
            SkinChangeHelper.getInstance().refreshSkin(null);
        }
    }

    /**
     * 模块组件化注册
     *
     * @param context
     */
    private void initComponents(Context context, String currentProcessName) {
        // The mine, download, pre-cache, plugin-load and upload components are registered only in
        // the main process. The game component is added in both the main and game processes.
        final boolean isGameProcess = AssistantTools.isGameCenterProcess(context, currentProcessName);
        final boolean isMainProcess = AssistantTools.isMainProcess(context, currentProcessName);

        if (isMainProcess) {
            // 我的
            ComponentAppLike mineApp = new UserModuleInitializer();
            ComponentManager.getInstance().register("component.bobo.mine", mineApp);
            mineApp.onAppCreate(context);
            MineComponentProxy.getInstance().setShareCallback(new ShareAdsBridge());

            // 下载
            ComponentAppLike downloadComponentApp = new DownloadModule();
            ComponentManager.getInstance().register("component.bobo.download", downloadComponentApp);
            downloadComponentApp.onAppCreate(context);

            // 缓存
            ComponentAppLike preCacheComponentApp = new VideoCacheAppModule();
            ComponentManager.getInstance().register("component.bobo.preCache", preCacheComponentApp);
            // The pre-cache provider is looked up by key right after registration and given
            // BbPlayerSettings before onAppCreate runs. If the lookup returns null, the callback
            // is skipped but onAppCreate still runs.
            PreCacheService preCacheService = (PreCacheService) ComponentManager.getInstance().getProvider("component.bobo.preCache");
            if (null != preCacheService) {
                preCacheService.setCallback(new BbPlayerSettings());
            }
            preCacheComponentApp.onAppCreate(context);

            // 外部引入组件
            ComponentAppLike pluginModuleApp = new PluginModule();
            ComponentManager.getInstance().register("component.bobo.plugin.load", pluginModuleApp);
            pluginModuleApp.onAppCreate(context);

            // 内容生产: 发布 publish
            ComponentAppLike publishPlugin = new PublishPlugin();
            ComponentManager.getInstance().register("component.bobo.upload", publishPlugin);
            publishPlugin.onAppCreate(context);
            // The upload config is set on the UploadComponentImpl singleton after the publish
            // component has been created.
            UploadComponentImpl.getInstance().setUploadConfig(new PublishCooperationService());
        }

        // 游戏中心
        if (isMainProcess || isGameProcess) {
            // createGameAppLike may return null, and then nothing game-related is registered or
            // configured. Auto play follows the debug flag.
            ComponentAppLike gameCenterPlugin = GameComponentImpl.createGameAppLike();
            if (null != gameCenterPlugin) {
                ComponentManager.getInstance().register("component.bobo.game", gameCenterPlugin);
                gameCenterPlugin.onAppCreate(context);
                GameComponentImpl.getInstance().setPluginComponent(new RePluginBbDelegate());
                GameComponentImpl.getInstance().setAutoPlay(DebugLog.isDebug());
            }
        }

    }

    /**
     * Set by init() and read only by the debug timing logs. Because it is static, a second init()
     * call resets it.
     */
    public static long startTime = 0;


}
