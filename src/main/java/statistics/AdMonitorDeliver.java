/*
 * Sends ad monitoring beacons for one ad. Impression and click tracking links are macro-expanded
 * with the ad's data and passed to the inherited reportStatistics. Download and install stage
 * links go unchanged to deliverStatistics with the fixed arguments 9 and -100. Most download-stage
 * methods read their link lists from the monitor JSON stored on a DownloadTask, parsed with Gson,
 * instead of from a live ad bean. Two helpers issue GET requests through NetGo: one requests an ad
 * click link with a typed callback, the other replays a stored link and deletes its
 * PendingStatRecord row once the request succeeds.
 */
package statistics;

import android.text.TextUtils;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.ads.model.BbAdMonitorInfo;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.v1.databases.model.PendingStatRecord;
import com.mirovex.v1.databases.model.StatisticsDeliverModelAdapter;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetConstant;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

public class AdMonitorDeliver extends AdStatisticsDeliver {

    private AdMonitorDeliver() {

    }

    /**
     * Returns the single instance kept in InstanceHolder, creating it under the class lock only if
     * the holder's field is found null.
     */
    public static AdMonitorDeliver getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (AdMonitorDeliver.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new AdMonitorDeliver();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static AdMonitorDeliver INSTANCE = new AdMonitorDeliver();
    }

    /**
     * Sends one request per impression tracking link. A null bean, null monitor info, or a null or
     * empty array returns without sending anything, and each link has its macros replaced from the
     * bean before reporting.
     */
    public static void reportImpressions(AdBeanContract adBean) {
        if (adBean == null || adBean.getMonitor_info() == null)
            return;
        String[] impressionTrackingUrl = adBean.getMonitor_info().getImpression_tracking_url();
        if (impressionTrackingUrl != null && impressionTrackingUrl.length > 0) {
            for (String link : impressionTrackingUrl) {
                reportStatistics(AdMacroHelper.replaceMacros(link, adBean));
            }
        }
    }

    /**
     * Works like impression reporting but uses the click tracking links, with the same null and
     * empty checks and the same macro replacement.
     */
    public static void reportClicks(AdBeanContract adBean) {
        if (adBean == null || adBean.getMonitor_info() == null)
            return;
        String[] clickTrackingUrl = adBean.getMonitor_info().getClick_tracking_url();
        if (clickTrackingUrl != null && clickTrackingUrl.length > 0) {
            for (String link : clickTrackingUrl) {
                reportStatistics(AdMacroHelper.replaceMacros(link, adBean));
            }
        }
    }

    /**
     * Start-of-download links are sent as stored, with no macro replacement, unlike impression and
     * click links.
     */
    public static void reportAppStartDownloads(AdBeanContract adBean) {
        BbAdMonitorInfo monitorInfo = adBean == null ? null : adBean.getMonitor_info();
        if (monitorInfo == null || monitorInfo.getApp_start_download_url() == null || monitorInfo.getApp_start_download_url().length <= 0) {
            return;
        }
        String[] downloadUrls = monitorInfo.getApp_start_download_url();
        for (String downloadUrl : downloadUrls) {
            deliverStatistics(downloadUrl, 9, -100);
        }
    }

    /**
     * Monitor info is parsed from the task's monitorInfoJson. Nothing is sent for a null task,
     * JSON that parses to null, or a null or empty download list.
     */
    public static void reportAppDownloads(DownloadTask downloadTask) {
        BbAdMonitorInfo bbAdMonitorInfo = downloadTask == null ? null : GsonUtils.fromJson(downloadTask.monitorInfoJson, BbAdMonitorInfo.class);
        String[] downloadUrls = bbAdMonitorInfo == null ? null : bbAdMonitorInfo.getApp_download_url();
        if (downloadUrls == null || downloadUrls.length <= 0) {
            return;
        }
        for (String downloadUrl : downloadUrls) {
            deliverStatistics(downloadUrl, 9, -100);
        }
    }

    public static void reportAppInstallStarts(DownloadTask downloadTask) {
        BbAdMonitorInfo bbAdMonitorInfo = downloadTask == null ? null : GsonUtils.fromJson(downloadTask.monitorInfoJson, BbAdMonitorInfo.class);
        String[] installUrls = bbAdMonitorInfo == null ? null : bbAdMonitorInfo.getApp_start_install_url();
        if (installUrls == null || installUrls.length <= 0) {
            return;
        }
        for (String installUrl : installUrls) {
            deliverStatistics(installUrl, 9, -100);
        }
    }

    public static void reportAppInstalls(DownloadTask downloadTask) {
        // Install reports are skipped for a task whose source is 5 and whose appId is the literal
        // text "null". A null task passes this check and then stops at the null monitor info
        // below.
        if (downloadTask != null && downloadTask.source == 5 && TextUtils.equals("null", downloadTask.appId)) {
            return;
        }
        BbAdMonitorInfo bbAdMonitorInfo = downloadTask == null ? null : GsonUtils.fromJson(downloadTask.monitorInfoJson, BbAdMonitorInfo.class);
        String[] installUrls = bbAdMonitorInfo == null ? null : bbAdMonitorInfo.getApp_install_url();
        if (installUrls == null || installUrls.length <= 0) {
            return;
        }
        for (String installUrl : installUrls) {
            deliverStatistics(installUrl, 9, -100);
        }
    }

    /**
     * 请求广告点击链接，返回真实下载地址与 clickId
     */
    public static <T> void requestAd(String clickUrl, JavaBeanCallback<T> callback) {
        // The request is tagged with the async-statistic request type, and its parsed result goes
        // to the caller's callback; nothing is stored or retried here.
        NetGo.<T>get(clickUrl).requestType(NetConstant.RequestType_adAsyncStatistic).enqueue(callback);
    }

    /**
     * 重发缓存的监控链接（json 为链接本身），成功后删除该条记录
     */
    public static void sendMonitorFromDB(String json, final int id) {
        // The stored string itself is requested as the URL. The row with this id is deleted only
        // on success, so a failed send leaves the row in the table.
        NetGo.get(json).requestType(NetConstant.RequestType_adAsyncStatistic).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> resp) {
                com.raizlabs.android.dbflow.sql.language.SQLite.delete().from(PendingStatRecord.class)
                        .where(StatisticsDeliverModelAdapter.id.eq(Integer.valueOf(id))).execute();
            }

            @Override
            public void onFailure(NetException e) {
            }
        });
    }
}
