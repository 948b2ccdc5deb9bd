/*
 * Recharge screen that buys game coins or, for other recharge types, shows the prop being paid
 * for. onCreate reads the type and an optional SchemeResult, builds the price grid and the
 * payment-method grid, then asks PayTask2 for the pay config, which comes back through
 * showRecharge. The chosen coin id and pay type are fields that showCoins and showMessage change,
 * and the pay button sends them to confirmPay. showPayResult hands the order to Alipay or WeChat,
 * or finishes at once for coin and money payments. Third-party results come back through
 * PayManager in onPayResult, which asks the server to check the order by its trade number.
 */
package tv.yixia.bbgame.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;

import app.event.EventBus2;

import app.game3.PayTask2;

import video.yixia.tv.lab.utils.IntentUtils;
import app.util.JumpUtils;
import app.util.ScreenUtils;
import app.util.SpacingItemDecoration;
import app.util.ToastUtils;

import app.view.RechargeView;

import app.imageload.ImageLoaderProxy;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.adapter.PayBalanceAdapter;
import tv.yixia.bbgame.adapter.PayTypeAdapter;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.CoinData;
import tv.yixia.bbgame.model.DiscountData;
import tv.yixia.bbgame.model.PayResultData;
import tv.yixia.bbgame.model.PropData;
import tv.yixia.bbgame.model.ReChargeData;
import tv.yixia.bbgame.model.SchemeResult;
import tv.yixia.bbgame.model.WeChatData;
import tv.yixia.bbgame.payment.PayManager;
import tv.yixia.bbgame.payment.PayResult;
import tv.yixia.bbgame.payment.alipay.AliPay;
import tv.yixia.bbgame.payment.wxpay.WXPay;
import tv.yixia.bbgame.util.net.NetworkUtil;
import tv.yixia.bbgame.widget.ScrollViewText;
import tv.yixia.bbgame.widget.Tips;

public class ReChargeActivity extends BaseActivity implements RechargeView, PayManager.IPayCallback, Tips.TipCallback {

    /**
     * Id shared by showDialog, removeDialog and onCreateDialog for the waiting progress dialog.
     */
    private static final int DIALOG_WAITING = 34438;

    /**
     * Id of the chosen price entry; 0 means none is chosen, which blocks a game-coin payment.
     */
    private int curCoinId;

    /**
     * Chosen payment method key, matched against discounts and against "wechat", "coins" and
     * "money" in showPayResult.
     */
    private String payType;

    /**
     * Trade number of the last created order, set in showPayResult and used by onPayResult to
     * query the order.
     */
    private String outTradeNo;

    /**
     * "game-coins" shows the balance and hides the prop panel; any other value, null included,
     * does the reverse.
     */
    private String rechargeType;

    private PayTypeAdapter adapter;

    private List<DiscountData> discounts;

    private PayBalanceAdapter balanceAdapter;

    private PayTask2 rechargePresenter;

    /**
     * Intent key for an optional SchemeResult; when one is present, a successful payment starts
     * the battle game through InviteTipActivity before finishing.
     */
    public static final String SCHEME_RESULT_PARAM = "PARAM_SchemeResult";

    private SchemeResult schemeResult;

    @BindView(R.id.id_tips)
    Tips mTips;

    @BindView(R.id.id_header_title_textView)
    TextView mTitleView;

    @BindView(R.id.id_header_menu_textView)
    TextView mHeaderMenuTextView;

    //道具窗口
    @BindView(R.id.id_prop_include_view)
    View mPropView;

    //道具信息图
    @BindView(R.id.id_prop_coverImageView)
    ImageView mPropCoverImageView;

    //道具标题
    @BindView(R.id.id_title_textView)
    TextView mPropTitleTextView;

    //道具价格
    @BindView(R.id.id_prop_price_textView)
    TextView mPropPriceTextView;

    //余额窗口
    @BindView(R.id.id_balance_include_view)
    View mBalanceView;

    //充值余额
    @BindView(R.id.id_balance_textView)
    TextView mBalanceTextView;

    //公告
    @BindView(R.id.id_balance_notice_textView)
    ScrollViewText mNoticeTextView;

    //余额列表
    @BindView(R.id.id_balance_list_recyclerView)
    RecyclerView mBalanceRecyclerView;

    //支付类型窗口
    @BindView(R.id.id_payment_include_view)
    View mPayTypeView;

