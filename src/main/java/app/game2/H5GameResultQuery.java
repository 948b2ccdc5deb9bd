/*
 * Polls the stand-alone result endpoint with a ticket, once a second, until the callback reports
 * the result handled. It runs response-driven, so each query waits for the previous answer;
 * nothing is cached.
 */
package app.game2;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

import app.api.ApiUrls;
import app.net.callback.ResponseCallback;

import net.lorralin.HttpManager;
import net.lorralin.HttpResult;

/**
 * H5 游戏结果轮询
 */
public class H5GameResultQuery extends GameQueryPoller {
    private static final String KEY_H5_GAME_RESULT = "Key_H5_GameResult";
    private String ticket;

    private ResponseCallback query = new ResponseCallback("ApiH5GameResultQuery", this);

    public H5GameResultQuery(@NonNull Callback2 callback) {
        super(callback);
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }


    /**
     * Fixed at one second, ignoring the configured query_frequency_time.
     */
    @Override
    protected int getQueryIntervalMs() {
        return 1000;
    }

    /**
     * Response-driven: processHttpResponse schedules the next query only after a response the
     * callback did not consume.
     */
    @Override
    boolean shouldContinue() {
        return false;
    }

    /**
     * 发送查询：{@link ApiUrls#getStandAloneQueryResultUrl()}
     */
    @Override
    void sendQuery() {
        // With no ticket nothing is posted; since no response will arrive, no next query is
        // scheduled until start is called again.
        if (!TextUtils.isEmpty(ticket)) {
            Map<String, String> params = new ArrayMap<>();
            params.put("ticket", ticket);
            HttpManager.getInstance().post(TAG, ApiUrls.getStandAloneQueryResultUrl(), params, query);
        }
    }

    @Override
    boolean handleResult(HttpResult result) {
        //由回调决定是否结束轮询
        return callback != null ? callback.onQueryResult("api_query_h5_result", result) : true;
    }

}
