/*
 * Wraps any non-IO throwable from further down the chain, such as a RuntimeException, in an
 * IOException, so callers see failures only through OkHttp's IOException path.
 */
package tv.yixia.component.third.net.okhttp;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Okhttp 拦截非 IO 异常
 */
public class OkHttpExceptionInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response;
        try {
            response = chain.proceed(chain.request());
        } catch (Throwable e) {
            // IOExceptions are rethrown unchanged so they keep their own type.
            if (e instanceof IOException) {
                throw e;
            } else {
                throw new IOException(e);
            }
        }
        return response;
    }
}
