/*
 * Runs the launch screen that decides whether to show a startup ad before opening MainActivity,
 * and leaves the timing rules to subclasses through handleWelcomeMessage. Ads arrive from a
 * BbAdLoader, pass through AdListCallback, showAdData and ShowAdRunnable, and then a handler
 * message makes loadStartupAd inflate either a third-party SDK splash or an image or video ad. The
 * boolean and atomic flags isAdShowing, isJumpToAd, isMainShown and isJumpPending are shared by
 * the countdown, touch, SDK and lifecycle callbacks, and showMainActivity refuses to navigate
 * while any of them is set. Any route to the main screen that passes that check ends in finish(),
 * so the activity leaves at most once.
 */
package com.kg.v1.welcome;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.player.R;
import com.lanveto.push.PushClient;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.base.BaseFragmentActivity;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.statistic.ForegroundChecker;
import com.kg.v1.MainActivity;
import com.ads.utils.SchemeJumpHelper;
import com.kg.v1.base.DownloadHelper;
import com.kg.v1.logic.GlobalConfig;
import com.kg.v1.logic.StatisticCacheUploader;
import com.kg.v1.notification.FreeFlowStatusEvent;
import com.kg.v1.notification.WifiCalendarNotification;
import com.kg.v1.notification.WifiNotificationData;
import com.kg.v1.redpacket.RedPacketCache;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.share.ShareHelper;
import com.kg.v1.view.TimingRingProgressView;

import app.model.ApkPullUpEvent;
import app.component.core.ComponentManager;
import app.component.upload.UploadService;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import app.account.UserHelper;
import app.adsdk.AdSdkPluginController;
import app.friends.BbFriendsUtils;
import app.precache.PreCacheController;
import app.core.BitmapCache;
import appbridge.ListenerRegistry;
import bobo.config.BoboConfigStore;
import bobo.ad.BbAdLoader;
import app.screen.ScreenLayoutUtil;
import statistics.AdMonitorDeliver;
import statistics.AppLifeStatistics;
import statistics.PlayStatistics;
import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import imageloader.ImageLoader;
import imageloader.ImageRequestBuilder;
import clock.ClockUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Subclasses must implement handleWelcomeMessage and showVersionIntro. This class receives
 * countdown-end events from TimingRingProgressView and playback-end events from AdVideoPlayer.
 */
