/*
 * Gives callers one GameService that forwards each method to the provider registered in
 * ComponentManager under gameKey. The provider is looked up anew on every call, so register and
 * unregister take effect at once. When no provider is registered, void methods do nothing and the
 * rest return null. createGameAppLike builds a ComponentAppLike by reflection, and a caller can
 * pass the result to ComponentManager.register.
 */
package app.component.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.component.core.ComponentAppLike;
import app.component.core.ComponentKeys;
import app.component.core.ComponentManager;
import app.flavor.FlavorManager;
import com.mirovex.base.BaseFragment;

import java.util.Map;

public class GameComponentImpl implements GameService {

    /**
     * The field is volatile so that the double-checked getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile GameComponentImpl instance;

    private GameComponentImpl() {
    }

    public static GameComponentImpl getInstance() {
        if (instance == null) {
            synchronized (GameComponentImpl.class) {
                if (instance == null) {
                    instance = new GameComponentImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Loads a class by a fixed name and calls its no-argument constructor. Any Throwable yields
     * null, which ComponentManager.register ignores: for example, a missing class, a class that is
     * not a ComponentAppLike, or a constructor that throws.
     */
    public static ComponentAppLike createGameAppLike() {
        ComponentAppLike provider = null;

        try {
            Class<?> clazz = Class.forName("tv.yixia.bbgame.GameAppLike");
            provider = (ComponentAppLike) clazz.newInstance();
        } catch (Throwable ignored) {
        }

        return provider;
    }

    /**
     * If this facade itself were registered under gameKey, every forwarding method would call
     * itself without end.
     */
    private GameService getGameService() {
        return ComponentManager.getInstance().getProvider(ComponentKeys.gameKey);
    }

    /**
     * Both conditions are needed: the flavor check must be false and a provider must be
     * registered. A registered game therefore still reports false when isTt() is true.
     */
    public boolean isGameAvailable() {
        return !FlavorManager.getInstance().isTt() && getGameService() != null;
    }

    @Override
    public BaseFragment getBaseComponent() {
        // Each method reads the provider once into a local, so a concurrent unregister cannot null
        // it between the check and the call.
        GameService service = getGameService();
        return service == null ? null : service.getBaseComponent();
    }

    @Override
    public void setPluginComponent(ReplugComponent component) {
        GameService service = getGameService();
        if (service != null) {
            service.setPluginComponent(component);
        }
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        GameService service = getGameService();
        if (service != null) {
            service.setLogEnabled(enabled);
        }
    }

    @Override
    public void setGameUrl(String url) {
        GameService service = getGameService();
        if (service != null) {
            service.setGameUrl(url);
        }
    }

    @Override
    public void setGameState(int state) {
        GameService service = getGameService();
        if (service != null) {
            service.setGameState(state);
        }
    }

    @Override
    public Dialog createDialog(Activity activity, int dialogId) {
        // Returns null when no provider is registered, so callers must check the result before
        // showing the dialog.
        GameService service = getGameService();
        if (service != null) {
            return service.createDialog(activity, dialogId);
        }
        return null;
    }

    @Override
    public String getGameText(int mode, int callCode, String optional) {
        GameService service = getGameService();
        return service == null ? null : service.getGameText(mode, callCode, optional);
    }

    @Override
    public Bundle callGame(Context context, int callCode, Bundle optional) {
        GameService service = getGameService();
        return service == null ? null : service.callGame(context, callCode, optional);
    }

    @Override
    public Bundle callWithActivity(Activity activity, int callCode, Bundle bundle) {
        GameService service = getGameService();
        return service == null ? null : service.callWithActivity(activity, callCode, bundle);
    }

    @Override
    public void reportGameEvent(int actionCode, Map<String, String> params) {
        GameService service = getGameService();
        if (service != null) {
            service.reportGameEvent(actionCode, params);
        }
    }

    @Override
    public String getVersion() {
        GameService service = getGameService();
        return service == null ? null : service.getVersion();
    }

    @Override
    public void setAutoPlay(boolean auto) {
        GameService service = getGameService();
        if (service != null) {
            service.setAutoPlay(auto);
        }
    }

    @Override
    public void startGame(Activity activity, String scid, int reqCode, Object param) {
        GameService service = getGameService();
        if (service != null) {
            service.startGame(activity, scid, reqCode, param);
        }
    }

    @Override
    public void launchGame(@NonNull Context context, @Nullable String scid, boolean autoPlay, @Nullable Bundle args) {
        // With no provider, the launch is silently dropped; nothing is queued for a provider
        // registered later.
        GameService service = getGameService();
        if (service != null) {
            service.launchGame(context, scid, autoPlay, args);
        }
    }
}
