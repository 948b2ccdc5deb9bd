/*
 * Keeps one ongoing notification that shows the Wi-Fi state, the date and lunar date, an app
 * entry, an optional second app entry and an optional activity banner, all configured through
 * preferences. Refreshes come from screen events, the lock-screen listener, network changes
 * debounced through a main-looper handler, and direct calls. Each refresh goes through
 * showNotification, which checks the preference gates, rereads the JSON config when needed, fills
 * the shared config with texts and Wi-Fi status, and hands it to postNotification. That task
 * builds RemoteViews on a thread pool: it lays out slots through WifiNotificationViews before
 * setting texts, images and click intents, then reposts under NOTIFICATION_ID.
 */
package com.kg.v1.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.context.AppContextHolder;
import app.common.NotificationChannels;
import app.common3.AppPreferences;

import com.lanveto.player.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daldevik.audioplayer.remote.LockScreenListener;
import com.kg.v1.MainActivity;
import com.kg.v1.model.NotificationConfig;

import java.util.concurrent.TimeUnit;

import imageloader.ImageLoader;
import imageloader.ImageRequestBuilder;

import org.json.JSONObject;

import statistics.StatisticsReporter;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.thread.ThreadPools;

public class WifiCalendarNotification implements LockScreenListener, ScreenEventMonitor.ScreenEventListener {

    public static final int NOTIFICATION_ID = 1010;
    public static final String EXTRA_WIFI_CALENDAR_ENTER = "wifiCalendarEnter";
    static final String TAG = "WifiCalendarNotification";
    /**
     * Static flag so the activity-banner statistic is reported once per display; onScreenOff
     * clears it so the next banner is reported again.
     */
    public static boolean bannerActivityShown = false;
    public final String closeAction = "wifi_calender_notification_colse";
    /**
     * Shared between the thread that fills it in showNotification and pool tasks that read the
     * reference taken in postNotification; it is null until the first successful parse.
     */
    volatile FreeFlowStatusEvent config;
    private Context context;
    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationHandler handler;
    private static WifiCalendarNotification instance;
    private PendingIntent contentIntent;
    /**
     * Set once Wi-Fi watching starts and never cleared in this class, so updateWifiState starts
     * the watcher at most once per instance.
     */
    private boolean wifiListening = false;
    /**
     * Makes the toolbar_show statistic fire once per instance.
     */
    private boolean toolbarReported = false;

    private ScreenEventMonitor screenMonitor;

    /**
     * A null context leaves every collaborator null. showNotification, onScreenOff and switchOff
     * then do nothing, and scheduleWifiUpdate and onWifiUnavailable return early.
     */
    private WifiCalendarNotification(Context context) {
        this.context = context;
        if (this.context != null) {
            notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The contentIntent field is still null here, so if the package has no launch intent
            // the field stays null and the notification gets no tap action.
            contentIntent = createContentIntent();
            handler = new NotificationHandler();

            screenMonitor = new ScreenEventMonitor(this.context, this);
            LockScreenListener.LockScreenDispatcher.getInstance().setListener(this);
        }
    }

    /**
     * Only the first context passed is kept; later arguments are ignored.
     */
    public static synchronized WifiCalendarNotification getInstance(Context context) {
        if(instance == null) {
            instance = new WifiCalendarNotification(context);
        }
        return instance;
    }

    @Override
    public void onScreenEvent(int event) {
        // Screen on (1) and user present (2) refresh the notification; screen off (0) and home key
        // (3) are ignored here.
        if (event == 1 || event == 2) {
            showNotification(new FreeFlowStatusEvent());
        }
    }

    @Override
    public void onUserPresent() {
        // The stored config is passed as the event itself, so a stored status of 3 keeps the error
        // texts rather than rereading the Wi-Fi state; before any config exists, nothing is shown.
        if (this.config != null) {
            showNotification(this.config);
        }
    }

