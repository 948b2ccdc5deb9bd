/*
 * Keeps a process-wide registry from a string key to a component's ComponentAppLike and to the
 * provider that component returned when it was registered. Both maps are ConcurrentHashMaps, so
 * registration and lookup may run on different threads; the game and upload facades read the
 * provider map on every call.
 */
package app.component.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentManager {

    private Map<String, ComponentAppLike> appLikes;
    private Map<String, ComponentProvider> providers;

    private ComponentManager() {
        appLikes = new ConcurrentHashMap<>();
        providers = new ConcurrentHashMap<>();
    }

    /**
     * The holder's static initializer builds the instance when this method first touches the
     * holder, so the locked branch runs only if the field is null.
     */
    public static ComponentManager getInstance() {
        if (SingletonHolder.instance == null) {
            synchronized (ComponentManager.class) {
                if (SingletonHolder.instance == null) {
                    SingletonHolder.instance = new ComponentManager();
                }
            }
        }
        return SingletonHolder.instance;
    }

    /**
     * Null or empty keys and null appLikes are ignored, and a repeated key replaces both entries.
     * provider() is read once here and cached; it must not return null, because ConcurrentHashMap
     * rejects null values with NullPointerException.
     */
    public void register(String key, ComponentAppLike appLike) {
        if (!TextUtils.isEmpty(key) && appLike != null) {
            appLikes.put(key, appLike);
            providers.put(key, appLike.provider());
        }
    }

    public void unregister(String key) {
        if (!TextUtils.isEmpty(key)) {
            appLikes.remove(key);
            providers.remove(key);
        }
    }

    /**
     * The cast is unchecked: the caller's target type picks T, so a provider of another type fails
     * with ClassCastException where the caller assigns it.
     */
    @SuppressWarnings("unchecked")
    public <T extends ComponentProvider> T getProvider(@NonNull String key) {
        return TextUtils.isEmpty(key) ? null : (T) providers.get(key);
    }

    public ComponentAppLike getAppLike(@NonNull String key) {
        return TextUtils.isEmpty(key) ? null : appLikes.get(key);
    }

    private static class SingletonHolder {
        static ComponentManager instance = new ComponentManager();
    }
}
