package com.yixia.plugin.tools.utils;

import android.text.TextUtils;

import app.account.UserSession;

/**
 * 用户信息
 */

public class UserInfoUtils {

    /**
     * Reads the session phone as the id; null or empty gives "unlogin".
     */
    public static String getUserId() {
        String uid = UserSession.getInstance().getPhone();
        return TextUtils.isEmpty(uid) ? "unlogin" : uid;
    }


    public static String getUserName() {
        String userName = UserSession.getInstance().getToken();
        return TextUtils.isEmpty(userName) ? "unlogin" : userName;
    }
}
