/*
 * Invite screen contract: it receives invite details and unlock-prop results, shows messages, and
 * controls loading through a setter and a hide call.
 */
package app.view;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.InviteDetail;
import tv.yixia.bbgame.model.UnLockProp;

public interface InviteView extends ErrorCallback {

    void showInviteDetail(InviteDetail invite);

    void showMessage(String msg);

    void showUnlockProp(UnLockProp unLockProp);

    void setLoading(boolean isLoading);

    void hideLoading();
}
