/*
 * Shows a panel for buying strength and keeps it in step with the login state. On create it reads
 * the game id and version from the intent and asks StrengthPresenter for the strength details. The
 * presenter answers through the StrengthView callbacks: showStrength, showMessage, setLoading and
 * onError. The Tips overlay shows each state in turn: loading, retry, an error text, or hidden
 * once the content is filled. The activity also subscribes to EventBus2 login and logout events so
 * it can reload the details, and it unsubscribes in onDestroy.
 */
package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.DataObserver;
import app.event.EventBus2;
import app.game.UserSession;
import app.game3.StrengthPresenter;
import app.imageload.ImageLoaderProxy;
import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;
import app.util.GameUtils;
import app.util.JumpUtils;
import app.util.ToastUtils;
import app.view.StrengthView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.adapter.StrengthRemarkAdapter;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.StrengthData;
import tv.yixia.bbgame.model.UserData;
import tv.yixia.bbgame.util.net.NetworkUtil;
import tv.yixia.bbgame.widget.Tips;
import tv.yixia.bbgame.widget.UserLevelButton;

public class BuyStrengthActivity extends BaseActivity implements DataObserver, StrengthView, Tips.TipCallback {

    @BindView(R.id.id_tips)
    Tips mTips;

    @BindView(R.id.id_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.id_avatar_imageView)
    ImageView mAvatarImageView;

    @BindView(R.id.id_tip_textView)
    TextView mTipTextView;

    @BindView(R.id.id_title_textView)
    TextView mTitleTextView;

    @BindView(R.id.id_level_textView)
    TextView mLevelTextView;

    @BindView(R.id.id_buy_strength_button)
    UserLevelButton mBuyStrengthButton;

    private StrengthRemarkAdapter adapter;

    /**
     * Game id and version from the intent extras; they may be null if the caller left them out.
     * They are passed to the presenter's report fields and to the lack-balance screen.
     */
    private String gameId;

    private String version;

