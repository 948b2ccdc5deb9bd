/*
 * Posts and cancels status-bar notifications for APK downloads. There is a progress card while a
 * download waits, runs, pauses or fails, a card when it finishes or the app is installed, and one
 * shared card for network loss or storage removal. Each show method maps the download's state to
 * label strings and builds a custom RemoteViews card through one of three build helpers. It posts
 * the card under an id derived from the apk id and records that id in a map keyed by package name,
 * which the cancel methods read later. Card buttons and taps are PendingIntents that broadcast
 * pause, resume, restart or install actions carrying the apk id, or open an app.
 */
package apk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.common.NotificationChannels;

import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.utils.ApkDownloadReceiver;
import com.example.kgdownload.R;

import java.util.Map;

import imageloader.ImageLoader;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class ApkDownloadNotification {


    /**
     * Holds the context passed to the first getInstance call; contexts passed on later calls are
     * ignored.
     */
    private Context context;
    private static ApkDownloadNotification instance;
    private NotificationManager notificationManager;
    private static final String TAG = "ApkDownloadNotificationExt";
    /**
     * Builders kept across calls. A builder keeps every field set on it before, so each post
     * through these shows whatever the previous post set and this one did not overwrite.
     */
    private NotificationCompat.Builder downloadingBuilder;
    private NotificationCompat.Builder finishedBuilder;
    private NotificationCompat.Builder statusBuilder;

    /**
     * Package name to the id of its posted progress card. The three progress show methods write
     * it, and cancelProgressNotification and cancelAll read and clear it. A second download with
     * the same package name overwrites the first one's stored id.
     */
    private ArrayMap<String, Long> progressNotifyIds;
    /**
     * Package name to the id of its completion or installed card, written by
     * showCompleteNotification and showInstalledNotification and read only by
     * cancelCompleteNotification.
     */
    private ArrayMap<String, Long> completeNotifyIds;
    /**
     * Checked by every show method, which then returns null without posting; the cancel methods do
     * not check it.
     */
    private boolean enabled = true;
    /**
     * Tap target of progress cards and the fallback when no app-specific launch intent exists; may
     * be null.
     */
    private PendingIntent defaultContentIntent;

    // Digits appended to a numeric apk id to derive the notification id
    public static final int PROGRESS_ID_SUFFIX = 1;
    public static final int COMPLETE_ID_SUFFIX = 2;
    /**
     * Shared by the network and storage-removed cards, so posting one replaces the other.
     */
    public static final int NETWORK_NOTIFY_ID = 210;


    /**
     * The channel is created before any builder uses its id. defaultContentIntent is built last;
     * its fallback reads the field itself, which is still null here, so the field stays null when
     * the host package has no launch intent.
     */
    private ApkDownloadNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannels.createChannel(context, "Notification_ApkDownload_category", notificationManager);
        downloadingBuilder = new NotificationCompat.Builder(context, "Notification_ApkDownload_category");
        finishedBuilder = new NotificationCompat.Builder(context, "Notification_ApkDownload_category");
        statusBuilder = new NotificationCompat.Builder(context, "Notification_ApkDownload_category");
        enabled = true;

        progressNotifyIds = new ArrayMap<String, Long>();
        completeNotifyIds = new ArrayMap<String, Long>();
        defaultContentIntent = createLaunchPendingIntent(this.context.getPackageName());
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ApkDownloadNotification getInstance(Context context) {
        if (instance == null) {
            instance = new ApkDownloadNotification(context);
        }
        return instance;
    }

    /**
     * API 21 and later use the 24 variant of the small icon.
     */
    public int getSmallIconRes() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.ic_notification_24 : R.mipmap.ic_notification;
    }

    /**
     * 等待通知
     */
    public Notification showWaitNotification(ApkDownloadObject apkDown) {
        // Returns the posted notification, or null when disabled or when building or posting
        // throws; the status text is empty and the wait label goes to the action slot.
        Notification result = null;
        if (enabled)
            try {
                String waitText = context.getString(R.string.kg_apk_down_state_wait);
                Notification downloadingNotification = buildProgressNotification(downloadingBuilder, apkDown, "", waitText);
                long notifyId;
                // apkId is a String, so adding the suffix concatenates digits: "123" becomes
                // "1231". Non-numeric ids use their String hash instead.
                if (StringUtils.isNumber(apkDown.apkId)) {
                    notifyId = Long.valueOf(apkDown.apkId + PROGRESS_ID_SUFFIX);
                    progressNotifyIds.put(apkDown.packageName, notifyId);
                } else {
                    notifyId = apkDown.apkId.hashCode();
                    progressNotifyIds.put(apkDown.packageName, notifyId);
                }
                // Ids outside int range are narrowed by the cast: "1234567891" plus suffix gives
                // 12345678911, posted as -539222977.
                notificationManager.notify((int) notifyId, downloadingNotification);
                result = downloadingNotification;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return result;
    }

    /**
     * 开始下载通知
     */
    public Notification showStartNotification(ApkDownloadObject apkDown) {
        // Same flow as the waiting card, with the downloading label as status and the stop label
        // as action text.
        Notification result = null;
        if (enabled)
            try {
                String downloadingText = context.getString(R.string.kg_apk_down_state_start_doing);
                String pauseText = context.getString(R.string.kg_apk_down_state_stop);
                Notification downloadingNotification = buildProgressNotification(downloadingBuilder, apkDown, downloadingText, pauseText);
                long notifyId;
                // Unlike showStateNotification, this numeric branch does not require a package
                // name.
                if (StringUtils.isNumber(apkDown.apkId)) {
                    notifyId = Long.valueOf(apkDown.apkId + PROGRESS_ID_SUFFIX);
                    progressNotifyIds.put(apkDown.packageName, notifyId);
                } else {
                    notifyId = apkDown.apkId.hashCode();
                    progressNotifyIds.put(apkDown.packageName, notifyId);
                }
                notificationManager.notify((int) notifyId, downloadingNotification);
                result = downloadingNotification;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return result;
    }

    /**
     * apk状态通知
     */
    public Notification showStateNotification(ApkDownloadObject apkDown) {
        // Chooses labels from apkDown.status and builds the card on a fresh builder. The id and
        // map handling match the other progress posts, so this card replaces a wait or start card
        // for the same apk.
        Notification result = null;
        if (enabled) {
            String downloadingText = "";
            String actionText = "";
            // DEFAULT, WAITING and STARTING share the wait label; DOWNLOADING, FAILED and PAUSING
            // also set a status label; the PAUSING_* variants only set the start action. Any other
            // status leaves both strings empty.
            switch (apkDown.status) {
                case DEFAULT:
                    actionText = context.getString(R.string.kg_apk_down_state_wait);
                    break;
                case WAITING:
                    actionText = context.getString(R.string.kg_apk_down_state_wait);
                    break;
                case STARTING:
                    actionText = context.getString(R.string.kg_apk_down_state_wait);
                    break;
                case DOWNLOADING:
                    downloadingText = context.getString(R.string.kg_apk_down_state_doing);
                    actionText = context.getString(R.string.kg_apk_down_state_stop);
                    break;
                case FINISHED:
                    downloadingText = context.getString(R.string.kg_down_state_complete);
                    actionText = context.getString(R.string.kg_apk_down_state_install);
                    break;
                case FAILED:
                    downloadingText = context.getString(R.string.kg_down_state_failure);
                    actionText = context.getString(R.string.kg_apk_down_state_restart);
                    break;
                case PAUSING:
                    downloadingText = context.getString(R.string.kg_apk_down_state_stop);
                    actionText = context.getString(R.string.kg_apk_down_state_start);
                    break;
                case PAUSING_NO_NETWORK:
                    actionText = context.getString(R.string.kg_apk_down_state_start);
                    break;
                case PAUSING_SDFULL:
                    actionText = context.getString(R.string.kg_apk_down_state_start);
                    break;
                case PAUSING_SDREMOVE:
                    actionText = context.getString(R.string.kg_apk_down_state_start);
                    break;
                default:
            }
            try {
                long notifyId;
                // Numeric ids get the suffix only when a package name is present; otherwise the
                // hash is used, e.g. "123" with an empty package posts under "123".hashCode() =
                // 48690.
                if (StringUtils.isNumber(apkDown.apkId) && !TextUtils.isEmpty(apkDown.packageName)) {
                    notifyId = Long.valueOf(apkDown.apkId + PROGRESS_ID_SUFFIX);
                    progressNotifyIds.put(apkDown.packageName, notifyId);
                } else {
                    notifyId = apkDown.apkId.hashCode();
                    progressNotifyIds.put(apkDown.packageName, notifyId);
                }
                // A new builder per call, so nothing set by earlier posts on the shared builders
                // carries into this card.
                NotificationCompat.Builder notifyBuilder = NotificationChannels.createBuilder(context,
                        "Notification_ApkDownload_category");
                Notification customNotification = buildProgressNotification(notifyBuilder, apkDown, downloadingText, actionText);
                notificationManager.notify((int) notifyId, customNotification);
                result = customNotification;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 完成通知
     */
    public Notification showCompleteNotification(ApkDownloadObject apkDown) {
        // Posts the finished card through buildInstallNotification, whose tap either opens or
        // installs. Returns null when disabled or on any exception.
        Notification result = null;
        if (enabled)
            try {
                String installText = context.getResources().getString(R.string.kg_apk_down_state_complete);
                String actionText = "";
                Notification completeNotification = buildInstallNotification(finishedBuilder, apkDown, installText, actionText);
                long notifyId;
                if (StringUtils.isNumber(apkDown.apkId) && !TextUtils.isEmpty(apkDown.packageName)) {
                    // Suffix 2 gives "1232" for apk "123", a different id from its progress card
                    // "1231", so both cards can be shown at once.
                    notifyId = Long.valueOf(apkDown.apkId + COMPLETE_ID_SUFFIX);
                    completeNotifyIds.put(apkDown.packageName, notifyId);
                } else {
                    // Non-numeric ids hash the same way as the progress path, so this card takes
                    // over the progress card's id.
                    notifyId = apkDown.apkId.hashCode();
                    completeNotifyIds.put(apkDown.packageName, notifyId);
                }
                notificationManager.notify((int) notifyId, completeNotification);
                result = completeNotification;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return result;
    }

    /**
     * 安装成功
     */
    public Notification showInstalledNotification(ApkDownloadObject apkDown) {
        // Posts the installed card only when the package has a launch intent; otherwise removes
        // any completion card for that package.
        Notification result = null;
        if (enabled)
            try {
                if (isAppInstalled(apkDown.packageName)) {
                    String installText = context.getResources().getString(R.string.kg_apk_down_state_installed);
                    String actionText = "";
                    // This local builder hides the statusBuilder field within this block.
                    NotificationCompat.Builder statusBuilder = NotificationChannels.createBuilder(context,
                            "Notification_ApkDownload_category");
                    // buildCompleteNotification hides the buttons and bar, and its tap opens the
                    // app or its deep link.
                    Notification completeNotification = buildCompleteNotification(statusBuilder, apkDown, installText, actionText);

                    long notifyId;
                    if (StringUtils.isNumber(apkDown.apkId) && !TextUtils.isEmpty(apkDown.packageName)) {
                        notifyId = Long.valueOf(apkDown.apkId + COMPLETE_ID_SUFFIX);
                        completeNotifyIds.put(apkDown.packageName, notifyId);
                    } else {
                        notifyId = apkDown.apkId.hashCode();
                        completeNotifyIds.put(apkDown.packageName, notifyId);
                    }
                    notificationManager.notify((int) notifyId, completeNotification);
                    result = completeNotification;
                } else {
                    // Clears a completion card left for a package that has no launch intent.
                    cancelCompleteNotification(apkDown.packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return result;
    }

    /**
     * 取消完成通知
     */
    public void cancelCompleteNotification(String packageName) {
        // Linear scan of the map. The loop breaks right after the removal so iteration does not go
        // on over the changed map.
        try {
            for (Map.Entry<String, Long> entry : completeNotifyIds.entrySet()) {
                // A null packageName throws here; the Throwable catch swallows it and nothing is
                // cancelled.
                if (packageName.equals(entry.getKey())) {
                    notificationManager.cancel(entry.getValue().intValue());
                    completeNotifyIds.remove(packageName);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消正在下载通知
     */
    public void cancelProgressNotification(ApkDownloadObject apkDown) {
        // Same scan as cancelCompleteNotification, over the progress ids; a null apkDown or
        // package name is swallowed by the catch.
        try {
            for (Map.Entry<String, Long> entry : progressNotifyIds.entrySet()) {
                String packageName = apkDown.packageName;
                if (packageName.equals(entry.getKey())) {
                    notificationManager.cancel(entry.getValue().intValue());
                    progressNotifyIds.remove(apkDown.packageName);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络断开通知
     */
    public Notification showNetworkDisconnectedNotification() {
        // Reuses statusBuilder with empty title and ticker and an auto-cancel tap that opens Wi-Fi
        // settings. Failures in build or notify are swallowed and null is returned.
        Notification result = null;
        if (enabled) {
            statusBuilder.setWhen(System.currentTimeMillis())
                    .setSmallIcon(getSmallIconRes())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                    .setTicker("")
                    .setContentTitle("")
                    .setContentText("网络已经断开")
                    .setOngoing(false)
                    .setAutoCancel(true);
            // Here the content intent is set outside the try, so an exception from it reaches the
            // caller; the storage version sets it inside.
            statusBuilder.setContentIntent(createWifiSettingsIntent());
            try {
                Notification networkendNotify = statusBuilder.build();
                notificationManager.notify(NETWORK_NOTIFY_ID, networkendNotify);
                result = networkendNotify;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 存储卡移除通知
     */
    public Notification showSdcardRemovedNotification() {
        // Posts under the same id as the network card and with the same Wi-Fi settings tap target.
        Notification result = null;
        if (enabled) {
            statusBuilder.setWhen(System.currentTimeMillis())
                    .setSmallIcon(getSmallIconRes())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                    .setTicker("")
                    .setContentTitle("")
                    .setContentText("存储卡已经移除")
                    .setOngoing(false)
                    .setAutoCancel(true);
            try {
                statusBuilder.setContentIntent(createWifiSettingsIntent());
                Notification networkendNotify = statusBuilder.build();
                notificationManager.notify(NETWORK_NOTIFY_ID, networkendNotify);
                result = networkendNotify;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 取消网络通知
     */
    public void cancelNetworkNotification() {
        // Removes whichever of the network or storage cards is showing, since both use this id.
        try {
            notificationManager.cancel(NETWORK_NOTIFY_ID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the enabled flag back on.
     */
    public void enable() {
        enabled = true;
    }

    /**
     * Cancels the shared status card and every recorded progress card, then forgets their ids.
     * Completion cards and completeNotifyIds are left as they are.
     */
    public void cancelAll() {
        try {
            notificationManager.cancel(NETWORK_NOTIFY_ID);
            for (Map.Entry<String, Long> entry : progressNotifyIds.entrySet()) {
                notificationManager.cancel(entry.getValue().intValue());
            }
            progressNotifyIds.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT; both status cards reuse this one PendingIntent.
     */
    private PendingIntent createWifiSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 构建下载或等待Notification
     */
    private Notification buildProgressNotification(NotificationCompat.Builder builder, ApkDownloadObject apkDown, String statusTx, String actionTx) {
        // when is 0 on progress cards. The custom view set below supplies the visible content,
        // while the ticker carries the app name and status.
        builder.setWhen(0)
                .setSmallIcon(getSmallIconRes())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker(apkDown.getAppName() + " " + statusTx)
                .setOngoing(false);
        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.kg_notification_apk_download_view);
        // loadIcon returns null for a missing url; the image view then keeps the layout's picture.
        Bitmap largeBitmap = loadIcon(apkDown.iconUrl);
        initRemoteViews(customView, apkDown, largeBitmap, statusTx, actionTx, false);
        builder.setContent(customView);
        // Without this check a null default would be set; the card is then posted with no tap
        // target.
        if (defaultContentIntent != null) {
            builder.setContentIntent(defaultContentIntent);
        }
        return builder.build();
    }

    /**
     * The hideBtn flag is true, so only title, icon and status remain visible; auto-cancel removes
     * the card once tapped.
     */
    private Notification buildCompleteNotification(NotificationCompat.Builder builder, ApkDownloadObject apkDown, String statusTx, String actionTx) {
        builder.setWhen(0)
                .setSmallIcon(getSmallIconRes())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker(apkDown.getAppName() + " " + statusTx)
                .setOngoing(false)
                .setAutoCancel(true);
        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.kg_notification_apk_download_view);
        Bitmap largeBitmap = loadIcon(apkDown.iconUrl);
        initRemoteViews(customView, apkDown, largeBitmap, statusTx, actionTx, true);
        builder.setContent(customView);
        // The tap opens the installed app, or its deep link when one is set.
        builder.setContentIntent(createOpenPendingIntent(apkDown));
        return builder.build();
    }

    /**
     * when is the post time here, unlike the other two builders. Controls still follow the
     * download status because hideBtn is false.
     */
    private Notification buildInstallNotification(NotificationCompat.Builder builder, ApkDownloadObject apkDown, String statusTx, String actionTx) {
        builder.setWhen(System.currentTimeMillis())
                .setSmallIcon(getSmallIconRes())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker(apkDown.getAppName() + " " + statusTx)
                .setOngoing(false)
                .setAutoCancel(true);
        Bitmap largeBitmap = loadIcon(apkDown.iconUrl);
        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.kg_notification_apk_download_view);
        initRemoteViews(customView, apkDown, largeBitmap, statusTx, actionTx, false);
        builder.setContent(customView);
        // Tapping installs the apk, or opens the host app if the package is already installed.
        builder.setContentIntent(createInstallIntentForObject(apkDown));
        return builder.build();
    }

    /**
     * 初始化 RemoteViews参数
     */
    private void initRemoteViews(RemoteViews customContentView, ApkDownloadObject apkDown, Bitmap customLargeIcon, String statusTx, String actionTx, boolean hideBtn) {

        // Sizes are clamped so the bar and text stay consistent: total -1 becomes 0, and with
        // total 5,000,000 a downloaded size of 6,000,000 shows as 5,000,000.
        long total = apkDown.totalSize;
        if (total < 0) {
            total = 0;
        }
        long progress = apkDown.getDownloadedSize();
        if (progress < 0) {
            progress = 0;
        }
        if (progress > total) {
            progress = total;
        }

        // Built as "done/total" in the unit StringUtils.byte2XB picks; totalTx is used alone for
        // finished cards.
        String progressTx = StringUtils.byte2XB(progress) + "/" + StringUtils.byte2XB(total);
        String totalTx = StringUtils.byte2XB(total);
        DebugLog.i(TAG, "initRemoteViews name = " + apkDown.getTitle() + " , customContentView = " + customContentView + " ,contentText = " + progressTx + " ,statusTx = " + statusTx + " , apkId = " + apkDown.apkId);

        if (customLargeIcon != null) {
            customContentView.setImageViewBitmap(R.id.download_item_image, customLargeIcon);
        }
        // Both action views get the same text; the status switch below decides which one is
        // visible and wired.
        customContentView.setTextViewText(R.id.download_item_action_tx, actionTx);
        customContentView.setTextViewText(R.id.download_item_action_pause_tx, actionTx);
        String titleTx = apkDown.getTitle();
        customContentView.setTextViewText(R.id.download_item_title, titleTx);
        // With an unknown total (0) the progress text is blanked rather than showing a zero total.
        if (total > 0) {
            customContentView.setTextViewText(R.id.download_item_progress_tx, progressTx);
        } else {
            customContentView.setTextViewText(R.id.download_item_progress_tx, "");
        }
        customContentView.setTextViewText(R.id.download_item_state_tx, statusTx);
        // The bar takes int values, so both sizes are narrowed with a cast.
        customContentView.setProgressBar(R.id.download_item_progress_bar, (int) total, (int) progress, false);
        // For the installed card the status label moves into the progress text slot and the state
        // slot is cleared, leaving one line of text.
        if (hideBtn) {
            customContentView.setTextViewText(R.id.download_item_progress_tx, statusTx);
            customContentView.setTextViewText(R.id.download_item_state_tx, "");
            customContentView.setViewVisibility(R.id.download_item_action_tx, View.GONE);
            customContentView.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
            customContentView.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
        } else {
            switch (apkDown.status) {
                // Not yet running: the bar and progress text are hidden, and the plain action view
                // is shown, wired to pause.
                case DEFAULT:
                case STARTING:
                    customContentView.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                    customContentView.setViewVisibility(R.id.download_item_progress_tx, View.GONE);
                    customContentView.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);
                    customContentView.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                    customContentView.setOnClickPendingIntent(R.id.download_item_action_tx, createPauseIntent(apkDown.apkId));
                    break;
                // Shows the total size in place of "done/total" and hides all controls; taps go to
                // the card's content intent.
                case FINISHED:
                    if (total > 0) {
                        customContentView.setTextViewText(R.id.download_item_progress_tx, totalTx);
                    } else {
                        customContentView.setTextViewText(R.id.download_item_progress_tx, "");
                    }
                    customContentView.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                    customContentView.setViewVisibility(R.id.download_item_action_tx, View.GONE);
                    customContentView.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                    break;
                case WAITING:
                    customContentView.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                    customContentView.setViewVisibility(R.id.download_item_progress_tx, View.GONE);
                    customContentView.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);
                    customContentView.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                    customContentView.setOnClickPendingIntent(R.id.download_item_action_tx, createPauseIntent(apkDown.apkId));
                    break;
                // Only this state shows the bar and uses the separate pause view.
                case DOWNLOADING:
                    customContentView.setViewVisibility(R.id.download_item_progress_bar, View.VISIBLE);
                    customContentView.setViewVisibility(R.id.download_item_progress_tx, View.VISIBLE);
                    customContentView.setViewVisibility(R.id.download_item_action_tx, View.GONE);
                    customContentView.setViewVisibility(R.id.download_item_action_pause_tx, View.VISIBLE);
                    customContentView.setOnClickPendingIntent(R.id.download_item_action_pause_tx, createPauseIntent(apkDown.apkId));
                    break;
                // Shows the action view wired to restart; the progress text keeps its layout
                // visibility.
                case FAILED:
                    customContentView.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                    customContentView.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);
                    customContentView.setOnClickPendingIntent(R.id.download_item_action_tx, createRestartIntent(apkDown.apkId));
                    break;
                // Every pause reason shows the same resume action.
                case PAUSING:
                case PAUSING_NO_NETWORK:
                case PAUSING_SDFULL:
                case PAUSING_SDREMOVE:
                    customContentView.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                    customContentView.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);
                    customContentView.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                    customContentView.setOnClickPendingIntent(R.id.download_item_action_tx, createResumeIntent(apkDown.apkId));
                    break;
                default:
            }
        }
    }

    public static int getDefaultIconRes() {
        return R.mipmap.ic_notification;
    }

    /**
     * A url that is the literal text "null" counts as missing, as does an empty one.
     */
    private Bitmap loadIcon(String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl) && !iconUrl.equals("null")) {
            Bitmap iconBitmap = ImageLoader.getInstance().loadBitmapSync(context, iconUrl);
            return iconBitmap;
        } else {
            return null;
        }
    }

    /**
     * Uses AppUtils for the installed check, while showInstalledNotification uses isAppInstalled;
     * either way an installed package gets the default tap target.
     */
    private PendingIntent createInstallIntentForObject(ApkDownloadObject apkDown) {
        boolean isInstalled = AppUtils.isInstalled(context, apkDown.packageName);
        if (isInstalled) {
            return defaultContentIntent;
        } else {
            return createInstallIntent(apkDown.apkId);
        }
    }

    /**
     * Counts a package as installed only when it has a launch intent, so an installed app with no
     * launcher activity counts as not installed.
     */
    private synchronized boolean isAppInstalled(String packageName) {
        boolean ret = false;
        if (!TextUtils.isEmpty(packageName)) {
            ret = getLaunchIntent(packageName, null) != null;
        }
        return ret;
    }

    /**
     * Numeric ids use their value as request code ("123" gives 123), others their hash. Pause,
     * resume and restart for one apk share this code but differ in action, so they stay separate
     * PendingIntents; FLAG_UPDATE_CURRENT refreshes the id extra.
     */
    private PendingIntent createPauseIntent(String apkId) {
        Intent pauseIntent = new Intent(context, ApkDownloadReceiver.class);
        pauseIntent.setAction("video.perfection.com.commonbusiness.APK_DOWNLOAD_PAUSE");
        pauseIntent.putExtra("downApkId", apkId);
        if (StringUtils.isNumber(apkId)) {
            return PendingIntent.getBroadcast(
                    context,
                    Long.valueOf(apkId).intValue(),
                    pauseIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(
                    context,
                    apkId.hashCode(),
                    pauseIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Same request-code scheme as the pause intent, with the resume action.
     */
    private PendingIntent createResumeIntent(String apkId) {
        Intent resumeIntent = new Intent(context, ApkDownloadReceiver.class);
        resumeIntent.setAction("video.perfection.com.commonbusiness.APK_DOWNLOAD_RESUME");
        resumeIntent.putExtra("downApkId", apkId);
        if (StringUtils.isNumber(apkId)) {
            return PendingIntent.getBroadcast(
                    context,
                    Long.valueOf(apkId).intValue(),
                    resumeIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(
                    context,
                    apkId.hashCode(),
                    resumeIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Same request-code scheme as the pause intent, with the restart action.
     */
    private PendingIntent createRestartIntent(String apkId) {
        Intent restartlbumIntent = new Intent(context, ApkDownloadReceiver.class);
        restartlbumIntent.setAction("video.perfection.com.commonbusiness.APK_DOWNLOAD_RESTART");
        restartlbumIntent.putExtra("downApkId", apkId);
        if (StringUtils.isNumber(apkId)) {
            return PendingIntent.getBroadcast(context, Long
                            .valueOf(apkId)
                            .intValue(),
                    restartlbumIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent
                    .getBroadcast(
                            context,
                            apkId.hashCode(),
                            restartlbumIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Numeric ids take the completion suffix, so apk "123" uses request code 1232.
     */
    private PendingIntent createInstallIntent(String apkId) {
        Intent installIntent = new Intent(context, ApkDownloadReceiver.class);
        installIntent.setAction("video.perfection.com.commonbusiness.APK_DOWNLOAD_INSTALL");
        installIntent.putExtra("downApkId", apkId);
        if (StringUtils.isNumber(apkId)) {
            return PendingIntent.getBroadcast(
                    context,
                    Long.valueOf(apkId + COMPLETE_ID_SUFFIX).intValue(),
                    installIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(
                    context,
                    apkId.hashCode(),
                    installIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }


    /**
     * Returns the package's launch intent, a VIEW intent for link when both exist, or null when
     * the context is null or the package has no launch intent.
     */
    private Intent getLaunchIntent(String packageName, String link) {
        if (context == null) {
            return null;
        }
        PackageManager manager = context.getPackageManager();
        Intent intent = null;
        try {
            intent = manager.getLaunchIntentForPackage(packageName);
            // The launch intent only serves as an installed check here; the VIEW intent replaces
            // it and carries no package or component.
            if (intent != null && !TextUtils.isEmpty(link)) {
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse(link);
                intent.setData(contentUrl);
            }
        } catch (Exception e) {
            // If the package lookup throws, an explicit intent for the welcome activity class is
            // returned instead.
            e.printStackTrace();
            intent = new Intent();
            intent.setComponent(new ComponentName(context, "com.kg.v1.welcome.WelcomeActivity"));
        }
        return intent;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a notification. Uses request code
     * 2 with FLAG_UPDATE_CURRENT, and marks the intent with the is_from_notification_ad extra.
     */
    private synchronized PendingIntent createLaunchPendingIntent(String packageName) {
        PendingIntent launchIntent = null;
        if (context != null) {
            Intent intent = getLaunchIntent(packageName, null);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("is_from_notification_ad", true);
                launchIntent = PendingIntent.getActivity(
                        context,
                        COMPLETE_ID_SUFFIX,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                // During construction this fallback is the still-null field.
                launchIntent = defaultContentIntent;
            }
        }
        return launchIntent;
    }

    /**
     * Builds the tap target for installed cards from the package's launch intent or its deep link,
     * with the same request code 2 as the default intent; falls back to defaultContentIntent.
     */
    private synchronized PendingIntent createOpenPendingIntent(ApkDownloadObject apkDown) {
        PendingIntent launchIntent = null;
        Intent intent = getLaunchIntent(apkDown.packageName, apkDown.deepLink);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent = PendingIntent.getActivity(
                    context,
                    COMPLETE_ID_SUFFIX,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            launchIntent = defaultContentIntent;
        }
        return launchIntent;
    }
}
