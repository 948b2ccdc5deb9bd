package com.kg.v1.share;

import app.account.UserSession;
import tv.yixia.bobo.plugin.foundation.User;

/**
 * 把当前登录用户转成交给插件的 User
 */
public class UserConverter {

    public static User toUser(UserSession session) {
        User user = new User();
        user.icon = session.getUserIcon();
        user.nickName = session.getUserName();
        user.uid = session.getUserId();
        user.token = session.getToken();
        user.type = String.valueOf(session.getLoginType());
        return user;
    }
}
