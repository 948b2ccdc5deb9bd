// Stand-in for the Weibo SDK's WbShareHandler (share service, not rebuilt): when the Weibo client is
// installed it takes the message and returns to the sharing activity with the result, as the client
// does (a new intent carrying "_weibo_resp_errcode" 0); the message is not sent anywhere. Without the
// client, or for a result intent that carries no code, the share ends as failed.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private static final String RESULT_CODE = "_weibo_resp_errcode";

    private final Activity activity;
    private boolean registered;
    private WeiboMultiMessage pending;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered) {
            return;
        }
        pending = message;
        try {
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        activity.startActivity(new Intent(activity, activity.getClass()).putExtra(RESULT_CODE, 0)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** Hands the pending share's result in the intent to the callback: 0 success, 1 cancel, else failed. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback != null && pending != null) {
            pending = null;
            int code = intent == null ? -1 : intent.getIntExtra(RESULT_CODE, -1);
            if (code == 0) {
                callback.onWbShareSuccess();
            } else if (code == 1) {
                callback.onWbShareCancel();
            } else {
                callback.onWbShareFail();
            }
        }
    }
}
