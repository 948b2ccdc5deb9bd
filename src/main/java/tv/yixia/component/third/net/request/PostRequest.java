package tv.yixia.component.third.net.request;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import tv.yixia.component.third.net.model.NetConstant;
import tv.yixia.component.third.net.utils.GsonWrapper;

/**
 * POST: 参数按 submitType 以表单或 json 对象放进请求体
 */
public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    /**
     * 声明在这里, 使原始类型 PostRequest 上的调用也返回 PostRequest
     */
    @Override
    public PostRequest<T> requestType(int requestType) {
        return super.requestType(requestType);
    }

    @Override
    protected Request buildRequest() {
        RequestBody body;
        if (TextUtils.equals(submitType, NetConstant.MIME_TYPE_JSON)) {
            body = RequestBody.create(MediaType.parse(NetConstant.MIME_TYPE_JSON), GsonWrapper.buildGson().toJson(params));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
            body = form.build();
        }
        return new Request.Builder().url(url).tag(tag).post(body).build();
    }
}
