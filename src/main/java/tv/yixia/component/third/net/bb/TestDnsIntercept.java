/*
 * OkHttp interceptor that sends requests aimed at the release data base URL to the base address
 * given at construction. The rewrite is plain text replacement on the whole URL string. Other
 * requests pass through unchanged, apart from a debug log of the final URL.
 */
package tv.yixia.component.third.net.bb;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import video.yixia.tv.lab.logger.DebugLog;

class TestDnsIntercept implements Interceptor {

    final String dnsUrl;

    TestDnsIntercept(String dnsUrl) {
        this.dnsUrl = dnsUrl;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        boolean needConvert = false;
        Request request = chain.request();
        String currUrl = request.url().toString();

        if (currUrl.contains(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE)) {
            needConvert = true;
            // String.replace swaps every occurrence in the URL, not only the leading one.
            currUrl = currUrl.replace(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE,
                    dnsUrl);
        }

        if (needConvert) {
            Request.Builder builder = request.newBuilder().url(currUrl);
            request = builder.build();
        }

        DebugLog.d("NetModuleTag", "request url: " + request.url());
        return chain.proceed(request);
    }
}
