package com.yixia.plugin.tools.api.plugins;

import com.yixia.plugin.tools.api.plugins.data.PluginListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface PluginApi {

    @POST("plugin/list")
    @FormUrlEncoded
    Call<PluginListResponse> getPluginList(@FieldMap Map<String, String> fields);

    @GET("plugin/media/delete")
    Call<String> deleteMedia(@QueryMap Map<String, String> query);
}
