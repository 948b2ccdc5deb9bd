/*
 * Retrofit interface for the topic endpoints, each sent as a form-encoded POST. Paths with a
 * leading slash resolve from the host root, so they skip any path on the base URL. "topic/list"
 * and "topic/search" resolve relative to that path.
 */
package com.yixia.plugin.tools.api.topic;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TopicService {

    @POST("topic/list")
    @FormUrlEncoded
    Call<TopicResult> list(@Field("page") int lastId, @Field("page_size") int pageSize);

    @POST("topic/search")
    @FormUrlEncoded
    Call<TopicResult> query(@Field("page") int pageIndex,
                            @Field("page_size") int size, @Field("keyword") String keyword);

    @POST("/topic/add")
    @FormUrlEncoded
    Call<TopicAddResult> add(@Field("userId") String uid, @Field("title") String title, @Field("description") String description);

    @POST("/topic/checkExists")
    @FormUrlEncoded
    Call<TopicResult> checkExists(@Field("media_ids") String mediaId);

    @POST("/topic/bindMedia")
    @FormUrlEncoded
    Call<TopicBindResult> bindMedia(@Field("mediaId") String mediaId, @Field("mediaType") int mediaType, @Field("topicId") String topicId);

}
