package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Alibaba push's PushServiceFactory (push service, not rebuilt): registering succeeds
 * with a device id made for this install and kept; aliases are kept too; messages arrive as the
 * push service's broadcasts to the app's MessageReceiver.
 */
public final class PushServiceFactory {
    private static CloudPushService service;

    private PushServiceFactory() {
    }

    public static synchronized void init(final Context context) {
        if (service != null) {
            return;
        }
        final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("ali_push", Context.MODE_PRIVATE);
        service = new CloudPushService() {
            private final Set<String> aliases = new HashSet<>();

            @Override
            public void setNotificationSmallIcon(int icon) {
            }

            @Override
            public void setNotificationLargeIcon(Bitmap icon) {
            }

            @Override
            public void register(Context context, CommonCallback callback) {
                callback.onSuccess(getDeviceId());
            }

            @Override
            public String getDeviceId() {
                String id = prefs.getString("device_id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("device_id", id).apply();
                }
                return id;
            }

            @Override
            public void addAlias(String alias, CommonCallback callback) {
                aliases.add(alias);
                callback.onSuccess(alias);
            }

            @Override
            public void clickMessage(Object message) {
            }
        };
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            throw new IllegalStateException("PushServiceFactory.init() first");
        }
        return service;
    }
}
