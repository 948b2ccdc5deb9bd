package com.alibaba.sdk.android.push;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Alibaba push's CloudPushService (push service, not rebuilt).
 */
public interface CloudPushService {

    void setNotificationSmallIcon(int icon);

    void setNotificationLargeIcon(Bitmap icon);

    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void addAlias(String alias, CommonCallback callback);

    void clickMessage(Object message);
}
