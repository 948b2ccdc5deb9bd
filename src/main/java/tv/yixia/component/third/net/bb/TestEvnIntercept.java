/*
 * OkHttp interceptor that rewrites request URLs for test and debug setups, driven by DebugSwitches
 * and stored preferences. A configured test host takes precedence and replaces only the scheme,
 * host and port. Otherwise, in test-environment mode, the first matching release base is swapped
 * for its test counterpart. A debug-log switch can then redirect log traffic, and an encryption
 * toggle adds a header.
 */
package tv.yixia.component.third.net.bb;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.endpoints.AppEndpoints;
import app.debug.DebugSwitches;
import app.common3.PrefsStore;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import video.yixia.tv.lab.logger.DebugLog;

class TestEvnIntercept implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        boolean needConvert = false;
        Request request = chain.request();
        String currUrl = request.url().toString();
        // A test host that HttpUrl.parse cannot read gives null, so control falls through to the
        // test-environment branch.
        HttpUrl testHost = DebugSwitches.getTestHost() == null ? null : HttpUrl.parse(DebugSwitches.getTestHost());
        if (testHost != null) {
            // 所有服务器都在这个地址(本机的服务端替身): 只换协议、主机和端口
            needConvert = true;
            currUrl = request.url().newBuilder().scheme(testHost.scheme()).host(testHost.host())
                    .port(testHost.port()).build().toString();
        } else if (DebugSwitches.isTestEnvironment()) {
            // The checks run in order and stop at the first match, so only the first listed base
            // found in the URL is replaced.
            if (currUrl.contains(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE)) {
                needConvert = true;
                currUrl = currUrl.replace(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE,
                        getTestBBApiUri());
            } else if (currUrl.contains(ApiClientCreator.BASE_URL_FOR_Statistic_RELEASE)) {
                needConvert = true;
                currUrl = currUrl.replace(ApiClientCreator.BASE_URL_FOR_Statistic_RELEASE,
                        getTestBBLogApiUri());
            } else if (currUrl.contains(ApiClientCreator.BASE_URL_FOR_REDPACKET_RELEASE)) {
                needConvert = true;
                currUrl = currUrl.replace(ApiClientCreator.BASE_URL_FOR_REDPACKET_RELEASE,
                        getTestBBRedPackageUri());
            } else if (currUrl.contains(AppEndpoints.CONFIG_URL)) {
                needConvert = true;
                currUrl = currUrl.replace(AppEndpoints.CONFIG_URL, getTestBBCloudConfigApiUri());
            } else if (currUrl.contains(AppEndpoints.AD_LOG_URL)) {
                needConvert = true;
                currUrl = currUrl.replace(AppEndpoints.AD_LOG_URL, AppEndpoints.TEST_AD_LOG_URL_85);
            } else if (currUrl.contains(AppEndpoints.AD_LOG_TP_URL)) {
                needConvert = true;
                currUrl = currUrl.replace(AppEndpoints.AD_LOG_TP_URL, AppEndpoints.TEST_AD_LOG_URL_86);
            }
        }

        // This runs after the branches above and sees the already rewritten URL. It catches either
        // an untouched statistics release URL or one that was already moved to the test log base.
        if (DebugSwitches.getIgnoreDataCheckDebugMode()) {
            if (currUrl.contains(ApiClientCreator.BASE_URL_FOR_Statistic_RELEASE)) {
                needConvert = true;
                currUrl = currUrl.replace(ApiClientCreator.BASE_URL_FOR_Statistic_RELEASE,
                        "http://debuglog.mediagroup.example:8888/");
            } else if (currUrl.contains(AppEndpoints.TEST_LOG_URL)) {
                needConvert = true;
                currUrl = currUrl.replace(AppEndpoints.TEST_LOG_URL,
                        "http://debuglog.mediagroup.example:8888/");
            }
        }

        // With only the encryption toggle on, the URL is set to its unchanged text and the
        // NoEncrypt: 1 header is added.
        if (needConvert || DebugSwitches.getNetEncryptionToggle()) {
            Request.Builder builder = request.newBuilder()
                    .url(currUrl);
            if (DebugSwitches.getNetEncryptionToggle()) {
                builder.addHeader("NoEncrypt", "1");
            }
            request = builder.build();
        }

        DebugLog.d("NetModuleTag", "request url: " + request.url());
        return chain.proceed(request);
    }

    /**
     * Each test base falls back to its built-in default both when the preference is missing and
     * when it is stored as an empty string.
     */
    private String getTestBBApiUri() {
        String host = PrefsStore.getInstance().getString("test_uri_bb_api", "http://203.0.113.15:9111/");
        return TextUtils.isEmpty(host) ? "http://203.0.113.15:9111/" : host;
    }

    private String getTestBBLogApiUri() {
        String host = PrefsStore.getInstance().getString("test_uri_bb_log_api", AppEndpoints.TEST_LOG_URL);
        return TextUtils.isEmpty(host) ? AppEndpoints.TEST_LOG_URL : host;
    }

    private String getTestBBRedPackageUri() {
        String host = PrefsStore.getInstance().getString("test_uri_bb_red_package", AppEndpoints.TEST_WXRB_URL);
        return TextUtils.isEmpty(host) ? AppEndpoints.TEST_WXRB_URL : host;
    }

    private String getTestBBCloudConfigApiUri() {
        String host = PrefsStore.getInstance().getString("test_uri_bb_config", "http://203.0.113.16:20001/");
        return TextUtils.isEmpty(host) ? "http://203.0.113.16:20001/" : host;
    }

}
