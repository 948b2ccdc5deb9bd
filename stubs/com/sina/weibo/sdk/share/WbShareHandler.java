// Stand-in for the Weibo SDK's WbShareHandler (share service, not rebuilt): no Weibo client is
// here to take the message, so a share ends as failed when its result is read.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private boolean registered;
    private WeiboMultiMessage pending;

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (registered) {
            pending = message;
        }
    }

    /** Reports the pending share as failed: nothing here could deliver it. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback != null && pending != null) {
            pending = null;
            callback.onWbShareFail();
        }
    }
}
