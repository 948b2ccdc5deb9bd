/*
 * Wraps another PluginListLoader and records each successfully loaded page through
 * PagedPluginList.savePluginList before forwarding it to the caller. Errors pass through
 * unchanged. One shared instance is created lazily. A private helper can read a plugin list
 * bundled in the app's assets.
 */
package app.plugin2;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yixia.plugin.tools.api.plugins.data.PagedPluginList;
import com.yixia.plugin.tools.api.plugins.data.PluginInfo;
import com.yixia.plugin.tools.api.plugins.data.PluginList;
import com.yixia.plugin.tools.api.plugins.data.PluginListResponse;

import yixia.lib.core.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CachedPluginListLoader implements PluginListLoader {
    private static CachedPluginListLoader instance = null;

    /**
     * The delegate matters only on the call that creates the instance. Later calls return the
     * existing instance and ignore their argument.
     */
    public static CachedPluginListLoader getInstance(PluginListLoader delegate) {
        if (instance == null) {
            instance = new CachedPluginListLoader(delegate);
        }
        return instance;
    }

    private final PluginListLoader delegate;

    private CachedPluginListLoader(@NonNull PluginListLoader delegate) {
        this.delegate = delegate;
    }

    @Override
    public void loadPluginPage(int pageIndex, final PluginPageCallback callback) {
        delegate.loadPluginPage(pageIndex, new PluginPageCallback() {
            @Override
            public void onPageLoaded(int page, int total, @NonNull List<PluginInfo> plugins) {
                // The page is saved before the caller is notified, so it is already stored when
                // the caller's onPageLoaded runs. PluginListFetcher derives its reported page
                // number from the PagedPluginList size.
                PagedPluginList.savePluginList(page, plugins);
                callback.onPageLoaded(page, total, plugins);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    @Override
    public void loadPluginList(int pageIndex, PluginList pluginList, PluginListActionCallback callback) {

    }

    private PluginList loadLocalPluginList(Context context) throws IOException, JsonSyntaxException {
        String json;
        // Try-with-resources closes the asset stream even when reading fails. An IOException from
        // opening or reading propagates to the caller.
        try (InputStream is = context.getAssets().open("plugin_list_json.txt")) {
            json = StreamUtils.readToString(is);
        }
        // Gson maps the JSON onto PluginListResponse, and only its result part is returned.
        // Malformed JSON surfaces as JsonSyntaxException.
        Gson gson = new Gson();
        PluginListResponse response = gson.fromJson(json, PluginListResponse.class);
        return response.result;
    }
}
