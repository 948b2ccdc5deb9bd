/*
 * Shows the open-screen ad over the current page when the app comes back to the foreground, and
 * acts on the ad's returned data. The sorted list of enter types allowed to trigger the ad is
 * loaded from config when the singleton is built. setPendingEnterType records an allowed type, and
 * the next onResume consumes it; if the top page qualifies and the configured interval has passed,
 * it starts AdWelcomeActivity for result. onActivityResult clears the showing flag and passes
 * returned ad data to handleAdIntent, which starts a download for download ads and the general
 * click handling otherwise; MainActivity's launch intent takes the same path in onCreate. The
 * callbacks fire only after register(), which does nothing in the tt flavor.
 */
package com.kg.v1.welcome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.base.BaseFragmentActivity;
import com.mirovex.base.ActivityLifecycleManager;
import com.mirovex.commponent.download.DownloadCallback;
import com.kg.v1.MainActivity;
import com.kg.v1.ads.view.AdClickHandler;
import com.ads.utils.ApkDownloadHelper;

import app.common3.PrefsStore;
import app.flavor.FlavorManager;
import statistics.AppLifeStatistics;
import bobo.config.BoboConfigStore;

import java.util.Arrays;

import org.json.JSONArray;

import tv.yixia.component.third.net.callback.StringCallback;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 广告-打开应用页
 */

public class AdWelcomeManager implements ActivityLifecycleManager.ActivityLifecycleCallback {

    /**
     * Request code for the ad page; onActivityResult uses it to tell the ad's result apart from
     * other results.
     */
    public static final int AD_REQUEST_CODE = 100;
    private static final String TAG = "AdWelcomeForeground";

    /**
     * Sorted so that binarySearch works. It stays null when the config entry is missing, fails to
     * parse, or in the tt flavor, and then no enter type is ever stored.
     */
    private int[] openScreenAdTypes = null;
    /**
     * -1 means no ad is waiting to be shown on the next resume.
     */
    private int pendingEnterType = -1;
    /**
     * True from the moment the ad page is started until a result with AD_REQUEST_CODE arrives.
     */
    private boolean adShowing;

    private AdWelcomeManager() {
        loadOpenScreenAdTypes();
    }

    private static class InstanceHolder {
        static AdWelcomeManager instance = new AdWelcomeManager();
    }

