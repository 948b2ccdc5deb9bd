package com.lanveto.push.alipush;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.lanveto.push.IMessage;
import com.lanveto.push.L;
import com.lanveto.push.PushClient;

/**
 * Receives the Aliyun channel's messages (type 8) and opened notifications, as HwPushReceiver does
 * for the Huawei channel, and hands them to the push client.
 */
public class AliPushReceiver extends MessageReceiver {

    private static final String TAG = "AliPush";

    @Override
    protected void onMessage(Context context, CPushMessage message) {
        try {
            PushClient.shared().onReceiverMsgBefore(8, "");
            if (L.isDebug())
                L.d(TAG, "收到一条Push消息： " + message.getContent());
            IMessage<String> msg = new AliMessage();
            msg.setMessage(message.getContent());
            PushClient.shared().onReceiverMsg(context, msg);
        } catch (Throwable t) {
            PushClient.shared().onReceiverErrMsg(8, t.toString());
        }
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        try {
            PushClient.shared().onReceiverMsgBefore(8, "");
            IMessage<String> msg = new AliMessage();
            msg.setMessage(extraMap);
            msg.setNowJump(true);
            PushClient.shared().onReceiverMsg(context, msg);
        } catch (Throwable t) {
            PushClient.shared().onReceiverErrMsg(8, t.toString());
        }
    }
}
