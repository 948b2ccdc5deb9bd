package com.kg.v1.redpacket;

import android.text.TextUtils;

import app.common3.AppPreferences;
import app.endpoints.AppEndpoints;

import com.kg.v1.model.DailySignResponse;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

/**
 * Keeps the last entry-check response (login layer and welcome texts) and fetches a new one.
 */
public class LoginConfigHelper {

    private static final String TAG = "LoginConfigHelper";

    public interface LoginConfigCallback {

        /**
         * The kept response, given first when there is one.
         */
        void onConfigLoaded(DailySignResponse response);

        /**
         * The server's response, kept for the next time.
         */
        void onConfigSaved(DailySignResponse response);

        void onConfigError(Exception e);
    }

    public static void saveConfig(String json) {
        AppPreferences.getInstance().putString(AppPreferences.SIGN_CONFIG, json);
    }

    /**
     * @param type    unused by the entry check, which answers every type alike
     * @param refresh ask the server even when a response is kept
     */
    public static void fetchConfig(int type, boolean refresh, final LoginConfigCallback callback) {
        DailySignResponse cached = parse(AppPreferences.getInstance().getString(AppPreferences.SIGN_CONFIG, null));
        if (cached != null) {
            callback.onConfigLoaded(cached);
            if (!refresh) {
                return;
            }
        }
        NetGo.cancel(TAG, 2);
        NetGo.post(AppEndpoints.CHECK_ENTRY_URL)
                .requestType(2)
                .submitType("application/json; charset=utf-8")
                .tag(TAG)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        DailySignResponse result = response == null ? null : parse(response.getBody());
                        if (result == null) {
                            callback.onConfigError(new IllegalStateException("no entry config"));
                            return;
                        }
                        saveConfig(response.getBody());
                        callback.onConfigSaved(result);
                    }

                    @Override
                    public void onFailure(NetException e) {
                        callback.onConfigError(e);
                    }
                });
    }

    private static DailySignResponse parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonUtils.gson().fromJson(json, DailySignResponse.class);
        } catch (Exception e) {
            return null;
        }
    }
}
