/*
 * Wraps an OkHttp response that is set through Builder. It reports status, headers and body, with
 * fallbacks of false, -1 and null when no response was set. Converters read the body once through
 * getStringContent and then close the response.
 */
package tv.yixia.component.third.net.model;

import android.support.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

public class RawResponse implements Closeable {

    private final Response okResponse;

    public RawResponse(Builder builder) {
        this.okResponse = builder.okResponse;
    }

    public boolean isSuccessful() {
        return okResponse == null ? false : okResponse.isSuccessful();
    }

    public int code() {
        return okResponse == null ? -1 : okResponse.code();
    }

    public Headers headers() {
        return okResponse == null ? null : okResponse.headers();
    }

    @Nullable
    public String getStringContent() throws IOException {
        if (okResponse == null || okResponse.body() == null) {
            return null;
        }
        // OkHttp's body string() consumes the body stream, so a second call on the same response
        // fails; read it once and keep the result.
        return okResponse.body().string();
    }

    @Override
    public void close() throws IOException {
        if (okResponse != null) {
            okResponse.close();
        }
    }

    public static class Builder {
        private Response okResponse;

        public Builder setOkResponse(Response okResponse) {
            this.okResponse = okResponse;
            return this;
        }

        public RawResponse build() {
            return new RawResponse(this);
        }
    }
}
