/*
 * Keeps one media notification with a custom layout for the current RemoteAudioBean and ties it to
 * the service's foreground state. Playback callbacks update the shared currentBean and then call
 * showNotification. That call goes through buildNotification, which creates the channel on API
 * 26+, builds the notification, binds title, author and button intents, and starts an asynchronous
 * cover load. The first post after a reset also calls startForeground; later posts only call
 * notify under the same ID. The foreground flag, remoteViews and currentBuilder are shared with
 * the cover callback, which reposts only for the newest build and only while the notification is
 * shown.
 */
package com.daldevik.audioplayer.remote;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.daldevik.player.RemoteAudioBean;

import video.yixia.tv.bbfeedplayer.R;

public class MediaNotificationController implements RemotePlaybackListener {

    private static final String TAG = MediaNotificationController.class.getSimpleName();

    private static final String CHANNEL_ID = "com.bobo.audio.MUSIC_CHANNEL_ID";

    /**
     * Set by the first successful showNotification and cleared by hideNotification and
     * stopForegroundAndSetMedia; it decides whether startForeground runs, whether remoteViews are
     * reused, and whether a late cover is reposted.
     */
    private boolean foreground = false;

    private NotificationManager notificationManager;

    public MediaNotificationController(RemoteMediaService service) {
        this.service = service;

        // If the lookup throws, notificationManager stays null, so showNotification never posts
        // and hideNotification only stops the foreground state.
        try {
            this.notificationManager = (NotificationManager) service
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * notify, startForeground, cancel and the cover repost all use this ID, so each post replaces
     * the one notification.
     */
    private static final int NOTIFICATION_ID = 412;

    private RemoteViews remoteViews;

    /**
     * The most recently built builder; cover callbacks compare against it to discard results that
     * belong to an earlier build.
     */
    private NotificationCompat.Builder currentBuilder;

    /**
     * Null until a playback callback supplies a bean and again after onStop; while it is null,
     * buildNotification returns null and nothing is shown.
     */
    private RemoteAudioBean currentBean = null;

    private Service service;

    /**
     * Returns null when there is no bean or service, or when any step throws, because the
     * Throwable is caught and only printed.
     */
    public Notification buildNotification() {
        Notification notification = null;
        if (currentBean != null && service != null) {
            try {
                // While a notification is shown, the same views are reused, so a cover bitmap set
                // earlier by the async loader survives later rebuilds. After a hide or a media
                // change, a fresh layout starts without a cover.
                if (!foreground || remoteViews == null) {
                    remoteViews = new RemoteViews(service.getPackageName(), R.layout.audio_notification_content_fixh);
                }

                PendingIntent detailIntent = createDetailIntent(currentBean);
                String iconUrl = currentBean.getCoverUrl();

                String mediaTitle = currentBean.getMediaName();
                String mediaDesc = currentBean.getDescribe();

                // Cover bitmap is loaded asynchronously
                Bitmap albumArt = null;


                // On API 26 and above a notification needs an existing channel to be shown, so the
                // channel is ensured before building.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ensureNotificationChannel();
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                        .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                                R.mipmap.ic_notification_24 :
                                R.mipmap.ic_notification)
                        .setPriority(Notification.PRIORITY_HIGH) // 设置该通知优先级为高
                        .setVisibility(Notification.VISIBILITY_PUBLIC) // 设置可以当锁定屏幕上显示
                        .setContentIntent(detailIntent)
                        .setGroup("media")
                        .setGroupSummary(true)
                        .setAutoCancel(false) // 设置notification是否可以被取消
                        ;

                // Recorded before the cover load starts, so the callback's identity check matches
                // this build.
                currentBuilder = builder;
                builder.setCustomContentView(remoteViews);

                applyOngoingState(builder);

                boolean hasArt = false;
                // The cover is fetched only when the bean has a cover URL.
                bindNotificationViews(remoteViews, mediaTitle, mediaDesc, albumArt, hasArt);
                if (iconUrl != null) {
                    if (!hasArt) {
                        // Fetch the cover image asynchronously
                        loadCoverAndNotify(iconUrl, builder);
                    }
                }


                // Built right away without waiting for the cover; the cover arrives later through
                // a separate repost.
                notification = builder.build();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return notification;
    }


    private PendingIntent createDetailIntent(RemoteAudioBean currentBean) {
        Intent notification = new Intent(PlaybackConstants.ACTION_PLAY_DETAIL);
        notification.putExtra("id", currentBean.getMediaId());
        // The explicit component sends the tap to RemoteMediaService's onStartCommand with the
        // detail action and the media id.
        notification.setComponent(new ComponentName(service, RemoteMediaService.class));

        // Request code 6 keeps this apart from the action PendingIntents (1 to 4). Intents that
        // differ only in extras match, so an existing PendingIntent has its id updated to the
        // current one.
        return PendingIntent.getService(service, 6, notification, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Updates the static notification's data
     *
     * @param remoteView the notification's {@link android.widget.RemoteViews}
     * @param album      unused
     * @param artist     unused
     * @param cover      the image representing the current media
     * @param hasArt     unused
     */
    private void bindNotificationViews(final RemoteViews remoteView,
                                       final String album,
                                       final String artist,
                                       final Bitmap cover,
                                       final boolean hasArt) {
        // Nothing is bound without a bean or a layout, so the notification keeps whatever the
        // views already hold.
        if (currentBean == null || remoteViews == null)
            return;

        /* 专辑封面 */
        if (cover != null)
            remoteViews.setImageViewBitmap(R.id.audio_notification_icon_img, cover);

        /* 标题 */
        remoteViews.setTextViewText(R.id.audio_notification_content_txt, currentBean.getMediaName());

        /* 作者 */
        remoteViews.setTextViewText(R.id.audio_notification_dest_txt, currentBean.getAuthorName());

        // The play button's action is chosen from the bean's state at bind time; for example, a
        // playing bean binds ACTION_PAUSE, so every rebuild flips it. The next button gets a click
        // intent only when a next item exists.
        remoteView.setOnClickPendingIntent(R.id.audio_notification_play_img, createActionIntent(1, currentBean));
        if (currentBean.isNextPlayExsist()) {
            remoteView.setOnClickPendingIntent(R.id.audio_notification_next_img, createActionIntent(2, currentBean));
        }
        remoteView.setOnClickPendingIntent(R.id.audio_notification_close_img, createActionIntent(4, currentBean));

        refreshPlayButtons();
        remoteView.setImageViewResource(R.id.audio_notification_next_img, currentBean.isNextPlayExsist() ? R
                .mipmap.bb_black_play_next : R.mipmap.bb_black_play_next_disable);

    }

    /**
     * Changes only the cached views; they appear only when a notification built from these views
     * is next posted.
     */
    public void refreshPlayButtons() {
        if (remoteViews != null && currentBean != null) {
            /* 播放/暂停 */
            remoteViews.setImageViewResource(R.id.audio_notification_play_img, currentBean.isStartPlay() ? R
                    .mipmap.bb_black_play_pause : R.mipmap.bb_black_play);

            /* 下一首 */
            remoteViews.setImageViewResource(R.id.audio_notification_next_img, currentBean.isNextPlayExsist() ? R
                    .mipmap.bb_black_play_next : R.mipmap.bb_black_play_next_disable);
        }

    }

    /**
     * A playing bean makes the notification ongoing, so it cannot be swiped away; a paused bean or
     * no bean lets the user dismiss it.
     */
    private void applyOngoingState(NotificationCompat.Builder nbuilder) {
        boolean playstate = (currentBean == null) ? false : currentBean.isStartPlay();
        Log.d(TAG, "updateNotificationPlaybackState. mPlaybackState=" + playstate);
        nbuilder.setOngoing(playstate);
    }

    /**
     * Codes 1 to 4 use matching request codes, so each button gets its own PendingIntent; any
     * other code returns null. With flags 0, a matching PendingIntent that already exists is
     * reused, and because play and pause use different actions they stay distinct.
     */
    private final PendingIntent createActionIntent(int action, RemoteAudioBean current) {

        Intent intent = null;
        PendingIntent retPi = null;
        ComponentName component = new ComponentName(service, RemoteMediaService.class);
        switch (action) {
            // Play and pause
            case 1: {

                intent = new Intent(current.isStartPlay() ? PlaybackConstants.ACTION_PAUSE : PlaybackConstants.ACTION_PLAY);
                intent.setComponent(component);
                retPi = PendingIntent.getService(service, 1, intent, 0);
                break;
            }
            // Skip forward
            case 2: {
                intent = new Intent(PlaybackConstants.ACTION_NEXT);
                intent.setComponent(component);
                retPi = PendingIntent.getService(service, 2, intent, 0);
                break;
            }
            // Skip back
            case 3: {
                intent = new Intent(PlaybackConstants.ACTION_PREVIOUS);
                intent.setComponent(component);
                retPi = PendingIntent.getService(service, 3, intent, 0);
                break;
            }
            // Close the notification
            case 4: {
                intent = new Intent(PlaybackConstants.ACTION_NOTIFICATION);
                intent.setComponent(component);
                retPi = PendingIntent.getService(service, 4, intent, 0);
                break;
            }

        }

        return retPi;
    }

    /**
     * startForeground is called only on the first post after foreground was cleared; later calls
     * just replace the notification through notify.
     */
    public void showNotification() {
        Notification buildNotification = buildNotification();
        if (buildNotification != null && notificationManager != null) {
            if (foreground) {
                notificationManager.notify(NOTIFICATION_ID, buildNotification);
            } else {
                foreground = true;
                notificationManager.notify(NOTIFICATION_ID, buildNotification);
                service.startForeground(NOTIFICATION_ID, buildNotification);
            }
        }
    }


    public void hideNotification() {
        // The cancel runs only while the flag is set, but stopForeground below runs every time.
        if (foreground) {
            foreground = false;
            try {
                if (notificationManager != null)
                    notificationManager.cancel(NOTIFICATION_ID);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // 停止前台Service
        if (service != null) {
            // Passing true also removes the notification tied to the foreground state.
            service.stopForeground(true);
        }
    }


    /**
     * 处理第一次使用时的通知channel
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void ensureNotificationChannel() {
        // The channel is created only when it is missing; once it exists, this code leaves it
        // unchanged.
        if (notificationManager != null && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            CharSequence name = "music channel";
            String description = "";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * 异步加载封面并刷新通知
     */
    private void loadCoverAndNotify(String bitmapUrl, final NotificationCompat.Builder builder) {
        // The callback runs later and posts under the same ID, only while the notification is shown
        // and this builder is still the current one.
        ImageLoader.getInstance().loadBitmap(bitmapUrl, new ImageLoader.ImageLoadCallback() {

            @Override
            public void onBitmapLoaded(String imageUrl, Bitmap loadedBitmap, final Bitmap roundBitmap) {
                Log.d(TAG, "fetchBitmapFromURLAsync: set bitmap to " + imageUrl);
                // Checking the builder drops covers that finish after a newer build has replaced
                // this one.
                if (remoteViews != null && roundBitmap != null && builder == currentBuilder) {

                    remoteViews.setImageViewBitmap(R.id.audio_notification_icon_img, roundBitmap);
                }

                // Reposts only while foreground is set, so a cover that finishes after a hide or
                // stop does not bring the notification back.
                if (notificationManager != null && foreground && builder == currentBuilder)
                    notificationManager.notify(NOTIFICATION_ID, builder.build());
            }

        });
    }

    @Override
    public void onMediaPrepared(RemoteAudioBean bean) {

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying, RemoteAudioBean bean) {
        // On pause the existing bean is kept and only marked as not playing. For example,
        // dispatchPlayState(false) sends a bare RemoteAudioBean(false), but the shown title and
        // author stay because currentBean is not replaced. On play the incoming bean replaces it.
        if (bean != null) {
            if (!isPlaying) { // 非播放状态
                if (currentBean == null) {
                    currentBean = bean;
                }
                currentBean.setStartPlay(false);
            } else {
                currentBean = bean;
            }

            showNotification();
        }
    }


    @Override
    public void onMediaChanged(RemoteAudioBean bean) {
        if (bean != null) {
            // Clearing the foreground state first makes showNotification create fresh views and
            // call startForeground again for the new media.
            stopForegroundAndSetMedia(bean);
            showNotification();
        }
    }

    private void stopForegroundAndSetMedia(RemoteAudioBean bean) {
        service.stopForeground(true);
        currentBean = bean;
        // Clearing the flag forces the next showNotification down the first-post path.
        foreground = false;
    }

    @Override
    public void onStop() {
        // 关闭通知
        hideNotification();
        // Runs after hideNotification, so currentBean becomes null and later builds return null
        // until a new bean arrives.
        stopForegroundAndSetMedia(null);
    }

    @Override
    public void onMediaUpdated(RemoteAudioBean bean) {
        // Ignored unless a notification is currently shown, so a metadata update alone never makes
        // one appear.
        if (foreground) {
            currentBean = bean;
            showNotification();
        }
    }

    @Override
    public void onScreenOff() {
        LockScreenListener.LockScreenDispatcher.getInstance().onScreenOff();
        // Reposts the notification on screen off so that it reflects the current bean; it is
        // public on the lock screen.
        showNotification();
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onUserPresent() {
        // Only forwards the event; the notification is left as it is.
        LockScreenListener.LockScreenDispatcher.getInstance().onUserPresent();
    }


}
