/*
 * OkHttp interceptor that lets the request proceed and then inspects the response. When the
 * response body's content type is exactly application/octet-stream and the Acos manager is
 * enabled, it replaces the body with the decrypted text. All other responses pass through
 * unchanged. It pairs with the encrypt request interceptor, which sends JSON bodies with that
 * stream type.
 */
package tv.yixia.component.third.net.okhttp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanveto.utils.AcosManager;
import com.lanveto.utils.AcosUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import tv.yixia.component.third.net.model.NetConstant;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * okHttp 回调解密
 * 对 MediaType="application/octet-stream" 的返回内容解密
 */
public class OkHttpDecryptResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        //服务端返回需要解密的 body
        if (originalResponse.body() != null
                && originalResponse.body().contentType() != null
                && TextUtils.equals(originalResponse.body().contentType().toString(), NetConstant.MIME_TYPE_STREAM)) {
            if (AcosManager.getInstance().isEnabled()) {
                String decryptResult = "";
                // bytes() consumes the original body, so both return paths below build a new body
                // from data already read.
                byte[] decryptByte = originalResponse.body().bytes();
                if (decryptByte != null && decryptByte.length > 0) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d("ResponseInterceptor", "before AcosUtil.decrypt");
                    }
                    decryptResult = AcosUtil.decrypt(decryptByte);
                    if (DebugLog.isDebug()) {
                        DebugLog.d("ResponseInterceptor", "content = " + decryptResult);
                    }
                    // The new body keeps the original octet-stream content type; only its content
                    // becomes the decrypted string.
                    ResponseBody body = okhttp3.ResponseBody.create(originalResponse.body().contentType(), decryptResult);
                    return originalResponse.newBuilder().body(body).build();
                }
                // An empty body is wrapped again from the bytes already read, because the original
                // stream cannot be read a second time.
                return originalResponse.newBuilder().body(ResponseBody.create(originalResponse.body().contentType(), decryptByte)).build();
            }
        }
        return originalResponse;
    }
}
