package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

/**
 * Stand-in for Huawei HMS's HuaweiPush (push service, not rebuilt): the token is one made for this
 * install and kept, and delivered to the app's push receiver as HMS does; messages arrive as the
 * push service's broadcasts to that receiver (see PushReceiver).
 */
public final class HuaweiPush {
    public static final Object PUSH_API = new Object();
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    private HuaweiPush() {
    }

    public static final class HuaweiPushApi {

        public void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable) {
        }

        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
        }

        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            SharedPreferences prefs = client.getContext().getSharedPreferences("hms_push", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            // HMS hands the token to the app's registered push receiver
            Intent intent = new Intent(PushReceiver.ACTION_TOKEN).setPackage(client.getContext().getPackageName());
            intent.putExtra("device_token", token);
            intent.putExtra("belongId", "1");
            client.getContext().sendBroadcast(intent);
            return new PendingResult<>(new TokenResult(token));
        }
    }
}
