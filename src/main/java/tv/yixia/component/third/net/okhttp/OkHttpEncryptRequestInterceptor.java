/*
 * OkHttp interceptor for URLs that the proxy's encryption check accepts. When the body's content
 * type is exactly application/json; charset=utf-8, it reads the body as UTF-8 text, encrypts it
 * with AcosUtil and resends it as an octet-stream POST. A rejected URL, another content type, an
 * empty body or a disabled Acos manager sends the original request.
 */
package tv.yixia.component.third.net.okhttp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanveto.utils.AcosManager;
import com.lanveto.utils.AcosUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import tv.yixia.component.third.net.model.NetConstant;
import video.yixia.tv.lab.io.IoUtil;

/**
 * okHttp 加密请求内容
 * 将 json 请求体加密后以 MediaType="application/octet-stream" 发送
 */
public class OkHttpEncryptRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        // Before the proxy is initialised, encryption returns true, so every URL reaches the
        // content-type check.
        if (BbNetModuleProxy.getInstance().encryption(url)) {//排除指定白名单
            RequestBody requestBody = request.body();
            String requestContentType = requestBody == null || requestBody.contentType() == null
                    ? "" : requestBody.contentType().toString();
            // This is an exact string match, so a content type of application/json without the
            // charset parameter is not encrypted.
            if (TextUtils.equals(requestContentType, NetConstant.MIME_TYPE_JSON)) {
                String bodyJson = bodyToString(requestBody);
                if (!TextUtils.isEmpty(bodyJson) && AcosManager.getInstance().isEnabled()) {
                    byte[] encryptionByte = AcosUtil.encryption(bodyJson);
                    MediaType mediaType = MediaType.parse(NetConstant.MIME_TYPE_STREAM);
                    RequestBody newRequestBody = okhttp3.RequestBody.create(mediaType, encryptionByte);
                    // post() sets the method to POST whatever it was before, and keeps the headers
                    // and URL.
                    Request newRequest = request.newBuilder().post(newRequestBody).build();
                    return chain.proceed(newRequest);
                }
            }
        }
        return chain.proceed(request);
    }

    /**
     * Writes the body into an okio buffer and reads it back as UTF-8. A null body or a write
     * failure gives an empty string, which makes the caller skip encryption.
     */
    private static String bodyToString(final RequestBody request) {
        Buffer buffer = new Buffer();
        try {
            if (request == null) {
                return "";
            }
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(buffer);
        }
        return "";
    }
}
