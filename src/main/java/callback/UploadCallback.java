package callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文件上传(net.jalvovia.HttpManager)的回调, 在主线程回调
 * <p>
 * 成功时依次: onSuccess(解析结果, 请求地址) -> onResponse(结果文本, 地址) -> onUploaded, 子类按需覆写其一
 */
public abstract class UploadCallback {

    public static final UploadCallback DEFAULT_CALLBACK = new UploadCallback() {
        @Override
        public Object parseNetworkResponse(Response response, int id) {
            return null;
        }
    };

    private String uploadUrl;

    /**
     * 文件将上传到的地址(上传配置中返回的)
     */
    public void setUploadUrl(String url) {
        this.uploadUrl = url;
    }

    public boolean checkResponse(Response response, int id) {
        return response != null && response.isSuccessful();
    }

    public Object parseResponse(Response response, int id) throws Exception {
        return parseNetworkResponse(response, id);
    }

    public abstract Object parseNetworkResponse(Response response, int id) throws Exception;

    public void onSuccess(Object result, String reqUrl, int id) {
        onResponse(result == null ? null : result.toString(), reqUrl == null ? uploadUrl : reqUrl, id);
    }

    public void onResponse(String response, String url, int id) {
        onUploaded(response, url, id);
    }

    public void onUploaded(Object response, String url, int id) {
    }

    public void onError(Call call, Exception e, int id) {
    }

    public void onFinish(int id) {
    }
}
