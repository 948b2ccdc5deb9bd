/*
 * Launcher page that decides where startup goes and starts app-wide startup work. onCreate closes
 * duplicate non-root launches, answers shortcut-creation requests, runs the update-tip check and
 * sends the one-time first-init request. It also pauses ad downloads, reads the launch URI and
 * registers the foreground ad manager, then defers the remaining initialization by 10 ms. Results
 * come back through the base class handler and flags: the first-init response posts message 17
 * with a deep link, and message 16 leads to a shortcut check and then the main page. The
 * update-intro path caches image URLs, removes message 16 and replaces this page with the intro
 * page, while BatteryReceiver separately reports one battery reading with device info.
 */
package com.kg.v1.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lanveto.player.R;
import com.anti.st.STReport;
import com.mirovex.commponent.download.DownloadController;
import com.kg.v1.AppUpdateIntroActivity;
import com.kg.v1.push.PushJumpHelper;
import com.kg.v1.screen_lock.ScreenLockService;

import app.account.UserHelper;
import app.account.UserSession;
import app.common.ChannelUtil;
import app.common3.AppPreferences;
import app.common3.DeviceInfo;
import app.common3.PrefsStore;
import app.component.core.ComponentManager;
import app.context.AppContextHolder;
import app.core.BitmapCache;
import app.endpoints.AppEndpoints;
import app.freeflow.FreeFlowActivator;
import app.screen.ScreenLayoutUtil;
import bobo.config.BoboConfigStore;
import statistics.DeviceInfoReporter;
import statistics.StatisticsReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.ShortCutUtils;

public class WelcomeActivity extends BaseWelcomeActivity {

    public static final String FROM_NOTIFICATION_AD_KEY = "is_from_notification_ad";

    public static final String DEEP_LINK_TAG = "tag_request_deepLink";
    private static final String LOG_TAG = "WelcomeActivity";

    /**
     * True when the stored flag says the first-init request has not been sent yet; it then decides
     * whether onStop cancels that request.
     */
    private boolean deepLinkRequested = false;

