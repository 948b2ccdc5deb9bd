package app.bridge2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.component.precache.PreCacheComponentApi;
import app.component.precache.PreCacheModel;
import app.component.precache.PreCacheService;

import com.danikula.videocache.j_2;
import com.danikula.videocache.k_2;
import com.danikula.videocache.p_2;
import com.danikula.videocache.queue.d_2;
import com.danikula.videocache.u_2;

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
        return d_2.g();
    }

    @Override
    public void clearAll() {
        u_2.b();
    }

    @Override
    public boolean isRunning() {
        return u_2.c();
    }

    @Override
    public int getPreCacheStatus(String url) {
        j_2 proxy = u_2.c(AppHostBridge.getInstance().getAppContext());
        // With no proxy the status falls back to 0.
        return proxy != null ? proxy.d(url) : 0;
    }

    @Override
    public String getFilePath(String url) {
        j_2 proxy = u_2.c(AppHostBridge.getInstance().getAppContext());
        // With no proxy the caller gets the source url back instead of null.
        return proxy != null ? proxy.a(url) : url;
    }

    @Override
    public boolean isWifiOnly() {
        return d_2.f();
    }

    @Override
    public File getCacheDir(Context ctx) {
        return u_2.d(ctx);
    }

    @Override
    public Map<String, String> getCacheHeaders(Context ctx, String key, String url) {
        // Null when there is no proxy or no client for the key.
        j_2 proxy = u_2.c(ctx);
        if (proxy != null) {
            k_2 client = proxy.f(key);
            if (client != null) {
                return client.b(url);
            }
        }
        return null;
    }

    @Override
    public void addTasks(List<PreCacheModel> tasks) {
        // Null or empty input returns before any cache object is fetched.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        List<PreCacheModel> mediaTasks = new ArrayList<PreCacheModel>();
        List<PreCacheModel> poolTasks = new ArrayList<PreCacheModel>();
        for (PreCacheModel t : tasks) {
            // Type 0 goes to the pool list and type 1 to the media list; any other type is
            // dropped.
            if (t.getType() == 0) {
                poolTasks.add(t);
            } else if (t.getType() == 1) {
                mediaTasks.add(t);
            }
        }
        if (!mediaTasks.isEmpty()) {
            p_2 mgr = u_2.b(AppHostBridge.getInstance().getAppContext());
            mgr.a(mediaTasks);
        }
        if (!poolTasks.isEmpty()) {
            j_2 proxy = u_2.c(AppHostBridge.getInstance().getAppContext());
            if (proxy != null) {
                proxy.a(tasks);
            }
        }
    }

    @Override
    public void cancelAll() {
        j_2 proxy = u_2.c(AppHostBridge.getInstance().getAppContext());
        if (proxy != null) {
            proxy.c();
        }
    }

    @Override
    @Nullable
    public File getCachedFile(String url) {
        p_2 mgr = u_2.b(AppHostBridge.getInstance().getAppContext());
        return mgr != null ? mgr.a(url) : null;
    }

    @Override
    public String buildCacheUrl(@NonNull PreCacheModel model, boolean flag) {
        p_2 mgr = u_2.b(AppHostBridge.getInstance().getAppContext());
        // Returns "" when either the manager or the model is null, even though the model is
        // annotated NonNull.
        return mgr != null && model != null ? mgr.a(model, flag) : "";
    }
}