    private StrengthPresenter strengthPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_strength);
        ButterKnife.bind(this);
        // Extras are read before initView because initView hands gameId and version to the
        // presenter.
        Intent intent = getIntent();
        gameId = intent.getStringExtra("_gameId");
        version = intent.getStringExtra("_version");
        initView();
        // Registered after initView, so strengthPresenter already exists when update() calls
        // requestStrengthDetail.
        EventBus2.getInstance().addListener(this);
    }

    private void initView() {
        mTips.setTipCallback(this);
        // The loading tip stays up until showStrength hides it or an error callback replaces it.
        mTips.showTip(Tips.TipType.LoadingTip);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new StrengthRemarkAdapter(this);
        mRecyclerView.setAdapter(adapter);
        strengthPresenter = new StrengthPresenter(this, this);
        // Report fields are set before the first request so that request carries them.
        strengthPresenter.setReportFields(gameId, version, "200");
        strengthPresenter.requestStrengthDetail();
        PageParams pageParams = new PageParams();
        pageParams.setFrom("10");
        EventReporter.reportPopupShow(pageParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addListener in onCreate; without it the bus would keep calling into a
        // destroyed activity.
        EventBus2.getInstance().removeListener(this);
    }

    @Override
    public void showStrength(StrengthData strengthData) {
        // Null data shows a text tip instead of content, and every content view is left as it was.
        if (strengthData == null) {
            mTips.showTip(Tips.TipType.SimpleTextTip, "解析出错了");
        } else {
            mAvatarImageView.setVisibility(View.VISIBLE);
            ImageLoaderProxy.getLoader().load(this, mAvatarImageView, strengthData.getIcon());
            mTitleTextView.setText(strengthData.getTitle());
            mLevelTextView.setText(strengthData.getLabel());
            List<String> remark = strengthData.getRemark();
            // The remark list replaces the adapter items only when it is non-empty, so a null or
            // empty list keeps whatever was shown before.
            if (remark != null && remark.size() > 0) {
                adapter.setItems(remark);
                adapter.setShowTitle(true);
                adapter.notifyDataSetChanged();
            }

            // A user without a token sees only the prompt text. A signed-in user sees the total
            // cost as price times batch_count, so price 10 with batch_count 5 shows "50", and the
            // remark names the batch count.
            if (!GameUtils.hasToken()) {
                mBuyStrengthButton.setCoinRemarkView(getString(R.string.string_buy_strength_button_text));
            } else {
                mBuyStrengthButton.setCoinText(strengthData.getPrice() * strengthData.getBatch_count() + "");
                mBuyStrengthButton.setCoinRemarkView(getString(R.string.string_buy_strength_count_button_text, strengthData.getBatch_count()));
            }
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // True means the purchase succeeded: toast, reload the details, post "userUpdate" to other
        // observers and report success. False opens the lack-balance screen with the balance and
        // total cost, reports failure and closes. It does that only when user data and cached
        // strength data both exist; otherwise nothing happens.
        if (loading) {
            ToastUtils.showText(this, "体力购买成功");
            strengthPresenter.requestStrengthDetail();
            EventBus2.getInstance().post("userUpdate");
            reportBuyResult(true);
        } else {
            UserData userData = UserSession.getInstance().getUserData();
            if (userData != null && strengthPresenter.getStrengthData() != null) {
                JumpUtils.openLackBalance(this, userData.getBalance(), strengthPresenter.getStrengthData().getPrice() * strengthPresenter.getStrengthData().getBatch_count(), gameId, version);
                reportBuyResult(false);
                finish();
            }
        }
    }

    /**
     * Sends a popup-click report whose extras carry "1" for success and "0" for failure.
     */
    private void reportBuyResult(boolean success) {
        ReportParams reportParams = new ReportParams();
        reportParams.setFrom("10");
        reportParams.setBtnFrom("1001");
        reportParams.getExtras().setSuccess(success ? "1" : "0");
        EventReporter.reportPopupClick(reportParams);
    }

    @Override
    public void showMessage(String message) {
        // A null or empty message falls back to a default error text.
        mTips.showTip(Tips.TipType.SimpleTextTip, TextUtils.isEmpty(message) ? "啊哦，出错了" : message);
    }

    /**
     * Called by Tips when its retry tip is tapped; it restores the loading state and asks again.
     */
    @Override
    public void onRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        strengthPresenter.requestStrengthDetail();
    }

    @Override
    public void onError(String requestTag, Throwable throwable) {
        super.onError(requestTag, throwable);
        // Picks the retry variant by network availability, so an offline user gets the no-network
        // version.
        if (NetworkUtil.isNetworkAvailable(this)) {
            mTips.showTip(Tips.TipType.Retry);
        } else {
            mTips.showTip(Tips.TipType.NO_Net_Retry);
        }
    }

    @OnClick(R.id.id_buy_strength_button)
    public void startBuyStrengthTask() {
        // Buying needs a token; without one the user is sent to the home screen for a result
        // instead.
        if (GameUtils.hasToken()) {
            strengthPresenter.buyStrength();
        } else {
            JumpUtils.startHomeForResult(this);
        }
    }

    /**
     * The exit image is bound to this method, so tapping it behaves the same as the system back
     * key.
     */
    @OnClick(R.id.id_exit_imageView)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void doFilters(List<String> filters) {
        // Adds the keywords that update() reacts to.
        filters.add("userLogin");
        filters.add("userLogout");
    }

    @Override
    public void update(String keyword, Object data) {
        // Both login and logout reload, because the button text and price depend on whether a
        // token exists.
        if (TextUtils.equals(keyword, "userLogin") || TextUtils.equals(keyword, "userLogout")) {
            mTips.showTip(Tips.TipType.LoadingTip);
            strengthPresenter.requestStrengthDetail();
        }
    }
}
