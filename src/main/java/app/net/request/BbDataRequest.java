/*
 * Loads paged data for a caller-supplied RequestCooperation. execute posts the cooperation's
 * params plus page and country, and RequestCallback chooses between a retry, a report and a
 * hand-off. Errors pile up in failedMessages, and while fewer than maxRetryCount are stored,
 * scheduleRetry re-runs execute on the main looper after a doubling delay. Once retries run out,
 * the messages go to StatisticFacade if a cid is set, and the body or null goes to dealWithData,
 * whose result advances page or ends paging.
 */
package app.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.common3.PrefsStore;
import app.context.AppContextHolder;

import com.mirovex.statistic.StatisticFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.okhttp.NetModuleUtils;
import tv.yixia.component.third.net.utils.HttpUtils;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 封装每页请求数据的逻辑，不处理数据加载UI显示
 */
public class BbDataRequest {

    private final String TAG = "BbDataRequest";

    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_EMPTY = 2;

    /**
     * Static, so every instance shares it; each constructor overwrites it from preferences,
     * defaulting to 4.
     */
    private static int maxRetryCount = 4;

    private final String requestTag;

    private Handler handler;
    private int page = 1;
    /**
     * Milliseconds before the next retry; refresh resets it to 500 and each retry run doubles it.
     */
    private int retryDelay;
    /**
     * Set when dealWithData returns TYPE_EMPTY; execute then ignores calls until reset or a retry
     * clears it.
     */
    private boolean noMoreData = false;
    private NetException lastError;
    private String impressionId;

    private final RequestCooperation cooperation;


    /**
     * 256 means idle and 257 means a request or its retry is pending. execute checks and sets it,
     * and handleResponseData, reset and each retry run set it back to 256.
     */
    private final int INIT_FLAG_256 = 256;
    private final int INIT_FLAG_257 = 257;

    // 请求进行中时为 INIT_FLAG_257
    private int loadState = INIT_FLAG_256;

    // 失败列表
    private ArrayList<String> failedMessages = new ArrayList<>();


