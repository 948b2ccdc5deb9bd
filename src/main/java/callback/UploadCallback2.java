package callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文件上传回调: 失败回调 onFailure, 成功回调 onSuccess(返回文本, 文件地址)
 */
public abstract class UploadCallback2 extends UploadCallback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body() == null ? null : response.body().string();
    }

    @Override
    public void onResponse(String response, String url, int id) {
        onSuccess(response, url, id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onFailure(call, e, id);
    }

    public abstract void onFailure(Call call, Exception e, int id);

    public abstract void onSuccess(String result, String ossUrl, int id);
}
