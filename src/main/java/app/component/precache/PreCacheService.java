/*
 * Declares the pre-cache provider: it takes a PreCacheComponentApi callback and queues
 * PreCacheModel tasks. It also reports status per video URL, maps URLs to cache files and paths,
 * and builds cache URLs and request headers.
 */
package app.component.precache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.component.core.ComponentProvider;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface PreCacheService extends ComponentProvider {

    void setCallback(PreCacheComponentApi preCacheCallback);

    int getPreCacheStatus(String videoUrl);

    boolean isWifiOnly();

    boolean hasCache();

    boolean isRunning();

    String getFilePath(String url);

    /**
     * May return null, so callers must check before using the file.
     */
    @Nullable
    File getCachedFile(String cachedUrl);

    void addTasks(List<PreCacheModel> models);

    void cancelAll();

    void clearAll();

    File getCacheDir(Context context);

    String buildCacheUrl(@NonNull PreCacheModel model, boolean needOrigin);

    Map<String, String> getCacheHeaders(Context context, String videoUrl, String ip);
}
