// Stand-in for the Weibo SDK's WbSdk (sign-in service, not rebuilt): the served Weibo SDK has another API.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** Throws when install has not run, as the SDK does. */
    public static void checkInit() {
        if (authInfo == null) {
            throw new RuntimeException("please init sdk before use it");
        }
    }
}
