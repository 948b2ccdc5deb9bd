/*
 * Process-wide preferences file ps_channel, built once through double-checked locking on the
 * volatile instance; it holds the channel that the provider saves under KEY_SAVE_CHANNEL.
 */
package com.kg.v1.provider;

import android.content.Context;

import video.yixia.tv.lab.cache.BaseSPTools;

/**
 * sp存储管理
 *
 */
public class ChannelPreferences extends BaseSPTools {

    private static final String PREFS_NAME = "ps_channel";
    private static volatile ChannelPreferences instance = null;

    public static final String KEY_SAVE_CHANNEL = "bobo_outer_save_channel"; // 保存 频道标识
    private ChannelPreferences(Context context) {
        super(context, PREFS_NAME);
    }

    public static ChannelPreferences getInstance(Context context) {
        // A null context with no instance yet returns null instead of creating one.
        if (instance == null && context != null) {
            synchronized (ChannelPreferences.class) {
                if (instance == null)
                    instance = new ChannelPreferences(context);
            }
        }

        return instance;
    }
}
