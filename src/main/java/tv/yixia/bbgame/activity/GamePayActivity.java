/*
 * Shows the payment choices for an in-game purchase, submits the one the user picks and passes the
 * result back to the caller as a JSON string. onCreate registers with PayManager, passes the
 * "_data" extra to the presenter and starts loading pay types, which arrive in showPayModels.
 * Picking an option calls showPayModel, then showPayResult either starts the Alipay or WeChat flow
 * or finishes at once. A successful SDK result in onPayResult is confirmed with queryPayStatus.
 * The paid flag and the trade numbers are shared across these callbacks: success ends in
 * showPayStatus, failure or cancel in showMessage, and a close without either makes onDestroy post
 * "userPayCancel".
 */
package tv.yixia.bbgame.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;

import app.event.EventBus2;

import app.game3.PayTaskPresenter;

import app.util.Logger;
import app.util.ToastUtils;

import app.view.GamePayView;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.GamePayModel;
import tv.yixia.bbgame.model.GamePayStatus;
import tv.yixia.bbgame.model.PayResultData;
import tv.yixia.bbgame.model.WeChatData;
import tv.yixia.bbgame.payment.PayManager;
import tv.yixia.bbgame.payment.PayResult;
import tv.yixia.bbgame.payment.alipay.AliPay;
import tv.yixia.bbgame.payment.wxpay.WXPay;
import tv.yixia.bbgame.util.net.NetworkUtil;
import tv.yixia.bbgame.widget.GamePayContentView;
import tv.yixia.bbgame.widget.Tips;
import tv.yixia.bobo.plugin.foundation.IBbIPCConstant;

public class GamePayActivity extends BaseActivity implements GamePayView, PayManager.IPayCallback, Tips.TipCallback, IBbIPCConstant {
    /**
     * Shared by showDialog, removeDialog and onCreateDialog, so every exit path closes the same
     * progress dialog.
     */
    private static final int PAY_DIALOG_ID = 32769;
    private PayTaskPresenter presenter;
    private String payData;
    @BindView(R.id.id_tips)
    Tips mTips;
    @BindView(R.id.id_return_cash_textView)
    TextView mReturnCashTextView;
    @BindView(R.id.id_pay_price_textView)
    TextView mPayPriceTextView;
    @BindView(R.id.id_pay_content_view)
    GamePayContentView mPayView;

    /**
     * Filled in onCreate from the presenter; first is reported as the game id and second as the
     * prop id, so reporting assumes it is non-null.
     */
    private Pair<String, String> ids;

    /**
     * Both stay null until showPayResult stores them; onPayResult later uses tradeNo to query
     * status, and outTradeNo goes into the result JSON.
     */
    private String tradeNo;
    private String outTradeNo;
    private GamePayModel selectedModel;
    /**
     * Set once a success or failure result has been sent back; while false, onDestroy posts a
     * cancel event.
     */
    private boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be paired with removeObserver in onDestroy so SDK results reach onPayResult only
        // while this activity lives.
        PayManager.getInstance().addObserver(this);

        setContentView(R.layout.activity_game_pay);
        ButterKnife.bind(this);

        // Closing by touching outside goes through onDestroy with paid still false, so it counts
        // as a cancel.
        setFinishOnTouchOutside(true);

        payData = getIntent().getStringExtra("_data");

        mPayView.setmViewTask(this);
        mTips.setTipCallback(this);
        // The loading tip stays until showPayModels or onError replaces it.
        mTips.showTip(Tips.TipType.LoadingTip);
        presenter = new PayTaskPresenter(this, this);
        presenter.makeRequestId(payData);
        presenter.queryPayTypes();
        ids = presenter.getAppInfo();

