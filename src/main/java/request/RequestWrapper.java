package request;

import java.util.Map;

import callback.UploadCallback;
import net.jalvovia.HttpManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 一个构建好的上传请求: multipart 表单(字段与文件), 由 HttpManager 的 client 执行
 */
public class RequestWrapper {

    private final FileUploadCall requestInfo;
    private final Request request;
    private final Call call;

    RequestWrapper(FileUploadCall requestInfo) {
        this.requestInfo = requestInfo;
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : requestInfo.params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        for (FileUploadCall.FilePart part : requestInfo.files) {
            body.addFormDataPart(part.name, part.filename,
                    RequestBody.create(MediaType.parse("application/octet-stream"), part.file));
        }
        request = new Request.Builder().url(requestInfo.url).tag(requestInfo.tag).post(body.build()).build();
        call = HttpManager.getDefaultInstance().getClient().newCall(request);
    }

    public FileUploadCall getRequestInfo() {
        return requestInfo;
    }

    public Request getRequest() {
        return request;
    }

    public Call getCall() {
        return call;
    }

    /**
     * 异步上传, 结果在主线程回调
     */
    public void execute(UploadCallback callback) {
        HttpManager.getDefaultInstance().uploadAsync(this, callback);
    }
}
