package com.yixia.plugin.tools.api.config;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ConfigApi {

    @GET("plugin/info")
    Call<ResponseBody> getPluginInfo(@QueryMap Map<String, String> query);
}