    /**
     * Posting with a 10 ms delay runs the startup tasks after onCreate has returned instead of
     * inside it.
     */
    private void resetAndShowMain() {
        UIHandlerUtils.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                initStartupTasks();
            }
        }, 10);
    }

    private void initStartupTasks() {
        // 一些轻量级的初始化直接在UI线程中做
        initAppServices(getApplicationContext());
        initConfigs();

        FreeFlowActivator.activate();

        UserHelper.getInstance().saveToken(UserSession.getInstance().getToken());

        SystemProperty.getStatusBarHeight(getApplicationContext());

        // Throwable is caught so that a failure in the battery receiver or the channel report does
        // not skip the push log below. The receiver registers itself in its constructor, so no
        // reference to it is kept.
        try {
            // 初始化电量接收器
            new BatteryReceiver(getWindowManager());
            // 增加渠道号
            Context context = AppContextHolder.getAppContext();
            String channel = ChannelUtil.getChannel(context);
            STReport.a1(context, DeviceInfo.getDeviceId(context), channel, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        PushJumpHelper.logPushInitState();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取的Intent不是启动Activity的Intent
        if (!isTaskRoot() && getIntent().getData() == null) {
            if (DebugLog.isDebug()) {
                DebugLog.e("intent", "ignore");
            }
            finish();
            return;
        }

        boolean isCreateShortcut = getIntent() != null
                && getIntent().getAction() != null
                && getIntent().getAction().equals("android.intent.action.CREATE_SHORTCUT");

        // A shortcut-creation request gets the shortcut intent as its result, and the page closes
        // without any startup work.
        if (isCreateShortcut) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            setResult(RESULT_OK, ShortCutUtils.getShorCutIntent(getBaseContext(), AppContextHolder.getAppContext().getString(R.string.app_name),
                    R.mipmap.ic_launcher, bitmap, WelcomeActivity.class));
            finish();
            return;
        }

        boolean requestAd = false;
        try {
            // Also runs the update-tip check for its side effects. The value here stands only when
            // the intent is null, because handleLaunchIntent replaces it.
            requestAd = !shouldShowUpdateTip();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults to true, so the first launch sends the request; requestDeepLink then stores
        // false, so later launches skip it.
        deepLinkRequested = PrefsStore.getInstance().getBoolean("kg_deep_link_request", true);

        requestDeepLink();

        // 启动等待超时
        scheduleWaitTimeout();

        Intent intent = getIntent();
        if (intent != null) {
            boolean isNotificationIntent = IntentUtils.getBooleanExtra(intent, FROM_NOTIFICATION_AD_KEY, false);
            DownloadController advertDownloadTask = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
            // Launches that do not come from the ad notification pause all pending downloads and
            // disallow mobile network for them.
            if (!isNotificationIntent && advertDownloadTask != null) {
                // 不是通知栏的 暂停所有未开始或未完成的下载
                // 默认将广告下载走移动网络提示置为false
                advertDownloadTask.setMobileAllowed(false);
                advertDownloadTask.pauseAll();
            }

            requestAd = handleLaunchIntent(intent);
        }
        if (DebugLog.isDebug()) {
            DebugLog.i("intent", "requestAd = " + requestAd);
        }
        //启动app之后删除sd卡中无效的下载的过期的广告
        if(requestAd){
            // Expired downloaded ads are cleaned only when the launch may show an ad.
            cleanExpiredAds();
        }

        // Written once, in seconds; -1 marks a missing value.
        if(PrefsStore.getInstance().getLong("kg_app_new_install_time",-1) < 0){
            PrefsStore.getInstance().putLongAsync("kg_app_new_install_time", System.currentTimeMillis() / 1000);
        }

        AdWelcomeManager.getInstance().register();

        resetAndShowMain();

        // The screen lock is on only if both the remote config and the user setting allow it, and
        // both default to true.
        StatisticsReporter.getInstance().setScreenLockEnabled(BoboConfigStore.getInstance().getBoolean("bobo.screen_lock.open",true)&&AppPreferences.getInstance().getBoolean("kg_wifi_screen_lock_setting_open",true));

        //初始化锁屏页配置
        ScreenLockService.start();
    }

    @Override
    protected void onStop() {
        // Cancels the first-init request by its tag, but only when this launch sent it.
        if (deepLinkRequested) {
            cancelDeepLinkRequest();
        }
        super.onStop();
    }

    @Override
    public void handleWelcomeMessage(Message message) {
        // Message 16 leads to the shortcut check and then the main page; all other messages are
        // ignored here.
        if (message.what == 16) {
            createShortcutIfNeeded();
        }
    }

    private void createShortcutIfNeeded() {
        // The flag defaults to true and is cleared only after a shortcut is added, so an existing
        // shortcut keeps this check running on later launches.
        if (PrefsStore.getInstance().getBoolean("first_create_shortcut", true)) {
            ShortcutTask task = new ShortcutTask(this);
            task.execute();
        } else {
            showMainNoAd();
        }

    }

    /**
     * Checks for a shortcut off the UI thread and holds the page weakly, so a pending task does
     * not keep a closed page alive.
     */
    private static class ShortcutTask extends AsyncTask<Void, Void, Boolean> {

        WeakReference<WelcomeActivity> activityRef;

        public ShortcutTask(WelcomeActivity activity) {
            this.activityRef = new WeakReference<WelcomeActivity>(activity);
        }

        protected Boolean doInBackground(Void... voids) {
            // True means no shortcut with the app name exists yet.
            return !ShortCutUtils.hasShortCut(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getString(R.string.app_name));
        }

        protected void onPostExecute(Boolean shouldCreate) {
            WelcomeActivity activity = activityRef.get();
            // Nothing happens when the page is gone or finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Both branches end on the main page without an ad; only a newly added shortcut clears
            // the flag.
            if (shouldCreate) {
                PrefsStore.getInstance().putBooleanAsync("first_create_shortcut", false);
                ShortCutUtils.addShortcut(activity, AppContextHolder.getAppContext().getString(R.string.app_name),
                        R.mipmap.ic_launcher, WelcomeActivity.class, null);
                activity.showMainNoAd();
            } else {
                activity.showMainNoAd();
            }
        }

    }

    private void requestVersionUpdateIntro() {
        VersionIntroCallback callback = new VersionIntroCallback("tag_request_version_update_intro", this);
        String url = AppEndpoints.V1ApiPaths.V1_UPGRADE_BOOT;
        PostRequest request = (PostRequest) NetGo.<String>post(url).requestType(2);
        request.enqueue(callback);
    }

    @Override
    public void showVersionIntro(String json) {
        try {
            JSONObject rootJsonObj = new JSONObject(json);
            ArrayList<String> itemBeanList = new ArrayList<String>();
            if (rootJsonObj != null) {
                // Only a response with code A0000 and msg ok is used. A missing data object throws
                // inside the try and is swallowed, so no intro is shown.
                if (!"A0000".equals(rootJsonObj.optString("code"))
                        || !"ok".equals(rootJsonObj.optString("msg"))) {
                    return;
                }
                JSONObject dataJsonObj = rootJsonObj.optJSONObject("data");
                JSONArray itemArray = dataJsonObj.optJSONArray("imageUrls");
                if (itemArray == null || itemArray.length() <= 0) {
                    return;
                }

                for (int i = 0; i < itemArray.length(); i++) {
                    String itemBean = itemArray.optString(i);
                    itemBeanList.add(itemBean);
                }
                // Images are cached first; the intro page opens only when caching completes.
                preloadImages(itemBeanList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored strategy must split on underscores into exactly three parts, the first being the
     * version code it applies to. For "250_a_b" with app version 250 and the manual flag set, the
     * tip shows and the manual flag is reset. The auto flag is checked only when the manual one is
     * off. A non-numeric first part throws NumberFormatException to the caller.
     */
    private boolean shouldShowUpdateTip() {
        boolean shouldShow = false;
        String updateTip = PrefsStore.getInstance().getString("show_update_tip_strategy", null);
        if (!TextUtils.isEmpty(updateTip)) {
            String[] params = TextUtils.split(updateTip, "_");
            if (params.length == 3) {
                int appVersionCode = Integer.parseInt(params[0]);
                if (appVersionCode == CommonUtils.getAppVersionCode(this)) {
                    if (PrefsStore.getInstance().getBoolean("manual_new_app_version_show", false)) {
                        StatisticsReporter.reportEvent("update_check_install");
                        shouldShow = true;
                        PrefsStore.getInstance().putBooleanAsync("manual_new_app_version_show", false);
                    } else if (PrefsStore.getInstance().getBoolean("auto_new_app_version_show", false)) {
                        StatisticsReporter.reportEvent("update_auto_install");
                        shouldShow = true;
                        PrefsStore.getInstance().putBooleanAsync("auto_new_app_version_show", false);
                    }
                }

                // On a hit, the wait time rises to 3000 ms, the intro request goes out and the
                // strategy is removed, so the tip shows once. On a version mismatch the strategy
                // is kept.
                if (shouldShow) {
                    // 由于安装了新版本，延时启动时间改为3秒
                    requestWaitTime = 3000;
                    requestVersionUpdateIntro();
                    PrefsStore.getInstance().remove("show_update_tip_strategy");
                }
            }
        }
        return shouldShow;
    }

    private void preloadImages(ArrayList<String> imageUrls) {
        // Images are sized to the screen and kept on disk, and the callback holds the page weakly.
        BitmapCache.getInstance()
                .setWidth(ScreenLayoutUtil.getScreenWidth())
                .setHeight(ScreenLayoutUtil.getScreenHeight())
                .enableDiskCache()
                .loadImages(imageUrls, new ImageLoadCallback(imageUrls, this));
    }

    private static class ImageLoadCallback implements BitmapCache.CacheListener {

        WeakReference<WelcomeActivity> activityRef;
        ArrayList<String> imageUrls;

        public ImageLoadCallback(ArrayList<String> imageUrls, WelcomeActivity activity) {
            this.activityRef = new WeakReference<WelcomeActivity>(activity);
            this.imageUrls = imageUrls;
        }

        @Override
        public void onCacheComplete() {
            // Callbacks do nothing once the page is gone, finishing, or the main page has already
            // been shown.
            WelcomeActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isMainShown.get()) {
                return;
            }
            // Marks a jump as pending and removes message 16, so the shortcut and main-page path
            // does not run before the intro opens.
            activity.isJumpPending.set(true);
            activity.handler.removeMessages(16);
            activity.openUpdateIntro(imageUrls);
        }

        @Override
        public void onCacheError() {
            WelcomeActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isMainShown.get()) {
                return;
            }
            // On failure the pending mark is cleared and the normal startup path carries on.
            activity.isJumpPending.set(false);
        }
    }

    private void openUpdateIntro(final ArrayList<String> imageUrls) {
        // runOnUiThread makes the start and finish below run on the UI thread, whichever thread
        // the cache callback used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (WelcomeActivity.this == null || WelcomeActivity.this.isFinishing()) {
                    return;
                }
                Intent intent = new Intent(WelcomeActivity.this, AppUpdateIntroActivity.class);
                intent.putStringArrayListExtra("versionUpdateIntroData", imageUrls);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                // The welcome page finishes right after starting the intro page, with no animation
                // on either side.
                finish();

                overridePendingTransition(0, 0);
                isJumpPending.set(false);
            }
        });
    }

    private boolean handleLaunchIntent(Intent intent) {
        boolean requestAd = true;
        if (intent != null) {
            // Whether to request an ad comes from handleSchemeUri on the launch URI; a non-empty
            // source extra is also reported as an event.
            requestAd = handleSchemeUri(intent.getData());

            String source = intent.getStringExtra("source");
            if (!TextUtils.isEmpty(source)) {
                Map<String, String> props = new HashMap<String, String>();
                props.put("source", source);
                StatisticsReporter.reportEvent("apk_pull_up_source", props);
            }
        }
        return requestAd;
    }

    /**
     * Reports battery and device info once. It registers for ACTION_BATTERY_CHANGED in its
     * constructor; that broadcast is sticky, so the current state arrives right away, and the
     * receiver then unregisters. If setup throws, it reports scale and level as -1 with the
     * default status text.
     */
    public static class BatteryReceiver extends BroadcastReceiver {
        private String statusText = "未知状态";
        private String userAgent;
        private String screenSize;

        public BatteryReceiver(WindowManager manager) {
            try {
                userAgent = CommonUtils.getUserAgent(AppContextHolder.getAppContext());
                screenSize = CommonUtils.getScreenSizeOfDevice(AppContextHolder.getAppContext(), manager);
                AppContextHolder.getAppContext().registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Exception e) {
                e.printStackTrace();
                reportBattery(-1, -1);
            }
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("status", -1);
            int plugged = intent.getIntExtra("plugged", -1);
            boolean isUsbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            boolean isAcCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);

            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    statusText = "充电中……";
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    statusText = "放电中……";
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    statusText = "未充电";
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    statusText = "充电完成";
                    break;
            }
            // USB and AC charging prefix the status, so charging over USB gives "USB_充电中……"; other
            // plug values leave the status unchanged.
            if (isUsbCharge) {
                statusText = "USB_" + statusText;
            } else if (isAcCharge) {
                statusText = "AC_" + statusText;
            }
            DebugLog.e("Battery", "level : " + level + " scale : " + scale + " status : " + statusText);
            // statusText is read when the pooled task runs, not when it is queued.
            reportBattery(scale, level);
            try {
                // Unregistering after the first report keeps this a one-shot reading; a failure to
                // unregister is ignored.
                AppContextHolder.getAppContext().unregisterReceiver(this);
            } catch (Exception e) {

            }
        }

        private void reportBattery(final int scale, final int level) {
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DeviceInfoReporter.reportDeviceInfo(AppContextHolder.getAppContext(), String.valueOf(scale),
                            String.valueOf(level), statusText, screenSize, userAgent);
                }
            });
        }
    }

    private void requestDeepLink() {
        if (deepLinkRequested) {

            // Lower-cased model with spaces turned into hyphens, so "Pixel 7" becomes "pixel-7".
            String deepos = Build.MODEL.toLowerCase().replace(" ", "-");
            if (DebugLog.isDebug()) {
                DebugLog.i(LOG_TAG, "requestDeepLink deepos = " + deepos);
            }
            // Marked as sent before the request goes out, so a failed request is not retried on
            // later launches.
            PrefsStore.getInstance().putBooleanAsync("kg_deep_link_request", false);

            Map<String, String> params = new HashMap<>();
            params.put("osWidth", "1");
            params.put("osHeight", "1");
            params.put("deepos", deepos);
            // osTime is in seconds.
            params.put("osTime", "" + System.currentTimeMillis() / 1000);
            String url = AppEndpoints.V1ApiPaths.V1_FIRST_INIT;
            PostRequest request = (PostRequest) NetGo.<String>post(url).requestType(2);
            // The tag lets cancelDeepLinkRequest cancel this request from onStop.
            request.tag(DEEP_LINK_TAG);
            ((PostRequest) request.addParams(params)).enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    String result = response.getBody();
                    if (DebugLog.isDebug()) {
                        DebugLog.i(LOG_TAG, "requestDeepLink result = " + result);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("A0000".equals(jsonObject.optString("code"))) {

                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                String deepLink = data.optString("deeplink");
                                if (!TextUtils.isEmpty(deepLink)) {
                                    // Links that do not contain bb.web/s set
                                    // suppressGameCenterExtras before the link is handed on.
                                    if (!deepLink.contains("bb.web/s")) {
                                        WelcomeActivity.this.suppressGameCenterExtras = true;
                                    }
                                    // Message 17 carries the link to the base class handler;
                                    // nothing is sent when the handler is null.
                                    Message message = new Message();
                                    message.what = 17;
                                    message.obj = deepLink;
                                    if (handler != null) {
                                        handler.sendMessage(message);
                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(NetException e) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(LOG_TAG, "requestDeepLink onErrorResponse = " + e
                                + "");
                    }
                }
            });
        }
    }

    private void cancelDeepLinkRequest() {
        NetGo.cancel(DEEP_LINK_TAG, 2);
    }

}
