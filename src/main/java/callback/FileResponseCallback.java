package callback;

import okhttp3.Response;

/**
 * 上传结果为服务端返回的文本
 */
public abstract class FileResponseCallback extends UploadCallback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body() == null ? null : response.body().string();
    }
}
