package com.kg.v1.mine;

import android.os.Build;

/**
 * 推送通道按机型选择，工程模式里显示当前机型
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return 厂商、型号和系统版本，如 "Xiaomi MI 8 Android 9"
     */
    public String getVersion() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