    private void startScreenMonitor() {
        try {
            if (screenMonitor != null) {
                screenMonitor.register();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopScreenMonitor() {
        try {
            if (screenMonitor != null) {
                screenMonitor.unregister();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScreenOff() {
        try {
            // Once screen monitoring stops, screen-on and unlock events no longer refresh the
            // notification until a later showNotification registers the receivers again.
            stopScreenMonitor();
            if (this.notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
                // Reset so the next activity banner shown is reported again.
                bannerActivityShown = false;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    void onWifiUnavailable() {
          if(handler != null) {
              // Posted to the main-looper handler so the check and the show run on the same thread
              // as the debounced network refreshes.
              handler.post(new Runnable() {
                  @Override
                  public void run() {
                      if(DebugLog.isDebug()) {
                          DebugLog.d(TAG, "onWifiIsUnvaliableEvent wifiStatus = " + (config == null ? -100 : config.status));
                      }
                      // Only a connected state (1) is turned into the error state 3; disabled
                      // (-1), disconnected (2) or no config leave the notification alone.
                      if(config != null && config.status == 1) {
                          FreeFlowStatusEvent event = new FreeFlowStatusEvent();
                          event.status = 3;
                          showNotification(event);
                      }
                  }
              });
          }
    }

    void scheduleWifiUpdate(boolean reconnected) {
        if (handler != null) {
            Message msg = handler.obtainMessage(NotificationHandler.MSG_NET_CHANGE);
            msg.arg1 = reconnected ? 1 : 0;
            // Acts as a debounce: any pending refresh is dropped and a new one is queued 250 ms
            // out, so a burst of network broadcasts yields one refresh and the last call's flag
            // wins. For example, true then false within 250 ms queues only the false message, and
            // Wi-Fi listening is not started.
            handler.removeMessages(NotificationHandler.MSG_NET_CHANGE);
            handler.sendMessageDelayed(msg, 250);
        }
    }

    /**
     * Bound to the main looper whichever thread creates it; being static, it reaches the notifier
     * through getInstance with the application context.
     */
    private static class NotificationHandler extends Handler {
        static final int MSG_NET_CHANGE = 1;

        NotificationHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NET_CHANGE: {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "handleMessage MSG_NET_CHANGE");
                    }
                    // An arg1 of 1 starts Wi-Fi watching directly, without checking wifiListening,
                    // before the refresh.
                    if (msg.arg1 == 1) {
                        getInstance(AppContextHolder.getAppContext()).startWifiListening();
                    }
                    getInstance(AppContextHolder.getAppContext()).showNotification(new FreeFlowStatusEvent());
                    break;
                }
            }
        }
    }

    /**
     * Returns true (closed) unless both the config switch (default false) and the user setting
     * (default true) are on; only then does the stored closed flag (default false) decide. For
     * example, config on with no setting saved yields the closed flag's value.
     */
    public static boolean isNotificationClosed() {
        return (AppPreferences.getInstance().getBoolean("kg_wifi_calendar_config_open", false)
                && AppPreferences.getInstance().getBoolean("kg_wifi_calendar_setting_open", true))
                ? AppPreferences.getInstance().getBoolean("kg_wifi_calendar_closed", false) : true;
    }

    /**
     * Reads the value cached by parseNotificationConfig, so refreshes that do not reparse keep the
     * last parsed choice.
     */
    private boolean isPerfectShown() {
        return AppPreferences.getInstance().getBoolean("kg_wifi_calendar_perfect_show", false);
    }

    @Nullable
    static FreeFlowStatusEvent parseNotificationConfig() {
        // Returns null when no JSON is stored, it is empty or parsing fails. Missing keys become
        // empty strings through optString, and a missing isShow reads as 0, which hides the second
        // entry.
        String json = AppPreferences.getInstance().getString("kg_wifi_calendar_config", null);
        DebugLog.i(TAG, "parseNotificationConfig " + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                FreeFlowStatusEvent event = new FreeFlowStatusEvent();
                JSONObject jsonObject = new JSONObject(json);
                event.bbName = jsonObject.optString("bobo.name");
                event.bbLogo = jsonObject.optString("bobo.logo");
                event.perfectName = jsonObject.optString("kandian.name");
                event.perfectLogo = jsonObject.optString("kandian.logo");
                event.perfectPackage = jsonObject.optString("kandian.packageName");
                event.downloadUrl = jsonObject.optString("kandian.downloadUrl");
                event.perfectShow = jsonObject.optInt("kandian.isShow") == 1;
                // 缓存完美影视展示状态
                AppPreferences.getInstance().putBoolean("kg_wifi_calendar_perfect_show", event.perfectShow);
                return event;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void showNotification(FreeFlowStatusEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "show wifi bar");
        }
        // Four gates must all pass: a context, an event, the preference gates of
        // isNotificationClosed, and at least one configured section.
        if (context != null && event != null && !isNotificationClosed() && WifiNotificationViews.hasAnyItem()) {
            // The config is parsed again only on fromConfig or when there is none yet. If
            // parsing yields null, the config accesses below throw, and the catch skips posting.
            if (event.fromConfig || this.config == null) {
                this.config = parseNotificationConfig();
            }

            if (!toolbarReported) {
                toolbarReported = true;
                StatisticsReporter.getInstance().report("toolbar_show");
            }

            // Registration only happens while the receivers are absent, so calling this on every
            // refresh registers them the first time or after a stop.
            startScreenMonitor();
            try {
                // Date and lunar texts are reloaded on each refresh, so the shown date follows the
                // current day.
                WifiNotificationData wifiNotificationData = new WifiNotificationData();
                wifiNotificationData.load();
                config.dateText = wifiNotificationData.getDateText();
                config.lunarText = wifiNotificationData.getLunarText();
                config.perfectShow = isPerfectShown();
                // Empty names fall back to string resources, and an empty package name falls back
                // to a fixed default.
                config.bbName = TextUtils.isEmpty(config.bbName)
                        ? context.getResources().getString(R.string.kg_v1_notification_wifi_bb_name) : config.bbName;
                config.perfectName = TextUtils.isEmpty(config.perfectName)
                        ? context.getResources().getString(R.string.kg_v1_notification_wifi_perfect_name) : config.perfectName;
                config.perfectPackage = TextUtils.isEmpty(config.perfectPackage)
                        ? "com.perfect.video" : config.perfectPackage;

                // Status 3 comes only from onWifiUnavailable or from a stored config passed back
                // in; any other status is replaced by the live Wi-Fi state read in
                // updateWifiState.
                if (event.status == 3) {
                    config.status = 3;
                    config.wifiConnectText = context.getResources().getString(R.string.kg_v1_notification_wifi_connect_error_tx);
                    config.wifiTipText = context.getResources().getString(R.string.kg_v1_notification_wifi_to_setting);
                } else {
                    updateWifiState(context);
                }
                postNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void postNotification() {
        final FreeFlowStatusEvent event = config;
        // Building blocks on cache image loads of up to 2 s each, so it runs on the pool rather
        // than on the caller's thread.
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // config is taken when the task is posted, so a showNotification made in between
                // does not change which config is built.
                NotificationCompat.Builder builder = NotificationChannels.createBuilder(context, "notification_wifiCalendar_category");
                notification = buildNotification(builder, event);
                // Cancelling first makes this a fresh post rather than an update of the
                // notification already showing.
                notificationManager.cancel(NOTIFICATION_ID);
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        });
    }

    private Notification buildNotification(NotificationCompat.Builder builder, FreeFlowStatusEvent event) {
        // Ongoing and not auto-cancelled, so a tap does not remove it; API 21 and later get the 24
        // icon, while older releases use getSmallIconRes.
        builder.setWhen(0)
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? R.mipmap.ic_notification_24 : getSmallIconRes())
                .setAutoCancel(false)
                .setOngoing(true)
                .setGroup(String.valueOf(NOTIFICATION_ID))
                .setPriority(NotificationCompat.PRIORITY_MAX);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.kg_notification_wifi_calendar_view);

        //设置自定义模板
        WifiNotificationViews.create(this.context, remoteViews).updateViews();

        Bitmap bbLogo = null;
        Bitmap perfectLogo = null;
        // Logos come only from the image cache (see loadBitmap), so an uncached logo leaves the
        // layout's default image.
        if (!TextUtils.isEmpty(event.bbLogo)) {
            bbLogo = loadBitmap(event.bbLogo);
        }
        if (event.perfectShow && !TextUtils.isEmpty(event.perfectLogo)) {
            perfectLogo = loadBitmap(event.perfectLogo);
        }
        // A failure while filling the views is logged, and the notification is still built with
        // whatever actions were recorded.
        try {
            initRemoteViews(remoteViews, event, bbLogo, perfectLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setContent(remoteViews);
        // contentIntent is null when the package had no launch intent at construction; then no tap
        // action is set.
        if (this.contentIntent != null) {
            builder.setContentIntent(this.contentIntent);
        }
        return builder.build();
    }


    private void initRemoteViews(RemoteViews remoteViews, FreeFlowStatusEvent event,
                                 Bitmap bbLogo, Bitmap perfectLogo) {
        DebugLog.i(TAG, "initRemoteViews bbLogo = " + bbLogo);
        DebugLog.i(TAG, "initRemoteViews bbName = " + event.bbName + ",perfectName = " + event.perfectName);
        //日历事件
        remoteViews.setOnClickPendingIntent(R.id.calendar_content_layout, createCalendarIntent());
        //wifi设置
        remoteViews.setOnClickPendingIntent(R.id.wifi_content_layout, createWifiSettingsIntent());
        //波波视频
        remoteViews.setOnClickPendingIntent(R.id.bb_layout, createContentIntent());
        //关闭通知事件
        remoteViews.setOnClickPendingIntent(R.id.notification_close_image, createCloseReceiverIntent());
        remoteViews.setTextViewText(R.id.wifi_connect_tx, event.wifiConnectText);
        remoteViews.setTextViewText(R.id.wifi_tip_tx, event.wifiTipText);
        remoteViews.setTextViewText(R.id.lunar_calendar_tx, event.lunarText);
        remoteViews.setTextViewText(R.id.calendar_date_tx, event.dateText);
        remoteViews.setTextViewText(R.id.bb_name_tx, event.bbName);

        // Reloaded from preferences on every build, separately from the copy WifiNotificationViews
        // loaded.
        NotificationConfig notificationConfig = NotificationConfig.loadFromPrefs();

        //活动
        remoteViews.setViewVisibility(R.id.activity_image, View.GONE);
        remoteViews.setViewVisibility(R.id.bb_layout, View.VISIBLE);

        // The banner needs an open flag of 1 and the activity flag off; if its image fails to
        // load, the defaults stay.
        if (notificationConfig != null && notificationConfig.getActivity() != null
                && notificationConfig.getActivity().getOpen() == 1 && !NotificationConfig.isActivityFlagOn()) {
            remoteViews.setOnClickPendingIntent(R.id.activity_image,
                    createWebPendingIntent(notificationConfig.getActivity().getUrl()));

            Bitmap activityLogo = ImageLoader.getInstance().loadBitmapSync(this.context, notificationConfig.getActivity().getImg());
            if (activityLogo != null) {
                remoteViews.setBitmap(R.id.activity_image, "setImageBitmap", activityLogo);
                remoteViews.setViewVisibility(R.id.activity_image, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.bb_layout, View.GONE);
                // Reported only while the flag is clear, so a banner kept across refreshes counts
                // once until onScreenOff resets it.
                if (!bannerActivityShown) {
                    StatisticsReporter.getInstance().report("toolbar_activity_show");
                }
                bannerActivityShown = true;
            }
        }

        //波波视频
        if (bbLogo != null) {
            remoteViews.setImageViewBitmap(R.id.bb_image, bbLogo);
        }
        // Statuses other than -1, 1, 2 and 3 leave the layout's own status image.
        switch (event.status) {
            case -1:
                remoteViews.setImageViewResource(R.id.wifi_status_image, R.mipmap.kg_v1_notification_no_wifi);
                break;
            case 1:
                remoteViews.setImageViewResource(R.id.wifi_status_image, R.mipmap.kg_v1_notification_wifi_connect);
                break;
            case 2:
                remoteViews.setImageViewResource(R.id.wifi_status_image, R.mipmap.kg_v1_notification_wifi_no_connect);
                break;
            case 3:
                remoteViews.setImageViewResource(R.id.wifi_status_image, R.mipmap.kg_v1_notification_wifi_connect_error);
                break;
        }
        //完美影视
        if (event.perfectShow) {
            remoteViews.setViewVisibility(R.id.perfect_layout, View.VISIBLE);
            remoteViews.setTextViewText(R.id.perfect_name_tx, event.perfectName);
            // Depending on installation, a tap opens the installed app or sends the download
            // broadcast; see createPerfectIntent.
            remoteViews.setOnClickPendingIntent(R.id.perfect_layout, createPerfectIntent());
            if (perfectLogo != null) {
                remoteViews.setImageViewBitmap(R.id.perfect_image, perfectLogo);
            }
        } else {
            remoteViews.setViewVisibility(R.id.perfect_layout, View.GONE);
        }
    }

    private static int getSmallIconRes() {
        return R.mipmap.ic_notification;
    }

    /**
     * Reads only from the image cache with a 2 s wait; a miss, timeout or any other failure
     * returns null instead of throwing.
     */
    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            bitmap = ImageRequestBuilder.with(this.context).asBitmap().diskCacheStrategy(DiskCacheStrategy.DATA)
                    .load(url).onlyRetrieveFromCache(true).submit().get(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "fail to load " + url + " from cache");
            }
        }
        return bitmap;
    }

    private void updateWifiState(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Three outcomes: enabled and connected gives 1, enabled but not connected gives 2, and
        // disabled or no WifiManager gives -1.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.isConnected()) {
                    String wifiName = wifiManager.getConnectionInfo().getSSID();
                    DebugLog.i(TAG, "wifiName = " + wifiName);
                    // The platform reports the placeholder <unknown ssid> when the name is
                    // unavailable; the network info extra is tried instead.
                    boolean needmend = TextUtils.equals("<unknown ssid>", wifiName);
                    if (needmend) {
                        wifiName = networkInfo.getExtraInfo();
                    }
                    this.config.status = 1;
                    this.config.wifiTipText = context.getResources().getString(R.string.kg_v1_notification_wifi_connect_tx);
                    // The SSID arrives quoted, so quotes are stripped: "Home" becomes Home. If no
                    // usable name is found, the previous wifiConnectText is kept.
                    if (wifiName != null && !TextUtils.equals("<unknown ssid>", wifiName)) {
                        this.config.wifiConnectText = wifiName.replaceAll("\"", "");
                    }
                    // Starts the watcher only the first time; see wifiListening.
                    if (!this.wifiListening) {
                        startWifiListening();
                    }
                }
            } else {
                this.config.status = 2;
                this.config.wifiConnectText = context.getResources().getString(R.string.kg_v1_notification_wifi_no_connect_tx);
                this.config.wifiTipText = context.getResources().getString(R.string.kg_v1_notification_wifi_to_setting);
            }
        } else {
            this.config.status = -1;
            // When a positive free-flow activation status is saved, the disabled state shows the
            // free-flow text instead of the Wi-Fi-off text.
            if(AppPreferences.getInstance().getInt("kg_v2_freeflow_activation_status", 0) > 0) {
                this.config.wifiConnectText = this.context.getResources().getString(R.string.kg_v1_notification_wifi_freeflow_enabled);
            } else {
                this.config.wifiConnectText = context.getResources().getString(R.string.kg_v1_notification_wifi_not_open);
            }
            this.config.wifiTipText = context.getResources().getString(R.string.kg_v1_notification_wifi_to_setting);
        }
    }