    /**
     * Throws IllegalArgumentException on a null cooperation. The handler is bound to the main
     * looper, so retries run on the main thread.
     */
    public BbDataRequest(RequestCooperation cooperation) {
        this.requestTag = "BbDataRequest_" + hashCode();
        if (cooperation == null) {
            throw new IllegalArgumentException("param RequestCooperation can't be null");
        }

        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, " DataRequest : " + hashCode());
        }

        this.cooperation = cooperation;
        maxRetryCount = PrefsStore.getInstance().getInt("kg_data_request_retry_count", 4);
        handler = new MainHandler(this);
        retryDelay = 500;
    }

    /**
     * Cancels pending retries and the network call, then returns to page 1 in the idle state.
     * failedMessages, retryDelay and impressionId are left for refresh to reset.
     */
    public void reset() {
        cancelRequest();
        page = 1;
        noMoreData = false;
        loadState = INIT_FLAG_256;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void cancelRequest() {
        // Removing every callback drops any retry posted by scheduleRetry, so a cancelled request
        // does not restart itself.
        handler.removeCallbacksAndMessages(null);
        NetGo.cancel(requestTag, 0);
    }

    private boolean hasRequestCid() {
        return !TextUtils.isEmpty(getRequestCid());
    }

    /**
     * The delay is read when the retry is posted and doubled only when it runs, so with 4 retries
     * the waits are 500, 1000, 2000 and 4000 ms. The run clears loadState first, because the
     * failed attempt left it at 257 and execute would ignore the call.
     */
    private void scheduleRetry() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                noMoreData = false;
                loadState = INIT_FLAG_256;
                retryDelay = retryDelay * 2;
                execute(false);
            }
        }, retryDelay);
    }

    /**
     * Starts a new series of attempts with a fresh delay, an empty failure list and a new
     * impressionId. page is kept, so reset must run first to reload from page 1, and a pending
     * request makes execute ignore this call.
     */
    public void refresh() {
        retryDelay = 500;
        failedMessages.clear();
        impressionId = NetModuleUtils.createImpressionId(getRequestCid() + ":" + hashCode());
        execute(false);
    }


    @SuppressWarnings("unchecked")
    private void execute(boolean refresh) {
        if (noMoreData || loadState == INIT_FLAG_257) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "execute request recommend video, need ignore");
            }
            return;
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "execute request recommend video, page = " + page);
        }

        // Marked pending before the network check, so the offline path also counts as busy until
        // its callback settles it.
        loadState = INIT_FLAG_257;

        final RequestCallback callback = new RequestCallback();

        // Offline, onFailure(null) runs on a pool thread. It stores "NetGoErrorNull", treats the
        // null error as final, skips the report and passes null to dealWithData.
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            ThreadPools.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    callback.onFailure(null);
                }
            });
            return;
        }

        Map<String, Object> params = getRequestParams();
        if (params == null) {
            params = new HashMap<>();
        }

        String url = getRequestUri();
        // Put after the cooperation's params, so these values override any "page" or "country"
        // entry it supplied.
        params.put("page", page);
        params.put("country", Locale.getDefault().getDisplayCountry());
        NetGo.cancel(requestTag, 0);
        NetGo.post(url)
                .addObjectParams(params)
                .tag(requestTag)
                .requestType(0)
                .callBackInMainThread(false)
                .requestUniqueId(impressionId)
                .enqueue(callback);
    }

    public Map<String, Object> getRequestParams() {
        return cooperation.getRequestParams();
    }

    public String getRequestUri() {
        return cooperation.getRequestUri();
    }

    private String getRequestCid() {
        return cooperation.getRequestCid();
    }

    /**
     * A result of 1 advances page for the next execute, and TYPE_EMPTY sets noMoreData. Any other
     * result, including TYPE_SUCCESS, leaves both unchanged, and in every case the state returns
     * to idle.
     */
    private void handleResponseData(String body) {
        switch (cooperation.dealWithData(body)) {
            case 1:
                page++;
                break;
            case TYPE_EMPTY:
                noMoreData = true;
                break;
        }

        loadState = INIT_FLAG_256;
    }

    private void reportFailures() {
        if (failedMessages.size() > 0) {
            StringBuilder builder = new StringBuilder();
            // Newest first: the messages ["a","b"] give "Failed_1__bFailed_0__a".
            for (int i = failedMessages.size() - 1; i >= 0; i--) {
                builder.append("Failed_" + i);
                builder.append("__" + failedMessages.get(i));
            }
            StatisticFacade.logEventWithFields(getRequestCid(), builder.toString(), getReportExtra(), getRequestUri());
        }
    }


    private class RequestCallback extends StringCallback {

        @Override
        public void onSuccess(NetResponse<String> response) {

            String errorMsg = parseResponseError(response);

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, failedMessages.size() + "onResponse, errorMsg = " + errorMsg);
            }

            // A response with an error counts as an attempt: the retry is scheduled and the
            // message stored while fewer than maxRetryCount are kept. With 4, the fifth bad
            // response falls through.
            if (!TextUtils.isEmpty(errorMsg) && failedMessages.size() < maxRetryCount) {
                scheduleRetry();
                failedMessages.add(errorMsg);
                return;
            }

            // Only a final bad response with a cid is reported. A clean body after earlier
            // failures is not reported, and those messages stay until refresh.
            if (!TextUtils.isEmpty(getRequestCid()) && !TextUtils.isEmpty(errorMsg)) {
                reportFailures();
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "have one time success ,so ignore onFailedEvent");
                }
            }

            // Reached both for a clean body and for a bad one after retries run out, so
            // dealWithData also sees error bodies.
            handleResponseData(response.getBody());
        }

        @Override
        public void onFailure(NetException error) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onErrorResponse, " + (error == null ? "null" : error.getMessage()));
            }

            lastError = error;

            // A null error while online is taken as an empty result, with no retry and no report.
            if (null == lastError && NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                handleResponseData(null);
                return;
            }

            String errorMsg = describeError(lastError);
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "retryRequestData = " + failedMessages.size() + " onErrorResponse, errorMsg = " + errorMsg);
            }

            if (!TextUtils.isEmpty(errorMsg)) {
                failedMessages.add(errorMsg);
            }

            // Final when the retry budget is spent, the error is null, or the error refuses more
            // retries; otherwise a delayed retry follows.
            if (failedMessages.size() >= maxRetryCount || error == null || !error.canRetryMore()) {

                if (!TextUtils.isEmpty(getRequestCid())) {

                    if (lastError != null && NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                        if (HttpUtils.isUserCancelException(error)) {
                            if (DebugLog.isDebug()) {
                                DebugLog.w(TAG, "user cancel net request ,so ignore onFailedEvent");
                            }
                        } else {
                            reportFailures();
                        }
                    }
                }

                handleResponseData(null);
            } else {
                scheduleRetry();
            }
        }
    }


    private void onHandlerMessage(Message msg) {
    }

    public String describeError(NetException error) {
        return error == null ? "NetGoErrorNull" : error.toString();
    }

    public NetException getLastException() {
        return lastError;
    }

    public String getReportExtra() {
        return null;
    }

    /**
     * Null means usable. Empty body gives "result_null", bad JSON its exception message, and code
     * "B1" with msg "fail" gives "KgData_B1-fail"; msg "ok" passes.
     */
    private String parseResponseError(NetResponse<String> response) {
        String errorMessage = null;

        if (response == null || TextUtils.isEmpty(response.getBody())) {
            errorMessage = "result_null";
        } else {
            try {
                JSONObject json = new JSONObject(response.getBody());
                String code = json.optString("code");
                String msg = json.optString("msg");
                // Either code "A0000" or msg "ok" alone is enough to pass. optString gives "" for
                // a missing key, so a body of {} yields "KgData_-".
                if (!"A0000".equals(code) &&
                        !"ok".equals(msg)) {
                    errorMessage = "KgData_" + code + "-" + msg;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
        }
        return errorMessage;
    }

    /**
     * Holds its owner only weakly, and messages reach onHandlerMessage only while the owner is
     * still reachable.
     */
    private static class MainHandler extends Handler {

        WeakReference<BbDataRequest> owner;

        MainHandler(BbDataRequest owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BbDataRequest mine = owner.get();

            if (mine != null) {
                mine.onHandlerMessage(msg);
            }
        }
    }

    /**
     * Supplies the request: a cid for the impression id and the report, a URI and params for the
     * post, and dealWithData to consume a body (null on final failure) and return a result code.
     */
    public interface RequestCooperation {
        String getRequestCid();

        String getRequestUri();

        Map<String, Object> getRequestParams();

        int dealWithData(String result);
    }

}
