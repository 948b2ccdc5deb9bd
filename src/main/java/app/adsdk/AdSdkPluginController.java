/*
 * Loads a third-party ad SDK at runtime and routes the app's ad calls to it. A dex file is read
 * from the ad plugin folder, added to this class's loader, and the implementation class is created
 * as a ThirdSdkAdAssistant kept in sdkAssistant. Every success and failure that gets as far as the
 * reporting code is sent as an "ad_sdk_plugin_load" event. Splash, request and attach calls all do
 * nothing useful while sdkAssistant is null. Background requests run as RequestTask on ThreadPools
 * and load the plugin first, and requestCallBack turns SDK request and response events into
 * statistics.
 */
package app.adsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.plugin4.DynamicPluginManager;
import app.plugin4.DynamicResourceStore;
import bobo.config.BoboConfigStore;
import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.ad.ThirdSdkAdAssistant.AdSdkConfig;
import com.lanveto.ad.ThirdSdkAdAssistant.SdkSplashADListener;
import com.lanveto.ad.ThridSdkAdBean;
import com.mirovex.ads.model.AdBeanContract;
import com.ads.utils.DexPathInjector;

import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.yixia.tv.lab.extra.AssistantTools;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;

public class AdSdkPluginController {
    private static final String TAG = "AdSdkPluginController";
    private final Object lock = new Object();
    private static final String DEX_FILE_NAME = "bbsdkAd.dex";
    private static final String IMPL_CLASS_NAME = "com.lanveto.ad.ThirdSdkAdAssistantImpl";

    private static class SingletonHolder {
        static AdSdkPluginController INSTANCE = new AdSdkPluginController();
    }

    /**
     * Returns the instance that the holder creates when it first loads. A new instance is built
     * under the holder's class lock only if that field has become null.
     */
    public static AdSdkPluginController getInstance() {
        if (SingletonHolder.INSTANCE == null) {
            synchronized (SingletonHolder.class) {
                if (SingletonHolder.INSTANCE == null) {
                    SingletonHolder.INSTANCE = new AdSdkPluginController();
                }
            }
        }
        return SingletonHolder.INSTANCE;
    }

    ThirdSdkAdAssistant sdkAssistant;
    RequestTask requestTask;

    /**
     * Each call posts a new task, so two calls run two requests. The requestTask field only keeps
     * the latest one.
     */
    public void scheduleRequest(int operationId) {
        RequestTask task = new RequestTask();
        requestTask = task;
        task.setRequestType(operationId);
        ThreadPools.getInstance().post(task);
    }

    /**
     * Loads the plugin here if nothing has loaded it yet, then hands the splash view to the SDK
     * with the stored config string, which may be null. Returns false when no assistant could be
     * loaded.
     */
    public boolean showSplashAd(Activity activity, ViewGroup container, View skipContainer,
                                int defaultResId, SdkSplashADListener listener) {
        init(null);
        if (sdkAssistant != null) {
            sdkAssistant.setDebug(DebugLog.isDebug());
            String config = BoboConfigStore.getInstance().getString("bobo_ad_sdk_config", null);
            return sdkAssistant.fetchSplashAD(activity, container, skipContainer, defaultResId, config, listener, requestCallBack);
        }
        return false;
    }

    /**
     * With a context, stores it for app-wide use and loads the plugin only in the main process.
     * With null, it loads using whatever context is already held, which is how showSplashAd and
     * RequestTask call it.
     */
    public void init(Context context) {
        if (context != null) {
            AppContextHolder.setAppContext(context);
            AppInfo2.setApplicationContext(context);
            if (AssistantTools.isMainProcess(context, AssistantTools.getCurrentProcessName(context))) {
                loadPlugin();
            }
        } else {
            loadPlugin();
        }
    }

