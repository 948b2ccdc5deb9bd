package com.lanveto.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Shows a message as a notification: the subclass's own one, else a plain one with its icon
 * that opens its intent.
 */
public abstract class DefaultPushView implements IPushView {

    protected abstract int getLoggoResId();

    protected abstract Intent getIntent(Context context, IMessage message);

    public Notification getCustomNotification(Context context, IMessage message) {
        return null;
    }

    @Override
    public void showMsg(Context context, IMessage msg) {
        Notification notification = getCustomNotification(context, msg);
        if (notification == null) {
            PendingIntent intent = PendingIntent.getActivity(context, msg.hashCode(), getIntent(context, msg),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(getLoggoResId())
                    .setContentTitle(msg.getTitle())
                    .setContentText(msg.getConetnt())
                    .setContentIntent(intent)
                    .setAutoCancel(true)
                    .build();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(msg.hashCode(), notification);
    }
}
