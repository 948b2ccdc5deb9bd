/*
 * Implements PreCacheService on top of the video proxy cache SDK. Several methods fetch the proxy
 * server or pre-cache manager from ProxyCacheManager with the context AppHostBridge holds, so they
 * depend on VideoCacheAppModule.onAppCreate having stored it. Those that check for null fall back
 * to 0, null, "" or the original URL. setCallback installs the host's callback as the bridge
 * delegate.
 */
package app.bridge2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.component.precache.PreCacheComponentApi;
import app.component.precache.PreCacheModel;
import app.component.precache.PreCacheService;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.PreCacheManager;
import com.danikula.videocache.ProxyCacheManager;
import com.danikula.videocache.UrlCacheClient;
import com.danikula.videocache.queue.PreCacheConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link PreCacheService} backed by the video proxy cache.
 */
public class VideoCacheProvider implements PreCacheService {

    @Override
    public void setCallback(PreCacheComponentApi api) {
        AppHostBridge.getInstance().setDelegate(api);
    }

    @Override
    public boolean hasCache() {
        return PreCacheConfig.canPreCache();
    }

    @Override
    public void clearAll() {
        // Issues the same shutdown that VideoCacheAppModule.onAppDestroy uses.
        ProxyCacheManager.shutdown();
    }

    @Override
    public boolean isRunning() {
        return ProxyCacheManager.canCache();
    }

    @Override
    public int getPreCacheStatus(String url) {
        HttpProxyCacheServer proxy = ProxyCacheManager.getProxy(AppHostBridge.getInstance().getAppContext());
        return proxy != null ? proxy.getCacheState(url) : 0;
    }

    @Override
    public String getFilePath(String url) {
        HttpProxyCacheServer proxy = ProxyCacheManager.getProxy(AppHostBridge.getInstance().getAppContext());
        // Without a proxy, the original URL is returned unchanged.
        return proxy != null ? proxy.getProxyUrl(url) : url;
    }

    @Override
    public boolean isWifiOnly() {
        // Inverts the SDK flag: when caching on mobile data is not allowed, this reports Wi-Fi
        // only.
        return !PreCacheConfig.isCacheOnMobileAllowed();
    }

    @Override
    public File getCacheDir(Context ctx) {
        return ProxyCacheManager.getCacheDirectory(ctx);
    }

    @Override
    public Map<String, String> getCacheHeaders(Context ctx, String key, String url) {
        // Uses the passed ctx rather than the bridge context, and returns null unless both a proxy
        // and a client for key exist.
        HttpProxyCacheServer proxy = ProxyCacheManager.getProxy(ctx);
        if (proxy != null) {
            UrlCacheClient client = proxy.getClient(key);
            if (client != null) {
                return client.getStatistics(url);
            }
        }
        return null;
    }

    @Override
    public void addTasks(List<PreCacheModel> tasks) {
        // Null or empty input returns before either proxy is fetched.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        List<PreCacheModel> mediaTasks = new ArrayList<PreCacheModel>();
        List<PreCacheModel> poolTasks = new ArrayList<PreCacheModel>();
        // Type 0 goes to the proxy server's async pre-cache, type 1 goes to the pre-cache manager,
        // and any other type is dropped; for example, types 0, 1, 1, 2 give one pool task, two
        // media tasks and one ignored task.
        for (PreCacheModel t : tasks) {
            if (t.getType() == 0) {
                poolTasks.add(t);
            } else if (t.getType() == 1) {
                mediaTasks.add(t);
            }
        }
        if (!mediaTasks.isEmpty()) {
            PreCacheManager mgr = ProxyCacheManager.getPreCacheProxy(AppHostBridge.getInstance().getAppContext());
            mgr.addTasks(mediaTasks);
        }
        if (!poolTasks.isEmpty()) {
            HttpProxyCacheServer proxy = ProxyCacheManager.getProxy(AppHostBridge.getInstance().getAppContext());
            if (proxy != null) {
                proxy.preCacheAsync(poolTasks);
            }
        }
    }

    @Override
    public void cancelAll() {
        HttpProxyCacheServer proxy = ProxyCacheManager.getProxy(AppHostBridge.getInstance().getAppContext());
        if (proxy != null) {
            // Only the proxy server's clients are shut down; tasks already handed to the pre-cache
            // manager are not touched here.
            proxy.shutDownClients();
        }
    }

    @Override
    @Nullable
    public File getCachedFile(String url) {
        PreCacheManager mgr = ProxyCacheManager.getPreCacheProxy(AppHostBridge.getInstance().getAppContext());
        return mgr != null ? mgr.getCachedFile(url) : null;
    }

    @Override
    public String buildCacheUrl(@NonNull PreCacheModel model, boolean flag) {
        PreCacheManager mgr = ProxyCacheManager.getPreCacheProxy(AppHostBridge.getInstance().getAppContext());
        // Returns "" when either the manager or the model is null; flag is passed through to
        // checkCachedNews.
        return mgr != null && model != null ? mgr.checkCachedNews(model, flag) : "";
    }
}
