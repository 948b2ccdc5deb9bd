package com.lanveto.push;

import android.content.Context;

/**
 * The app's side of the push client: it decides which channels run, receives the tokens, and
 * shows the messages.
 */
public interface IPushView {

    boolean enablePush(int type);

    void onRegisterSuccess(int type, String token);

    void onReceiverMsgBefore(int type, String msg);

    void onReceiverErrMsg(int error, String msg);

    /**
     * @param isSucc false when the message body could not be parsed
     */
    void onReceiverMsg(IMessage msg, boolean isSucc);

    void showMsg(Context context, IMessage msg);
}
