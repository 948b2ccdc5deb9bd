package com.lanveto.push;

import android.content.Context;
import android.util.SparseArray;

import com.lanveto.push.alipush.AliMessagePrensenter;
import com.lanveto.push.hwpush.HwMessagePresenter;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs the push channels (3 Huawei, 8 Aliyun) that the app's IPushView enables, hands their
 * tokens and messages to that view, and tells them the app's state.
 */
public class PushClient {

    private static final String TAG = "PushClient";
    private static final PushClient INSTANCE = new PushClient();

    private Context context;
    private IPushView pushView;
    private final SparseArray<IMsgPresenter> presenters = new SparseArray<>();
    private final Set<Integer> failedTypes = new HashSet<>();

    private String channelId;
    private String udid;
    private int notificationSmallIcon;
    private int notificationLargeIcon;
    private String miPushAppId;
    private String miPushAppKey;
    private String xPushAppId;
    private String oPushAppKey;
    private String oPushAppSecret;
    private int clientInitState;
    private int pushType = -1;

    private boolean visible;
    private boolean playerPlaying;
    private boolean fullScreen;

    public static PushClient shared() {
        return INSTANCE;
    }

    /**
     * Keeps what the channels need before any of them starts.
     *
     * @param pushType the one channel to run, or -1 for every channel the view enables
     * @param notify   whether the user lets pushes notify at all hours; the messages shown go
     *                  through the view, which applies the user's quiet hours
     */
    public void initConfig(Context context, int pushType, IPushView view, boolean notify, boolean debug) {
        this.context = context.getApplicationContext();
        this.pushView = view;
        this.pushType = pushType;
        L.setDebug(debug);
    }

    /**
     * Starts the channels; a channel already started is left as it is.
     */
    public synchronized void init(Context context, int pushType, IPushView view, boolean notify, boolean debug) {
        initConfig(context, pushType, view, notify, debug);
        int[] types = {3, 8};
        for (int type : types) {
            if ((this.pushType == -1 || this.pushType == type) && view.enablePush(type) && presenters.get(type) == null) {
                startChannel(type);
            }
        }
    }

    private void startChannel(int type) {
        IMsgPresenter presenter = presenterOf(type);
        presenters.put(type, presenter);
        presenter.attachView(pushView);
        presenter.init(context);
        if (clientInitState != 0) {
            presenter.reportClientState(clientInitState);
        }
        L.d(TAG, "start push " + type);
    }

    private IMsgPresenter presenterOf(int type) {
        IMsgPresenter presenter = presenters.get(type);
        if (presenter != null) {
            return presenter;
        }
        return type == 3 ? new HwMessagePresenter() : new AliMessagePrensenter();
    }

    public synchronized void onRegisterSucc(int type, String token) {
        failedTypes.remove(type);
        if (pushView != null) {
            pushView.onRegisterSuccess(type, token);
        }
    }

    public synchronized void onRegisterError(int type) {
        L.e(TAG, "register error " + type);
        failedTypes.add(type);
    }

    /**
     * Starts again each channel whose registration failed.
     */
    public synchronized void onActivityPauseThenRetryInitPush() {
        if (context == null || pushView == null) {
            return;
        }
        for (Integer type : new HashSet<>(failedTypes)) {
            failedTypes.remove(type);
            IMsgPresenter presenter = presenters.get(type);
            if (presenter != null) {
                presenter.init(context);
            }
        }
    }

    public void onReceiverMsgBefore(int type, String msg) {
        if (pushView != null) {
            pushView.onReceiverMsgBefore(type, msg);
        }
    }

    public void onReceiverErrMsg(int type, String msg) {
        if (pushView != null) {
            pushView.onReceiverErrMsg(type, msg);
        }
    }

    /**
     * Parses the message with its channel's parser, reports it, and shows it through the
     * channel, or straight through the view when the channel has not started.
     */
    @SuppressWarnings("unchecked")
    public void onReceiverMsg(Context context, IMessage message) {
        if (pushView == null || message == null) {
            L.e(TAG, "message before init");
            return;
        }
        IMsgPresenter presenter = presenters.get(message.getType());
        boolean parsed = presenterOf(message.getType()).getMsgParser().parse(message);
        pushView.onReceiverMsg(message, parsed);
        if (!parsed) {
            return;
        }
        if (presenter != null) {
            presenter.handlerMsg(message);
        } else {
            pushView.showMsg(context, message);
        }
    }

    public void onClickMsg(int type, String msgId) {
        IMsgPresenter presenter = presenters.get(type);
        if (presenter != null) {
            presenter.onClickMsg(msgId);
        }
    }

    /**
     * The app's main screen came to the front.
     */
    public void onResume(Context context) {
        visible = true;
        for (int i = 0; i < presenters.size(); i++) {
            presenters.valueAt(i).onResume(context);
        }
    }

    /**
     * @param state 1 foreground, 2 background, 3 playing
     */
    public void reportState(int state) {
        for (int i = 0; i < presenters.size(); i++) {
            presenters.valueAt(i).reportClientState(state);
        }
    }

    public void setPlayerPlaying(boolean playing) {
        playerPlaying = playing;
    }

    public void onEnterFullscreenPlayer(boolean isLand) {
        fullScreen = isLand;
    }

    /**
     * True while a video plays full screen, when a push would interrupt it.
     */
    public boolean isInPlayerFullScreen() {
        return fullScreen && playerPlaying;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setClientInitState(int state) {
        clientInitState = state;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUDID(String udid) {
        this.udid = udid;
    }

    public String getUdid() {
        return udid;
    }

    public int getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    public void setNotificationSmallIcon(int icon) {
        notificationSmallIcon = icon;
    }

    public int getNotificationLargeIcon() {
        return notificationLargeIcon;
    }

    public void setNotificationLargeIcon(int icon) {
        notificationLargeIcon = icon;
    }

    public void setMiPushAppIdAndAppKey(String appId, String appKey) {
        miPushAppId = appId;
        miPushAppKey = appKey;
    }

    public void setXPushAppIdAndAppKey(String appId) {
        xPushAppId = appId;
    }

    public void setOPushAppKey(String appKey, String appSecret) {
        oPushAppKey = appKey;
        oPushAppSecret = appSecret;
    }
}
