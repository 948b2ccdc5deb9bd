/*
 * Builds and posts statistics payloads: app start and exit records, video and DNS error reports,
 * generic events, batches, and ad events such as show, click, dislike, play, third-party SDK
 * request and response, and monitor failure. Most builders fill a map, merge in the shared public
 * parameters from BbNetPublicParams through buildJsonParams, and post the JSON as a single "data"
 * form field through NetGo with request type 4. Ad events are wrapped as an eventId plus a
 * JSON-string "parameters" value, and sendAdStatistics routes them to one of two log endpoints
 * chosen by ssp. When a start, exit, event or ad post fails, its JSON is saved as a
 * PendingStatRecord with a type code. The matching FromDB methods resend stored JSON and delete
 * the row by id on success.
 */
package statistics;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.v1.databases.model.PendingStatRecord;
import com.mirovex.v1.databases.model.StatisticsDeliverModelAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common3.AppInfo2;
import clock.ClockUtils;
import app.common2.AppConfig;
import app.endpoints.AppEndpoints;
import app.common.TokenGenerator;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.bb.BbNetPublicParams;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;

public class StatisticsDeliver {

    private static final String TAG = "StatisticsDeliver";

    private StatisticsDeliver() {
    }

    /**
     * Returns the single instance kept in InstanceHolder, creating it under the class lock only if
     * the holder's field is found null.
     */
    public static StatisticsDeliver getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (StatisticsDeliver.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new StatisticsDeliver();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static StatisticsDeliver INSTANCE = new StatisticsDeliver();
    }

    public static void sendStartStatistics(int startType, long startAt) {
        sendStartStatistics(startType, startAt, null);
    }

