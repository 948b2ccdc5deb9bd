package tv.yixia.component.third.net.bb;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.endpoints.AppEndpoints;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import tv.yixia.component.third.net.model.NetConstant;
import tv.yixia.component.third.net.okhttp.OkHttpExceptionInterceptor;

/**
 * 按请求类型创建 OkHttpClient: 公共参数、测试环境地址替换与异常拦截
 */
public final class ApiClientCreator {

    /**
     * 正式环境的地址, 测试环境下 TestEvnIntercept 把它们换成设置中的测试地址
     */
    static final String BASE_URL_FOR_DATA_RELEASE = AppEndpoints.API_URL;
    static final String BASE_URL_FOR_Statistic_RELEASE = AppEndpoints.LOG_URL;
    static final String BASE_URL_FOR_REDPACKET_RELEASE = AppEndpoints.REDPACKET_URL;

    private static final int TIMEOUT_SECONDS = 15;

    private ApiClientCreator() {
    }

    static OkHttpClient create(int requestType) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new OkHttpExceptionInterceptor());
        if (withPublicParams(requestType)) {
            builder.addInterceptor(new PublicParamsIntercept());
        }
        builder.addInterceptor(new TestEvnIntercept());
        return builder.build();
    }

    /**
     * 统计类请求自带公共参数, noPublicParams 类型不带
     */
    private static boolean withPublicParams(int requestType) {
        return requestType != NetConstant.RequestType_noPublicParams
                && requestType != NetConstant.RequestType_asyncStatistic
                && requestType != NetConstant.RequestType_adAsyncStatistic;
    }

    /**
     * 把 BbNetPublicParams 的公共参数加进请求: GET 加在 query, 表单与 json 请求体加在体中(请求自己的同名参数优先)
     */
    private static class PublicParamsIntercept implements Interceptor {

        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request request = chain.request();
            Map<String, String> publicParams = BbNetPublicParams.getPublicRequestParamsForPostStringType();
            RequestBody body = request.body();
            if (body == null) {
                HttpUrl.Builder url = request.url().newBuilder();
                for (Map.Entry<String, String> entry : publicParams.entrySet()) {
                    if (request.url().queryParameter(entry.getKey()) == null) {
                        url.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                request = request.newBuilder().url(url.build()).build();
            } else if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                FormBody.Builder merged = new FormBody.Builder();
                for (int i = 0; i < form.size(); i++) {
                    merged.addEncoded(form.encodedName(i), form.encodedValue(i));
                    publicParams.remove(form.name(i));
                }
                for (Map.Entry<String, String> entry : publicParams.entrySet()) {
                    merged.add(entry.getKey(), entry.getValue());
                }
                request = request.newBuilder().method(request.method(), merged.build()).build();
            } else if (body.contentType() != null
                    && TextUtils.equals(body.contentType().toString(), NetConstant.MIME_TYPE_JSON)) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                JsonElement json = new JsonParser().parse(buffer.readUtf8());
                if (json.isJsonObject()) {
                    JsonObject object = json.getAsJsonObject();
                    for (Map.Entry<String, String> entry : publicParams.entrySet()) {
                        if (!object.has(entry.getKey())) {
                            object.addProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    request = request.newBuilder().method(request.method(),
                            RequestBody.create(MediaType.parse(NetConstant.MIME_TYPE_JSON), object.toString())).build();
                }
            }
            return chain.proceed(request);
        }
    }
}
