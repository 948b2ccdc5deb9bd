/*
 * Passes each request down the OkHttp chain unchanged, and rethrows any non-IOException Throwable,
 * including runtime exceptions and Errors, wrapped in an IOException, so callers only have to
 * handle IOException.
 */
package com.danikula.videocache;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class ExceptionWrappingInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (Throwable e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        }
    }
}
