/*
 * Asks the plugin API to delete media by id. Once the server answers, it clears the music-collect
 * content-provider data on a background thread. A single lazily created instance is reached
 * through getInstance using the holder-class idiom. A network failure leaves local data as it was.
 */
package app.plugin2;

import android.app.Application;
import android.text.TextUtils;

import com.yixia.plugin.tools.utils.UserInfoUtils;

import app.net.ApiClient2;
import app.tools.provider.ToolsContract;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.context.AppContextHolder;
import yixia.lib.core.util.ThreadPools2;

public class PluginDataCleaner {
    private final static String TAG = PluginDataCleaner.class.getSimpleName();

    private PluginDataCleaner() {
    }

    public static PluginDataCleaner getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private final static PluginDataCleaner INSTANCE = new PluginDataCleaner();
    }

    /**
     * mediaIds is sent as one string under "media_ids". The user id is added only when it is
     * non-empty and not "unlogin", so requests for a signed-out user carry no userId.
     */
    public void deleteMedia(String mediaIds) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("media_ids", mediaIds);
        queryMap.put("appid", String.valueOf(PluginAppIdResolver.getAppId()));
        String userId = UserInfoUtils.getUserId();
        if (!TextUtils.isEmpty(userId) && !"unlogin".equals(userId)) {
            queryMap.put("userId", userId);
        }
        queryMap.put("device_type", "1");

        Call<String> call = ApiClient2.getInstance()
                .getPluginApi()
                .deleteMedia(queryMap);
        call.enqueue(new Callback<String>() {
            // Retrofit calls onResponse for any HTTP reply, error statuses included, so the local
            // delete runs whatever the server returned. The delete runs on the executor, not on
            // the callback thread.
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ThreadPools2.getInstance().getExecutor()
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                Application application = AppContextHolder.getApplication();
                                // Without an Application nothing is deleted. With one, the delete
                                // passes no selection and targets every row under the
                                // music-collect uri.
                                if (application != null) {
                                    application.getContentResolver()
                                            .delete(ToolsContract.MusicCollectUris.getMusicCollectUri(application),
                                                    null,
                                                    null);
                                }
                            }
                        });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