public abstract class BaseWelcomeActivity extends BaseFragmentActivity
        implements TimingRingProgressView.TimingProgressListener,
                   AdVideoPlayer.PlaybackListener {

    /**
     * Used as the DebugLog tag throughout, so subclasses can replace it to tell their logs apart.
     */
    protected String logTag = "BaseWelcomeActivity";

    /**
     * Set only on the API ad path in showApiAdView. It stays null when an SDK splash is shown, and
     * AdTouchListener allows for that.
     */
    private ImageView adImageView;
    private ViewGroup splashContainer, adTimeContainer;
    private AdVideoPlayer adVideoPlayer;
    private BbAdLoader adRequestTask;
    /**
     * Created in onCreate and set to null in onStop, so every use checks it for null first. After
     * the activity stops, queued messages are dropped and new ones are not sent.
     */
    protected WelcomeHandler handler;

    /**
     * Delay in milliseconds before the msgAdTimeout message fires. onCreate overwrites it from
     * config in seconds, so a config value of 2 gives 2000.
     */
    protected long requestWaitTime = 1000;
    /**
     * Countdown length in milliseconds for SDK splash ads. onCreate also overwrites it from config
     * in seconds.
     */
    protected long splashWaitTime = 3 * 1000;
    /**
     * WelcomeHandler uses msgShowAd and msgJumpToScheme itself. msgStartRequest and msgAdTimeout
     * reach only the subclass's handleWelcomeMessage.
     */
    protected final int msgStartRequest = 15;
    protected final int msgAdTimeout = 16;
    protected final int msgShowAd = 17;
    protected final int msgJumpToScheme = 18;
    /**
     * True while an ad is on screen, which makes showMainActivity refuse to navigate. Countdown
     * end, skip taps and failures clear it.
     */
    protected boolean isAdShowing = false;
    /**
     * Set when the user clicks an SDK splash ad. It keeps the activity alive in onStop and blocks
     * navigation until onResume brings the user back.
     */
    protected boolean isJumpToAd = false;
    /**
     * Flips to true on the first successful showMainActivity, and later calls to that method and
     * to loadStartupAd then do nothing.
     */
    protected AtomicBoolean isMainShown = new AtomicBoolean(false);
    protected AtomicBoolean isJumpPending = new AtomicBoolean(false);
    protected boolean suppressGameCenterExtras = false;
    protected boolean isAdKeepAlive = false;
    /**
     * Filled by handleSchemeUri for supported deep links. Its fields are copied into
     * MainActivity's launch intent.
     */
    protected SchemeJumpHelper.SchemeJumpInfo schemeJumpInfo = new SchemeJumpHelper.SchemeJumpInfo();
    /**
     * Passed to SchemeJumpHelper.resolveSchemeJump as the jump type.
     */
    protected int schemeJumpType = 3;
    /**
     * Tracks whether the activity is between onResume and onPause. onADDismissed reads it to
     * decide whether it can navigate straight away.
     */
    public boolean isResumed = false;

    /**
     * Holds the activity through a weak reference so that pending delayed messages do not keep a
     * destroyed activity in memory.
     */
    protected static class WelcomeHandler extends Handler {

        WeakReference<BaseWelcomeActivity> activityRef;

        WelcomeHandler(BaseWelcomeActivity baseWelcomeActivity) {
            activityRef = new WeakReference<>(baseWelcomeActivity);
        }

        /**
         * Passes every message to the subclass first. It then acts on two messages itself: a
         * non-empty String in a msgShowAd message is parsed and handled as a scheme URI, and an
         * AdBeanContract in a msgJumpToScheme message is rendered by loadStartupAd.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseWelcomeActivity baseWelcomeActivity = activityRef.get();
            if (baseWelcomeActivity != null) {
                baseWelcomeActivity.handleWelcomeMessage(msg);
                if (msg.what == baseWelcomeActivity.msgShowAd) {
                    if (msg.obj != null && msg.obj instanceof String){
                        String url = (String) msg.obj;
                        if (!TextUtils.isEmpty(url)) {
                            baseWelcomeActivity.handleSchemeUri(Uri.parse(url));
                        }
                    }
                } else if (msg.what == baseWelcomeActivity.msgJumpToScheme) {
                    if (msg.obj != null && msg.obj instanceof AdBeanContract) {
                        baseWelcomeActivity.loadStartupAd((AdBeanContract) msg.obj);
                    }
                }
            }
        }
    }

    /**
     * Returns the fixed identity value 4 to the base activity.
     */
    @Override
    public int provideIdentity() {
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config stores the wait time in whole seconds with a default of 1, so the
        // multiplication gives 1000 ms unless the config says otherwise.
        int requestWaitSeconds = BoboConfigStore.getInstance().getInt("bb_welcome_request_wait_time", 1);
        requestWaitTime = requestWaitSeconds * 1000;
        splashWaitTime = BoboConfigStore.getInstance().getInt("bb_sdk_splash_wait_time", 3) * 1000;
        // The handler is created on the thread running onCreate, the main thread, so every message
        // it handles runs there.
        handler = new WelcomeHandler(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the handler here cancels a pending ad timeout or ad display once the screen is
        // no longer visible.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The activity finishes itself when it stops, unless the user clicked through to an ad or
        // keep-alive was requested. In the click-through case it must survive so that onResume can
        // take the user on to the main screen.
        if (!isJumpToAd && !isAdKeepAlive) {
            if (adVideoPlayer != null) {
                adVideoPlayer.release();
                adVideoPlayer = null;
            }
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.d(logTag, "onResume:" + isJumpToAd + " : " + isResumed);
        // Returning from an ad click-through: resetAndShowMain clears isJumpToAd and isAdShowing
        // first, otherwise showMainActivity's check would block it.
        if (isJumpToAd) {
            resetAndShowMain();
        }
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatisticsReporter.getInstance().setStartType(AppLifeStatistics.getInstance().getStartType());
    }

    @Override
    protected void onDestroy() {
        // Resets the flag so a new instance of the screen does not start with navigation blocked.
        isMainShown.set(false);
        if (adRequestTask != null) {
            adRequestTask.release();
            adRequestTask = null;
        }
        if (adImageView != null) {
            // Cancels any pending image load into the ad view before the view hierarchy is torn
            // down.
            ImageLoader.getInstance().clear(adImageView);
        }
        super.onDestroy();
        if (adVideoPlayer != null) {
            adVideoPlayer.release();
            adVideoPlayer = null;
        }
    }

    /**
     * Whatever result comes back, the launch screen closes without an animation and queues a
     * statistics upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (DebugLog.isDebug()) {
            DebugLog.d(logTag, "-->onActivityResult " + requestCode + " resultCode="
                    + resultCode + " requestCode:" + requestCode);
        }
        finish();
        overridePendingTransition(0, 0);
        StatisticCacheUploader.scheduleUpload();
    }

    /**
     * Nothing happens for a null bean or once the main screen has been shown. With no network only
     * an empty-show event (code 1) is sent. The layout is replaced by the startup page before the
     * ad stub is looked up in it. SDK and API display failures are only reported, while any
     * Throwable also sends the user to the main screen.
     */
    private void loadStartupAd(final AdBeanContract adBeanContract) {
        if (adBeanContract != null && !isMainShown.get()) {
            if (!NetWorkTypeUtils.isNetworkAvailable(this)) {
                StatisticsDeliver.sendShowEmptyEvent(1);
            } else {
                try {
                    setContentView(R.layout.kg_v1_startup_page);
                    if (DebugLog.isDebug()) {
                        DebugLog.d(logTag, "loadStartupAdView " + "adId:" + adBeanContract.get_id()
                                + " url:" + adBeanContract.getLogo() + " EnterAppType : "
                                + AppLifeStatistics.getInstance().getStartType());
                    }
                    ViewStub stub = (ViewStub) findViewById(R.id.stub_startup_ad_view);
                    if (adBeanContract.isSdkAd()) {
                        // Both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE must be granted. Only
                        // ads for which isGdtAd() is true depend on this result.
                        boolean isPermitStorage = CommonUtils.checkPermission(AppContextHolder.getAppContext(), Manifest.permission.READ_PHONE_STATE
                        ) && CommonUtils.checkPermission(AppContextHolder.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Without those permissions the ad is skipped and an error is reported.
                        // The method does not navigate here, so leaving the screen falls to the
                        // timeout or countdown logic.
                        if (adBeanContract.isGdtAd() && !isPermitStorage) {
                            DebugLog.e(logTag, "GDT 需要存储/电话权限");
                            StatisticsDeliver.sendRequestErrorEvent("showSdkAdView 无存储电话权限");
                        } else {
                            if (!showSdkAdView(stub, adBeanContract)) {
                                StatisticsDeliver.sendRequestErrorEvent("showSdkAdView Exception");
                            }
                        }
                    } else {
                        if (!showApiAdView(stub, adBeanContract)) {
                            StatisticsDeliver.sendRequestErrorEvent("showApiAdView Exception");
                        }
                    }
                } catch (Throwable e) {
                    DebugLog.e(logTag, "loadStartupAdView message:" + e.getMessage());
                    e.printStackTrace();
                    StatisticsDeliver.sendRequestErrorEvent(e.getMessage());
                    // Any exception while building the ad view, including a cast failure in the
                    // view helpers, ends the ad and opens the main screen.
                    resetAndShowMain();
                }
            }
        }
    }

    /**
     * Clears both blocking flags and stops video playback before requesting navigation, so
     * showMainActivity's check passes unless the main screen is already shown or a jump is
     * pending.
     */
    private void resetAndShowMain() {
        isAdShowing = false;
        isJumpToAd = false;
        if (adVideoPlayer != null) {
            adVideoPlayer.release();
        }
        showMainNoAd();
    }

    /**
     * Returns false only when the stub is missing or inflates to null. Any other problem is thrown
     * to loadStartupAd. The SDK plugin renders into splashContainer and drives the listener
     * callbacks below.
     */
    private boolean showSdkAdView(ViewStub stub, final AdBeanContract adBeanContract) throws Throwable {
        RelativeLayout sdkAdView = stub == null ? null : (RelativeLayout) stub.inflate();
        if (sdkAdView == null) {
            return false;
        }
        // Assumes the inflated view sits in a FrameLayout. The 110 margin dimension leaves space
        // at the bottom of the screen below the ad.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sdkAdView.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_110);
        sdkAdView.setLayoutParams(layoutParams);

        splashContainer = (ViewGroup) sdkAdView.findViewById(R.id.splash_container);
        ImageView gdtLogo = (ImageView) sdkAdView.findViewById(R.id.iv_kg_startup_gdt_ad_logo_img);
        ImageView adLogo = (ImageView) sdkAdView.findViewById(R.id.bb_welcome_ad_logo);
        // The time text and its container are looked up on the whole activity rather than inside
        // the inflated ad view.
        final TextView adTimeTxtView = (TextView) findViewById(R.id.trp_startup_ad_time_txt);
        adTimeContainer = (ViewGroup) findViewById(R.id.trp_startup_ad_time_view);
        final TimingRingProgressView timingRingProgressView = (TimingRingProgressView) sdkAdView.findViewById(R.id.trp_startup_ad_countdown_view);
        // A tap on the countdown ring counts as a skip. adImageView is usually still null on this
        // path, so the listener measures a width and height of 0.
        timingRingProgressView.setOnTouchListener(new AdTouchListener(true, adBeanContract, adImageView, timingRingProgressView));
        final WifiNotificationData wifiNotificationData = new WifiNotificationData();
        wifiNotificationData.load();
        adTimeTxtView.setTextColor(Color.WHITE);
        AdSdkPluginController.getInstance().showSplashAd(this, splashContainer, adTimeContainer, adBeanContract.getSource(), new ThirdSdkAdAssistant.SdkSplashADListener() {
            // The SDK calls this when the splash appears. The timeout message is cancelled so that
            // the subclass does not leave while the ad is visible, the impression is recorded, and
            // a countdown of splashWaitTime starts that ends in onCountdownEnd.
            @Override
            public void onADPresent() {
                DebugLog.w(logTag, "onADPresent");
                isAdShowing = true;
                if (handler != null) {
                    handler.removeMessages(msgAdTimeout);
                }
                adBeanContract.setViewTime(ClockUtils.now());
                StatisticsDeliver.sendAdClientShowStatistics(
                        AppLifeStatistics.getInstance().getStartType(), adBeanContract);
                AdMonitorDeliver.reportImpressions(adBeanContract);
                // This view is hidden until this point, so the countdown and its text appear only
                // for an ad that actually displayed.
                adTimeContainer.setVisibility(View.VISIBLE);
                adTimeTxtView.setText(wifiNotificationData.getAdTimeText());
                timingRingProgressView.setVisibility(View.VISIBLE);
                timingRingProgressView.setTimingProgressListener(BaseWelcomeActivity.this);
                timingRingProgressView.setTotalTime(splashWaitTime);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                DebugLog.w(logTag, "onADTick : " + millisUntilFinished);
            }

            @Override
            public void onADExposure() {
                DebugLog.w(logTag, "onADExposure");
            }

            // Navigates when the user did not click, or when the user clicked but is back in the
            // foreground. After a click with the activity paused, onResume performs the navigation
            // instead.
            @Override
            public void onADDismissed() {
                DebugLog.w(logTag, "onADDismissed ： " + isJumpToAd + " canJumpImmediately:: "+ isResumed);
                if (!isJumpToAd || isResumed) {
                    resetAndShowMain();
                }
            }

            // A missing SDK ad is only logged. Leaving the screen is left to the timeout message
            // the subclass handles.
            @Override
            public void onNoAD(int errorCode, String err) {
                DebugLog.e(logTag, "onNoAD errorCode : " + errorCode + "  errorMsg : " + err);
            }

            // Setting isJumpToAd blocks showMainActivity and stops onStop from finishing while the
            // SDK opens its landing page. The click is reported with codes 4, 401 and 100, while a
            // skip uses 402.
            @Override
            public void onADClicked() {
                DebugLog.w(logTag, "onADClicked");
                isJumpToAd = true;
                StatisticsDeliver.sendAdClickStatistics(
                        AppLifeStatistics.getInstance().getStartType(), adBeanContract, 4, 401, 100);
            }
        });
        return true;
    }

    /**
     * Handles ads served through the API. The ad is marked as showing, the timeout is cancelled
     * and the impression is reported before the stub is inflated. A missing stub returns false and
     * the ad stays marked as showing.
     */
    private boolean showApiAdView(ViewStub stub, final AdBeanContract adBeanContract) throws Throwable {
        isAdShowing = true;
        if (handler != null) {
            handler.removeMessages(msgAdTimeout);
        }
        adBeanContract.setViewTime(ClockUtils.now());
        StatisticsDeliver.sendAdClientShowStatistics(
                AppLifeStatistics.getInstance().getStartType(), adBeanContract);
        AdMonitorDeliver.reportImpressions(adBeanContract);
        RelativeLayout adMainView = stub == null ? null : (RelativeLayout) stub.inflate();
        if (adMainView == null) {
            return false;
        }
        // Creative types 6 and 7 keep their full height and show the ad logo. All other types get
        // the bottom margin and hide it.
        if (adBeanContract.getCreative_type() != 6 &&
                adBeanContract.getCreative_type() != 7) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adMainView.getLayoutParams();
            layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_110);
            adMainView.setLayoutParams(layoutParams);
        }

        // Duration is in seconds. It becomes the countdown length in milliseconds below, so a
        // duration of 5 gives 5000.
        int adSustainTime = adBeanContract.getDuration();
        adImageView = (ImageView) adMainView.findViewById(R.id.iv_kg_startup_ad);
        ImageView gdtLogo = (ImageView) adMainView.findViewById(R.id.iv_kg_startup_gdt_ad_logo_img);
        ImageView adLogo = (ImageView) adMainView.findViewById(R.id.bb_welcome_ad_logo);
        TextView adTimeTxtView = (TextView) findViewById(R.id.trp_startup_ad_time_txt);
        findViewById(R.id.trp_startup_ad_time_view).setVisibility(View.VISIBLE);
        WifiNotificationData wifiNotificationData = new WifiNotificationData();
        wifiNotificationData.load();
        if (adBeanContract.getCreative_type() != 6 &&
                adBeanContract.getCreative_type() != 7) {
            adLogo.setVisibility(View.GONE);
        } else {
            adLogo.setVisibility(View.VISIBLE);
        }
        adTimeTxtView.setTextColor(Color.WHITE);
        adTimeTxtView.setText(wifiNotificationData.getAdTimeText());
        // Ads with source 1 display the bb_gdt_ad_logo image.
        if (adBeanContract.getSource() == 1) {
            gdtLogo.setImageResource(R.mipmap.bb_gdt_ad_logo);
            gdtLogo.setVisibility(View.VISIBLE);
        }
        // Video ads play from a local file found through the download component by creative id. If
        // no task exists, one is built from the bean. When the file is not on disk nothing plays,
        // though the countdown below still runs.
        if (isVideoAd(adBeanContract)) {
            DownloadController downCtrl = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
            DownloadTask task = downCtrl.getTaskByName(adBeanContract.getCreative_id());
            if (task == null) {
                task = ShareHelper.adToDownloadWithExtra(adBeanContract, downCtrl.getDownloadDir(AppContextHolder.getAppContext()));
            }
            if (task != null) {
                String videoPath = task.getFilePath();
                if (new File(videoPath).exists()) {
                    playVideoAd(videoPath, adBeanContract);
                }

            }
        } else {
            // ARGB_8888 with hardware bitmaps disabled gives a full-quality software bitmap.
            // Skipping the memory cache and caching DATA reuses the original file that
            // processAdList prefetched to disk.
            RequestOptions options = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .set(Downsampler.ALLOW_HARDWARE_CONFIG, false)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            ImageLoader.getInstance().loadImage(this, adImageView,
                    adBeanContract.getLogo(), options);
        }
        TimingRingProgressView timingRingProgressView = (TimingRingProgressView) adMainView.findViewById(R.id.trp_startup_ad_countdown_view);
        timingRingProgressView.setVisibility(View.VISIBLE);
        timingRingProgressView.setTimingProgressListener(this);
        timingRingProgressView.setTotalTime(adSustainTime * 1000);
        // The ring acts as the skip control. Touches on the ad image itself open the ad through
        // dismissAdAndShowMain.
        timingRingProgressView.setOnTouchListener(new AdTouchListener(true, adBeanContract, adImageView, timingRingProgressView));
        adImageView.setOnTouchListener(new AdTouchListener(false, adBeanContract, adImageView, timingRingProgressView));
        return true;
    }

    /**
     * Records a tap's position and length so they can be put into the ad's tracking fields. It
     * then either skips the ad or opens it, depending on isSkipTap.
     */
    private class AdTouchListener implements View.OnTouchListener {
        long downTimeMillis = 0;
        long pressDurationMillis;
        AdBeanContract adBean;
        int downRawX = 0;
        int downRawY = 0;
        int upRawX = 0;
        int upRawY = 0;
        TimingRingProgressView timingRingProgressView;
        boolean isSkipTap;
        ImageView adImage;

        public AdTouchListener(boolean skipTap, AdBeanContract adBeanContract, ImageView adImageView,
                               TimingRingProgressView timingRingProgressView) {
            adBean = adBeanContract;
            adImage = adImageView;
            this.timingRingProgressView = timingRingProgressView;
            isSkipTap = skipTap;
        }

        /**
         * Returns true for every action so that the view handles no other clicks. The report is
         * triggered on ACTION_UP only, and a cancelled gesture never reaches it.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                // Raw coordinates are screen positions, not view-relative ones, and are truncated
                // to int.
                case MotionEvent.ACTION_DOWN:
                    downTimeMillis = System.currentTimeMillis();
                    downRawX = (int) motionEvent.getRawX();
                    downRawY = (int) motionEvent.getRawY();
                    break;
                // Duration is up time minus down time. A press at 1000 ms released at 1120 ms
                // records 120.
                case MotionEvent.ACTION_UP:
                    pressDurationMillis = System.currentTimeMillis() - downTimeMillis;
                    upRawX = (int) motionEvent.getRawX();
                    upRawY = (int) motionEvent.getRawY();
                    reportTouchAndJump();
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * Stops the countdown first so that the ad timer does not end while the tap is being
         * handled. It then fills the bean's click-position fields and the current playback
         * durations from PlayStatistics before navigating.
         */
        private void reportTouchAndJump() {
            if (timingRingProgressView != null) {
                timingRingProgressView.stop();
            }
            // Falls back to 0 when no image view exists, as on the SDK path.
            final int width = (adImage != null ? adImage.getMeasuredWidth() : 0);
            final int height = (adImage != null ? adImage.getMeasuredHeight() : 0);
            adBean.setTrackReplaceForXy((int) pressDurationMillis, downRawX, downRawY, upRawX, upRawY, width, height);
            String tag = PlayStatistics.getInstance().getSourceKey();
            long playDuration = PlayStatistics.getInstance().getPlayDurationForSource(tag);
            long totalDuration = PlayStatistics.getInstance().getDurationForSource(tag);
            adBean.setPlayDuration(playDuration);
            adBean.setTotalDuration(totalDuration);
            // A skip tap ends the ad with no ad attached, while a tap on the image passes the ad
            // bean on to MainActivity.
            if (isSkipTap) {
                skipAdToMain(adBean);
            } else {
                dismissAdAndShowMain(adBean);
            }
        }
    }

    /**
     * The click report is sent after navigation has been requested, with code 402 marking it as a
     * skip.
     */
    private void skipAdToMain(final AdBeanContract adBean) {
        resetAndShowMain();
        StatisticsDeliver.sendAdClickStatistics(
                AppLifeStatistics.getInstance().getStartType(), adBean,
                4, 402, 100);
    }

    /**
     * Clears only isAdShowing, so navigation goes through unless the main screen is already shown
     * or a jump is pending. The bean travels to MainActivity in the paramsBoboAd extra.
     */
    private void dismissAdAndShowMain(AdBeanContract adBeanContract) {
        isAdShowing = false;
        showMainActivity(adBeanContract);
    }

    /**
     * Does nothing without network. The loader is built once and reused by later calls.
     */
    protected void requestStartupAds() {
        if (NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            if (adRequestTask == null) {
                adRequestTask = new BbAdLoader(100, 2, new AdListCallback(this));
            }
            adRequestTask.loadAds();
        }
    }

    /**
     * The activity is held weakly. onAdsFailed checks for null, while processAdList uses the
     * reference directly.
     */
    private class AdListCallback implements BbAdLoader.AdLoadListener {

        private WeakReference<BaseWelcomeActivity> activityRef;

        public AdListCallback(BaseWelcomeActivity baseWelcomeActivity) {
            activityRef = new WeakReference<>(baseWelcomeActivity);
        }

        @Override
        public void onAdsLoaded(List<AdBeanContract> adList) {
            processAdList(adList);
        }

        /**
         * On failure an unfinished activity is no longer marked as showing an ad, and the error
         * message is reported.
         */
        @Override
        public void onAdsFailed(NetException e) {
            if (activityRef.get() != null) {
                BaseWelcomeActivity activity = activityRef.get();
                if (!activity.isFinishing()) {
                    activity.isAdShowing = false;
                }
                StatisticsDeliver.sendRequestErrorEvent(e.getMessage());
            }
        }

        /**
         * At most one ad is displayed per response, tracked by showedAd across the loop. Every ad
         * from source 0 is also saved and its creative fetched for later launches. An empty or
         * null list sends empty-show event 4. Expired stored ads are deleted in the finally block
         * whatever happens.
         */
        private void processAdList(final List<AdBeanContract> adList) {
            try {
                DebugLog.d(logTag, "onResponseSuccess");
                final BaseWelcomeActivity activity = activityRef.get();
                if (adList != null && adList.size() > 0) {
                    boolean showedAd = false;
                    // For example, with an image ad A that is pre-cached and from source 0, an
                    // image ad B from source 1, and a video ad C: A is not shown but saved and
                    // prefetched, B is shown, and C is only cached because showedAd is already
                    // true.
                    for (int i = 0; i < adList.size(); i++) {
                        final AdBeanContract adBean = adList.get(i);
                        // Video ads go through playCachedVideoAd, which caches or re-downloads
                        // them and shows one only if nothing has been shown yet.
                        if (activity.isVideoAd(adBean)) {
                            showedAd = activity.playCachedVideoAd(adBean, showedAd);

                        } else if (!showedAd) {
                            // Image ads marked pre-cache from source 0 are stored for a later
                            // launch rather than shown now. Ads from other sources are shown even
                            // when marked pre-cache.
                            if (!adBean.isPre_cache() || adBean.getSource() != 0) {
                                activity.showAdData(adBean);
                                showedAd = true;
                            }
                        }
                        if (adBean.getSource() == 0) {
                            // Saved ads are what cleanExpiredAds and BbAdBean's expiry queries
                            // work on later.
                            AdBeanContract saveBean = adBean.saveBean();

                            if (activity.isVideoAd(saveBean)) {
                                DownloadHelper.downloadAdCreative(activity, saveBean);
                            } else {
                                final String logo = saveBean.getLogo();
                                // The image is fetched only when it has a URL and is not already
                                // cached. The download-only request warms the disk cache that
                                // showApiAdView later reads with the same DATA strategy.
                                if (!TextUtils.isEmpty(logo) && !ImageLoader.getInstance().isCached(AppContextHolder.getAppContext(), logo)) {
                                    // The image request is submitted from the main thread.
                                    UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (activity != null) {
                                                ImageRequestBuilder.with(AppContextHolder.getAppContext()).downloadOnly().load(logo).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA).submit();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                } else {
                    StatisticsDeliver.sendShowEmptyEvent(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                StatisticsDeliver.sendRequestErrorEvent(e.getMessage());
            } finally {
                // Runs after success, an empty list or an exception alike.
                BbAdBean.deleteExpiredAd();
            }
        }
    }

    /**
     * Runs on a pool thread. If more seconds have passed since the stored last startup time than
     * the display interval, it requests new ads and deletes stored startup ads whose end time is
     * in the past.
     */
    protected void cleanExpiredAds() {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                //距上次启动超过展示间隔时请求广告，并清理过期的启动页广告
                long lastCreativeTimeStamp = PrefsStore.getInstance().getLong("kg_last_startup_time", -1);
                int shouldRefreshTimeInterval = PrefsStore.getInstance().getInt("kg_startup_ad_display_interval", 30);
                // Times are in seconds. With last=1000, interval=30 and now=1040, 40>30 triggers a
                // request. The default of -1 means a request is always made when no time is
                // stored.
                if (((System.currentTimeMillis() / 1000) - lastCreativeTimeStamp) > shouldRefreshTimeInterval) {
                    requestStartupAds();
                    // requestStartupAds is called here from the pool thread, not the main thread.
                    java.util.List<BbAdBean> overdueAds = BbAdBean.getOverEndTimeStartupAds();
                    for (int i = 0; i < overdueAds.size(); i++) {
                        AdBeanContract adBean = overdueAds.get(i);
                        // The query result is checked again against the current time before
                        // anything is deleted. For a video ad, its download task is removed as
                        // well so the cached file does not outlive the ad.
                        if (adBean != null && ((System.currentTimeMillis() / 1000) > adBean.getEnd_time())) {
                            DebugLog.d(logTag, "check ad end time:" + adBean.getCreative_id()
                                    + " creativeType:" + adBean.getCreative_type() + " endTime:" + adBean.getEnd_time());
                            if (isVideoAd(adBean)) {
                                DownloadController downCtrl = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
                                downCtrl.removeTask(adBean.getCreative_id());
                            }
                            adBean.deleteBean();
                        }
                    }
                }
            }
        });
    }

    /**
     * Only ads from source 0 with creative type 2 or 7 count as video. Video ads from other
     * sources take the image or SDK paths.
     */
    protected boolean isVideoAd(AdBeanContract adBean) {
        return adBean.getSource() == 0 &&
                (adBean.getCreative_type() == 2 ||
                        adBean.getCreative_type() == 7);
    }

    /**
     * Moves display onto the handler. Its msgJumpToScheme message makes WelcomeHandler call
     * loadStartupAd on the main thread. If the handler is already gone because the activity
     * stopped, the ad is silently dropped.
     */
    private class ShowAdRunnable implements Runnable {
        private final AdBeanContract adBean;

        ShowAdRunnable(AdBeanContract adBeanContract) {
            adBean = adBeanContract;
        }

        @Override
        public void run() {
            if (handler != null) {
                Message message = handler.obtainMessage(msgJumpToScheme);
                message.obj = adBean;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Checks image ads before handing them to the handler. Video and SDK ads skip the checks.
     */
    private void showAdData(AdBeanContract adBeanContract) {
        DebugLog.d(logTag, "showAdData:" + adBeanContract.getSource());
        if (!isVideoAd(adBeanContract) && !adBeanContract.isSdkAd()) {
            String adImageUrl = adBeanContract.getLogo();
            // An image ad with no URL is reported with event 2 and deleted from storage, so it is
            // not offered again.
            if (StringUtils.isEmpty(adImageUrl)) {
                StatisticsDeliver.sendShowEmptyEvent(2);
                adBeanContract.deleteBean();
                return;
            } else if (!ImageLoader.getInstance().isCached(this, adImageUrl)) {
                // Loads the bitmap synchronously on the calling thread when it is not cached yet.
                // A null or zero-height result is reported with event 3 and the ad is not shown.
                Bitmap bitmap = ImageLoader.getInstance().loadBitmapSync(this, adImageUrl);
                DebugLog.e(logTag, "showThirdAdData onLoadingComplete : " + (bitmap == null));
                if (bitmap == null || bitmap.getHeight() <= 0) {
                    StatisticsDeliver.sendShowEmptyEvent(3);
                    return;
                }
            }
        }

        if (handler != null) { // 横屏时延迟发送展示消息
            ShowAdRunnable showAdRunnable = new ShowAdRunnable(adBeanContract);
            // In landscape the display waits 10 ms on the decor view. In portrait it runs at once
            // on the current thread.
            if (CommonTools.isLandscape(getApplicationContext())) {
                getWindow().getDecorView().postDelayed(showAdRunnable, 10);
            } else {
                showAdRunnable.run();
            }
        }
    }

    /**
     * Starts the ad wait timer. The delayed msgAdTimeout is sent from a runnable posted to the
     * window's decor view. onADPresent and showApiAdView remove the message when an ad appears,
     * and subclasses handle it when it fires.
     */
    protected void scheduleWaitTimeout() {
        View decorView;
        try {
            decorView = getWindow().getDecorView();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            decorView = null;
        }
        // If the decor view is unavailable, a fresh View is used so that the post call still has a
        // target.
        if (decorView == null) {
            decorView = new View(this);
        }
        decorView.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    // The timer starts when the post runs, not when this method is called, and
                    // lasts requestWaitTime milliseconds.
                    handler.sendEmptyMessageDelayed(msgAdTimeout, requestWaitTime);
                }
            }
        });
    }

    /**
     * Records how the app was entered and returns whether launch should continue. Only supported
     * schemes with authority bb.web are resolved into schemeJumpInfo. The result is that object's
     * flag, and every other case returns true.
     */
    protected boolean handleSchemeUri(Uri uri) {
        if (uri != null) {
            String sche = uri.getScheme();
            String authority = uri.getAuthority();
            if (DebugLog.isDebug()) {
                Log.e("intent", "schemed = " + sche);
                Log.e("intent", "authority = " + authority);
            }
            if (SchemeJumpHelper.isSupportedScheme(sche) && TextUtils.equals("bb.web", authority)) {
                // The resolved info replaces the default instance and is later copied into
                // MainActivity's extras.
                schemeJumpInfo = SchemeJumpHelper.resolveSchemeJump(this, uri.toString(), schemeJumpType);
                AppLifeStatistics.getInstance().enterApp(3);
                StatisticsReporter.getInstance().setSchemeUrl(uri.toString());
                return schemeJumpInfo.flag;
            }
            // A URI with another scheme or authority changes nothing and records no entry type.
            return true;
        } else {
            // Without a URI, entry type 7 marks a launch carrying the wifiCalendarEnter extra and
            // 1 marks every other launch.
            if (getIntent().getBooleanExtra("wifiCalendarEnter", false)) {
                AppLifeStatistics.getInstance().enterApp(7);
            } else {
                AppLifeStatistics.getInstance().enterApp(1);
            }
            return true;
        }
    }

    /**
     * Goes through the same check as showMainActivity, so it does nothing while an ad is marked as
     * showing or a click-through is pending.
     */
    protected void showMainNoAd() {
        showMainActivity(null);
    }

    /**
     * True if the main screen was already shown, an ad is visible, the user clicked through, or a
     * jump is pending. Any one of them blocks navigation.
     */
    protected boolean isNavigationPending() {
        return isMainShown.get() || isAdShowing || isJumpToAd || isJumpPending.get();
    }

    /**
     * Passes the check only once per instance because isMainShown is set right away. If the push
     * client is visible and the launch is not a supported scheme, ApkPullUpEvent is posted instead
     * of starting MainActivity. Either way this activity finishes afterwards.
     */
    protected void showMainActivity(AdBeanContract ad) {
        if (!isNavigationPending()) {
            isMainShown.set(true);
            // Cancels outstanding requests in BitmapCache before leaving.
            BitmapCache.getInstance().requestCancel();

            boolean isScheme = false;
            // A launch counts as a scheme launch only if the intent's data has a non-empty scheme
            // that SchemeJumpHelper supports.
            if (getIntent() != null && getIntent().getData() != null) {
                String scheme = getIntent().getData().getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    isScheme = SchemeJumpHelper.isSupportedScheme(scheme);
                }
            }
            if (!PushClient.shared().isVisible() || isScheme){
                Intent i = new Intent(this, MainActivity.class);
                // The ad bean is cast to Serializable. A null bean, as from showMainNoAd, is
                // stored as a null extra.
                i.putExtra("paramsBoboAd", (Serializable) ad);
                i.putExtra("bundle_scheme_jump", schemeJumpInfo);
                i.putExtra("deep_link_scheme_page", schemeJumpInfo.schemeFromPageName);
                i.putExtra("deep_link_channel_id", schemeJumpInfo.fromSchemeChannelId);
                i.putExtra("showTab", schemeJumpInfo.schemeHomePageTabIndex);
                i.putExtra("is_to_bbtrade", schemeJumpInfo.toBBTrade);
                // The game center extras are left out while suppressGameCenterExtras is set.
                if (!suppressGameCenterExtras) {
                    i.putExtra("is_to_gamecenter", schemeJumpInfo.toGameCenter);
                    i.putExtra("is_to_gamecenter_scheme", schemeJumpInfo.toGameCenterOriginalSchemeUrl);
                }
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                IntentUtils.safeStartActivity(this, i);
                // A first start from the launcher asks for the user's gender over the main screen.
                SexSelectorActivity.launchIfNeeded(this);
            } else {
                EventBus.getDefault().post(new ApkPullUpEvent());
            }

            // Finishing without a transition and queueing the statistics upload happen on both
            // branches.
            finish();
            overridePendingTransition(0, 0);
            StatisticCacheUploader.scheduleUpload();
        } else {
            DebugLog.w(logTag, "showMainActivity : " + isMainShown.get() + " isShowAd : " + isAdShowing + " isJumpToAd : " + isJumpToAd + " : " + isJumpPending.get());
        }
    }

    /**
     * Requests the global config, and resets the red packet config before requesting it again.
     */
    public static void initConfigs() {
        GlobalConfig.getInstance().requestConfig();
        RedPacketConfiguration.getInstance().resetConfigStatus();
        RedPacketConfiguration.getInstance().requestConfig();
    }

    /**
     * Sets the app context first if none is stored, because each later call uses
     * AppContextHolder.getAppContext(). The WiFi calendar notification is marked as not closed and
     * then shown.
     */
    public static void initAppServices(Context context) {
        if (!AppContextHolder.hasAppContext() && context != null) {
            AppContextHolder.setAppContext(context.getApplicationContext());
        }
        ScreenLayoutUtil.applyScreenSize();
        DatabaseInitializer.initIfNeeded(AppContextHolder.getAppContext());
        ListenerRegistry.getInstance().registerListeners();
        AppPreferences.getInstance().putBoolean("kg_wifi_calendar_closed", false);
        WifiCalendarNotification.getInstance(AppContextHolder.getAppContext()).showNotification(new FreeFlowStatusEvent());
        PreCacheController.getInstance().initialize(AppContextHolder.getAppContext());
        UserHelper.getInstance().restoreUserCache();
        // The upload service is started only when the friend switch is on and the component
        // provider returns one. It gets the caller's context when one was given, otherwise the app
        // context.
        if (BbFriendsUtils.isFriendSwitchOn()) {
            UploadService uploadService = (UploadService) ComponentManager.getInstance().getProvider("component.bobo.upload");
            if (uploadService != null) {
                Context appContext = context == null ? AppContextHolder.getAppContext() : context;
                uploadService.init(appContext);
            }
        }
        RedPacketCache.getInstance().init();
    }

    /**
     * Wraps the same push visibility check that showMainActivity uses.
     */
    protected boolean isPushClientInvisible() {
        return !PushClient.shared().isVisible();
    }

    /**
     * Called on the main thread for every handler message before WelcomeHandler's own handling of
     * msgShowAd and msgJumpToScheme.
     */
    public abstract void handleWelcomeMessage(Message msg);

    /**
     * Fired by the countdown ring. It acts only while an ad is marked as showing and clears that
     * mark. Navigation happens only with the app in the foreground, and otherwise the flag is left
     * cleared for later calls.
     */
    @Override
    public void onCountdownEnd() {
        if (isAdShowing) {
            isAdShowing = false;
            if (ForegroundChecker.isAppOnForeground(getApplicationContext())) {
                if (adVideoPlayer != null) {
                    adVideoPlayer.release();
                }
                showMainNoAd();
            }
        }
    }

    /**
     * Returns the updated "already shown" flag for processAdList's loop. Pre-cache ads are only
     * downloaded. Other ads are shown when their file exists and nothing has been shown yet, and a
     * missing file causes the stale task to be removed and the creative downloaded again.
     */
    private boolean playCachedVideoAd(AdBeanContract adBean, boolean isShowed) {
        if (adBean.isPre_cache()) {
            DebugLog.i("BaseWelcomeActivity", "缓存视频广告:" + adBean.getCreative_id());
            DownloadHelper.downloadAdCreative(this, adBean);
        } else {
            // Unlike showApiAdView, this path allows for a missing download component by using an
            // empty directory string.
            DownloadController downCtrl = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
            DownloadTask task = downCtrl == null ? null : downCtrl.getTaskByName(adBean.getCreative_id());
            if (task == null) {
                task = ShareHelper.adToDownloadWithExtra(adBean, downCtrl == null ? "" : downCtrl.getDownloadDir(AppContextHolder.getAppContext()));
            }
            String videoPath = task == null ? null : task.getFilePath();
            if (videoPath != null && new File(videoPath).exists()) {
                // A file that exists but comes after an ad already shown is left cached and not
                // displayed.
                if (!isShowed) {
                    isShowed = true;
                    DebugLog.i("BaseWelcomeActivity", "播放视频广告 :" + adBean.getCreative_id());
                    showAdData(adBean);
                }
            } else {
                DebugLog.i("BaseWelcomeActivity", "视频广告文件不存在，重新缓存 :" + adBean.getCreative_id());
                if (downCtrl != null) {
                    downCtrl.removeTask(adBean.getCreative_id());
                }
                DownloadHelper.downloadAdCreative(this, adBean);
            }

        }

        // Unchanged for pre-cache ads and missing files, so a later ad in the list can still be
        // shown.
        return isShowed;
    }

    /**
     * The launch screen turns off the base activity's font scale, skin change and status bar
     * compatibility features.
     */
    @Override
    public boolean isSupportUpdataFontScale() {
        return false;
    }

    @Override
    public boolean isSupportSkinChange() {
        return false;
    }

    @Override
    public boolean isSupportStatusBarCompat() {
        return false;
    }

    /**
     * When the ad video ends, this asks for the main screen through showMainNoAd, and
     * showMainActivity's check still applies.
     */
    @Override
    public void onPlaybackFinished() {
        showMainNoAd();
    }

    /**
     * Does nothing while the base activity reports that it is in the background. Otherwise it
     * inflates the video area stub and plays the file through a new AdVideoPlayer, which reports
     * back to this activity.
     */
    private void playVideoAd(String videoPath, AdBeanContract adBeanContract) {
        if (!isActivityInBackgroundStatus) {
            // The stub can be inflated only once, so this assumes a single video play per layout.
            View adVideoArea = ((ViewStub) findViewById(R.id.id_ad_video_area_stub)).inflate();
            FrameLayout adVideoPlayContainer = (FrameLayout) adVideoArea.findViewById(R.id.id_ad_video_area);
            View adVideoCover = adVideoArea.findViewById(R.id.id_ad_video_cover);
            adVideoPlayer = new AdVideoPlayer(this, adVideoCover, adVideoPlayContainer, this);
            adVideoPlayer.start();
            adVideoPlayer.play(videoPath, adBeanContract);
        }
    }

    /**
     * Receives the raw response body of the version intro request.
     */
    public abstract void showVersionIntro(String json);

    /**
     * Holds the activity weakly. It forwards the body only for the version intro tag and only
     * while the activity still exists, and it ignores failures.
     */
    protected static class VersionIntroCallback extends StringCallback {

        public static final String VERSION_INTRO_TAG = "tag_request_version_update_intro";
        private String requestTag;
        WeakReference<BaseWelcomeActivity> activityRef;


        public VersionIntroCallback(String requestTag, BaseWelcomeActivity baseWelcomeActivity) {
            activityRef = new WeakReference<>(baseWelcomeActivity);
            this.requestTag = requestTag;
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            String body = response.getBody();
            BaseWelcomeActivity baseWelcomeActivity = activityRef.get();
            if (baseWelcomeActivity != null) {
                if (requestTag.equals(VERSION_INTRO_TAG)) {
                    baseWelcomeActivity.showVersionIntro(body);
                }
            }
        }

        @Override
        public void onFailure(NetException e) {
        }
    }

    /**
     * Resizes the ad video to the new configuration when one is playing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adVideoPlayer != null) {
            adVideoPlayer.updateSize();
        }
    }

    /**
     * Consumes Back and Home key presses so they cannot leave the launch screen. All other keys go
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