    //支付方式列表
    @BindView(R.id.id_payment_list_recyclerView)
    RecyclerView mPaymentRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        // Registered so Alipay and WeChat results reach onPayResult; removed in onDestroy.
        PayManager.getInstance().addObserver(this);
        Intent intent = getIntent();
        rechargeType = intent.getStringExtra("_type");
        schemeResult = (SchemeResult) IntentUtils.getSerializableExtra(intent, SCHEME_RESULT_PARAM);
        //初始化余额列表
        initBalanceList();
        //初始化支付列表
        initPaymentList();
        // Both grids must exist before the presenter starts, since showRecharge fills their
        // adapters.
        rechargePresenter = new PayTask2(this, this);
        this.rechargePresenter.makeRequestId(rechargeType);
        this.rechargePresenter.requestPayConfig();
        //上报事件
        PageParams pageParams = new PageParams();
        if (TextUtils.equals(rechargeType, "game-coins")) {
            pageParams.setFrom("5");
        } else {
            pageParams.setFrom("6");
        }
        EventReporter.reportAppHomeShow(pageParams);
    }

    private void initBalanceList() {
        mTips.setTipCallback(this);
        //标题栏菜单文字
        mHeaderMenuTextView.setVisibility(View.VISIBLE);
        mHeaderMenuTextView.setText(R.string.string_recharge_menu_pay_record_text);
        if (TextUtils.equals(rechargeType, "game-coins")) {
            mPropView.setVisibility(View.GONE);
            mBalanceTextView.setVisibility(View.VISIBLE);
        } else {
            mPropView.setVisibility(View.VISIBLE);
            mBalanceTextView.setVisibility(View.GONE);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mBalanceRecyclerView.setHasFixedSize(true);
        mBalanceRecyclerView.setLayoutManager(layoutManager);
        this.balanceAdapter = new PayBalanceAdapter(this, this);
        mBalanceRecyclerView.setAdapter(balanceAdapter);
        int spacing = (int) ScreenUtils.dpToPx(this, 10.0f);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(this, spacing, spacing, false);
        mBalanceRecyclerView.addItemDecoration(spacingItemDecoration);
    }

    private void initPaymentList() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mPaymentRecyclerView.setHasFixedSize(true);
        mPaymentRecyclerView.setLayoutManager(layoutManager);
        this.adapter = new PayTypeAdapter(this, this);
        mPaymentRecyclerView.setAdapter(this.adapter);
        int spacing = (int) ScreenUtils.dpToPx(this, 10.0f);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(this, spacing, spacing, false);
        mPaymentRecyclerView.addItemDecoration(spacingItemDecoration);
    }

    @Override
    public void showRecharge(ReChargeData data) {
        // Null data leaves a retry tip on screen, and onRetry() requests the config again.
        if (data == null) {
            mTips.showTip(Tips.TipType.Retry);
        } else {
            //折扣
            this.discounts = data.getDiscounts();
            //道具
            showProp(data.getProp());
            //游戏币余额
            mBalanceTextView.setText(Html.fromHtml(getString(R.string.string_payment_recharge_balance_text,
                    data.getBalance())));
            //公告
            String notice = data.getNotice();
            if (!TextUtils.isEmpty(notice)) {
                mNoticeTextView.setText(notice);
                mNoticeTextView.restartScroll();
            } else {
                mNoticeTextView.setVisibility(View.GONE);
            }
            // The first price entry is preselected, so curCoinId becomes nonzero whenever entries
            // exist and carry nonzero ids.
            List<CoinData> coinDatas = data.getSkus();
            if (coinDatas != null && coinDatas.size() > 0) {
                this.curCoinId = coinDatas.get(0).getId();
                this.balanceAdapter.setItems(data.getSkus());
                this.balanceAdapter.notifyDataSetChanged();
                mBalanceView.setVisibility(View.VISIBLE);
            } else {
                mBalanceView.setVisibility(View.GONE);
            }
            // The first pay type is preselected in the same way; with no pay types, payType keeps
            // its previous value. refreshPayType then applies the matching discount to the price
            // grid.
            List<String> payTypes = data.getPay_types();
            if (payTypes != null && payTypes.size() > 0) {
                this.payType = payTypes.get(0);
                this.adapter.setDiscounts(discounts);
                this.adapter.setItems(data.getPay_types());
                this.adapter.notifyDataSetChanged();
                mPayTypeView.setVisibility(View.VISIBLE);
            } else {
                mPayTypeView.setVisibility(View.GONE);
            }
            refreshPayType();
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    /**
     * Pushes the current pay type to the price grid: coin display only when the type is "coins",
     * plus the matching discount or null.
     */
    private void refreshPayType() {
        DiscountData discount = findDiscount(payType);
        //是否是游戏币支付
        boolean isGameCoinPlay = TextUtils.equals(payType, "coins");
        this.balanceAdapter.setShowCoins(isGameCoinPlay);
        this.balanceAdapter.setDiscount(discount);
        this.balanceAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search that returns the first discount whose pay type matches; it returns null when
     * there are no discounts, the type is empty or nothing matches. With discounts for "alipay"
     * then "wechat", findDiscount("wechat") returns the second.
     */
    private DiscountData findDiscount(String type) {
        if (discounts == null || discounts.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        for (DiscountData discount : discounts) {
            if (TextUtils.equals(type, discount.getPay_type())) {
                return discount;
            }
        }
        return null;
    }

    /**
     * 道具
     */
    private void showProp(PropData prop) {
        if (prop != null) {
            mPropTitleTextView.setText(prop.getTitle());
            mPropPriceTextView.setText(prop.getPrice());
            //加载图片
            ImageLoaderProxy.getLoader().load(this, mPropCoverImageView, prop.getIcon());
        }
    }

    /**
     * Despite the name, stores its argument as the selected pay type and refreshes the price grid.
     */
    @Override
    public void showMessage(String type) {
        this.payType = type;
        refreshPayType();
    }

    /**
     * Records the chosen price entry's id for the next confirmPay.
     */
    @Override
    public void showCoins(CoinData coinData) {
        this.curCoinId = coinData.getId();
    }

    /**
     * 支付结果
     */
    @Override
    public void showPayResult(PayResultData result) {
        //移除弹窗
        removeDialog(DIALOG_WAITING);
        this.outTradeNo = result.getOut_trade_no();
        if (TextUtils.equals(result.getPay_type(), "alipay")) {
            new AliPay(this).startPayTask(result.getAlipay());
        } else if (TextUtils.equals(payType, "wechat")) {
            WeChatData wechat = result.getWechat();
            if (wechat == null) {
                ToastUtils.showResText(this, R.string.string_payment_money_not_null_text);
            } else {
                // The trade number is copied into the WeChat data before the request is sent.
                wechat.setOut_trade_no(outTradeNo);
                WXPay pay = WXPay.getInstance(this, wechat.getAppid());
                if (pay.isAppInstalled()) {
                    pay.startPayTask(wechat);
                } else {
                    ToastUtils.showText(this, "尚未安装微信客户端");
                }
            }
        } else if (TextUtils.equals(payType, "coins")) {
            showLoading();
        } else if (TextUtils.equals(payType, "money")) {
            showLoading();
        }
    }

    /**
     * Serves as the success handler: it notifies listeners that the user and recharge changed,
     * continues to the battle game when a SchemeResult exists, and closes the screen.
     */
    @Override
    public void showLoading() {
        ToastUtils.showText(this, "支付成功");
        EventBus2.getInstance().post("userUpdate");
        EventBus2.getInstance().post("userRecharge", rechargeType);
        if (schemeResult != null) {
            InviteTipActivity.startBattleGame(this, schemeResult);
        }
        finish();
    }

    /**
     * Closes the waiting dialog and opens the low-balance coins page.
     */
    @Override
    public void hideLoading() {
        removeDialog(DIALOG_WAITING);
        JumpUtils.openLackBalanceCoins(this);
    }

    /**
     * A success only starts the server-side order check with outTradeNo. Failures show a cancelled
     * toast for codes "6001" or "-2" and a failed toast for any other code.
     */
    @Override
    public void onPayResult(PayResult result) {
        if (result.isSuccess()) {
            this.rechargePresenter.requestPayOrder(outTradeNo);
        } else {
            if (TextUtils.equals(result.getCode(), "6001") || TextUtils.equals(result.getCode(), "-2")) {
                ToastUtils.showText(this, "支付取消");
            } else {
                ToastUtils.showText(this, "支付失败");
            }
        }
    }

    @OnClick(R.id.id_header_menu_textView)
    public void startPayRecordTask() {
        JumpUtils.openPayRecord((Context) this);
    }

    /**
     * 点击支付按钮
     */
    @OnClick(R.id.id_payment_button)
    public void startPaymentDataTask() {
        //游戏币充值
        if (TextUtils.equals(rechargeType, "game-coins") && curCoinId == 0) {
            ToastUtils.showResText(this, R.string.string_payment_balance_title_text);
            return;
        }
        if (TextUtils.isEmpty(payType)) {
            ToastUtils.showResText(this, R.string.string_payment_money_type_text);
            return;
        }
        showDialog(DIALOG_WAITING);
        this.rechargePresenter.confirmPay(curCoinId, payType);
        //上报事件
        ReportParams params = new ReportParams();
        if (TextUtils.equals(rechargeType, "game-coins")) {
            params.setFrom("5");
            params.setBtnFrom("501");
        } else {
            params.setFrom("6");
            params.setBtnFrom("601");
        }
        EventReporter.reportAppHomeClick(params);
    }

    @OnClick(R.id.id_header_back_imageView)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        PayManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onError(String token, Throwable error) {
        super.onError(token, error);
        removeDialog(DIALOG_WAITING);
        // A failed confirm request only closes the dialog and keeps the loaded screen; other
        // failures replace the screen with a retry tip chosen by connectivity.
        if (!TextUtils.equals("HANDLE_PAY_CONFIRM_TASK", token)) {
            if (NetworkUtil.isConnected(this)) {
                mTips.showTip(Tips.TipType.Retry);
            } else {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            }
        }
    }

    @Override
    public void onRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        this.rechargePresenter.requestPayConfig();
    }

    /**
     * ProgressDialog.show is called with cancelable true, so the user can dismiss the waiting
     * dialog with back.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_WAITING) {
            return ProgressDialog.show(this, "", getString(R.string.string_payment_waiting_message_text), true, true);
        }
        return super.onCreateDialog(id);
    }

    /**
     * Mirrors the activity title into the custom header; the null check covers calls made before
     * the views are bound.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }
}
