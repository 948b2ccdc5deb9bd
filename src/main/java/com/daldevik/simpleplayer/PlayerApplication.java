/*
 * Sets up the application process at startup. attachBaseContext installs multidex and app
 * constants before anything else runs. onCreate then stores the context and channel in shared
 * holders, fills static app info and runs the shared initializers in a fixed order. Process checks
 * gate the extra work: activity lifecycle tracking runs only in the main or plugin process, and
 * network and SIM receivers only in the main process. The class also gives RePlugin its
 * configuration and callbacks, and forwards memory-trim signals to the image loader and the screen
 * layout helper.
 */
package com.daldevik.simpleplayer;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.mirovex.statistic.ActivityLifecycle;
import com.kg.v1.user.utils.NetworkConnectChangedReceiver;
import com.kg.v1.user.utils.SimChangedReceiver;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginApplication;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.RePluginConfig;

import constants.AppConstants;

import app.adsdk.AdSdkPluginController;
import app.analytics.UmengAgent;
import app.common.ChannelUtil;
import app.common3.AppInfo2;
import app.common3.DeviceInfo;
import app.context.AppContextHolder;
import app.core.CrashHandler;
import app.debug.DebugSwitches;
import app.flavor.FlavorManager;
import app.screen.ScreenLayoutUtil;
import imageloader.ImageLoader;
import tv.yixia.bobo.moments.pub.MomentsInitializer;
import tv.yixia.bobo.plugin.PluginActivityNotFoundCallbacks;
import tv.yixia.bobo.plugin.PluginInstallFailCallbacks;

import video.yixia.tv.lab.extra.AssistantTools;
import video.yixia.tv.lab.logger.DebugLog;
import android.support.multidex.MultiDex;

public class PlayerApplication extends RePluginApplication {

    private static final String TAG = "PlayerApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context attaches so that classes in secondary
        // dex files can be loaded before AppConstants.init or any later startup code uses them.
        MultiDex.install(this);
        // AppConstants is initialised here, ahead of onCreate, because onCreate reads
        // AppConstants.appVersion and the flavor delegate.
        AppConstants.init(base);
    }

    @Override
    public void onCreate() {
        // The RePlugin base class finishes its own startup before any of the app's initializers
        // below run.
        super.onCreate();

        //save appcontext
        AppContextHolder.setAppContext(getApplicationContext());
        //save channel,processname...
        String currentProcessName = AssistantTools.getCurrentProcessName(this);
        AppContextHolder.setChannel(ChannelUtil.getChannel(this.getApplicationContext()));

        AppInfo2.setApplicationContext(this.getApplicationContext());

        //debug
        DebugLog.setIsDebug(DebugSwitches.getDebugMode());

        // These static fields are filled before AppInitializer and the later initializers run, so
        // code started by them can read the version and channel.
        AppInfo2.osName = "ANDROID";
        AppInfo2.appVersion = AppConstants.appVersion;
        AppInfo2.appChannel = ChannelUtil.getChannel(this.getApplicationContext());
        // The flavor delegate is installed before AppInitializer, which comes after it in this
        // sequence.
        FlavorManager.getInstance().setDelegate(AppConstants.getFlavorDelegate());
        boolean isMainProcess = AssistantTools.isMainProcess(this, currentProcessName);
        boolean isPluginProcess = AssistantTools.isPluginProcess(this, currentProcessName);

        // Other processes, such as those that are neither main nor plugin, get no activity
        // lifecycle tracking.
        if ((isMainProcess || isPluginProcess)) {
            // registerActivityLifecycleCallbacks only exists from API 14, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ActivityLifecycle activityLifecycle = new ActivityLifecycle();
                registerActivityLifecycleCallbacks(activityLifecycle);
                // The same ActivityLifecycle object also receives configuration and memory
                // callbacks.
                registerComponentCallbacks(activityLifecycle);
            }
        }

        new AppInitializer().init(this, currentProcessName);


        // The debug switch is applied again after AppInitializer, so the flag matches whatever
        // getDebugMode() returns at this point.
        DebugLog.setIsDebug(DebugSwitches.getDebugMode());

        MomentsInitializer.init(this);

        //广告基础组件初始化
        AdSdkPluginController.getInstance().init(this);

        //crash handler
        if (!TextUtils.equals(ChannelUtil.getChannel(this), "norelease")) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(this, currentProcessName);
        }
        // Analytics starts in every process, with the channel, device id and current debug flag.
        UmengAgent.init(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this), DeviceInfo.getDeviceId(this), DebugLog.isDebug());

        // 网络监听注册
        if (isMainProcess) {
            // Registering only in the main process keeps each broadcast from being handled once
            // per process.
            registerNetworkReceivers();
        }

    }

    @Override
    public void onTrimMemory(int level) {
        // The image loader trims its caches before the framework handles the trim.
        ImageLoader.getInstance().onTrimMemory(this, level);
        super.onTrimMemory(level);
        // The raw trim level is passed on unchanged as the scale step.
        ScreenLayoutUtil.setScaleStep(level);
    }

    @Override
    public void onLowMemory() {
        ImageLoader.getInstance().onLowMemory(this);
        super.onLowMemory();
    }

    @Override
    protected RePluginConfig createConfig() {
        // Sets the plugin options: fall back to host classes when a plugin lacks one, move files
        // during install, verify signatures, send install failures to PluginInstallFailCallbacks,
        // and keep detailed logging off.
        RePluginConfig buildr = new RePluginConfig();
        buildr.setUseHostClassIfNotFound(true);
        buildr.setMoveFileWhenInstalling(true);
        buildr.setVerifySign(true);
        buildr.setEventCallbacks(new PluginInstallFailCallbacks(this));
        buildr.setPrintDetailLog(false);
        // Because setVerifySign(true) is set, plugins are checked against the certificate
        // signatures registered here.
        RePlugin.addCertSignature("BCB12C7802234125D209ED757F3AFDF6");
        RePlugin.addCertSignature("3A69B04155D751B64D6CE13D2764CB6E");
        buildr.setOptimizeArtLoadDex(true);
        return buildr;
    }

    @Override
    protected RePluginCallbacks createCallbacks() {
        return new PluginActivityNotFoundCallbacks(this);
    }

    private void registerNetworkReceivers() {
        // Below API 24 nothing is registered here. From Android N, CONNECTIVITY_ACTION is
        // delivered only to receivers registered at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NetworkConnectChangedReceiver networkReceiver = new NetworkConnectChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);

            SimChangedReceiver simChangedReceiver = new SimChangedReceiver();
            IntentFilter filter2 = new IntentFilter();
            // The SIM state action is given as a raw action string.
            filter2.addAction("android.intent.action.SIM_STATE_CHANGED");
            registerReceiver(simChangedReceiver, filter2);
        }
    }
}
