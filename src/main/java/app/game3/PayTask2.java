/*
 * Handles recharge. makeRequestId picks the recharge type and report code. requestPayConfig and
 * confirmPay send that type, and requestPayOrder queries an order by its trade number. onSuccess
 * routes each answer by task name to the recharge view.
 */
package app.game3;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

import app.api.ApiUrls;
import app.util.GsonUtils2;
import app.util.ToastUtils;
import app.view.RechargeView;
import net.lorralin.HttpResult;

import tv.yixia.bbgame.model.PayResultData;
import tv.yixia.bbgame.model.ReChargeData;

@SuppressWarnings("WeakerAccess")
public class PayTask2 extends BasePresenter<RechargeView> {
    private static final String taskGetPayConfig = "GET_PAY_CONFIG_TASK";
    private static final String taskGetPayOrder = "GET_PAY_ORDER_DATA_TASK";

    /**
     * Public, since model.onError receives the task name and callers can compare against it.
     */
    public static final String taskHandlePayConfirm = "HANDLE_PAY_CONFIRM_TASK";
    /**
     * Null until makeRequestId runs; it is then sent as the type of the config and confirm
     * requests.
     */
    private String rechargeType;

    public PayTask2(Context context, RechargeView view) {
        super(context, view);
    }

    public void makeRequestId(String type) {
        rechargeType = type;
        // The game-coins type reports with code 105; any other type, including null, reports with
        // 106.
        if (TextUtils.equals(type, "game-coins")) {
            setReportFields("0", "0", "105");
        } else {
            setReportFields("0", "0", "106");
        }
    }

    public void requestPayConfig() {
        Map<String, String> params = new ArrayMap<>();
        params.put("type", rechargeType);
        sendRequest(ApiUrls.getPayConfigUrl(), params, taskGetPayConfig);
    }

    public void confirmPay(int skuId, String type) {
        Map<String, String> params = new ArrayMap<>();
        params.put("type", rechargeType);
        params.put("sku_id", String.valueOf(skuId));
        params.put("pay_type", type);
        sendRequest(ApiUrls.getPayConfirmUrl(), params, taskHandlePayConfirm);
    }

    public void requestPayOrder(String tradeNo) {
        Map<String, String> params = new ArrayMap<>();
        params.put("out_trade_no", tradeNo);
        sendRequest(ApiUrls.getPayQueryUrl(), params, taskGetPayOrder);
    }

    @Override
    public void onSuccess(String taskName, HttpResult result) {
        if (result.isSuccess()) {
            if (TextUtils.equals(taskName, taskGetPayConfig)) {
                ReChargeData config = GsonUtils2.fromJson3(result.getData(), ReChargeData.class);
                model.showRecharge(config);
            } else if (TextUtils.equals(taskName, taskHandlePayConfirm)) {
                PayResultData data = GsonUtils2.fromJson3(result.getData(), PayResultData.class);
                model.showPayResult(data);
            } else if (TextUtils.equals(taskName, taskGetPayOrder)) {
                model.showLoading();
            }
        } else {
            // Code E30010 just hides loading, with no toast or onError. Any other failure calls
            // onError with the task name and toasts the message. Every failure code is reported.
            if (TextUtils.equals(result.getCode(), "E30010")) {
                model.hideLoading();
            } else {
                model.onError(taskName, null);
                ToastUtils.showText(context, result.getMsg());
            }
            reportRequestFailure(taskName, result.getCode());
        }
    }
}
