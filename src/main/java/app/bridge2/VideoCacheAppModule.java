/*
 * Ties the proxy cache to the app lifecycle. On create it stores the context in AppHostBridge and
 * starts ProxyCacheManager, on destroy it shuts the manager down, and provider returns a new
 * VideoCacheProvider on each call.
 */
package app.bridge2;

import android.content.Context;

import app.component.core.ComponentAppLike;
import app.component.core.ComponentProvider;

import com.danikula.videocache.ProxyCacheManager;

/**
 * Application-Like implementation hooking the proxy-cache SDK into the
 * application lifecycle.
 */
public class VideoCacheAppModule implements ComponentAppLike {

    @Override
    public void onAppCreate(Context appContext) {
        AppHostBridge.getInstance().setAppContext(appContext);
        ProxyCacheManager.init(appContext);
    }

    @Override
    public void onAppDestroy() {
        ProxyCacheManager.shutdown();
    }

    @Override
    public ComponentProvider provider() {
        return new VideoCacheProvider();
    }
}
