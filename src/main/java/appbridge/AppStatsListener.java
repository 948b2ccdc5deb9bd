/*
 * Implements StatisticTracker by forwarding activity lifecycle, page and event callbacks to
 * UmengAgent, NoopAnalytics, StatisticsReporter, LoggerDeliver and the AppLifeStatistics
 * singleton. It shares state with the rest of the app through PrefsStore: last-used and
 * last-startup timestamps in epoch seconds, and the f_init_time marker. Entering and leaving the
 * app is tracked through AppLifeStatistics: resume calls enterApp, and event code 20 calls
 * onAppBackground.
 */
package appbridge;

import android.app.Activity;
import android.text.TextUtils;

import app.analytics.NoopAnalytics;
import app.analytics.UmengAgent;
import app.common3.PrefsStore;
import app.logger.LoggerDeliver;
import app.share.MineComponentProxy;
import com.mirovex.statistic.ForegroundChecker;
import com.mirovex.statistic.StatisticTracker;
import com.daldevik.miniplayer.MiniPlayerController;
import com.kg.v1.share.ShareBean;
import com.kg.v1.welcome.BaseWelcomeActivity;
import statistics.AppLifeStatistics;
import statistics.StatisticsReporter;

import java.util.Map;

import org.json.JSONObject;

public class AppStatsListener implements StatisticTracker {

    @Override
    public void onActivityResume(Activity activity) {
        // Resume counts as entering the app with code 2, except for BaseWelcomeActivity and its
        // subclasses.
        if (!(activity instanceof BaseWelcomeActivity)) {
            AppLifeStatistics.getInstance().enterApp(2);
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        UmengAgent.resume(activity);
        NoopAnalytics.activityPause(activity);
        // The timestamp is stored in seconds (millis / 1000) and written asynchronously. For
        // example, 1700000000123 ms is stored as 1700000000.
        PrefsStore.getInstance().putLongAsync("kg_last_used_time", System.currentTimeMillis() / 1000);
    }

    @Override
    public void onActivityResumeWithDuration(Activity activity, long time) {
        UmengAgent.pause(activity);
        NoopAnalytics.activityResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        // This acts only when the app is not in the foreground (the check is called with true) and
        // the mini player is hidden.
        if (!ForegroundChecker.isAppOnForeground(activity, true)
                && !MiniPlayerController.getInstance().isShowing()) {
            // The write happens only when the stored value differs from 200. A missing key reads
            // as -1, so the first background pass stores 200 and later passes skip the write.
            if (PrefsStore.getInstance().getLong("f_init_time", -1L) != 200L) {
                PrefsStore.getInstance().putLongAsync("f_init_time", 200L);
            }
        }
    }

    @Override
    public void reportEventCode(int event) {
        // Only event code 20 does anything, and it is ignored while the mini player is showing.
        // The startup time is saved before AppLifeStatistics is told the app went to the
        // background.
        if (event == 20 && !MiniPlayerController.getInstance().isShowing()) {
            PrefsStore.getInstance().putLongAsync("kg_last_startup_time", System.currentTimeMillis() / 1000);
            AppLifeStatistics.getInstance().onAppBackground();
        }
    }

    @Override
    public void reportPageCode(int enterCode) {
        // The code is passed through unchanged, whereas onActivityResume always sends the fixed
        // code 2 through the same call.
        AppLifeStatistics.getInstance().enterApp(enterCode);
    }

    @Override
    public void reportPageName(String pageName) {
        // TextUtils.isEmpty rejects both null and "", so neither analytics call sees a blank page
        // name.
        if (!TextUtils.isEmpty(pageName)) {
            UmengAgent.pageStart(pageName);
            NoopAnalytics.pageEnd(pageName);
        }
    }

    @Override
    public void reportPageEnd(String pageName) {
        // The same null-or-empty guard as reportPageName applies here.
        if (!TextUtils.isEmpty(pageName)) {
            UmengAgent.pageEnd(pageName);
            NoopAnalytics.trackEvent(pageName);
        }
    }

    @Override
    public void reportEvent(String eventKey) {
        StatisticsReporter.reportEventName(eventKey);
    }

    @Override
    public void reportJsonEvent(JSONObject json) {
        LoggerDeliver.logJson(json);
    }

    @Override
    public void reportEventWithParams(String evtKey, Map<String, String> params) {
        StatisticsReporter.reportEventWithParams(evtKey, params);
    }

    @Override
    public void reportEventWithArgs(String eventKey, String value, String udid, String recordId) {
        StatisticsReporter.getInstance().reportEventWithArgs(eventKey, value, udid, recordId);
    }

    @Override
    public void reportShare(Activity activity, ShareBean shareBean) {
        // This opens a share view through MineComponentProxy, with 0 as its second argument,
        // rather than sending any statistic.
        MineComponentProxy.getInstance().createShareView(activity, 0, shareBean);
    }

    @Override
    public void reportAppStart() {
        AppLifeStatistics.getInstance().reportAppStartFinish();
    }
}