    /**
     * Double-checked under lock so that concurrent callers load the dex at most once. If loading
     * fails, sdkAssistant stays null and the next call tries again.
     */
    private void loadPlugin() {
        if (sdkAssistant == null) {
            synchronized (lock) {
                try {
                    if (sdkAssistant == null) {
                        final String pluginFolder = DynamicPluginManager.getInstance().getAdSdkFolder();
                        sdkAssistant = loadAssistant(AppContextHolder.getAppContext(), pluginFolder);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    reportLoadResult(201, e.getMessage());
                }
            }
        }
    }

    public AdBeanContract attachThirdSdkAd(final AdBeanContract videocontract, int adSource) {
        int type = adSource;
        // Ad source 74 is passed to the SDK as type 1, and every other value is passed unchanged.
        // For example, 74 becomes 1 and 5 stays 5.
        if (adSource == 74) {
            type = 1;
        }
        ThridSdkAdBean adSdkBean = null;
        if (sdkAssistant != null)
            adSdkBean = sdkAssistant.getAdSdkData(videocontract.getSource(), videocontract.getSdk_candidate(),
                    type);
        // When no assistant is loaded, a null bean is still set and the contract is still
        // refreshed.
        videocontract.setThridSdkAdBean(adSdkBean);
        videocontract.updataThirdSdkAdBean();
        return videocontract;
    }

    private void requestAdData(int operationId) {
        if (sdkAssistant != null) {
            sdkAssistant.setDebug(DebugLog.isDebug());
            String config = BoboConfigStore.getInstance().getString("bobo_ad_sdk_config", null);
            // No request is made without a config string. The final flag is true only when both
            // the phone-state and storage permissions are granted.
            if (!TextUtils.isEmpty(config)) {
                sdkAssistant.requestAdSdkData(requestCallBack, AppContextHolder.getAppContext(), config, operationId, true,
                        CommonUtils.checkPermission(AppContextHolder.getAppContext(), Manifest.permission.READ_PHONE_STATE)
                                && CommonUtils.checkPermission(AppContextHolder.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE));
            }
        }
    }

    ThirdSdkAdAssistant.RequestCallBack requestCallBack = new ThirdSdkAdAssistant.RequestCallBack() {
        @Override
        public void onResponse(AdSdkConfig config, int statusCode, int operationId, int type, String msg) {
            StatisticsDeliver.sendAdSdkResponseStatistics(config, statusCode, operationId, type, msg);
        }

        @Override
        public void onRequset(AdSdkConfig config, int type, int operationId) {
            StatisticsDeliver.sendAdSdkRequestStatistics(config, type, operationId);
        }

    };

    public void clearCache() {
        if (sdkAssistant != null)
            sdkAssistant.clearCache();
    }

    /**
     * Returns null without reporting when the folder is empty or the dex file is missing. Both
     * checks return from inside the try, so they skip the report at the end.
     */
    private ThirdSdkAdAssistant loadAssistant(Context context, String pluginFolder) {
        String errorMessage = "";
        try {
            if (TextUtils.isEmpty(pluginFolder)) {
                return null;
            }
            File dexInternalStoragePath = new File(pluginFolder + File.separator
                    + DEX_FILE_NAME);
            if (dexInternalStoragePath == null || !dexInternalStoragePath.exists()) {
                DebugLog.e(TAG, " dexPath No exists: "
                        + (dexInternalStoragePath == null ? " null " : (dexInternalStoragePath.getAbsolutePath())));
                return null;
            }
            File dexOptDir = context.getDir("opt", Context.MODE_PRIVATE);
            List<File> dexPathList = new ArrayList<File>();
            dexPathList.add(dexInternalStoragePath);
            // Optimised dex output goes to the app-private "opt" directory. The dex has to be
            // injected before Class.forName below can find the implementation class.
            DexPathInjector.injectDexFiles(getClass().getClassLoader(),
                    dexOptDir, dexPathList, true);
            Class<?> obtain = null;
            obtain = Class.forName(IMPL_CLASS_NAME);
            Object assistant = obtain.newInstance();
            // An object of any other type falls through to the failure report with an empty
            // message.
            if (assistant instanceof ThirdSdkAdAssistant) {
                reportLoadResult(200, null);
                return (ThirdSdkAdAssistant) assistant;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        }
        reportLoadResult(201, errorMessage);
        return null;
    }

    public String getVersionName() {
        if(sdkAssistant != null){
            return sdkAssistant.getVersionName();
        }
        // Returns the literal text "null", not a null reference, when no SDK is loaded.
        return "null";
    }

    /**
     * 上报库加载结果
     */
    public void reportLoadResult(int errorCode, String message) {
        // The version sent is the newest stored version for "BBAdSdk", looked up on each report. A
        // null or empty message becomes "".
        int version = DynamicResourceStore.getInstance().getNewestSoVersion("BBAdSdk");
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("errorCode", String.valueOf(errorCode));
        eventMap.put("errorMsg", TextUtils.isEmpty(message)? "":message);
        eventMap.put("version", String.valueOf(version));
        StatisticsReporter.reportEvent("ad_sdk_plugin_load", eventMap);
    }

    private class RequestTask implements Runnable {
        private int requestType;

        public void setRequestType(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void run() {
            if (DebugLog.isDebug())
                DebugLog.e(TAG, "requestAdSdkData====");
            // Runs on the pool thread, so the first request may pay the cost of loading the dex
            // before asking for data.
            init(null);
            requestAdData(requestType);
        }

    }
}
