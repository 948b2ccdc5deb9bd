/*
 * Host-side contract for the game page: WebView bridge calls reach showLoginView, backToHomePage,
 * jumpToCoinRechargePage and getPublicRequestParamsForPost, while the nested interfaces report
 * hide requests and login or recharge results.
 */
package tv.yixia.bbgame.monkeywidget;

import android.net.Uri;

import java.util.Map;

public interface MonkeyFunction {
    void refreshGame();
    void backToHomePage();

    void showLoginView();

    void jumpToCoinRechargePage();

    Map<String, String> getPublicRequestParamsForPost();

    void deliveryMonkeyClickAction();

    interface ViewCallback {
        void needHide();
    }

    interface Callback {
        void onLoginSuccess();

        void onRechargeCoinSuccess(String wallet);
    }

    // 解析scheme，看是否需要自己处理
    boolean dealScheme(Uri uri);
}
