/*
 * Shows one prop's details and lets the user act on it through two buttons. onCreate reads the
 * prop id and report fields from the intent, registers with EventBus2 and hands loading to
 * PropDetailTask, which calls back into the PropView methods. showProp fills the header, the web
 * description and the red and blue buttons, and each button keeps its ButtonEventData as the view
 * tag. A click reads that tag's action and routes it to the task or to sharing, while purchase
 * outcomes arrive in setLoading, which refreshes the details and posts user events. Errors and
 * retries go through the Tips widget, and onDestroy removes the EventBus2 listener.
 */
package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.game.UserSession;
import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;
import app.game2.ShareBundles;
import app.event.DataObserver;
import app.event.EventBus2;
import app.game3.PropDetailTask;
import app.gamecenter.GameCenterCooperation;
import app.imageload.ImageLoaderProxy;
import app.util.JumpUtils;
import app.util.ToastUtils;
import app.view.PropView;

import java.util.List;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.PropData;
import tv.yixia.bbgame.model.ShareData;
import tv.yixia.bbgame.util.net.NetworkUtil;
import tv.yixia.bbgame.widget.Tips;
import tv.yixia.bbgame.widget.UserLevelButton;

/**
 * 道具详情Activity
 */
public class PropDetailActivity extends BaseActivity implements DataObserver, PropView, Tips.TipCallback {
    /**
     * Report fields from the intent, passed to the task and copied into each PageParams and
     * ReportParams built here.
     */
    private String gameId;
    private String version;
    /**
     * Entry source from the intent; buildEvent uses it to choose which of two button codes to
     * report.
     */
    private String from;
    private PropDetailTask propPresenter;
    /**
     * Defaults to 0 when the intent has no "_id" extra.
     */
    private int propId;
    /**
     * Parsed from the red button's price in showProp and later reported and passed to the
     * low-balance page; it starts at 0 and keeps its last value if a price fails to parse.
     */
    private int coinPrice;

