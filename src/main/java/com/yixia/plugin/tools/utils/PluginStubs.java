package com.yixia.plugin.tools.utils;

import android.content.Context;

import okhttp3.y_2;

/**
 * Both methods have empty bodies, so calling them has no effect.
 */
public class PluginStubs {

    public static void setInterceptor(y_2.a_2 builder) {

    }

    public static void init(Context context){
    }

}
