// Stand-in for the Weibo SDK's SsoHandler (sign-in service, not rebuilt): no Weibo client or
// sign-in page is here, so every authorization fails with that reason.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        listener.onFailure(new WbConnectErrorMessage("sso_unavailable", "Weibo sign-in is not available"));
    }

    /** A result can only come from a sign-in that was started; none succeeds here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener != null) {
            listener.cancel();
        }
    }
}
