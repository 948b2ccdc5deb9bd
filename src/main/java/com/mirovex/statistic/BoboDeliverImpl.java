/*
 * Supplies per-event extra fields and sends batches of events to the collection endpoint.
 * getExtras gives each event a timestamp and a token derived from its name. deliver merges the
 * shared statistic request parameters with the event array into one JSON object and posts its text
 * as a single form field. It returns true only when the response reports success.
 */
package com.mirovex.statistic;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.bb.BbNetPublicParams;
import tv.yixia.component.third.net.model.RawResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.io.IoUtil;
import video.yixia.tv.lab.logger.DebugLog;

import app.common3.AppInfo2;
import clock.ClockUtils;
import app.endpoints.AppEndpoints;
import app.logger.LoggerInject;
import app.common.TokenGenerator;

public class BoboDeliverImpl implements LoggerInject {

    @Nullable
    @Override
    public Map<String, String> getExtras(String eventName) {
        // Always returns a new non-null map. _t holds the timestamp as a decimal string.
        Map<String, String> _params = new HashMap<>();
        _params.put("_t", ClockUtils.getTimestamp() + "");
        String _uniqueId = TokenGenerator.generateMd5Token(eventName);
        _params.put("_uniqueId", _uniqueId);
        return _params;
    }

    @Override
    public boolean deliver(JSONArray eventArray) {
        boolean isSuccess = false;

        // A missing or empty batch reports failure without making any network call.
        if (eventArray == null || eventArray.length() == 0) {
            return false;
        }

        if (AppInfo2.getApplicationContext() == null) {
            return false;
        }

        Map<String, Object> param = BbNetPublicParams.initPublicRequestParamsForStatistic();

        // The public parameters become the top-level keys, and put replaces any existing event key
        // with the array.
        JSONObject jsonObject = new JSONObject(param);
        try {
            jsonObject.put("event", eventArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (DebugLog.isDebug()) {
            DebugLog.d("BoboDeliverImpl", jsonObject.toString());
        }

        Map<String, String> params = new HashMap<>();
        // The whole JSON text travels as a single form parameter named data.
        params.put("data", jsonObject.toString());

        RawResponse response = null;

        try {
            PostRequest request = (PostRequest) NetGo.post(AppEndpoints.COLLECT_EVENT_URL).addParams(params);
            request = request.requestType(4);
            response = request.execute();
            // Any exception, including one from execute, leaves isSuccess false. The response is
            // closed in finally whether or not the request succeeded.
            isSuccess = response.isSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeSilently(response);
        }

        return isSuccess;
    }

}