        PageParams pageParams=new PageParams();
        pageParams.setFrom("9");
        pageParams.setGameId(ids.first);
        EventReporter.reportPopupShow(pageParams);
    }

    @Override
    public void showPayModels(List<GamePayModel> models, String returnCash) {
        // With no models the simple text tip is shown and the price and return-cash labels are
        // left unset.
        if (models == null || models.isEmpty()) {
            mTips.showTip(Tips.TipType.SimpleTextTip);
            return;
        }
        // The same yuan amount feeds both the price label and the pay items.
        double amout = presenter.getAmountYuan();
        mPayPriceTextView.setText(formatPrice(amout));

        if (TextUtils.isEmpty(returnCash)) {
            mReturnCashTextView.setVisibility(View.GONE);
        } else {
            mReturnCashTextView.setText(returnCash);
            mReturnCashTextView.setVisibility(View.VISIBLE);
        }

        mPayView.addPayItems(amout, models);
        mTips.showTip(Tips.TipType.HideTip);
    }

    /**
     * For 12.5 the text is "12.50 元"; the bold and 20dp spans cover only the five digit
     * characters, not the unit.
     */
    private CharSequence formatPrice(double price) {
        String text = String.format("%.2f", price);
        String html = String.format("%s 元", text);
        final Spannable spannable = new SpannableString(html);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                0, text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(20, true),
                0, text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void showPayResult(PayResultData result) {
        // Closes the progress dialog opened in showPayModel before any branch runs.
        removeDialog(PAY_DIALOG_ID);

        tradeNo = result.getTrade_no();
        outTradeNo = result.getOut_trade_no();

        // Alipay and WeChat hand off to an SDK whose outcome returns through onPayResult; money,
        // game_coin and gold_coin count as already paid; any other type does nothing and the
        // activity stays open.
        if (TextUtils.equals(result.getPay_type(), "alipay")) {
            new AliPay(this).startPayTask(result.getAlipay());
        } else if (TextUtils.equals(result.getPay_type(), "wechat")) {
            WeChatData weChat = result.getWechat();
            // Without WeChat data only a toast is shown; no result is sent and paid stays false.
            if (weChat == null) {
                ToastUtils.showResText(this, R.string.string_payment_money_not_null_text);
            } else {
                // The WeChat payload gets the out trade number before the SDK is started.
                weChat.setOut_trade_no(result.getOut_trade_no());
                WXPay wxPay = WXPay.getInstance(this, weChat.getAppid());
                // If WeChat is not installed only a toast is shown and the activity stays open.
                if (wxPay.isAppInstalled()) {
                    wxPay.startPayTask(weChat);
                } else {
                    ToastUtils.showText(this, "尚未安装微信客户端");
                }
            }
        } else if (TextUtils.equals(result.getPay_type(), "money")) {
            // Passing null is fine because showPayStatus never reads its argument.
            showPayStatus((GamePayStatus) null);
        } else if (TextUtils.equals(result.getPay_type(), "game_coin")) {
            showPayStatus((GamePayStatus) null);
        } else if (TextUtils.equals(result.getPay_type(), "gold_coin")) {
            showPayStatus((GamePayStatus) null);
        }
    }

    @Override
    public void showPayStatus(GamePayStatus status) {
        String data = buildResultJson(true, "");
        EventBus2.getInstance().post("userBuyProp", data);
        EventBus2.getInstance().post("userUpdate");
        ToastUtils.showText(this, "支付成功");
        // Set before finish so that onDestroy does not also post a cancel.
        paid = true;
        reportPayResult(true);
        Logger.logWarn(logTag, "result -> " + data);

        // 返回支付结果
        Intent intent = new Intent();
        intent.putExtra("bb_data", data);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void showMessage(String message) {
        removeDialog(PAY_DIALOG_ID);
        // Concatenating with "" shows a null message as the text "null" instead of throwing.
        ToastUtils.showText(this, "" + message);
        String data = buildResultJson(false, message);

        EventBus2.getInstance().post("userBuyProp", data);
        // Also set on failure, so a failed or cancelled payment does not post "userPayCancel" as
        // well.
        paid = true;
        reportPayResult(false);
        Logger.logWarn(logTag, "result -> " + data);

        // 返回支付结果
        Intent intent = new Intent();
        intent.putExtra("bb_data", data);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void showPayModel(GamePayModel model) {
        // Kept for reportPayResult, which reads its type and total price.
        selectedModel = model;
        // The dialog opens before submitting and is closed by showPayResult, showMessage or
        // onError.
        showDialog(PAY_DIALOG_ID);
        presenter.submitPay(model.getType());
    }

    @Override
    public void onPayResult(PayResult result) {
        // An SDK success is not final; it is checked with the trade number stored in
        // showPayResult.
        if (result.isSuccess()) {
            // 通过查询确认支付结果
            presenter.queryPayStatus(tradeNo);
        } else if (TextUtils.equals(result.getCode(), "6001") || TextUtils.equals(result.getCode(), "-2")) {
            showMessage("支付取消");
        } else {
            showMessage("支付失败");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Indeterminate and cancelable; any other id goes to the default handler.
        if (id == PAY_DIALOG_ID) {
            return ProgressDialog.show(this, "", getString(R.string.string_payment_waiting_message_text), true, true);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onError(String tag, Throwable e) {
        super.onError(tag, e);
        // The dialog is removed for every error tag, but only a pay-type load failure changes the
        // tip, choosing the retry variant by network availability.
        removeDialog(PAY_DIALOG_ID);

        if (TextUtils.equals(tag, "GET_PAY_TYPE_TASK")) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                mTips.showTip(Tips.TipType.Retry);
            } else {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            }
        }
    }

    @Override
    public void onRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        // Called back by Tips when retry is tapped; reloads the pay types behind a loading tip.
        presenter.queryPayTypes();
    }

    /**
     * The exit view is wired here through the binding class; leaving this way with paid false ends
     * in a cancel event.
     */
    @OnClick(R.id.id_pay_exit_view)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (!paid) {
            // 通知支付取消
            EventBus2.getInstance().post("userPayCancel");
        }
        PayManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Returns an empty string if building the JSON throws.
     */
    private String buildResultJson(boolean result, String msg) {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", msg);
            jsonObject.put("is_finished", result);
            jsonObject.put("out_trade_no", outTradeNo);

            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void reportPayResult(boolean result){
        ReportParams reportParams=new ReportParams();
        reportParams.setFrom("9");
        reportParams.setBtnFrom("901");
        reportParams.setGameId(ids.first);
        reportParams.setPropId(ids.second);
        // Success is reported as "1" or "0"; type and total price are empty when no model was
        // picked.
        reportParams.getExtras().setSuccess(result?"1":"0");
        reportParams.getExtras().setType(selectedModel!=null?selectedModel.getType():"");
        reportParams.getExtras().setVirtualBuy(selectedModel!=null?selectedModel.getTotalPrice():"");

        EventReporter.reportPopupClick(reportParams);
    }
}