    @BindView(R.id.id_tips)
    Tips mTips;
    @BindView(R.id.id_webView)
    WebView mWebView;
    //头像图
    @BindView(R.id.id_avatar_imageView)
    ImageView mAvatarImageView;
    @BindView(R.id.id_tip_textView)
    TextView mTipTextView;
    //标题
    @BindView(R.id.id_title_textView)
    TextView mTitleTextView;
    //等级
    @BindView(R.id.id_level_textView)
    TextView mLevelTextView;
    @BindView(R.id.id_coin_count_button)
    UserLevelButton mCoinCountButton;
    @BindView(R.id.id_props_count_button)
    UserLevelButton mPropsCountButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prop_detail);
        ButterKnife.bind(this);
        // Registered before any request so share results can arrive; doFilters limits delivery to
        // "userShareResult", and onDestroy removes the listener.
        EventBus2.getInstance().addListener(this);
        Intent intent = getIntent();
        propId = intent.getIntExtra("_id", 0);
        from = intent.getStringExtra("_from");
        gameId = intent.getStringExtra("_gameId");
        version = intent.getStringExtra("_version");
        initView();
    }

    private void initView() {
        // The loading tip goes up before the request: showProp hides it on success, and onError
        // replaces it with a retry tip.
        mTips.setTipCallback(this);
        mTips.showTip(Tips.TipType.LoadingTip);
        mWebView.setWebViewClient(new PropWebViewClient());
        this.propPresenter = new PropDetailTask(this, this);
        this.propPresenter.setReportFields(gameId, version, "203");
        this.propPresenter.setPropId(propId);
        this.propPresenter.requestDetail();
        PageParams pageParams = new PageParams();
        pageParams.setGameId(gameId);
        pageParams.setGameVersion(version);
        pageParams.setFrom(from);
        EventReporter.reportPopupShow(pageParams);
    }

    @Override
    public void onRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        propPresenter.requestDetail();
    }

    /**
     * Chooses the retry tip by connectivity; the Tips callback onRetry then shows loading again
     * and repeats the request.
     */
    @Override
    public void onError(String token, Throwable error) {
        super.onError(token, error);
        if (NetworkUtil.isConnected(this)) {
            mTips.showTip(Tips.TipType.Retry);
        } else {
            mTips.showTip(Tips.TipType.NO_Net_Retry);
        }
    }

    @Override
    public void showProp(PropData prop) {
        // Null means the response could not be parsed, so a text tip replaces the loading tip and
        // the views stay unfilled.
        if (prop == null) {
            showMessage("解析出错了");
        } else {
            mAvatarImageView.setVisibility(View.VISIBLE);
            ImageLoaderProxy.getLoader().load(this, mAvatarImageView, prop.getIcon());
            mTitleTextView.setText(prop.getTitle());
            mLevelTextView.setText(prop.getLabel());
            mLevelTextView.setSelected(prop.is_grey());
            mWebView.loadUrl(prop.getDescription_url());
            if (!TextUtils.isEmpty(prop.getExpire_date())) {
                mTipTextView.setText(prop.getExpire_date());
                mTipTextView.setVisibility(View.VISIBLE);
            } else {
                mTipTextView.setVisibility(View.GONE);
            }
            // Only a non-numeric price is caught. The tag and texts are already set by then, so
            // only coinPrice keeps its old value; a price of "120" sets coinPrice to 120.
            try {
                //红按钮数据
                PropData.ButtonEventData left = prop.getButton_red();
                mCoinCountButton.setTag(left);
                mCoinCountButton.setCoinText(left.getPrice());
                mCoinCountButton.setCoinRemarkView(left.getLabel());
                this.coinPrice = Integer.parseInt(left.getPrice());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            //蓝按钮数据
            PropData.ButtonEventData right = prop.getButton_blue();
            mPropsCountButton.setTag(right);
            mPropsCountButton.setCoinRemarkView(right.getLabel());
            //是否显示头像
            if (right.isShow_icons()) {
                List<String> icons = right.getIcons();
                if (icons != null && icons.size() > 0) {
                    mPropsCountButton.setFaces(icons, icons.size());
                } else {
                    mPropsCountButton.setCoinText("0");
                }
            }
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    /**
     * Handles a purchase result despite its name. On success it refreshes the details and tells
     * other screens that the user changed; on failure it opens the low-balance page with the
     * current balance and coinPrice. Both paths report the click with its success flag.
     */
    @Override
    public void setLoading(boolean success) {
        if (success) {
            ToastUtils.showText(this, "道具购买成功");
            propPresenter.requestDetail();
            EventBus2.getInstance().post("userUpdate");
            EventBus2.getInstance().post("userRecharge", "buy-prop");
        } else {
            JumpUtils.openLackBalance(this, UserSession.getInstance().getUserData().getBalance(), coinPrice, gameId, version);
        }
        sendBuyEvent(success);
    }

    /**
     * Serves as a refresh signal and requests the detail again.
     */
    @Override
    public void hideLoading() {
        propPresenter.requestDetail();
    }

    @Override
    public void showMessage(String message) {
        // An empty or null message falls back to a generic error text.
        mTips.showTip(Tips.TipType.SimpleTextTip, TextUtils.isEmpty(message) ? "啊哦，出错了" : message);
    }

    /**
     * Reports codes "101"/"201" through buildEvent, with success as "1" or "0" and coinPrice as
     * the virtual cost; a failed buy at price 120 gives success "0" and cost "120".
     */
    private void sendBuyEvent(boolean status) {
        ReportParams params = buildEvent("101", "201");
        if (status) {
            params.getExtras().setSuccess("1");
        } else {
            params.getExtras().setSuccess("0");
        }
        params.getExtras().setVirtualCost(coinPrice + "");
        EventReporter.reportPopupClick(params);
    }

    @OnClick({R.id.id_coin_count_button, R.id.id_props_count_button})
    public void startClickEventTask(View view) {
        // The tag is the ButtonEventData stored by showProp; a button without a tag ignores the
        // click.
        PropData.ButtonEventData tag = (PropData.ButtonEventData) view.getTag();
        if (tag != null) {
            //点击事件
            String action = tag.getAction();
            // "none" and any unlisted action have no effect. A buy is not reported here, because
            // sendBuyEvent reports it from setLoading; the other actions report at click time.
            switch (action) {
                //购买
                case "buy":
                    propPresenter.buyProp();
                    break;
                //升级
                case "upgrade":
                    propPresenter.upgradeProp();
                    EventReporter.reportPopupClick(buildEvent("106", "206"));
                    break;
                //领取
                case "free-receive":
                    propPresenter.freeReceiveProp();
                    EventReporter.reportPopupClick(buildEvent("103", "203"));
                    break;
                //免费升级
                case "free-upgrade":
                    propPresenter.freeUpgradeProp();
                    EventReporter.reportPopupClick(buildEvent("105", "205"));
                    break;
                case "none":
                    break;
                //分享道具
                case "share":
                    share(tag.getData());
                    break;
            }
        }
    }

    /**
     * Expects two codes: index 0 is used when from is "1" and index 1 when from is "2", and any
     * other from leaves the button source unset. buildEvent("106", "206") with from "2" sets
     * "206".
     */
    private ReportParams buildEvent(String... input) {
        ReportParams params = new ReportParams();
        params.setGameId(gameId);
        params.setGameVersion(version);
        params.setFrom(from);
        if (TextUtils.equals(from, "1")) {
            params.setBtnFrom(input[0]);
        } else if (TextUtils.equals(from, "2")) {
            params.setBtnFrom(input[1]);
        }
        return params;
    }

    /**
     * Null share data does nothing. Otherwise it opens the share page and reports a share click
     * with the fixed from "703" and the prop id.
     */
    private void share(ShareData data) {
        if (data != null) {
            GameCenterCooperation.getInstance().openPage(this,
                    ShareBundles.buildShareDataBundle(data));
            ReportParams params = new ReportParams();
            params.setGameId(gameId);
            params.setGameVersion(version);
            params.setFrom("703");
            params.setPropId(propId + "");
            EventReporter.reportShareClick(params);
        }
    }

    /**
     * Only "userShareResult" events are delivered to update.
     */
    @Override
    public void doFilters(List<String> filters) {
        filters.add("userShareResult");
    }

    /**
     * The argument is cast unchecked to a pair of share way and success flag. Only successful
     * shares are reported, with the way copied into the report.
     */
    @Override
    public void update(String eventName, Object arg) {
        if (TextUtils.equals(eventName, "userShareResult")) {
            //noinspection unchecked
            Pair<String, Boolean> pair = (Pair<String, Boolean>) arg;
            if (pair.second) {
                ReportParams params = new ReportParams();
                params.setGameId(gameId);
                params.setGameVersion(version);
                params.setFrom("703");
                params.setWay(pair.first);
                EventReporter.reportShareSuccess(params);
            }
        }
    }

    /**
     * Bound to the exit image as well as to the system back key.
     */
    @OnClick(R.id.id_exit_imageView)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus2.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Keeps each link inside this WebView by loading it here and returning true, so no outside
     * browser is opened.
     */
    private class PropWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
