/*
 * Connects the answer-live plugin to the host app. init creates login, share, statistics and
 * business-host implementations, restores a saved user, registers an IPC receiver and hands the
 * implementations to PluginAnswerLiveCooperation. Most plugin calls go through a remote host
 * service bound lazily by bindHostService. Because binding completes later in onServiceConnected,
 * a call made while hostService is still null does nothing or returns a default; statistics events
 * are queued instead. When the connection arrives, queued events are flushed and a login with code
 * -1000 is forced.
 */
package app.live.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.account.UserHelper;
import app.account.UserParseUtils;
import app.account.UserSession;
import app.context.AppContextHolder;
import app.common3.DeviceInfo;
import app.common3.PrefsStore;

import com.kg.v1.webview.WebViewLauncher;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.base.plugin.impl.kk.ILogin;
import tv.yixia.base.plugin.impl.kk.IPluginBusinessHostImpl;
import tv.yixia.base.plugin.impl.kk.IShare;
import tv.yixia.base.plugin.impl.kk.IStatistics;
import tv.yixia.base.plugin.impl.kk.LocalMgsPush;
import tv.yixia.base.plugin.impl.kk.ShareBean;
import tv.yixia.base.plugin.impl.kk.User;
import tv.yixia.bobo.plugin.impl.PluginAnswerLiveCooperation;
import tv.yixia.bobo.plugin.live.ipc.HostDataReceiverService;
import tv.yixia.bobo.plugin.live.ipc.IPCBroadcastReceiverForPlugin;
import tv.yixia.bobo.plugin.live.ipc.RemoteCallHostInterface;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;

import clock.ClockUtils;

/**
 * 对 pluginAnswerLive 插件功能的受理
 */
@Deprecated
public class PluginAnswerLiveHook {

    private static final String TAG = "HookForPluginAnswerLive";

    private IShare shareImpl;
    private ILogin loginImpl;
    private IStatistics statisticsImpl;
    private IPluginBusinessHostImpl businessHostImpl;
    /**
     * Non-null after init, which prevents the receiver from being registered a second time.
     */
    private IPCBroadcastReceiverForPlugin ipcReceiver;

    private PluginAnswerLiveHook() { }

    private static class InstanceHolder {
        static PluginAnswerLiveHook INSTANCE = new PluginAnswerLiveHook();
    }