    /**
     * Caller parameters are added after startType and startAt, so an outer map holding those keys
     * replaces them. _uniqueId is TokenGenerator's token for the text "startType:startAt", for
     * example "1:1000" for type 1 at 1000, so the same launch values always give the same id.
     */
    public static void sendStartStatistics(int startType, long startAt, Map outerParams) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("startType", startType);
        params.put("startAt", startAt);
        if (outerParams != null && outerParams.size() > 0) {
            params.putAll(outerParams);
        }
        String unique = startType + ":" + startAt;
        params.put("_uniqueId", (TokenGenerator.generateMd5Token(unique)));
        params.put("_t", ClockUtils.getTimestamp());
        // buildJsonParams returns null when no application context exists; in that case nothing is
        // sent or stored.
        JSONObject jsonObject = buildJsonParams(params);
        if (jsonObject != null) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("data", jsonObject.toString());
            NetGo.post(AppEndpoints.COLLECT_START_URL).addParams(map).requestType(4).enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> resp) {
                }

                @Override
                public void onFailure(NetException e) {
                    // On failure the full JSON, public parameters included, is saved with type 3.
                    // This is already the string that sendStartStatisticsFromDB posts as its data
                    // field. Any exception from saving is swallowed.
                    PendingStatRecord record = new PendingStatRecord();
                    record.setData(jsonObject.toString());
                    record.setType(3);
                    try {
                        record.save();
                    } catch (Exception exception) {
                    }
                }
            });
        }
    }

    /**
     * A null or empty json sends nothing. The row with this id is deleted only after a successful
     * post, and a failure leaves it untouched.
     */
    public static void sendStartStatisticsFromDB(String json, final int id) {
        if (!TextUtils.isEmpty(json)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("data", json);
            NetGo.post(AppEndpoints.COLLECT_START_URL).addParams(params).requestType(4).enqueue(new StringCallback() {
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

    /**
     * exitAt is the wall-clock time of this call, while exitTime holds the passed startAt.
     * _uniqueId is built from "exitType:startAt" the same way as for start records, and tab and
     * duration are included only when non-null.
     */
    public static void sendExitStatistics(int exitType, long startAt, String tab, String channelDuration) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("exitType", exitType);
        params.put("exitAt", System.currentTimeMillis());
        params.put("exitTime", startAt);
        String unique = exitType + ":" + startAt;
        params.put("_uniqueId", TokenGenerator.generateMd5Token(unique));
        params.put("_t", ClockUtils.getTimestamp());
        if (tab != null)
            params.put("tab", tab);
        if (channelDuration != null)
            params.put("duration", channelDuration);
        JSONObject jsonObject = buildJsonParams(params);
        if (jsonObject != null) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("data", jsonObject.toString());
            NetGo.post(AppEndpoints.COLLECT_EXIT_URL).addParams(map).requestType(4).enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> resp) {
                }

                @Override
                public void onFailure(NetException e) {
                    // Failed exit posts are stored with type 4, separate from start records.
                    PendingStatRecord record = new PendingStatRecord();
                    record.setData(jsonObject.toString());
                    record.setType(4);
                    try {
                        record.save();
                    } catch (Exception exception) {
                    }
                }
            });
        }
    }

    /**
     * 广告展示
     **/

    public static void sendShowEmptyEvent(int position) {

        // This event is logged through StatisticsReporter with the position as a string, not
        // posted by this class.
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("position", position + "");
        StatisticsReporter.logEvent("event_ad_client_showempty", eventParams);
    }


    /**
     * The failing request URL is logged under the key "error" through StatisticsReporter.
     */
    public static void sendRequestErrorEvent(String requestUrl) {

        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("error", requestUrl);
        StatisticsReporter.logEvent("event_ad_client_request_error", eventParams);
    }

    public static void sendAdClientShowStatistics(AdBeanContract adBean) {
        sendAdClientShowStatistics(-1, -1, adBean);
    }

    public static void sendAdClientShowStatistics(int startType, AdBeanContract adBean) {
        sendAdClientShowStatistics(startType, -1, adBean);
    }

    /**
     * The bean is read without a null check, so a null adBean throws. position, refreshTimes and
     * startType are included only when zero or more, so the -1 defaults from the shorter overloads
     * leave them out. watchType is always sent, even as -1.
     */
    public static void sendAdClientShowStatistics(int startType, int watchType, AdBeanContract adBean) {

        // VO 层属性转化
        Map<String, Object> params = new ArrayMap<>();
        params.put("viewId", adBean.getView_id());
        params.put("viewTime", adBean.getViewTime());
        if (adBean.getPosition() >= 0) {
            params.put("position", adBean.getPosition());
        }
        if (adBean.getRefreshTimes() >= 0) {
            params.put("refreshTimes", adBean.getRefreshTimes());
        }
        if (startType >= 0) {
            params.put("startType", startType);
        }
        params.put("source", adBean.getStatisticFromSource());
        params.put("rectype", "");
        params.put("ssp", adBean.getSource());
        params.put("sdkAd", adBean.isSdkAd() ? 1 : 0);
        params.put("creativeType", adBean.getCreative_type());
        params.put("watchType", watchType);
        // The fields are serialized to a string here and nested as the "parameters" value. Public
        // fields added later therefore sit beside eventId, not inside the parameters.
        JSONObject jsonObject = new JSONObject(params);
        if (DebugLog.isDebug())
            DebugLog.i(TAG, "sendAdClientShowStatistics parameters = " + jsonObject.toString());

        // 事件属性
        Map<String, Object> publicParams = new ArrayMap<>();
        publicParams.put("eventId", "event_ad_client_show");
        publicParams.put("parameters", jsonObject.toString());

        sendAdStatistics(publicParams, adBean.getSource());
    }

    /**
     * 广告点击统计
     */
    public static void sendAdClickStatistics(AdBeanContract adBean, int clickType, int clickInfo, int from) {
        sendAdClickStatistics(-1, adBean, clickType, clickInfo, from);
    }

    /**
     * The bean's play and total durations are read and then reset to 0 before sending. A second
     * click report from the same bean carries 0 unless they are set again.
     */
    public static void sendAdClickStatistics(int startType, AdBeanContract adBean, int clickType, int clickInfo, int from) {
        long tmpPlayDuration = adBean.getPlayDuration();
        long tmpTotalDuration = adBean.getTotalDuration();
        adBean.setPlayDuration(0);
        adBean.setTotalDuration(0);
        sendAdClickEventStatistics(startType, null, null, -1, tmpPlayDuration, tmpTotalDuration,
                adBean.getView_id(), adBean.getViewTime(), adBean.getPosition(), clickType, clickInfo,
                adBean.getClickDuration(), adBean.getDownPosX(), adBean.getDownPosY(),
                adBean.getUpPosX(), adBean.getUpPosY(), adBean.getAdWidth(), adBean.getAdHeight(),
                adBean.getCreative_type(), from, adBean.getSource());
    }

    public static void sendDownloadClickStatistics(DownloadTask task, String content, int clickType, int clickInfo, int from) {
        // Download clicks have no touch, size or duration data, so those fields are sent as 0 and
        // the play durations as -1. The task's content, package name and goldCoin fill the
        // optional fields.
        sendAdClickEventStatistics(-1, content, task.appPackageName, task.goldCoin, -1, -1,
                task.viewId, task.viewTime, task.position, clickType, clickInfo, 0, 0, 0, 0, 0, 0, 0,
                task.creativeType, from, task.source);
    }

    /**
     * Shared builder for both click paths. pcId and packageName are added only when non-empty,
     * goldCoin only when above 0, and startType only when zero or more. sdkAd is derived from ssp
     * through BbAdBean.isSdkAd, so callers cannot set it directly.
     */
    private static void sendAdClickEventStatistics(int startType, String content, String appPackageName, long goldCoin, long playDuration, long totalDuration,
                                                   String viewId, long viewTime, int position, int clickType, int clickInfo,
                                                   int clickDuration, int downPosX, int downPosY, int upPosX, int upPosY,
                                                   int displayWidth, int displayHeight, int creativeType, int from, int ssp) {

        // VO 层属性转化
        Map<String, Object> params = new ArrayMap<>();
        params.put("viewId", viewId);
        params.put("viewTime", viewTime);
        params.put("clickTime", ClockUtils.getCurrentTime());
        params.put("clickType", clickType);
        params.put("clickInfo", clickInfo);
        params.put("position", position);
        params.put("clickDuraiton", clickDuration);
        params.put("downPosX", downPosX);
        params.put("downPosY", downPosY);
        params.put("upPosX", upPosX);
        params.put("upPosY", upPosY);
        params.put("playDuration", playDuration);
        params.put("totalDuration", totalDuration);
        if (!TextUtils.isEmpty(content)) {
            params.put("pcId", content);
        }
        if (!TextUtils.isEmpty(appPackageName)) {
            params.put("packageName", appPackageName);
        }
        if (goldCoin > 0) {
            params.put("goldCoin", goldCoin);
        }
        params.put("displayWidth", displayWidth);
        params.put("displayHeight", displayHeight);
        params.put("source", from);
        params.put("ssp", ssp);
        params.put("sdkAd", BbAdBean.isSdkAd(ssp) ? 1 : 0);

        params.put("creativeType", creativeType);
        if (startType >= 0) {
            params.put("startType", startType);
        }
        JSONObject jsonObject = new JSONObject(params);
        if (DebugLog.isDebug())
            DebugLog.i(TAG, "sendAdClickEventStatistics parameters = " + jsonObject.toString());

        // 事件属性
        Map<String, Object> publicParams = new ArrayMap<>();
        publicParams.put("eventId", "event_ad_client_click");
        publicParams.put("parameters", jsonObject.toString());
        sendAdStatistics(publicParams, ssp);
    }

    // 第三方sdk 广告发起请求日志上报
    public static void sendAdSdkRequestStatistics(ThirdSdkAdAssistant.AdSdkConfig adSdkConfig, int from, int ssp) {
        // Copies the SDK config's app id, pid and token into the event. The config is read without
        // a null check.
        Map<String, Object> params = new ArrayMap<>();
        params.put("appId", adSdkConfig.getAppid());
        params.put("pid", adSdkConfig.getPid());
        params.put("token", adSdkConfig.getToken());
        params.put("source", from);
        params.put("ssp", ssp);
        params.put("sdkAd", BbAdBean.isSdkAd(ssp) ? 1 : 0);
        JSONObject jsonObject = new JSONObject(params);
        // 事件属性
        Map<String, Object> publicParams = new ArrayMap<>();
        publicParams.put("eventId", "event_ad_sdk_request");
        publicParams.put("parameters", jsonObject.toString());
        sendAdStatistics(publicParams, ssp);
    }

    /**
     * Uses the same fields as the SDK request event, plus the response code and the error text.
     */
    public static void sendAdSdkResponseStatistics(ThirdSdkAdAssistant.AdSdkConfig adSdkConfig, int from, int ssp, int code, String errorInfo) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("appId", adSdkConfig.getAppid());
        params.put("pid", adSdkConfig.getPid());
        params.put("token", adSdkConfig.getToken());
        params.put("source", from);
        params.put("ssp", ssp);
        params.put("sdkAd", BbAdBean.isSdkAd(ssp) ? 1 : 0);
        params.put("code", code);
        params.put("errorInfo", errorInfo);
        JSONObject jsonObject = new JSONObject(params);
        // 事件属性
        Map<String, Object> publicParams = new ArrayMap<>();
        publicParams.put("eventId", "event_ad_sdk_response");
        publicParams.put("parameters", jsonObject.toString());
        sendAdStatistics(publicParams, ssp);
    }

    /**
     * The error code is stored under the key "index". The event is always routed with ssp 1, so it
     * goes to the second log endpoint and is stored with type 8 on failure.
     */
    public static void sendMonitorFailStatistics(String link, int errorCode) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("link", link);
        params.put("index", errorCode);
        JSONObject jsonObject = new JSONObject(params);
        Map<String, Object> publicParams = new HashMap<>();
        publicParams.put("eventId", "event_ad_monitorinfo_fail");
        publicParams.put("parameters", jsonObject.toString());
        sendAdStatistics(publicParams, 1);
    }

    /**
     * The caller's map is serialized as given, with no fields added before it is wrapped as
     * event_ad_client_play.
     */
    public static void sendAdClientPlayStatistics(ArrayMap<String, Object> params, int ssp) {
        JSONObject jsonObject = new JSONObject(params);
        if (DebugLog.isDebug())
            DebugLog.i(TAG, "sendAdClientShowStatistics parameters = " + jsonObject.toString());
        // 事件属性
        ArrayMap<String, Object> publicParams = new ArrayMap<>();
        publicParams.put("eventId", "event_ad_client_play");
        publicParams.put("parameters", jsonObject.toString());
        sendAdStatistics(publicParams, ssp);
    }

    public static void sendAdDislikeClickStatistics(String viewId, long viewTime, int position, int clickType, int clickInfo, String clickInfoTag, int source) {
        // VO 层属性转化
        Map<String, Object> params = new ArrayMap<>();
        params.put("viewId", viewId);
        params.put("viewTime", viewTime);
        params.put("clickType", clickType);
        params.put("clickInfo", clickInfo);
        // feedbackContent carries clickInfoTag only when clickInfo is 203; any other value omits
        // it.
        if (clickInfo == 203)
            params.put("feedbackContent", clickInfoTag);
        params.put("clickTime", ClockUtils.getCurrentTime());
        params.put("ssp", source);
        params.put("sdkAd", BbAdBean.isSdkAd(source) ? 1 : 0);
        JSONObject jsonObject = new JSONObject(params);
        if (DebugLog.isDebug())
            DebugLog.i(TAG, "sendAdClickEventStatistics parameters = " + jsonObject.toString());
        // 事件属性
        Map<String, Object> publicParams = new ArrayMap<>();
        publicParams.put("eventId", "event_ad_client_dislike_click");
        publicParams.put("parameters", jsonObject.toString());
        sendAdStatistics(publicParams, source);
    }

    /**
     * 退出统计（成功）
     */
    public static void sendExitStatisticsFromDB(String json, final int id) {
        if (!TextUtils.isEmpty(json)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("data", json);
            NetGo.post(AppEndpoints.COLLECT_EXIT_URL).addParams(params).requestType(4).enqueue(new StringCallback() {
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

    /**
     * 域名请求统计
     */
    public static void sendDnsErrorStatistics(String url, String domain, int errorCode, String error) {

        // Errors for the error endpoint itself are dropped, so a failing error report does not
        // trigger another report about itself.
        if (TextUtils.equals(url, AppEndpoints.ERROR_API_URL)) {
            if (DebugLog.isDebug())
                DebugLog.i(TAG, "ignore this dns error, because if self !!!");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("domain", domain);
        params.put("errorCode", errorCode);
        params.put("error", error);

        JSONObject jsonObject = buildJsonParams(params);
        if (jsonObject != null) {

            Map<String, Object> map = new HashMap<>();
            map.put("data", jsonObject.toString());

            // Posted with a null callback, so success and failure are both ignored and nothing is
            // stored for resending.
            NetGo.post(AppEndpoints.ERROR_API_URL).addParams(map).requestType(4).enqueue(null);
        }
    }

    /**
     * 视频播放错误统计
     */
    public static void sendVideoErrorStatistics(String videoId, String playUrl, int errorCode, String serverIp) {

        // Needs both videoId and playUrl, and skips videos that AppConfig reports as a cached
        // default. _uniqueId comes from videoId alone, so repeated errors on one video share the
        // same id.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(playUrl))
            return;
        if (AppConfig.hasCachedDefaultVideo(videoId))
            return;

        Map<String, Object> params = new ArrayMap<>();
        params.put("videoId", videoId);
        params.put("url", playUrl);
        params.put("errorCode", errorCode);
        params.put("serverip", serverIp);
        params.put("_uniqueId", TokenGenerator.generateMd5Token(videoId));
        params.put("_t", ClockUtils.getTimestamp());

        JSONObject jsonObject = buildJsonParams(params);
        if (jsonObject != null) {

            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put("data", jsonObject.toString());

            NetGo.post(AppEndpoints.ERROR_PLAY_URL).addParams(map).requestType(4).enqueue(null);
        }
    }

    /**
     * Unlike the other FromDB methods, this has no empty check; json is posted to the preload
     * endpoint as is, and the row is deleted on success.
     */
    public static void sendPlayStatisticsFromDB(String json, final int id) {
        if (DebugLog.isDebug())
            DebugLog.i(TAG, "sendPlayStatisticsPreloadFromDB = " + json);
        HashMap<String, String> params = new HashMap<>();
        params.put("data", json);
        NetGo.post(AppEndpoints.COLLECT_PRELOAD_URL).addParams(params).requestType(4).enqueue(new StringCallback() {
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

    /**
     * 广告收集（成功）
     */
    public static void sendAdStatisticsFromDB(String json, final int id, int ssp) {
        // ssp must match the value the record was sent with. 0 picks the first log endpoint and
        // any other value picks the second, mirroring sendAdStatistics.
        if (DebugLog.isDebug())
            DebugLog.i(TAG, "sendAdStatisticsFromDB = " + json);
        HashMap<String, String> params = new HashMap<>();
        params.put("data", json);
        NetGo.post(ssp == 0 ? "http://adlog.videoapp.example/log/event" : "http://adlogtp.videoapp.example/log/event")
                .addParams(params)
                .requestType(4)
                .enqueue(new StringCallback() {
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

    /**
     * Merges the public parameters into the event map and posts it. On failure the JSON is saved
     * with type 7 when ssp is 0 and type 8 otherwise, so the ssp needed by sendAdStatisticsFromDB
     * can be told from the stored type.
     */
    private static void sendAdStatistics(Map<String, Object> publicParams, int ssp) {
        JSONObject jsonObject = buildJsonParams(publicParams);
        if (jsonObject != null) {
            Map<String, Object> map = new HashMap<>(1);
            map.put("data", jsonObject.toString());
            NetGo.post(ssp == 0 ? "http://adlog.videoapp.example/log/event" : "http://adlogtp.videoapp.example/log/event")
                    .addParams(map).requestType(4).enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> resp) {
                }

                @Override
                public void onFailure(NetException e) {
                    PendingStatRecord record = new PendingStatRecord();
                    record.setData(jsonObject.toString());
                    record.setType(ssp == 0 ? 7 : 8);
                    try {
                        record.save();
                    } catch (Exception exception) {
                    }
                }
            });
        }
    }

    /**
     * General events go to the play collection endpoint and are stored with type 2 if the post
     * fails.
     */
    public static void sendEventStatistics(Map<String, Object> params) {
        JSONObject jsonObject = buildJsonParams(params);
        if (jsonObject != null) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("data", jsonObject.toString());
            NetGo.post(AppEndpoints.COLLECT_PLAY_URL).addParams(map).requestType(4).enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> resp) {
                }

                @Override
                public void onFailure(NetException e) {
                    PendingStatRecord record = new PendingStatRecord();
                    record.setData(jsonObject.toString());
                    record.setType(2);
                    try {
                        record.save();
                    } catch (Exception exception) {
                    }
                }
            });
        }
    }

    /**
     * Resends a type-2 style event string to the play collection endpoint. It skips empty input
     * and deletes the row by id only on success.
     */
    public static void sendEventStatisticsFromDB(String json, final int id) {
        if (!TextUtils.isEmpty(json)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("data", json);
            NetGo.post(AppEndpoints.COLLECT_PLAY_URL).addParams(params).requestType(4).enqueue(new StringCallback() {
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

    public static void sendBatchStatistics(JSONArray jsonArray) {
        sendBatchStatistics(jsonArray, null);
    }

    public static void sendBatchStatistics(JSONArray jsonArray, StringCallback callback) {
        sendBatchStatistics(AppEndpoints.COLLECT_EVENT_URL, jsonArray, callback);
    }

    /**
     * A null or empty array, or a missing application context, fails at once by calling
     * callback.onFailure with null, so callbacks must accept a null exception. The events go under
     * "event" in a fresh object built from the public parameters. The result is handed to the
     * caller's callback and is never stored on failure.
     */
    public static void sendBatchStatistics(String url, JSONArray jsonArray, StringCallback callback) {
        if (null == jsonArray || jsonArray.length() == 0 || AppInfo2.getApplicationContext() == null) {
            if (callback != null)
                callback.onFailure(null);
            return;
        }
        Map<String, Object> publicParams = BbNetPublicParams.initPublicRequestParamsForStatistic();
        JSONObject result = new JSONObject(publicParams);
        try {
            // 合并参数
            result.put("event", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onFailure(null);
            return;
        }

        if (DebugLog.isDebug())
            DebugLog.d(TAG, "result = " + result);

        Map<String, Object> params = new HashMap<>();
        params.put("data", result.toString());
        NetGo.post(url).addParams(params).requestType(4).enqueue(callback);
    }

    /**
     * Returns null when no application context exists, and every caller treats that as sending
     * nothing. Public parameters are copied into the caller's own map, so that map is changed and
     * keys present in both take the public value. With a null map, only the public parameters are
     * used.
     */
    private static JSONObject buildJsonParams(Map<String, Object> outerParams) {
        if (AppInfo2.getApplicationContext() == null)
            return null;

        Map<String, Object> publicParams = BbNetPublicParams.initPublicRequestParamsForStatistic();

        JSONObject result;
        if (outerParams != null) {
            outerParams.putAll(publicParams);
            result = new JSONObject(outerParams);
        } else {
            result = new JSONObject(publicParams);
        }
        // Debug builds log each entry of the merged map and then the final JSON.
        if (DebugLog.isDebug())
            logParams(outerParams);
        if (DebugLog.isDebug())
            DebugLog.d(TAG, "result = " + result);
        return result;
    }

    private static void logParams(Map<String, Object> outerParams) {
        if (null == outerParams || outerParams.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> entry : outerParams.entrySet()) {
            DebugLog.d(TAG, entry.getKey() + " = " + entry.getValue());
        }
    }
}
