package tv.yixia.base.plugin.impl.kk;

import android.app.Activity;

/**
 * Login between the host and the answer-live plugin.
 */
public interface ILogin {

    void init(ILogin login);

    void logout();

    void onLogout();

    void login(int code);

    void onLogin(int code, User user);

    void requestLogin(Activity activity, int code);
}
