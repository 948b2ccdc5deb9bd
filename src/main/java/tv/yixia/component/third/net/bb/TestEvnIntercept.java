package tv.yixia.component.third.net.bb;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.api.CommonConstants;
import app.endpoints.AppEndpoints;
import app.debug.DebugSwitches;
import app.common3.PrefsStore;

import java.io.IOException;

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
        if (DebugSwitches.isTestEnvironment()) {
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
                currUrl = currUrl.replace(AppEndpoints.AD_LOG_URL, getTestAdLogUri());
            } else if (currUrl.contains(AppEndpoints.AD_LOG_TP_URL)) {
                needConvert = true;
                currUrl = currUrl.replace(AppEndpoints.AD_LOG_TP_URL, getTestAdLogTpUri());
            } else if (currUrl.contains(CommonConstants.URL_RELEASE) || currUrl.contains(CommonConstants.URL_TEST)) {
                needConvert = true;
                currUrl = currUrl.replace(CommonConstants.URL_RELEASE, getTestGameApiUri())
                        .replace(CommonConstants.URL_TEST, getTestGameApiUri());
            }
        }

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

        if (needConvert || DebugSwitches.getNetEncryptionToggle()) {
            Request.Builder builder = request.newBuilder()
                    .url(currUrl);
            if (DebugSwitches.getNetEncryptionToggle()) {
                builder.header("NoEncrypt", "1");
            }
            request = builder.build();
        }

        DebugLog.d("NetModuleTag", "request url: " + request.url());
        return chain.proceed(request);
    }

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

    private String getTestAdLogUri() {
        String host = PrefsStore.getInstance().getString("test_uri_ad_log", AppEndpoints.TEST_AD_LOG_URL_85);
        return TextUtils.isEmpty(host) ? AppEndpoints.TEST_AD_LOG_URL_85 : host;
    }

    private String getTestAdLogTpUri() {
        String host = PrefsStore.getInstance().getString("test_uri_ad_log_tp", AppEndpoints.TEST_AD_LOG_URL_86);
        return TextUtils.isEmpty(host) ? AppEndpoints.TEST_AD_LOG_URL_86 : host;
    }

    private String getTestGameApiUri() {
        String host = PrefsStore.getInstance().getString("test_uri_game_api", CommonConstants.URL_TEST);
        return TextUtils.isEmpty(host) ? CommonConstants.URL_TEST : host;
    }
}