    /**
     * The holder creates the instance on first use, so the locked block only runs if the field is
     * null.
     */
    public static AdWelcomeManager getInstance() {
        if (InstanceHolder.instance == null) {

            synchronized (AdWelcomeManager.class) {

                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new AdWelcomeManager();
                }
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * Stores the type only when it is in the configured list and is also 2, 4, 5 or 7. For
     * example, config [7,2] sorts to [2,7], so 7 is stored while 4 returns early. In every other
     * case the earlier pending value is left as it was.
     */
    public void setPendingEnterType(int enterType) {

        DebugLog.w(TAG, "checkEnterApp : " + enterType + " == " + ActivityLifecycleManager.getInstance().getCurrentActivity());
        if (openScreenAdTypes == null
                || Arrays.binarySearch(openScreenAdTypes, enterType) < 0) {
            return;
        }

        switch (enterType) {
            case 2:
            case 4:
            case 5:
            case 7:
                pendingEnterType = enterType;
                break;
        }
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    /**
     * 回到前台时在当前页面上展示开屏广告
     */
    private void showAdWelcome(BaseFragmentActivity currentActivity) {
        DebugLog.w(TAG, "showAdWelcome : " + pendingEnterType + " : " + currentActivity);
        if (pendingEnterType == -1) {
            return;
        }
        // Cleared before the remaining checks, so each pending request is used at most once even
        // when no ad ends up shown.
        pendingEnterType = -1;
        BaseFragmentActivity topActivity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        DebugLog.w(TAG, "showAdWelcome topActivity : " + topActivity);
        if (topActivity == null) {
            return;
        }
        // Pages whose identity is 6, 7, 8 or 9, and any BaseWelcomeActivity, never get the ad.
        boolean topNotMain = 9 != topActivity.provideIdentity()
                && 8 != topActivity.provideIdentity()
                && 7 != topActivity.provideIdentity()
                && 6 != topActivity.provideIdentity();
        if (topNotMain && topActivity != null && !(topActivity instanceof BaseWelcomeActivity)) {
            long lastShowTime = PrefsStore.getInstance().getLong("kg_last_startup_time", -1);
            long nowTime = System.currentTimeMillis() / 1000;
            // Both times are in seconds, and the default -1 lets the first check pass. With last
            // 1000, now 1031 and the default interval 30, 31 > 30, so the ad opens; at now 1030 it
            // does not.
            if (nowTime - lastShowTime > PrefsStore.getInstance().getInt("kg_startup_ad_display_interval", 30)) {
                adShowing = true;
                //打开广告页
                topActivity.startActivityForResult(
                        new Intent(topActivity, AdWelcomeActivity.class)
                        , AD_REQUEST_CODE);

                // Zero animations make the ad page appear directly over the current page.
                topActivity.overridePendingTransition(0, 0);
            }
        } else {
            DebugLog.w(TAG, "showAdWelcome :BaseWelcomeActivity " + (topActivity == null));
        }

    }

    public void register() {
        if (!FlavorManager.getInstance().isTt()) {
            ActivityLifecycleManager.getInstance().addListener(this);
        }
    }

    public void unregister() {
        if (!FlavorManager.getInstance().isTt()) {
            ActivityLifecycleManager.getInstance().removeListener(this);
        }
    }

    @Override
    public void onCreate(BaseFragmentActivity activity, Bundle savedInstanceState) {
        DebugLog.d(TAG, "onActivityCreated : " + activity);
        // Only MainActivity's launch intent is checked for ad data; the launch intents of other
        // pages are ignored.
        if (activity != null && activity instanceof MainActivity) {
            handleAdIntent(activity, activity.getIntent());
        }
    }

    @Override
    public void onStart(BaseFragmentActivity activity) {
        DebugLog.d(TAG, "onActivityStarted " + activity);
    }

    @Override
    public void onRestart(BaseFragmentActivity activity) {
        DebugLog.d(TAG, "onActivityReStarted " + activity);
    }

    @Override
    public void onResume(BaseFragmentActivity activity) {
        DebugLog.d(TAG, "onActivityResumed " + activity);
        // Each resume tries to consume a pending enter type.
        showAdWelcome(activity);
    }

    @Override
    public void onPause(BaseFragmentActivity activity) {
        DebugLog.d(TAG, "onActivityPaused " + activity);
    }

    @Override
    public void onStop(BaseFragmentActivity activity) {
        DebugLog.d(TAG, "onActivityStopped " + activity);
    }

    @Override
    public void onSaveInstanceState(BaseFragmentActivity activity, Bundle outState) {
        DebugLog.d(TAG, "onActivitySaveInstanceState " + activity);
    }

    @Override
    public void onDestroy(BaseFragmentActivity activity) {
        DebugLog.d(TAG, "onActivityDestroyed " + activity);
    }

    @Override
    public void onActivityResult(BaseFragmentActivity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == AD_REQUEST_CODE) {
            // Cleared for every result code of the ad request, including a cancel, so
            // isAdShowing() turns false once the ad page returns.
            adShowing = false;
        }
        if (requestCode == AD_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                handleAdIntent(activity, data);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(BaseFragmentActivity activity, int id, Bundle args) {
        return null;
    }

    /**
     * 处理广告Activity返回数据
     */
    private void handleAdIntent(Activity activity, Intent data) {
        // A missing intent yields a null bean; the ad arrives as a serializable extra.
        AdBeanContract adBean = data == null ? null : (AdBeanContract) data.getSerializableExtra("paramsBoboAd");

        if (AdClickHandler.isDownloadAd(adBean)) {
            // 广告下载文件动作
            boolean network = ApkDownloadHelper.checkNetworkAvailable(activity, 100);
            if (network) {
                // Download ads from source 5 that have no app name get a fixed name before the
                // download is set up.
                if (TextUtils.isEmpty(adBean.getApp_name()) && adBean.getSource() == 5) {
                    adBean.setApp_name("讯飞应用");
                }
                // With a download URL the click is handled right away; without one, the URL is
                // fetched first.
                if (!StringUtils.isEmpty(adBean.getDownload_url())) {
                    ApkDownloadHelper.handleAdClick(activity, adBean, 100, true
                            , (DownloadCallback) null);
                } else {
                    ApkDownloadHelper.prefetchDownloadUrl(
                            activity, adBean
                            , 100, true
                            , (StringCallback) null);
                }
            }
        }

        // Ads that are not download ads go through the general click handler with fixed codes.
        if (adBean != null && !AdClickHandler.isDownloadAd(adBean)) {
            AdClickHandler.handleAdClickInternal(
                    AppLifeStatistics.getInstance().getStartType()
                    , null
                    , activity
                    , adBean, 4
                    , 401
                    , 100);
        }

    }

    /**
     * Always returns false; the result lies only in openScreenAdTypes. Non-integer entries stay 0,
     * so [3,"x",1] becomes [3,0,1] and sorts to [0,1,3]. A JSON parse failure leaves the previous
     * array in place.
     */
    public boolean loadOpenScreenAdTypes() {
        if (!FlavorManager.getInstance().isTt()) {
            // 加载配置文件 获得openScreen 展示的layer
            try {
                String adTypeArrayJson = BoboConfigStore.getInstance().getString("bobo_open_screen_advert", null);
                if (adTypeArrayJson != null) {
                    JSONArray jsonArray = new JSONArray(adTypeArrayJson);
                    if (jsonArray != null) {
                        openScreenAdTypes = new int[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Object item = jsonArray.get(i);
                            if (item instanceof Integer) {
                                openScreenAdTypes[i] = (Integer) item;
                            }
                        }
                        Arrays.sort(openScreenAdTypes);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }
}
