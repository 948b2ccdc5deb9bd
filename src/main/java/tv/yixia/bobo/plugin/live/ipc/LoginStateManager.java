package tv.yixia.bobo.plugin.live.ipc;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.account.UserSession;
import app.context.AppContextHolder;
import app.common3.AppInfo2;
import app.common3.PrefsStore;
import app.component.game.GameComponentImpl;
import app.live.plugin.PluginAnswerLiveHook;
import app.model.RangeHolder;

import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.share.ShareHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.yixia.bobo.coins.CoinRewardManager;
import tv.yixia.bobo.plugin.foundation.User;
import tv.yixia.bobo.plugin.proxy.BbServerCooperationProxy;

/**
 * Listens for login and logout events on the default EventBus. Each change is pushed to the plugin
 * broadcast, the cooperation proxy, game logging, coin reward records and WebView cookies.
 */
public class LoginStateManager {


    private LoginStateManager() {
    }

    public static LoginStateManager getInstance() {
        if (SingletonHolder.INSTANCE == null) {
            synchronized (LoginStateManager.class) {
                if (SingletonHolder.INSTANCE == null) {
                    SingletonHolder.INSTANCE = new LoginStateManager();
                }
            }
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static LoginStateManager INSTANCE = new LoginStateManager();
    }

    /**
     * EventBus throws if the same subscriber registers twice, so this check lets register() be
     * called repeatedly.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void userLoginEvent(RangeHolder rangeHolder) {
        // 0：登录，3：退出登录
        if (rangeHolder.getMin() == 0 || rangeHolder.getMin() == 3) {
            // The red packet config is reset and requested again on both login and logout.
            RedPacketConfiguration.getInstance().resetConfigStatus();
            RedPacketConfiguration.getInstance().requestConfig();
            if (rangeHolder.getMin() == 0) {
                sendLoginBroadcast();
            } else {
                sendLogoutBroadcast();
            }
            // Login passes the converted user and the raw stored JSON, which may be null. Logout
            // passes false with null user and JSON.
            if(rangeHolder.getMin() == 0){
                User shareUser = ShareHelper.toUser(UserSession.getInstance());
                String userJson = PrefsStore.getInstance().getString("kgUserPrimitiveData", null);
                BbServerCooperationProxy.getInstance().outerNotifyServiceUserLoginEvent(true, shareUser, userJson);
            }else{
                BbServerCooperationProxy.getInstance().outerNotifyServiceUserLoginEvent(false, null, null);
            }

            GameComponentImpl.getInstance().setLogEnabled(rangeHolder.getMin() == 0);

            // True on login, false on logout.
            CoinRewardManager.getInstance().clearRewardRecords(rangeHolder.getMin() == 0);
            // All cookies are dropped on both login and logout, so WebViews do not carry the
            // previous account's session.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            // Before API 21 cookie changes are persisted through CookieSyncManager. From API 21,
            // flush() does this.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }

        }
    }

    private void sendLoginBroadcast() {
        Intent intent = new Intent(IPCBroadcastReceiverForPlugin.ACTION_USER_LOGIN);
        intent.putExtra(IPCBroadcastReceiverForPlugin.EXTRA_LOGIN_OR_LOGOUT, true);
        intent.putExtra(IPCBroadcastReceiverForPlugin.EXTRA_USER_INFO, PluginAnswerLiveHook.toUser(UserSession.getInstance()));
        String userJson = PrefsStore.getInstance().getString("kgUserPrimitiveData", null);
        // A missing JSON is sent as "", which the receiver's isEmpty check skips.
        intent.putExtra(IPCBroadcastReceiverForPlugin.EXTRA_USER_INFO_JSON, (userJson == null ? "" : userJson));
        if (AppContextHolder.getAppContext() != null) {
            // Limits delivery to receivers in this app's package.
            intent.setPackage(AppContextHolder.getAppContext().getPackageName());
        } else {
            if (!TextUtils.isEmpty(AppInfo2.appVersion)) {
                intent.setPackage(AppInfo2.appVersion);
            }
        }
        AppContextHolder.getAppContext().sendBroadcast(intent);
    }

    private void sendLogoutBroadcast() {
        Intent intent = new Intent(IPCBroadcastReceiverForPlugin.ACTION_USER_LOGIN);
        intent.putExtra(IPCBroadcastReceiverForPlugin.EXTRA_LOGIN_OR_LOGOUT, false);
        if (AppContextHolder.getAppContext() != null) {
            intent.setPackage(AppContextHolder.getAppContext().getPackageName());
        } else {
            if (!TextUtils.isEmpty(AppInfo2.appVersion)) {
                intent.setPackage(AppInfo2.appVersion);
            }
        }
        AppContextHolder.getAppContext().sendBroadcast(intent);
    }
}
