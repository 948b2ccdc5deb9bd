/*
 * Connects the app to Alibaba's cloud push channel and relays its messages to an attached view.
 * init registers the device and reports the result to PushClient under channel code 8, then
 * aliases the device by PushClient's udid. handlerMsg shows each message and caches it by the hash
 * of its message id. onClickMsg later looks up that cache to report the click to the push service
 * and drop the entry. handlerMsg shows nothing until attachView has supplied a view, and it uses
 * the context stored by init.
 */
package com.lanveto.push.alipush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.lanveto.push.IMsgParser;
import com.lanveto.push.IMsgPresenter;
import com.lanveto.push.IPushView;
import com.lanveto.push.L;
import com.lanveto.push.PushClient;
import com.lanveto.util.SystemUitl;
import com.lanveto.util.Unobfuscatable;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class AliMessagePrensenter implements IMsgPresenter<AliMessage>, Unobfuscatable {
    private static final String TAG = "AliPush";
    private Context mContext;
    private IPushView mIPushView;
    /**
     * Holds messages that have been shown but not yet clicked, keyed by msgId.hashCode(); its size
     * is bounded by the clear in handlerMsg.
     */
    private SparseArray<AliMessage> mCacheMsg = new SparseArray<>();

    @Override
    public void init(Context context) {
        mContext = context;
        String currentProcName = SystemUitl.getCurrentProcessName(context);
        // Registration runs only where SystemUitl.shouldInit allows it or in a process whose name
        // ends with ":channel"; other processes only keep the context.
        if (SystemUitl.shouldInit(mContext) || currentProcName.endsWith(":channel")) {
            PushServiceFactory.init(mContext);
            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
            pushService.setNotificationSmallIcon(PushClient.shared().getNotificationSmallIcon());
            // decodeResource returns null when the configured resource does not decode to a
            // bitmap, so the large icon is set only for a real bitmap.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), PushClient.shared().getNotificationLargeIcon());
            if (bitmap != null)
                pushService.setNotificationLargeIcon(bitmap);
            pushService.register(mContext, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    L.d(TAG, "init cloudchannel success");
                    // On success, PushClient receives the device id read from the service, not the
                    // callback's string argument.
                    PushClient.shared().onRegisterSucc(8, pushService.getDeviceId());
                    // The alias result is ignored either way, so a failed alias does not undo the
                    // registration already reported.
                    pushService.addAlias(PushClient.shared().getUdid(),new CommonCallback() {
                      public void onSuccess(String s){}
                      public void onFailed(String errorCode, String errorMessage){}
                    });
                }

                @Override
                public void onFailed(String errorcode, String errorMessage) {
                    L.d(TAG, "init cloudchannel failed -- errorcode:" + errorcode + " -- errorMessage:" + errorMessage);
                    PushClient.shared().onRegisterError(8);
                }
            });

        }

    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getVersionName() {
        return null;
    }

    @Override
    public void handlerMsg(AliMessage msg) {
        if (mIPushView != null) {
            mIPushView.showMsg(mContext, msg);
            if (mCacheMsg != null && msg.getMsgId() != null) {
                // A message whose key is already cached is still shown, but the cached entry is
                // kept and the new one is not stored.
                if (mCacheMsg.get(msg.getMsgId().hashCode()) == null) {
                    // The size check runs before the put, so the cache grows to 51 entries; the
                    // next new message then empties it and becomes the only entry.
                    if (mCacheMsg.size() > 50) {
                        mCacheMsg.clear();
                    }
                    mCacheMsg.put(msg.getMsgId().hashCode(), msg);
                }
            }
        }
    }

    @Override
    public IMsgParser getMsgParser() {
        return new AliPushMsgParse();
    }

    @Override
    public void attachView(IPushView pushView) {
        mIPushView = pushView;
    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onClickMsg(String msgId) {
        // Any Throwable from the lookup or the click report is caught and ignored, so a click
        // never raises an error to the caller.
        try {
            if (mContext == null && msgId == null) {
                return;
            }
            L.d(TAG, "onClickMsg " + msgId);
            // Only messages that went through handlerMsg can be reported, and removing the entry
            // afterwards makes a second click on the same id do nothing.
            if (mCacheMsg != null && mCacheMsg.get(msgId.hashCode()) != null) {
                PushServiceFactory.getCloudPushService().clickMessage(mCacheMsg.get(msgId.hashCode()).getMessage());
                mCacheMsg.remove(msgId.hashCode());
            }
        } catch (Throwable t) {

        }

    }

    @Override
    public void reportClientState(int state) {
    }
}
