/*
 * Holds no-op hooks: both methods accept their arguments and return without doing anything.
 */
package com.yixia.plugin.tools.utils;

import android.content.Context;

import okhttp3.OkHttpClient;

public class PluginStubs {

    public static void setInterceptor(OkHttpClient.Builder builder) {

    }

    public static void init(Context context){
    }

}
