/*
 * Fetches pages of coin records. requestPayRecords sends its argument as max_id. A successful
 * answer is read as a JSON object, and its list, max_id and is_end go to the view together.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import app.api.ApiUrls;
import app.util.GsonUtils2;
import app.util.ToastUtils;
import app.view.PayRecordView;
import net.lorralin.HttpResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bbgame.model.PayRecord;

@SuppressWarnings("WeakerAccess")
public class PayRecordTask extends BasePresenter<PayRecordView> {
    private static final String taskName = "GET_COINS_QUERY_TASK";

    public PayRecordTask(Context context, PayRecordView view) {
        super(context, view);
    }

    public void requestPayRecords(int id) {
        Map<String, String> params = new ArrayMap<>();
        params.put("max_id", id + "");
        sendRequest(ApiUrls.getCoinsLogUrl(), params, taskName);
    }

    @Override
    public void onSuccess(@NonNull String taskName, @NonNull HttpResult result) {
        if (result.isSuccess()) {
            if (TextUtils.equals(taskName, PayRecordTask.taskName)) {
                // Only answers under this task name are read; any failed answer is toasted and its
                // code reported.
                makeRequestId(result.getData());
            }
        } else {
            ToastUtils.showText(context, result.getMsg());
            reportRequestFailure(taskName, result.getCode());
        }
    }

    /**
     * A missing list passes null, a missing max_id 0 and a missing is_end false. Data that is not
     * a JSON object is printed, and the view gets nothing.
     */
    private void makeRequestId(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONArray items = json.optJSONArray("list");
            List<PayRecord> list = items == null ? null : GsonUtils2.fromJsonList(items.toString(), PayRecord.class);
            model.showPayRecords(list, json.optInt("max_id"), json.optBoolean("is_end"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
