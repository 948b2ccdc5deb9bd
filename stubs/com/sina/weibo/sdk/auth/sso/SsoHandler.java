// Stand-in for the Weibo SDK's SsoHandler (sign-in service, not rebuilt): sign-in completes at once
// with a local test account (its user id and a token valid for a day), so that the app's own code
// after it runs against the server stand-in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    private static final String TEST_UID = "5000000001"; // numeric, as the app parses it
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        long now = System.currentTimeMillis();
        listener.onSuccess(new Oauth2AccessToken(TEST_UID, "wb_test_token_" + Long.toHexString(now), now + DAY_MILLIS));
    }

    /** The result is handed on in authorize, so none waits in an activity result. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
