/*
 * Asks the config API for information on one plugin, keyed by package name and version code, and
 * turns the asynchronous reply into the task callback. A reply counts as success only when it has
 * a body whose JSON has a top-level "code" of 200. In that case the raw JSON text, not a parsed
 * object, is handed on in PluginInfoResult. Every other outcome, network failure included, goes to
 * onFailed with no detail.
 */
package app.plugin.task;

import android.util.Log;

import app.net.ApiClient2;
import app.task.TaskBase;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

public class PluginInfoTask extends TaskBase<PluginInfoTask.PluginInfoParams, PluginInfoTask.PluginInfoResult> {
    private final static String TAG = PluginInfoTask.class.getSimpleName();

    @Override
    protected void execute(PluginInfoParams params) {
        HashMap<String, String> queryMap = new HashMap<>();
        // The version code is sent as a decimal string, so 27 becomes "27".
        queryMap.put("plugin_version_code", String.valueOf(params.getVersionCode()));
        queryMap.put("package_name", params.getPackageName());
        Call<ResponseBody> call = ApiClient2.getInstance()
                .getConfigApi()
                .getPluginInfo(queryMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "thread name: " + Thread.currentThread().getName());
                // Retrofit returns a null body for non-2xx HTTP statuses, so those replies reach
                // the onFailed branch along with empty ones.
                ResponseBody body = response.body();
                try {
                    if (body == null) {
                        getCallback().onFailed();
                    } else {
                        // A response body can be read only once, so this one string is both parsed
                        // and passed on.
                        String pluginJson = body.string();
                        JSONObject json = new JSONObject(pluginJson);
                        if (json.getInt("code") == 200) {
                            getCallback().onSuccess(new PluginInfoResult(pluginJson));
                        } else {
                            getCallback().onFailed();
                        }
                    }
                } catch (Exception e) {
                    // This catches errors from reading the body, and a "code" field that is
                    // missing or not an integer. Each is reported as a failure instead of escaping
                    // the callback.
                    Log.e(TAG, "get response string error: " + e.getMessage());
                    getCallback().onFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                getCallback().onFailed();
            }
        });
    }

    /**
     * Mutable holder filled through setters. If they are not called, the version code stays 0 and
     * the package name stays null.
     */
    public static final class PluginInfoParams implements TaskParams {
        private int versionCode;
        private String packageName;

        public int getVersionCode() {
            return versionCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    public static final class PluginInfoResult implements TaskResult {
        private String json;

        public PluginInfoResult(String json) {
            this.json = json;
        }

        public String getJson() {
            return json;
        }
    }
}
