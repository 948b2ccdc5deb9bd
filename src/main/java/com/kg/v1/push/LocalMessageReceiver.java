package com.kg.v1.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lanveto.player.R;
import com.mirovex.model.CacheRecord;
import com.mirovex.statistic.ForegroundChecker;
import com.kg.v1.MainActivity;

import app.common.NotificationChannels;
import app.common3.PrefsStore;

import statistics.StatisticsReporter;

import java.util.Map;

/**
 * 消息推送，本地广播
 *
 */
public class LocalMessageReceiver extends BroadcastReceiver {

    /**
     * Turns a countdown alarm broadcast into a local notification whose tap opens MainActivity.
     * Messages whose click type is answerLive are always shown with their content and reported as
     * a show event. Other messages are shown without content text, and only when the push toggle
     * is on, the app is in the background and text is present; a click statistic is then recorded.
     * After either branch, the cached record with the alarm's id is deleted.
     */
    public final static String ACTION_LOCAL_MESSAGE_PUSH = "action_local_message_push";
    public final static String ACTION_MESSAGE_COUNTDOWN_ALARM = "action_message_countdown_alarm";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts without an action are dropped before any extra is read.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(ACTION_MESSAGE_COUNTDOWN_ALARM)) {

            // The "click" extra is the click type that goes into the tap intent, and the "text"
            // extra becomes the notification title.
            String title = intent.getStringExtra("click");
            int id = intent.getIntExtra("id", 0);
            String text = intent.getStringExtra("text");
            String content = intent.getStringExtra("content");
            String videoId = intent.getStringExtra("videoId");
            String contentId = intent.getStringExtra("contentId");
            String msgId = intent.getStringExtra("messageId");
            if ("answerLive".equals(title)) {
                showNotification(context, id, text,
                        content, title, videoId, contentId,  msgId);
                Map<String, String> extraMap = new ArrayMap<String, String>();
                extraMap.put("msgId", msgId);
                if (!TextUtils.isEmpty(contentId)) {
                    extraMap.put("extraId", contentId);
                }

                // msgId is always put, even when it is null; extraId is added only for a non-empty
                // contentId.
                StatisticsReporter.getInstance().reportEvent("superman_push_show_notify", extraMap);
            } else if (PrefsStore.getInstance().getBoolean("pushToggle", true) // 推送开关控制
                    && !ForegroundChecker.isAppOnForeground(context) && text != null) {
                showNotification(context, id, text, "", title, videoId, contentId, msgId);
                // Reports the text as the id and the click type as the type, at the moment the
                // notification is shown.
                recordClick(text, title);

            }
            // Runs even when nothing was shown, so a record suppressed by the toggle or by the
            // foreground check is removed too.
            CacheRecord.deleteById(id);
        }
    }

    private void recordClick(String id, String type) {
        StatisticsReporter.getInstance().reportClick(id, type);
    }

    /**
     * 显示通知
     */
    public void showNotification(Context context, int notifyId, String title, String content,
                                 String type, String videoId, String contentId, String msgId) {
        Intent intent = buildClickIntent(context, type, videoId, contentId, msgId);
        // notifyId is both the PendingIntent request code and the notification id;
        // FLAG_UPDATE_CURRENT refreshes the extras of an earlier intent with the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = NotificationChannels.createBuilder(context, "notification_localMsg_category");
        builder.setContentTitle(title)
                .setContentText(content)
                .setSound(soundUri)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        // 设置small icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.ic_notification_24);
        } else {
            builder.setSmallIcon(R.mipmap.ic_notification);
        }

        Notification notification = builder.build();
        NotificationManagerCompat.from(context).notify(notifyId, notification);
    }

    private static Intent buildClickIntent(Context context, String type, String videoId, String contentId, String msgId) {
        Intent intent = new Intent(context, MainActivity.class);
        // SINGLE_TOP lets a MainActivity already on top receive this intent through onNewIntent
        // instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(ACTION_LOCAL_MESSAGE_PUSH);
        intent.putExtra("click", type);
        // Video extras are added only for the video type with a non-empty videoId; other types
        // carry only the click type.
        if (type.equals("video")) {
            if (!TextUtils.isEmpty(videoId)) {
                intent.putExtra("video", videoId);
                intent.putExtra("content", contentId);
                intent.putExtra("messageId", msgId);
            }
        }
        return intent;
    }
}
