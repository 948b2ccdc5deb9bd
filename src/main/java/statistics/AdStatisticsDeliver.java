package statistics;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.debug.DebugSwitches;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * Sends an ad's third-party tracking links: one GET each, in the background. A link that fails
 * (no answer or an HTTP error) is reported through StatisticsDeliver.sendMonitorFailStatistics.
 */
public class AdStatisticsDeliver {

    private static final String TAG = "AdStatisticsDeliver";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(DebugSwitches.TEST_HOST_INTERCEPTOR)
            .build();

    /**
     * Impression and click links; a failure is reported with index 0.
     */
    protected static void reportStatistics(String link) {
        deliverStatistics(link, 8, 0);
    }

    /**
     * Sends the link; type names the kind of link in the log, failIndex is reported on failure.
     */
    protected static void deliverStatistics(final String link, final int type, final int failIndex) {
        if (link == null || !(link.startsWith("http://") || link.startsWith("https://"))) {
            return;
        }
        CLIENT.newCall(new Request.Builder().url(link).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.w(TAG, "type " + type + " failed: " + link);
                StatisticsDeliver.sendMonitorFailStatistics(link, failIndex);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (!response.isSuccessful()) {
                    StatisticsDeliver.sendMonitorFailStatistics(link, failIndex);
                }
            }
        });
    }
}
