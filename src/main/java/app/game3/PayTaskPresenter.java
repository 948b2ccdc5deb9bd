/*
 * Runs a payment flow. makeRequestId parses a JSON description of the payment into fields.
 * queryPayTypes, submitPay and queryPayStatus build their requests from those fields. onSuccess
 * sends each successful reply, by tag, to the view. On a failed reply the status query only shows
 * the message, while the other tasks call onError and toast it. Every failed reply is reported
 * with its message.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;

import java.util.List;
import java.util.Map;

import app.api.ApiUrls;
import app.util.GsonUtils2;
import app.util.ToastUtils;
import app.view.GamePayView;
import net.lorralin.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bbgame.model.GamePayModel;
import tv.yixia.bbgame.model.GamePayStatus;
import tv.yixia.bbgame.model.PayResultData;

public class PayTaskPresenter extends BasePresenter<GamePayView> {

	/**
	 * 查询支付渠道
	 */
	public static final String TASK_GET_PAY_TYPE = "GET_PAY_TYPE_TASK";

	/**
	 * 发起支付
	 */
	private static final String TASK_HANDLE_PAY_TRADE = "HANDLE_PAY_TRADE_TASK";

	/**
	 * 获取游戏支付结果
	 */
	private static final String TASK_GET_PAY_QUERY = "GET_PAY_QUERY_TASK";

	private String appId;
	private String appKey;
	private double amount;
	private String businessData;
	private Pair<String, String> appInfo = new Pair<>("", "");


	public PayTaskPresenter(Context context, GamePayView view) {
		super(context, view);
	}


	public void makeRequestId(String businessId) {
		try {
			// Missing keys do not throw: optString gives "" and optDouble gives NaN. On invalid
			// JSON the fields keep their earlier values. The report fields are set in both cases.
			JSONObject json = new JSONObject(businessId);
			appId = json.optString("app_id");
			appKey = json.optString("app_key");
			amount = json.optDouble("total_amount");
			businessData = json.optString("business_data");
			// The pair holds the key first and the id second.
			appInfo = Pair.create(appKey, appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setReportFields(appKey, "0", "204");
	}

	public Pair<String, String> getAppInfo() {
		return appInfo;
	}

	public double getAmountYuan() {
		// Divides the stored amount by 100, so 1990 returns 19.9.
		return amount / 100;
	}


	/**
	 * 获取支付渠道
	 */
	public void queryPayTypes() {
		Map<String, String> params = new ArrayMap<>();
		params.put("name", appKey);
		// Concatenating a double gives a decimal string, so 1990 is sent as "1990.0".
		params.put("amount", amount + "");
		sendRequest(ApiUrls.getPayTypesUrl(), params, TASK_GET_PAY_TYPE);
	}

	/**
	 * 获取支付订单
	 *
	 * @param payType 支付渠道类型
	 */
	public void submitPay(String payType) {
		Map<String, String> params = new ArrayMap<>();
		params.put("name", appKey);
		params.put("pay_type", payType);
		params.put("business_data", businessData);
		sendRequest(ApiUrls.getTradeUrl(), params, TASK_HANDLE_PAY_TRADE);
	}

	/**
	 * 获取支付状态
	 *
	 * @param payNo 支付单号
	 */
	public void queryPayStatus(String payNo) {
		Map<String, String> params = new ArrayMap<>();
		params.put("trade_no", payNo);
		sendRequest(ApiUrls.getPayGatewayQueryUrl(), params, TASK_GET_PAY_QUERY);
	}

	@Override
	public void onSuccess(@NonNull String tag, @NonNull HttpResult result) {
		if (result.isSuccess()) {
			if (TextUtils.equals(tag, TASK_GET_PAY_TYPE)) {
				try {
					JSONObject json = new JSONObject(result.getData());
					// pay_types is read as a string and parsed into a list, then passed with desc.
					// If the data is not valid JSON, the stack trace is printed and the view gets
					// nothing.
					List<GamePayModel> dataList = GsonUtils2.fromJsonList(json.optString("pay_types"), GamePayModel.class);
					model.showPayModels(dataList, json.optString("desc"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (TextUtils.equals(tag, TASK_HANDLE_PAY_TRADE)) {
				PayResultData data = GsonUtils2.fromJson3(result.getData(), PayResultData.class);
				model.showPayResult(data);
			} else if (TextUtils.equals(tag, TASK_GET_PAY_QUERY)) {
				final GamePayStatus data = GsonUtils2.fromJson3(result.getData(), GamePayStatus.class);
				model.showPayStatus(data);
			}
		} else {
			// A failed status query only shows the message, without the onError and toast used for
			// the other tasks.
			if (TextUtils.equals(tag, TASK_GET_PAY_QUERY)) {
				model.showMessage(result.getMsg());
			} else {
				model.onError(tag, null);
				ToastUtils.showText(context, result.getMsg());
			}
			reportRequestFailure(tag, result.getMsg());
		}
	}
}
