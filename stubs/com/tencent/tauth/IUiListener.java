package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's IUiListener: the outcome of a sign-in, user info or share call.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