    /**
     * The holder creates the instance when the holder class first loads; the null checks under the
     * class lock only recreate it if INSTANCE has been set to null.
     */
    public static PluginAnswerLiveHook getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (PluginAnswerLiveHook.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new PluginAnswerLiveHook();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each implementation is created only when missing, so repeated init calls keep the objects
     * already handed to the cooperation.
     */
    public void init(Context context) {
        if (loginImpl == null) {
            loginImpl = new LoginImpl();
        }
        if (shareImpl == null) {
            shareImpl = new ShareImpl();
        }
        if (statisticsImpl == null) {
            statisticsImpl = new StatisticsImpl();
        }
        if (businessHostImpl == null) {
            businessHostImpl = new BusinessHostImpl();
        }

        if (ipcReceiver == null) {
            ipcReceiver = new IPCBroadcastReceiverForPlugin();
            // Registers on the context passed in, for the user login event action.
            context.registerReceiver(ipcReceiver, new IntentFilter("tv.yixia.bobo.IPC.userLoginEvent"));
        }

        // A saved raw user JSON, if present, is parsed back into the session; malformed JSON is
        // printed and skipped, and init continues.
        String originUserInfo = PrefsStore.getInstance().getString("kgUserPrimitiveData", null);
        if (!TextUtils.isEmpty(originUserInfo)) {
            try {
                UserParseUtils.parseUserInfo(new JSONObject(originUserInfo),true);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // Handed over last, after the user state has been restored.
        PluginAnswerLiveCooperation.getInstance().bindHostImpl(loginImpl, shareImpl, statisticsImpl, businessHostImpl);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.w(TAG, "onServiceConnected begin : " + name);
            // Converts the binder into the remote interface; from here on, statistics calls send
            // directly instead of queueing.
            hostService = RemoteCallHostInterface.RemoteCallHostStub.asInterface(service);
            // Sends the events that sendEvent queued while the service was unbound.
            if (statisticsImpl instanceof StatisticsImpl) {
                ((StatisticsImpl) statisticsImpl).flushPendingEvents();
            }
            // 强制登录一次
            PluginAnswerLiveCooperation.getInstance().login(-1000);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "onServiceDisconnected");
            // Clearing the reference lets the next call's bindHostService bind again.
            hostService = null;
        }
    };

    /**
     * Null until onServiceConnected runs; each remote call checks it and skips the call when null.
     */
    private RemoteCallHostInterface hostService;

    public class LoginImpl implements ILogin {

        @Override
        public void init(ILogin login) {
        }

        @Override
        public void logout() {
            // A logout made before the connection completes binds the service but sends nothing.
            bindHostService();
            if (hostService != null) {
                try {
                    hostService.queryCode(1);
                } catch (RemoteException ignored) {
                }
            }
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void login(int code) {
        }

        @Override
        public void onLogin(int code, User user) {
        }

        @Override
        public void requestLogin(Activity activity, int code) {
            // Opens the host's user dialog, then records the login source with type -1 and no
            // parameters.
            UserHelper.getInstance().startUserDialog(activity);
            if (statisticsImpl != null) {
                statisticsImpl.sendEvent(-1, "login_from_superman", null);
            }
        }
    }

    public class ShareImpl implements IShare {
        @Override
        public void init(IShare share) {
        }

        @Override
        public void share(Activity activity, ShareBean bean) {
            // Share requests made before the service connects are dropped, not queued.
            bindHostService();
            if (hostService != null) {
                try {
                    hostService.shareBean(bean);
                } catch (RemoteException ignored) {
                }
            }
        }
    }

    public class StatisticsImpl implements IStatistics {

        /**
         * Holds the JSON strings of events produced while hostService was null, in arrival order.
         */
        private List<String> pendingEvents = new LinkedList<>();

        @Override
        public void init(IStatistics statistics) {
        }

        public void flushPendingEvents() {
            try {
                // Sends the events in order and clears the queue only after all have been sent; an
                // exception stops the loop, prints the trace and leaves the queue unchanged.
                if (hostService != null && pendingEvents != null && pendingEvents.size() > 0) {
                    for (String s : pendingEvents) {
                        hostService.sendMessage(s);
                    }
                    pendingEvents.clear();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void sendEvent(int type, String event, Map<String, String> params) {
            // Null or empty event names are dropped without binding.
            if (!TextUtils.isEmpty(event)) {
                bindHostService();
                try {
                    JSONObject statisticsData;
                    if (params != null && !params.isEmpty()) {
                        // Parameters become top-level keys, and eventId and _t are written after
                        // them, overwriting keys with those names; params {"a":"1"} with event "x"
                        // give {"a":"1","eventId":"x","_t":now}.
                        statisticsData = new JSONObject(params);
                    } else {
                        statisticsData = new JSONObject();
                    }
                    statisticsData.put("eventId", event);
                    statisticsData.put("_t", ClockUtils.now());

                    String jsonStr = statisticsData.toString();
                    if (hostService != null) {
                        // Sent at once when connected; otherwise queued until onServiceConnected
                        // flushes it.
                        hostService.sendMessage(jsonStr);
                    } else {
                        Log.w(TAG, "host service not connected !!!!");
                        if (pendingEvents != null) {
                            pendingEvents.add(jsonStr);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the session is not logged in; otherwise copies the session's city, email,
     * phone, token and login type into the User's icon, nickName, uid, token and type fields.
     */
    public static User toUser(UserSession us) {
        if (!us.isLoggedIn()) {
            return null;
        }
        User user = new User();
        user.icon = us.getCity();
        user.nickName = us.getEmail();
        user.uid = us.getPhone();
        user.token = us.getToken();
        user.type = String.valueOf(us.getLoginType());
        return user;
    }

    private class BusinessHostImpl implements IPluginBusinessHostImpl {

        @Override
        public void setLocalPush(Context context, List<LocalMgsPush> msgs) {
            // Logging runs only when DebugLog reports debug mode, and also handles a null list.
            if (DebugLog.isDebug()) {
                if(msgs!=null){
                    for (LocalMgsPush msg : msgs) {
                        DebugLog.d("HookForPluginAnswerLive","setLocalPush "+"title"+msg.getTitle()+" time:"+msg.getTimeStamp()+" des:"+msg.getDescription()+" id:"+msg.getGroupId());
                    }
                }else{
                    DebugLog.d("HookForPluginAnswerLive","setLocalPush noData");
                }
            }

            // Null or empty lists are not sent and do not trigger a bind.
            if (msgs != null && !msgs.isEmpty()) {
                bindHostService();
                if (hostService != null) {
                    try {
                        hostService.pushMessages(msgs);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public boolean checkIsAlreadySetLocalPush() {
            // Stays false when the service is unbound or the call throws; it is true only when the
            // query returns exactly 1.
            boolean result = false;

            bindHostService();
            if (hostService != null) {
                try {
                    result = hostService.queryCode(2) == 1;
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "isMessageTodayInStack: " + result);
            }
            return result;
        }

        @Override
        public User requestCheckIsUserLogin() {
            return toUser(UserSession.getInstance());
        }

        @Override
        public void requestOpenRedPacketPage(Activity from) {
            bindHostService();
            try {
                if (hostService != null) {
                    // The string from getHostName is used as the page URL; nothing launches when
                    // it is empty.
                    String jumpUrl = hostService.getHostName();
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        new WebViewLauncher.Builder(from).setUrl(jumpUrl)
                                .setCacheEnabled(true)
                                .setBusinessType(4).build().launch();
                    }

                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "requestOpenRedPacketPage jumpUrl:" + jumpUrl);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void requestNotificationPermission(Activity from) {
            boolean opened = false;
            // Below API 26, opened stays false, so the app details page is always shown; from 26
            // on, it is shown only when the notification settings could not be opened.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                opened = CommonUtils.openNotificationSetting(from, null);
            }

            if (!opened) {
                // 校验是否开启成功
                CommonUtils.showAppDetail(from, from.getPackageName());
            }
        }

        @Override
        public String requestUuid() {
            return DeviceInfo.getDeviceId(AppContextHolder.getAppContext());
        }

        @Override
        public boolean areNotificationsEnabled(Context context) {
            return DeviceInfo.isNotificationEnabled();
        }

        @Override
        public boolean isTestEnvStatusOn() {
            // True only when engineer mode and the test environment switch are both on; each
            // defaults to false.
            return isEngineerMode() && PrefsStore.getInstance().getBoolean("test_env_switch", false);
        }

        @Override
        public boolean isEngineerMode() {
            return PrefsStore.getInstance().getBoolean("engineer_mode_switch", false);
        }

        @Override
        public Bundle generalChannel(int what, Bundle bundle) {
            // A null bundle is replaced by a new one so the what code can always be stored under
            // whatDef; the same bundle object is returned whether or not the service call ran.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("whatDef", what);

            bindHostService();
            try {
                if (hostService != null) {
                    hostService.syncBundle(bundle);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return bundle;
        }

        @Override
        public int simpleGeneralChannel(int what, int i, String s) {
            // A what value of 257 returns 1 without binding or calling the service.
            if (what == 257) {
                return 1;
            }

            // The result stays 0 when the service is unbound or the remote call fails.
            int result = 0;
            bindHostService();
            try {
                if (hostService != null) {
                    result = hostService.processRequest(what, i, s);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public int simpleGeneralChannel(int what) {
            // Passes 0 and null, so a what of 257 still returns 1 here without binding.
            return simpleGeneralChannel(what, 0, null);
        }
    }

    private void bindHostService() {
        // Already connected, so there is nothing to bind.
        if (hostService != null) return;

        Context hostContext = AppContextHolder.getAppContext();
        // Without an application context no bind is attempted, and callers keep seeing a null
        // hostService.
        if (hostContext == null) return;

        try {
            Intent intent = new Intent(hostContext, HostDataReceiverService.class);
            // BIND_AUTO_CREATE starts the service if needed; the connection result arrives later
            // through serviceConnection, so this method does not set hostService itself.
            hostContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
