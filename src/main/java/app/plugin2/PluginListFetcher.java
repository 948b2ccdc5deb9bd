/*
 * Fetches one page of the plugin list from the plugin API and reports it through a
 * PluginPageCallback. The request carries the page index, a fixed page size of 60, platform and
 * version information, and the app id. A reply is passed on only when it has a body, code 200 and
 * a non-null result list. Anything else, and any network failure, becomes onError. Each use of the
 * callback is null-checked, so a null callback is accepted.
 */
package app.plugin2;

import com.yixia.plugin.tools.api.plugins.data.PagedPluginList;
import com.yixia.plugin.tools.api.plugins.data.PluginList;
import com.yixia.plugin.tools.api.plugins.data.PluginListResponse;

import app.net.ApiClient2;
import yixia.lib.core.util.AppUtils2;
import yixia.lib.core.util.Device;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PluginListFetcher implements PluginListLoader {
    private final static String TAG = PluginListFetcher.class.getSimpleName();

    private PluginListFetcher() {
    }

    public static PluginListFetcher getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private final static PluginListFetcher INSTANCE = new PluginListFetcher();
    }

    @Override
    public void loadPluginPage(int pageIndex, final PluginPageCallback callback) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("page", String.valueOf(pageIndex));
        // This page size of 60 must match the divisor used below to derive the reported page
        // number.
        dataMap.put("page_size", String.valueOf(60));
        dataMap.put("system", "1");
        dataMap.put("client_version", AppUtils2.getClientVersion());
        dataMap.put("system_version", Device.Os.getVersion());
        dataMap.put("appid", String.valueOf(PluginAppIdResolver.getAppId()));

        Call<PluginListResponse> call = ApiClient2.getInstance()
                .getPluginApi()
                .getPluginList(dataMap);
        call.enqueue(new Callback<PluginListResponse>() {
            @Override
            public void onResponse(Call<PluginListResponse> call, Response<PluginListResponse> response) {
                PluginListResponse listResponse = response.body();
                // Retrofit gives a null body for non-2xx statuses, so those replies end in onError
                // as well.
                if (listResponse == null || listResponse.code != 200 || listResponse.result == null
                        || listResponse.result.list == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                } else {
                    // The reported page ignores pageIndex: it is the cache size divided by 60 with
                    // integer division, plus one. For example, 0 cached gives 1, 100 gives 2 and
                    // 120 gives 3. When this fetcher is wrapped by CachedPluginListLoader, the
                    // number is computed before that loader saves the current page.
                    if (callback != null) {
                        // next page index derived from the number of plugins already cached
                        listResponse.page = PagedPluginList.getSize() / 60 + 1;
                        callback.onPageLoaded(listResponse.page, listResponse.result.total, listResponse.result.list);
                    }
                }
            }

            @Override
            public void onFailure(Call<PluginListResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    @Override
    public void loadPluginList(int pageIndex, PluginList pluginList, PluginListActionCallback callback) {

    }
}
