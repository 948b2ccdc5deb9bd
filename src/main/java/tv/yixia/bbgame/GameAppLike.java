package tv.yixia.bbgame;

import android.content.Context;

import java.util.List;

import app.component.core.ComponentAppLike;
import app.component.core.ComponentProvider;
import app.event.DataObserver;
import app.event.EventBus2;
import app.event.EventNames;
import app.game3.UserDataPresenter;
import app.gamecenter.GameCenterCooperation;
import tv.yixia.bbgame.base.ErrorCallback;

/**
 * The game centre's component, loaded by name (GameComponentImpl.createGameAppLike) and registered
 * under ComponentKeys.gameKey: its provider is GameCenterCooperation. It keeps the game user up to
 * date: "userUpdate", a log-in and a log-out fetch the user, whose answer goes out as "userChange";
 * a failed fetch goes out as a "userChange" with no user.
 */
public class GameAppLike implements ComponentAppLike, DataObserver, ErrorCallback, EventNames {

    private UserDataPresenter userPresenter;

    @Override
    public void onAppCreate(Context context) {
        userPresenter = new UserDataPresenter(context, this);
        EventBus2.getInstance().addListener(this);
        GameCenterCooperation.getInstance().initSdk(context);
    }

    @Override
    public void onAppDestroy() {
        EventBus2.getInstance().removeListener(this);
    }

    @Override
    public ComponentProvider provider() {
        return GameCenterCooperation.getInstance();
    }

    @Override
    public void doFilters(List<String> filters) {
        filters.add(EVENT_USER_UPDATE);
        filters.add(EVENT_USER_LOGIN);
        filters.add(EVENT_USER_LOGOUT);
    }

    @Override
    public void update(String key, Object value) {
        userPresenter.requestUserData();
    }

    @Override
    public void onError(String tag, Throwable e) {
        EventBus2.getInstance().post(EVENT_USER_CHANGE, null);
    }
}