    /**
     * FLAG_UPDATE_CURRENT rewrites the extras of a matching existing PendingIntent, so the newest
     * URL is used.
     */
    private PendingIntent createWebPendingIntent(String url) {
        Intent contentIntent = new Intent(this.context, MainActivity.class);
        contentIntent.putExtra("is_to_bbWebview", true);
        contentIntent.putExtra("is_from_notification", true);
        contentIntent.putExtra("webUrl", url);
        contentIntent.putExtra("businessType", 5);
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(this.context, NOTIFICATION_ID, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //创建关闭广播监听接口
    private PendingIntent createCloseIntent() {
        Intent intent = new Intent(this.closeAction);
        intent.setAction(this.closeAction);
        PendingIntent closeIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        return closeIntent;
    }

    /**
     * Falls back to the current contentIntent field when the package has no launch intent or the
     * lookup throws; during construction that field is still null.
     */
    private synchronized PendingIntent createContentIntent() {
        PackageManager pm = context.getPackageManager();
        Intent intent = null;
        try {
            intent = pm.getLaunchIntentForPackage(context.getPackageName());
        } catch (Throwable th) {
            //ignore
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_WIFI_CALENDAR_ENTER, true);
            return PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return contentIntent;
    }

    private PendingIntent createCloseReceiverIntent() {
        // Addressed by component to WifiCalendarReceiver in this package, so the broadcast targets
        // that receiver class only.
        Intent intent = new Intent("tv.yixia.bobo.WIFI_CALENDAR_CLOSE");
        intent.setComponent(new ComponentName(AppContextHolder.getAppContext().getPackageName(),
                WifiCalendarReceiver.class.getName()));
        PendingIntent closeIntent = PendingIntent.getBroadcast(this.context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return closeIntent;
    }

    private PendingIntent createWifiSettingsIntent() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from outside an
        // activity.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent wifiIntent = PendingIntent.getActivity(this.context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return wifiIntent;
    }

    private synchronized PendingIntent createCalendarIntent() {

        Intent intent;
        //日历
        if (AppUtils.isInstalled(this.context, "com.android.calendar")) {
            intent = this.context.getPackageManager().getLaunchIntentForPackage("com.android.calendar");
        }
        //未安装日历应用
        else {
            DebugLog.i(TAG, "createCalendarPendingIntent 未安装 " + "com.android.calendar");
            // Without the calendar package, a VIEW intent on the calendar content URI with type
            // time/epoch lets whichever app handles it open.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            intent.setDataAndType(Uri.parse("content://com.android.calendar/"), "time/epoch");
        }
        // The intents here share request code NOTIFICATION_ID; the platform tells their
        // PendingIntents apart by action, data and component, not by extras.
        PendingIntent calendarIntent = PendingIntent.getActivity(this.context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return calendarIntent;
    }

    private synchronized PendingIntent createPerfectIntent() {
        PendingIntent perfectIntent;
        if (AppUtils.isInstalled(context, "com.perfect.video")) {
            Intent perfectApp = context.getPackageManager().getLaunchIntentForPackage("com.perfect.video");
            if (perfectApp != null) {
                perfectApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            perfectIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, perfectApp, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            DebugLog.i(TAG, "createPerfectLaunchPendingIntent 未安装 " + "com.perfect.video");
            // The network receiver registered in ScreenEventMonitor listens for this action, so on
            // Android N and later the tap reaches that receiver.
            Intent downloadIntent = new Intent("tv.yixia.bobo.ADD_APK_DOWNLOAD");
            perfectIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return perfectIntent;
    }

    /**
     * Takes the notification down and stops following screen events.
     */
    public void switchOff() {
        stopScreenMonitor();
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    public void onActivityCharged() {
        DebugLog.d(TAG, "onActivityCharged");
        showNotification(new FreeFlowStatusEvent());
    }

    /**
     * Also called from the handler, which bypasses the wifiListening check.
     */
    private void startWifiListening() {
        this.wifiListening = true;
        WifiWatcher.getInstance().start();
    }
}
