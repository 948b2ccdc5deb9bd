/*
 * Forwards each MineComponent call to the provider the component manager holds under
 * "component.bobo.mine", looked up again on every call. When none is registered, void calls do
 * nothing and getters return null, so callers must accept a null share view, user id and user.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import app.component.core.ComponentManager;

import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareView;

import tv.yixia.bobo.plugin.foundation.User;

/**
 * 组件的代理
 */
public class MineComponentProxy implements MineComponent {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile MineComponentProxy instance;

    public static MineComponentProxy getInstance() {
        if (instance == null) {
            synchronized (MineComponentProxy.class) {
                if (instance == null) {
                    instance = new MineComponentProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is cached, so a provider registered or replaced later is picked up by the next call.
     * The cast throws ClassCastException if that key holds a provider of another type.
     */
    private MineComponent getComponent() {
        return (MineComponent) ComponentManager.getInstance().getProvider("component.bobo.mine");
    }

    @Override
    public void setShareCallback(ShareCallback callback) {
        MineComponent component = getComponent();
        if (component != null) {
            component.setShareCallback(callback);
        }
    }

    @Override
    public void attachActivity(@NonNull Activity activity) {
        MineComponent component = getComponent();
        if (component != null) {
            component.attachActivity(activity);
        }
    }

    @Override
    public void detachActivity(Activity activity) {
        MineComponent component = getComponent();
        if (component != null) {
            component.detachActivity(activity);
        }
    }

    @Override
    public ShareView createShareView(@NonNull Activity activity, int platform, @NonNull ShareBean shareBean) {
        MineComponent component = getComponent();
        if (component != null) {
            return component.createShareView(activity, platform, shareBean);
        }
        return null;
    }

    /**
     * Without a provider the context is dropped, so initialization does not happen later on its
     * own.
     */
    @Override
    public void initComponent(@NonNull Context context) {
        MineComponent component = getComponent();
        if (component != null) {
            component.initComponent(context);
        }
    }

    @Override
    public String getUserId() {
        MineComponent component = getComponent();
        if (component != null) {
            return component.getUserId();
        }
        return null;
    }

    @Override
    public User getUser() {
        MineComponent component = getComponent();
        if (component != null) {
            return component.getUser();
        }
        return null;
    }
}
