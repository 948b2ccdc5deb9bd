/*
 * Builds and posts push notifications from IMessage objects. buildNotification has the UI thread
 * create the tap and delete intents and waits for them on a latch, building them on the calling
 * thread if they are not ready. It then picks a sound, channel, group and icons. For content types
 * 1 and 2 with an image URL, it loads the image with retries and fills custom RemoteViews layouts.
 * showNotification posts the result and counts notifications shown while the app is in the
 * background. sendTestMessage sends a fixed message through PushClient so the whole receive path
 * can be exercised.
 */
package com.kg.v1.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.lanveto.player.R;
import com.lanveto.push.IMessage;
import com.lanveto.push.PushClient;
import com.lanveto.push.alipush.AliMessage;
import com.lanveto.util.SystemUitl;
import com.mirovex.statistic.ForegroundChecker;
import com.kg.v1.welcome.WelcomeActivity;

import app.common.NotificationChannels;
import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.flavor.FlavorManager;
import imageloader.ImageLoader;
import constants.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class PushNotifier {
    /**
     * Serializes buildNotification, so only one call at a time creates, awaits and clears uiLatch.
     */
    private static Object lock = new Object();
    /**
     * Created at the start of each buildNotification call and set back to null after the wait. The
     * runnable posted to the UI thread counts it down once both intents are filled.
     */
    private static CountDownLatch uiLatch;

    public static void sendTestMessage(){

        // Anonymous message with a fixed body; getType returns 8, matching the "type" field inside
        // the JSON body.
        AliMessage aliMessage = new AliMessage(){
            /** {
             "abId": "",
             "content": "真的是图文",
             "contentType": 1,
             "extras": {
             "mediaId": "6466314731418025985",
             "mediaType": 3
             },
             "img": "",
             "msgId": "SM64663147314180259851543818730803590005",
             "soundType": 0,
             "subContent": "",
             "taskId": "",
             "time": 0,
             "title": "波波精选",
             "type": 8,
             } **/

            @Override
            public String getMsgBody(){
                return "{\"taskId\":\"\",\"type\":8,\"title\":\"波波精选\",\"content\":\"真的是图文\",\"subContent\":\"\",\"img\":\"\",\"extras\":{\"mediaId\":\"6466314731418025985\",\"mediaType\":3},\"contentType\":1,\"soundType\":0,\"abId\":\"\",\"time\":0,\"msgId\":\"SM64663147314180259851543818730803590005\"}";
            }

            @Override
            public int getType(){
                return 8;
            }

        };

        // Delivers the message through the same PushClient receive entry point used for received
        // pushes, with the application context.
        PushClient.shared().onReceiverMsg(AppContextHolder.getAppContext(), aliMessage);

    }


    /**
     * The tap and delete intents come from the UI thread when the posted runnable finishes within
     * 2000 ms, otherwise from this thread. Returns null when the notification icon resource cannot
     * be decoded. All work is done under lock, including the image download below, so concurrent
     * callers wait their turn.
     */
    public static Notification buildNotification(final Context context, final IMessage message) {
        synchronized (lock) {
            Intent intent;
            Intent deleteIntent;
            // Written by the UI-thread runnable. It is a final array so the anonymous class can
            // store results into it.
            final Intent[] intents = new Intent[2];

            if (uiLatch == null) {
                uiLatch = new CountDownLatch(1);
            }
            // Builds both intents on the UI thread and then releases the caller waiting on
            // uiLatch.
            UIHandlerUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    intents[0] = buildIntent(context, message);

                    // Dismissing the notification broadcasts to PushDelBrocastReceiver's action,
                    // with the converted message under "push_extra_id".
                    intents[1] = new Intent(PushDelBrocastReceiver.ACTION_NOTIFICATION_DELETED);
                    intents[1].putExtra(
                            "push_extra_id",
                            PushView.VideoPushMsg.convertFrom(message));
                    try {
                        if (uiLatch != null) {
                            uiLatch.countDown();
                        }
                    } catch (Throwable e) {

                    }
                }

            });
            try {
                // Waits at most 2000 ms and ignores whether the latch reached zero, so a timeout
                // falls through to the null checks below. Clearing uiLatch lets the next call
                // create a fresh latch.
                uiLatch.await(2000, TimeUnit.MILLISECONDS);
                uiLatch = null;

                // If the runnable has not finished, either slot may still be null, and both
                // intents are rebuilt here with the same content.
                if (intents == null || intents.length < 2 || intents[0] == null || intents[1] == null) {

                    if (DebugLog.isDebug()) {
                        DebugLog.e("Push", "thread intent");
                    }
                    intent = buildIntent(context, message);
                    deleteIntent = new Intent(PushDelBrocastReceiver.ACTION_NOTIFICATION_DELETED);
                    deleteIntent.putExtra(
                            "push_extra_id",
                            PushView.VideoPushMsg.convertFrom(message));
                } else {
                    intent = intents[0];
                    deleteIntent = intents[1];
                    if (DebugLog.isDebug()) {
                        DebugLog.e("Push", "ui thread intent");
                    }
                }
            } catch (Throwable e) {
                // Same selection as the try branch, used when the wait throws, for example when
                // this thread is interrupted.
                uiLatch = null;
                if (intents == null || intents.length < 2 || intents[0] == null || intents[1] == null) {

                    if (DebugLog.isDebug()) {
                        DebugLog.e("Push", "thread intent");
                    }
                    intent = buildIntent(context, message);
                    deleteIntent = new Intent(PushDelBrocastReceiver.ACTION_NOTIFICATION_DELETED);
                    deleteIntent.putExtra(
                            "push_extra_id",
                            PushView.VideoPushMsg.convertFrom(message));
                } else {
                    intent = intents[0];
                    deleteIntent = intents[1];
                    if (DebugLog.isDebug()) {
                        DebugLog.e("Push", "ui thread intent");
                    }
                }
            }

            // The app's notification icon as a bitmap. It serves as the large icon and as the logo
            // in every custom layout below.
            Bitmap largeicon = BitmapFactory.decodeResource(context.getResources(), getNotificationIcon());

            if (largeicon == null) {
                return null;
            }

            // On devices where this SystemUitl check is true, '@', '!' and '！' in the title and
            // content are replaced with spaces, and the result passes through StringUtils.maskNull
            // before being stored back on the message.
            if (SystemUitl.isMeizuFlymeOS()) {
                message.setTitle(StringUtils.maskNull(replaceSpecialChars(message
                        .getTitle())));
                message.setContent(StringUtils.maskNull(replaceSpecialChars(message
                        .getConetnt())));
            }

            // The request code is the hash of the message id. Two messages with the same id
            // therefore share PendingIntents, and the later one replaces the earlier extras.
            int reqCode = message.getId().hashCode();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, reqCode,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // With FLAG_UPDATE_CURRENT, an existing delete PendingIntent for the same request code
            // gets its extras replaced.
            PendingIntent pendingdeleteIntent = PendingIntent.getBroadcast(context, reqCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            Uri soundMusic = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // IsGoldTask  SoundType    铃声
            //   -1                 0                 默认通知声音
            //    1                 1                 自定义铃声   glod_type1_notificationsound
            //    1                 -1                不需要声音
            //    0                 1                 默认通知声音
            //    -1                1                 默认通知声音
            if (message.getIsGoldTask() == 1 && message.getSoundType() == 1) {
                soundMusic = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.glod_type1_notificationsound);
            }

            // Runs after the gold-task check, so a sound type of -1 selects the silent sound even
            // for a gold task.
            if (message.getSoundType() == -1) {
                soundMusic = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_silent_type2);
            }

            String title = message.getTitle();
            // On the Tt flavor, the first of the two fixed names found in the title, checked in
            // order, is replaced with app_name after trimming.
            if (FlavorManager.getInstance().isTt() && title != null) {
                if (title.contains("波波视频")) {
                    title = title.trim().replace("波波视频", AppContextHolder.getAppContext().getResources().getString(R.string.app_name));
                } else if (title.contains("涛涛头条")) {
                    title = title.trim().replace("涛涛头条", AppContextHolder.getAppContext().getResources().getString(R.string.app_name));
                }
            }
            final String channelId = NotificationChannels.getChannelId(AppContextHolder.getAppContext(),
                    "notification_push_category");
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setLargeIcon(largeicon)
                    .setPriority(Notification.PRIORITY_MAX)//5.0以下设置 通知权重
                    .setContentTitle(title)
                    .setTicker(message.getConetnt())
                    .setContentText(message.getConetnt())//5.0以下这个是显示在通知下面的文本
                    .setVisibility(Notification.VISIBILITY_PUBLIC)//允许status bar 以及通知栏中显示消息
                    .setAutoCancel(true)
                    .setCategory(Notification.CATEGORY_SOCIAL);
            // From Android O, sound, lights and vibration belong to the channel, so they are set
            // only when the channel does not exist yet. Later messages reuse that channel, and
            // their own sound type no longer changes it. Below O, the sound is set on the builder
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) AppContextHolder.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel  mChannel = notificationManager.getNotificationChannel(channelId);
                if (mChannel == null) {
                    mChannel = new NotificationChannel(channelId,
                            NotificationChannels.getChannelDisplayName(AppContextHolder.getAppContext(), "notification_push_category"),
                            NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription(AppContextHolder.getAppContext().getResources().getString(R.string.app_name));
                    mChannel.enableLights(false);
                    mChannel.setLightColor(Color.RED);
                    AudioAttributes.Builder audioAttributes = new AudioAttributes.Builder();
                    audioAttributes.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION);
                    audioAttributes.setUsage(AudioAttributes.USAGE_NOTIFICATION);
                    mChannel.setSound(soundMusic, audioAttributes.build());
                    // Vibration is enabled unless the message is silent (sound type -1). The
                    // pattern alternates off and on durations in milliseconds.
                    if (message.getSoundType() != -1) {
                        mChannel.enableVibration(true);
                        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    } else {
                        mChannel.enableVibration(false);
                    }

                    notificationManager.createNotificationChannel(mChannel);
                }
            } else {
                builder.setSound(soundMusic);
            }

            // A message with a positive gold count only sets summary alert behavior. Any other
            // message is put in a non-summary group keyed by its own id, so each id forms its own
            // group.
            if (message.getGoldNum() > 0) {
                builder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
            } else {
                builder.setGroup(message.getId()).setGroupSummary(false);
            }

            builder.setContentIntent(pendingIntent).setDeleteIntent(pendingdeleteIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0以上默认一直使用
                builder.setSmallIcon(R.mipmap.ic_notification_24);
            } else {
                builder.setSmallIcon(getNotificationIcon());
            }

            // Red-packet messages are forced to content type 2, which sends them down the
            // custom-layout path below.
            if (message.getShowType() == PushView.SHOW_TYPE_Red_Packe_MSG) {
                message.setContentType(2);
            }

            // Only content type 1 or 2 with a non-empty image URL continues. Everything else gets
            // the plain notification.
            if (message.getContentType() != 1 && message.getContentType() != 2
                    || TextUtils.isEmpty(message.getImage())) {//type = 1 大图
                return builder.build();
            }

            Bitmap bitmap = null;
            try {

                // Blocks for up to about 10 seconds of retries while lock is still held.
                bitmap = loadBitmap(message.getImage());
            } catch (Throwable e) {
                if (DebugLog.isDebug()) {
                    DebugLog.e("PushTest", "====" + e.toString());
                }

                String errorMsg = e.toString();
                // Keeps the reported error text short: anything over 256 characters is cut to its
                // first 255.
                if (errorMsg.length() > 256) {
                    errorMsg = errorMsg.substring(0, 255);
                }

                PushView.onStatisticsEvent(
                        "push_load_img_err", message, null,
                        errorMsg);
            }

            if (bitmap == null) {
                return builder.build();
            }

            PushView.onStatisticsEvent("push_load_img_succ",
                    message);
            // Play-button overlay drawn over the image. fillRemoteViews hides it for some show
            // types.
            Bitmap handBitmap = BitmapFactory.decodeResource(AppContextHolder.getAppContext().getResources(), R.mipmap.push_notify_play);
            Notification notification;
            // The collapsed view and the heads-up view get the same content but use different
            // layouts.
            RemoteViews rv = new RemoteViews(AppContextHolder.getAppContext().getPackageName(), R.layout.push_small_content);
            fillRemoteViews(rv, message, handBitmap, bitmap, largeicon);
            builder.setCustomContentView(rv);

            RemoteViews rvHead = new RemoteViews(AppContextHolder.getAppContext().getPackageName(), R.layout.push_small_content_fixh);
            fillRemoteViews(rvHead, message, handBitmap, bitmap, largeicon);
            builder.setCustomHeadsUpContentView(rvHead);

            // Type 1 adds a big-picture style and a custom expanded layout. Type 2 keeps only the
            // collapsed and heads-up views.
            if (message.getContentType() == 1) {
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                builder.setStyle(style);
                style.bigPicture(bitmap);
                style.bigLargeIcon(bitmap);
                style.setSummaryText(message.getConetnt());
                builder.setStyle(style);
                RemoteViews bigView = new RemoteViews(AppContextHolder.getAppContext().getPackageName(), R.layout.push_big_content2);
                bigView.setImageViewBitmap(R.id.push_notification_icon,
                        bitmap);
                bigView.setImageViewBitmap(R.id.push_notification_logo,
                        largeicon);
                bigView.setImageViewBitmap(R.id.push_notification_icon_play,
                        handBitmap);
                bigView.setTextViewText(R.id.push_content_txt,
                        message.getConetnt());

                bigView.setTextViewText(R.id.push_notification_name, AppContextHolder.getAppContext().getResources().getString(R.string.app_name));
                builder.setCustomBigContentView(bigView);
                notification = builder.build();
                // Also assigns the expanded view directly on the built notification.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.bigContentView = bigView;
                }
            } else {
                notification = builder.build();
            }

            return notification;
        }
    }


    /**
     * Compiled lazily on first use by replaceSpecialChars and kept for later calls.
     */
    static Pattern symbolPattern;

    private static String replaceSpecialChars(String message) {

        try {
            if (symbolPattern == null) {
                symbolPattern = Pattern.compile("[@!！]");
            }
        } catch (PatternSyntaxException e) {
        }
        if (!TextUtils.isEmpty(message) && symbolPattern != null) {
            Matcher m = symbolPattern.matcher(message);

            if (m != null) {
                message = m.replaceAll(" ");
            }

        }
        return message;
    }


    /**
     * Used for the large icon and as the small icon below Lollipop.
     */
    public static int getNotificationIcon() {

        return R.mipmap.ic_notification;
    }

    /**
     * Messages that PushView accepts open DispatchActivity with the converted message under
     * "key1". Any other message opens WelcomeActivity with no extras.
     */
    public static Intent buildIntent(final Context context, final IMessage message) {

        Intent intent;
        if (PushView.isCheckSupportMsg(message)) {
            DebugLog.d("Push", "getIntent===");

            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Lets the intent reach the app even while it is in the stopped state.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            intent.setClass(context, DispatchActivity.class);

            intent.putExtra("key1", PushView.VideoPushMsg.convertFrom(message));
        } else {
            DebugLog.d("Push", "msg excep===");
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, WelcomeActivity.class);
        }
        return intent;
    }

    //最多加载10次，每次失败后等待1秒
    private static Bitmap loadBitmap(String url) throws Throwable {
        // Each attempt loads synchronously. After a null result it sleeps one second and gives up
        // after the tenth attempt, so an image that never loads costs about ten seconds. Any
        // exception from the loader or the sleep is rethrown at once without further tries. On
        // final failure, the thrown message is "net is not availabe" when the network check fails,
        // and empty otherwise.
        Bitmap bitmap = null;
        StringBuffer message = new StringBuffer();

        int index = 0;
        do {
            try {
                bitmap = ImageLoader.getInstance().loadBitmapSync(AppContextHolder.getAppContext(), url);

                index++;
                if (bitmap == null) {
                    Thread.sleep(1000);
                    if (index >= 10) {
                        break;
                    }
                } else {
                    break;
                }
            } catch (InterruptedException interruptedE) {
                throw interruptedE;
            } catch (Throwable e) {
                // 加载遇到问题
                throw e;
            }
        } while (bitmap == null);

        if (bitmap == null) {
            if (!NetworkUtils.isNetworkAvailabe(AppContextHolder.getAppContext())) {
                message.append("net is not availabe");
            }
            throw new Exception(message.toString());
        } else {
            return bitmap;
        }

    }

    /**
     * Show a notification with given notification id
     *
     * @param context
     * @param notificationId
     * @param notification
     */
    public static synchronized void showNotification(@NonNull Context context,
                                                     int notificationId,
                                                     @NonNull Notification notification) {
        // Checked explicitly because @NonNull alone does not stop a null argument at run time.
        if (notification == null) {
            throw new NullPointerException("notification == null");
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // Posting with an id already shown replaces that notification.
        notificationManager.notify(notificationId, notification);

        // The badge counter is only increased while the app is in the background. It is read from
        // prefs, incremented, passed to AppConstants.setNotificationCount and saved back
        // asynchronously.
        if (!ForegroundChecker.isAppOnForeground(context)) {

            int notificationCount = PrefsStore.getInstance().getInt("kg_notification_count", 0);
            notificationCount += 1;

            AppConstants.setNotificationCount(context, notificationCount);
            PrefsStore.getInstance().putIntAsync("kg_notification_count", notificationCount);
        }

    }

    /**
     * Fills one custom layout. The play overlay is hidden for show type 2 and for red-packet
     * messages. The current time is formatted as "MM-dd HH:mm" and split on the space, so only the
     * clock part is shown, e.g. "03-07 14:05" shows "14:05". Text colors are set explicitly.
     */
    private static void fillRemoteViews(RemoteViews remoteViews, IMessage mMessage, Bitmap handBitmap, Bitmap bitmap, Bitmap largeicon) {
        remoteViews.setImageViewBitmap(R.id.push_notification_icon,
                bitmap);
        remoteViews.setImageViewBitmap(R.id.push_notification_icon_play,
                handBitmap);
        remoteViews.setViewVisibility(R.id.push_notification_icon_play,
                mMessage.getShowType() == 2
                        || mMessage.getShowType() == PushView.SHOW_TYPE_Red_Packe_MSG
                        ? View.GONE : View.VISIBLE);

        remoteViews.setImageViewBitmap(R.id.push_notification_logo,
                largeicon
        );
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("MM-dd HH:mm");
        Date curDate = new Date();
        String time = formatter.format(curDate);
        String[] times = time.split(" ");
        remoteViews.setTextViewText(R.id.push_notification_date,
                times[1]);

        remoteViews.setTextViewText(R.id.push_content_txt,
                mMessage.getConetnt());
        remoteViews.setTextColor(R.id.push_content_txt, Color.parseColor("#ff000000"));
        remoteViews.setTextColor(R.id.push_notification_name, Color.parseColor("#919191"));
        remoteViews.setTextViewText(R.id.push_notification_name, AppContextHolder.getAppContext().getResources().getString(R.string.app_name));
        remoteViews.setTextColor(R.id.push_notification_date, Color.parseColor("#919191"));

    }
}
