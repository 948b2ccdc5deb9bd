package app.net;

import app.resolution.ResolutionApi;

import com.yixia.plugin.tools.BuildConfig;
import com.yixia.plugin.tools.api.config.ConfigApi;
import com.yixia.plugin.tools.api.plugins.PluginApi;
import com.yixia.plugin.tools.api.topic.TopicService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import tv.yixia.component.third.net.bb.ApiClient;
import tv.yixia.component.third.net.model.NetConstant;
import tv.yixia.component.third.net.utils.GsonWrapper;

/**
 * Retrofit 的接口(插件、插件配置、话题、分辨率配置), 走网络模块的 OkHttpClient(不加公共参数)
 */
public class ApiClient2 {

    private final Retrofit retrofit;

    private ApiClient2() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.HOST_URL)
                .client(ApiClient.getInstance().findSuitableOkHttpClient(NetConstant.RequestType_noPublicParams))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonWrapper.buildGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static ApiClient2 getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        static ApiClient2 instance = new ApiClient2();
    }

    public PluginApi getPluginApi() {
        return retrofit.create(PluginApi.class);
    }

    public ConfigApi getConfigApi() {
        return retrofit.create(ConfigApi.class);
    }

    public TopicService getTopicService() {
        return retrofit.create(TopicService.class);
    }

    public ResolutionApi getResolutionApi() {
        return retrofit.create(ResolutionApi.class);
    }
}
