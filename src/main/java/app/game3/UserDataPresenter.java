/*
 * Fetches the current user's profile, stores it in UserSession and announces it on EventBus2 as
 * EVENT_USER_CHANGE. Implementing EventNames lets the event constants be used unqualified.
 * Observers are told after a successful fetch and after a network failure, but not after a failed
 * server result.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;

import app.api.ApiUrls;
import app.event.EventBus2;
import app.event.EventNames;
import app.game.UserSession;
import app.gamecenter.GameCenterCooperation;
import app.util.GsonUtils2;
import app.util.Logger;
import app.util.ToastUtils;

import net.lorralin.HttpResult;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.UserData;
import tv.yixia.component.third.net.model.NetException;

public class UserDataPresenter extends BasePresenter<ErrorCallback> implements EventNames{

    private static final String TAG_USER_DATA = "GET_USER_DATA_TASK";

    public UserDataPresenter(Context ctx, ErrorCallback model) {
        super(ctx, model);
    }

    public void requestUserData() {
        sendRequest(ApiUrls.getUserInfoUrl(), (Map<String, String>) null, TAG_USER_DATA);
    }

    @Override
    public void onSuccess(@NonNull String tag, @NonNull HttpResult result) {

        if (result.isSuccess()) {

            if (TextUtils.equals(tag, TAG_USER_DATA)) {
                UserData userData = GsonUtils2.fromJson3(result.getData(), UserData.class);
                Logger.logDebug("GameAppLike", "GET USER DATA -> " + userData);
                // The session is updated before the event is posted, so observers that read
                // UserSession see the new data.
                UserSession.getInstance().setUserData(userData);
                EventBus2.getInstance().post(EVENT_USER_CHANGE, userData);

                // Runs only after the session and observers have been updated.
                GameCenterCooperation.getInstance().removePlugin(GameCenterCooperation.getUserInfoJson());

            }

        } else {
            // Server-side failures only show a toast. No event is posted, and the session keeps
            // its old data.
            ToastUtils.showText(context, result.getMsg());
        }
    }

    @Override
    public void onFailure(@NonNull String tag, @NonNull NetException e) {
        super.onFailure(tag, e);
        // Posted with null data, so observers must handle a missing payload.
        EventBus2.getInstance().post(EVENT_USER_CHANGE);
    }
}
