/*
 * Receives Huawei push callbacks and turns them into HwMessage objects for PushClient under
 * channel code 3. onToken reports registration, and onPushMsg handles payloads delivered as raw
 * bytes. onEvent handles taps on a notification or its buttons: it cancels the notification and
 * marks the message for an immediate jump.
 */
package com.lanveto.push.hwpush;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lanveto.push.IMessage;
import com.lanveto.push.L;
import com.lanveto.push.PushClient;
import com.huawei.hms.support.api.push.PushReceiver;

public class HwPushReceiver extends PushReceiver {

    private static final String TAG = "HwPush";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // belongId is read only to be logged.
        String belongId = extras.getString("belongId");
        if (L.isDebug())
            L.d(TAG, "获取token和belongId成功，token = " + token + ",belongId = " + belongId);
        PushClient.shared().onRegisterSucc(3, token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // PushClient is told that a channel-3 message is arriving before the body is decoded.
            PushClient.shared().onReceiverMsgBefore(3, "");
            if (L.isDebug())
                L.d(TAG, "收到一条Push消息： " + new String(msg, "UTF-8"));
            IMessage<String> message = new HwMessage();
            // The raw bytes, decoded as UTF-8, become the message body unchanged.
            message.setMessage(new String(msg, "UTF-8"));
            PushClient.shared().onReceiverMsg(context, message);

        } catch (Throwable t) {
            // Decoding or dispatch failures go to onReceiverErrMsg with the exception's text.
            PushClient.shared().onReceiverErrMsg(3, t.toString());
        }
        // Every path through onPushMsg returns false.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            PushClient.shared().onReceiverMsgBefore(3, "");
            try {
                // An id of 0 stands for absent, so only a nonzero id leads to a cancel.
                int notifyId = extras.getInt("pushNotifyId", 0);
                if (0 != notifyId) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notifyId);
                }
                if (L.isDebug()) {
                    String content = "收到通知附加消息： " + extras.getString("pushMsg");
                    Log.i(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
                    L.d(TAG, content);
                }
                IMessage<String> message = new HwMessage();
                // The notification's "pushMsg" extra becomes the body, and setNowJump(true) marks
                // the message as opened by the user.
                message.setMessage(extras.getString("pushMsg"));
                message.setNowJump(true);
                PushClient.shared().onReceiverMsg(context, message);
            } catch (Throwable t) {
                PushClient.shared().onReceiverErrMsg(3, t.toString());
            }
        }

        // The superclass receives every event, including the two handled above.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        if (L.isDebug()) {
            L.d(TAG, "onPushState:" + pushState);
        }
    }
}
