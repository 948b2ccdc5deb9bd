/*
 * Reacts to download-manager broadcasts for the app's own update downloads. It recognises a
 * download by comparing its id with ids stored in preferences under several keys, and it ignores
 * any id that matches none of them. On a completed download or a notification click, it queries
 * DownloadManager for that row and reads the status and local file URI. For successful downloads
 * it passes the file path to DatabaseUpgrader.openApk, except that a completed automatic download
 * posts its own notification instead. That notification's tap and dismissal loop back here: the
 * tap arrives as ACTION_NOTIFICATION_CLICKED, and the dismissal arrives as the custom cancel
 * action, which deletes the file and marks the update tip as shown through UpdateChecker.
 */
package com.kg.v1.update;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.lanveto.player.R;

import java.io.File;

import app.common.NotificationChannels;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import statistics.StatisticsReporter;
import video.yixia.tv.lab.io.IoUtil;
import video.yixia.tv.lab.logger.DebugLog;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    /**
     * Custom action carried by the delete intent of the completion notification, so that swiping
     * the notification away reaches the third branch of onReceive.
     */
    public static final String NOTIFICATION_CANCEL_ACTION = "action_download_notification_cancel";

    /**
     * Fixed id for the single completion notification: posting with it replaces any earlier one,
     * and the click branch cancels by the same id.
     */
    public static final int NOTIFICATION_ID = 12235;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.d("DownloadBroadcastReceiver", "action = " + action);

        // First branch: a tap on a download notification, either the system's or the one built in
        // showDownloadCompleteNotification. Friend downloads are not part of this id check, so
        // taps on them do nothing here.
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            // A missing extra yields 0; each is-check then compares 0 with its stored id, whose
            // default is -1 or null, so it matches only if 0 was actually stored.
            long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (isWifiCalendarDownload(downLoadId)
                    || isManualDownload(downLoadId)
                    || isBfkgDownload(downLoadId)
                    || isAutoDownload(downLoadId)) {

                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downLoadId);
                // The query is filtered to this one id, so only the first row is read.
                Cursor cursor = downloadManager.query(query);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            // An empty local URI means there is no file on disk to hand over, so
                            // nothing happens.
                            if (!TextUtils.isEmpty(localUri)) {
                                Uri uri = Uri.parse(localUri);
                                // The URI path is turned into an absolute file path because
                                // openApk is given a plain path string.
                                File file = new File(uri.getPath());
                                String localPath = file.getAbsolutePath();
                                DebugLog.w("DownloadBroadcastReceiver", "ACTION_NOTIFICATION_CLICKED status = " + status + "; localPath = " + localPath);
                                // Only successful downloads are opened; pending, running or failed
                                // rows are just logged.
                                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    if (isManualDownload(downLoadId)) {
                                        DatabaseUpgrader.openApk(context, localPath);
                                    } else if (isBfkgDownload(downLoadId)) {
                                        DatabaseUpgrader.openApk(context, localPath);
                                    } else if (isAutoDownload(downLoadId)) {
                                        // For the automatic case the completion notification is
                                        // removed first; then the file is opened,
                                        // auto_new_app_version_show is set and the click is
                                        // reported.
                                        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
                                        DatabaseUpgrader.openApk(context, localPath);
                                        PrefsStore.getInstance().putBooleanAsync("auto_new_app_version_show", true);
                                        StatisticsReporter.report("update_auto_notify_click");
                                    }

                                    // Checked outside the if/else chain above, so it runs whatever
                                    // that chain matched.
                                    if (isWifiCalendarDownload(downLoadId)) {
                                        DatabaseUpgrader.openApk(context, localPath);
                                    }
                                }
                            }
                        }
                    } finally {
                        // The cursor is closed on every path out of the try, including when a
                        // column read throws.
                        IoUtil.closeSilently(cursor);
                    }
                }
            }
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DebugLog.d("DownloadBroadcastReceiver", "downLoadId = " + downLoadId);
            // Unlike the click branch, the friend download is accepted here, so its file is opened
            // as soon as it completes.
            if (isWifiCalendarDownload(downLoadId)
                    || isFriendDownload(downLoadId)
                    || isManualDownload(downLoadId)
                    || isBfkgDownload(downLoadId)
                    || isAutoDownload(downLoadId)) {

                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downLoadId);
                Cursor cursor = downloadManager.query(query);
                // A null cursor ends handling at once; there is nothing to close.
                if (cursor == null) {
                    return;
                }
                try {
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // COLUMN_REASON is read only for the log line below.
                        int downloadInfo = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                        // The title stored with the download becomes the title of the completion
                        // notification for automatic updates.
                        String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (!TextUtils.isEmpty(localUri)) {
                            Uri uri = Uri.parse(localUri);
                            String localPath = new File(uri.getPath()).getAbsolutePath();
                            DebugLog.w("DownloadBroadcastReceiver", "ACTION_DOWNLOAD_COMPLETE status = " + status + "; localPath = " + localPath + ";info=" + downloadInfo + ";title=" + title);
                            // Only STATUS_SUCCESSFUL has a case; every other status leaves the
                            // switch with no action.
                            switch (status) {
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    // The chain is ordered, so if two stored ids are equal the
                                    // first match wins: manual, then bfkg, auto, friend, wifi
                                    // calendar.
                                    if (isManualDownload(downLoadId)) {
                                        // Manual downloads open right away and set
                                        // manual_new_app_version_show; automatic ones are not
                                        // opened here but only notified, and opening waits for the
                                        // tap.
                                        PrefsStore.getInstance().putBooleanAsync("manual_new_app_version_show", true);
                                        DatabaseUpgrader.openApk(context, localPath);
                                        StatisticsReporter.report("update_check_download");
                                    } else if (isBfkgDownload(downLoadId)) {
                                        DatabaseUpgrader.openApk(context, localPath);
                                    } else if (isAutoDownload(downLoadId)) {
                                        // The id is narrowed to int for use as the PendingIntent
                                        // request code; the notification widens it back to long in
                                        // its extras.
                                        showDownloadCompleteNotification(context, title, (int) downLoadId);
                                        StatisticsReporter.report("update_auto_download");
                                    } else if (isFriendDownload(downLoadId)) {
                                        DatabaseUpgrader.openApk(context, localPath);
                                    } else if (isWifiCalendarDownload(downLoadId)) {
                                        DatabaseUpgrader.openApk(context, localPath);
                                    }
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    //ignored.
                } finally {
                    IoUtil.closeSilently(cursor);
                }
            }

        } else if (NOTIFICATION_CANCEL_ACTION.equals(action)) {
            long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // Only the automatic-update download is handled, matching the only notification that
            // sets this delete intent.
            if (isAutoDownload(downLoadId)) {

                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downLoadId);

                Cursor cursor = downloadManager.query(query);
                try {
                    // The tip is marked shown and the cancel reported before the cursor is
                    // checked, so both happen even when the download row is gone.
                    new UpdateChecker().markUpdateTipShown();
                    StatisticsReporter.report("update_auto_notify_cancel");

                    if (cursor == null) {
                        return;
                    }
                    if (cursor.moveToFirst()) {
                        String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (!TextUtils.isEmpty(localUri)) {
                            Uri uri = Uri.parse(localUri);
                            File file = new File(uri.getPath());
                            // Dismissing the notification removes the downloaded file from disk.
                            DatabaseUpgrader.deleteFile(file);
                            DebugLog.w("DownloadBroadcastReceiver", "NOTIFICATION_DELETED_ACTION delete File");
                        }
                    }
                } catch (Exception e) {
                    //ignored.
                } finally {
                    IoUtil.closeSilently(cursor);
                }
            }
        }
    }

    /**
     * Manual downloads store their id as a decimal string under ployUpdateId, so the long id is
     * converted to a string for the comparison.
     */
    private boolean isManualDownload(long dowLoadId) {
        String pollUpdateId = PrefsStore.getInstance().getString(PrefsStore.ployUpdateId, null);
        return !TextUtils.isEmpty(pollUpdateId) && TextUtils.equals(pollUpdateId, Long.toString(dowLoadId));
    }

    /**
     * The -1 default keeps an unset key from matching unless -1 itself is passed.
     */
    private boolean isBfkgDownload(long downloadId) {
        long bfkgDownloadId = PrefsStore.getInstance().getLong("bfkg_download", -1);
        return bfkgDownloadId == downloadId;
    }

    /**
     * Same stored-long scheme as isBfkgDownload, under its own key.
     */
    private boolean isFriendDownload(long dowLoadId) {
        return PrefsStore.getInstance().getLong("friend_dl_kuaikan_download", -1) == dowLoadId;
    }

    /**
     * Automatic downloads store their id as a string under autoUpdateVersionTaskId, written by
     * UpdateChecker.startDownload when isAuto is true.
     */
    private boolean isAutoDownload(long downLoadId) {
        String taskId = PrefsStore.getInstance().getString(PrefsStore.autoUpdateVersionTaskId, null);
        return !TextUtils.isEmpty(taskId) && TextUtils.equals(taskId, Long.toString(downLoadId));
    }

    /**
     * Reads from AppPreferences rather than PrefsStore, unlike the other checks.
     */
    private boolean isWifiCalendarDownload(long downloadId) {
        long wifiCalendarDownloadId = AppPreferences.getInstance().getLong("kg_wifi_calendar_download_task_id", -1);
        return wifiCalendarDownloadId == downloadId;
    }

    /**
     * Builds a notification with the default notification sound and the app icon, whose tap and
     * dismissal both send broadcasts back to this receiver carrying the download id.
     */
    private void showDownloadCompleteNotification(Context context, String title, int downLoadId) {
        NotificationCompat.Builder builder = NotificationChannels.createBuilder(context, "notification_download_category");

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Both PendingIntents use the download id as request code; they differ by action, so the
        // tap and delete intents stay distinct.
        builder.setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setContentTitle(title)
                .setTicker(title)
                .setSound(uri)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getBroadcast(context, downLoadId, new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) downLoadId), 0))
                .setDeleteIntent(PendingIntent.getBroadcast(context, downLoadId, new Intent(NOTIFICATION_CANCEL_ACTION).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) downLoadId), 0));

        Notification notification = builder.build();
        // Posting under NOTIFICATION_ID replaces any earlier completion notification.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification);
    }
}
