package com.lanveto.push;

import android.content.Context;

/**
 * One push channel (an SDK) as PushClient drives it.
 */
public interface IMsgPresenter<M extends IMessage> {

    void init(Context context);

    int getVersionCode();

    String getVersionName();

    void handlerMsg(M msg);

    IMsgParser getMsgParser();

    void attachView(IPushView pushView);

    void onResume(Context context);

    void onPause(Context context);

    void stop();

    void resume();

    void onClickMsg(String msgId);

    void reportClientState(int state);
}
