/*
 * Shows a dialog-style screen for an invite link. It reads the SchemeResult passed in the intent
 * and hands it to InvitePropPresenter, then uses the InviteView callbacks to fill in the inviting
 * user's avatar, nickname and VIP level, plus either an invite block or an unlock-prop block. The
 * big button keeps its action string in its view tag, and onBigBtnClick uses that tag to choose
 * unlock, game center, login, recharge or match, reporting each popup click with from "5". The
 * activity also listens on EventBus2 for "userLogin" and then reloads the data for the page kind
 * named in the scheme result. The Tips view switches between loading, retry, no-network and hidden
 * states along these paths.
 */
package tv.yixia.bbgame.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import app.event.DataObserver;
import app.event.EventBus2;
import app.game.GameRepository;
import app.game3.InvitePropPresenter;
import app.gamecenter.GameCenterCooperation;
import app.imageload.ImageLoaderProxy;
import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;
import app.util.ConvertUtils;
import app.util.GameUtils;
import app.util.JumpUtils;
import app.view.InviteView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.InviteDetail;
import tv.yixia.bbgame.model.SchemeResult;
import tv.yixia.bbgame.model.UnLockProp;
import tv.yixia.bbgame.util.net.NetworkUtil;
import tv.yixia.bbgame.widget.BigRoundButton;
import tv.yixia.bbgame.widget.CenteredImageSpan;
import tv.yixia.bbgame.widget.Tips;

/**
 * 从邀请链接进入的对话框内容
 */
public class InviteTipActivity extends BaseActivity implements DataObserver, InviteView, Tips.TipCallback {
    private static final String TAG = "InviteTipActivity";
    @BindView(R.id.id_avatar_imageView)
    ImageView mAvatarImageView;//父用户头像
    @BindView(R.id.id_title_textView)
    TextView mTitleTextView;//父用户的昵称
    @BindView(R.id.id_level_textView)
    TextView mLevelTextView; //父用户的vip level
    @BindView(R.id.id_invite_tip_action_btn)
    BigRoundButton mInviteButton; //大的红色按钮

    @BindView(R.id.id_tips)
    Tips mTips; //占位图

    //邀请信息
    @BindView(R.id.id_invite_game_item_view)
    View mInviteView;//邀请布局

    @BindView(R.id.id_invite_unlock_item_view)
    View mUnlockView;//解锁道具布局

    @BindView(R.id.id_invite_title_textView)
    TextView mUnlockTitleTextView;//解锁道具标题

    @BindView(R.id.id_invite_remark_textView)
    TextView mUnlockRemarkTextView;//解锁道具说明

    @BindView(R.id.id_sub_title_textView)
    TextView mInviteTitleTextView;//邀请标题

    @BindView(R.id.id_sub_name_textView)
    TextView mInviteSubNameTextView; //邀请子标题

    @BindView(R.id.id_sub_price_textView)
    TextView mInviteSubPriceTextView; //门票

    /**
     * Set in onCreate with this activity as both the context and the view; the click handler and
     * the login and retry paths read the scheme result back from it.
     */
    private InvitePropPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        ButterKnife.bind(this);
        // Added here and removed in onDestroy, so login events reach update for as long as the
        // screen lives.
        EventBus2.getInstance().addListener(this);
        final SchemeResult result = getIntent().getParcelableExtra("_data");
        // Loading stays on screen until the presenter answers through showUnlockProp,
        // showInviteDetail, setLoading, hideLoading or onError.
        mTips.showTip(Tips.TipType.LoadingTip);
        presenter = new InvitePropPresenter(this, this);
        presenter.setReportFields("0", "0", "201");
        // The scheme result is handed over before the first dispatchPage, and the same result is
        // used again on retry, on setLoading(false) and after login.
        presenter.setSchemeResult(result);
        presenter.dispatchPage();
        final PageParams pageParams = new PageParams();
        // The show report uses from "5", the same source code that every click report on this
        // screen uses.
        pageParams.setFrom("5");
        EventReporter.reportPopupShow(pageParams);
    }

    /**
     * 显示解锁道具
     */
    @Override
    public void showUnlockProp(UnLockProp prop) {
        // A null or invalid prop leaves the retry tip showing, and onRetry then dispatches the
        // page again.
        if (prop == null || !prop.isValid()) {
            //未解锁出现错误
            mTips.showTip(Tips.TipType.Retry);
            return;
        }
        mTips.showTip(Tips.TipType.HideTip);
        // "style1" reuses the invite block. Any other style, including null, uses the unlock
        // block, and the same test further down decides which pair of text views gets the title
        // and brief.
        if (TextUtils.equals(prop.getStyle(), "style1")) {
            mInviteView.setVisibility(View.VISIBLE);
            mUnlockView.setVisibility(View.GONE);
        } else {
            mInviteView.setVisibility(View.GONE);
            mUnlockView.setVisibility(View.VISIBLE);
        }
        ImageLoaderProxy.getLoader().loadWithPlaceholder(this, mAvatarImageView, prop.getUser().getFace_img(), 2);
        mTitleTextView.setText(prop.getUser().getNick_name());
        if (prop.getUser().getVip_level() > 0) {
            mLevelTextView.setVisibility(View.VISIBLE);
            mLevelTextView.setText("VIP " + prop.getUser().getVip_level());
        } else {
            mLevelTextView.setVisibility(View.GONE);
        }
        if (TextUtils.equals(prop.getStyle(), "style1")) {
            mInviteTitleTextView.setText(prop.getTitle());
            mInviteSubNameTextView.setText(prop.getBrief());
        } else {
            mUnlockTitleTextView.setText(prop.getTitle());
            mUnlockRemarkTextView.setText(prop.getBrief());
        }
        // The action stored as the tag is what onBigBtnClick reads, so a null action makes the
        // button ignore taps.
        mInviteButton.setType(2);
        mInviteButton.setMainTitle(prop.getLabel());
        mInviteButton.setTag(prop.getAction());
    }

    /**
     * 显示loading
     * 或者页面跳转
     */
    @Override
    public void setLoading(boolean state) {
        // true opens the unlock-prop page with the same scheme result and closes this screen;
        // false shows loading again and dispatches the page once more.
        if (state) {
            JumpUtils.openUnlockProp(this, presenter.getSchemeResult());
            finish();
        } else {
            mTips.showTip(Tips.TipType.LoadingTip);
            presenter.dispatchPage();
        }
    }

    /**
     * 显示页面数据
     */
    @Override
    public void showInviteDetail(InviteDetail inviteDetail) {
        if (inviteDetail == null || !inviteDetail.isValid()) {
            //出现错误
            mTips.showTip(Tips.TipType.Retry);
            return;
        }
        mTips.showTip(Tips.TipType.HideTip);
        //有邀请用户信息
        mInviteView.setVisibility(View.VISIBLE);
        mUnlockView.setVisibility(View.GONE);
        mInviteTitleTextView.setText(inviteDetail.getTitle());
        mInviteSubNameTextView.setText(inviteDetail.getBrief());
        ImageLoaderProxy.getLoader().loadWithPlaceholder(this, mAvatarImageView, inviteDetail.getUser().getFace_img(), 2);
        mTitleTextView.setText(inviteDetail.getUser().getNick_name());
        if (inviteDetail.getUser().getVip_level() > 0) {
            mLevelTextView.setVisibility(View.VISIBLE);
            mLevelTextView.setText("VIP " + inviteDetail.getUser().getVip_level());
        } else {
            mLevelTextView.setVisibility(View.GONE);
        }
        mInviteButton.setType(2);
        String action = inviteDetail.getAction();
        // For login, the button shows a plain prompt when there is no prize, or the prize after a
        // coin icon when there is one. Recharge and match have fixed titles, and any other action
        // keeps whatever title the button already had.
        if (TextUtils.equals(action, "login")) {
            if (TextUtils.isEmpty(inviteDetail.getPrize())) {
                mInviteButton.setMainTitle("去登录");
            } else {
                mInviteButton.setMainTitle(buildCoinText(this, "登录领取", inviteDetail.getPrize()));
            }
        } else if (TextUtils.equals(action, "recharge")) {
            mInviteButton.setMainTitle("去充值");
        } else if (TextUtils.equals(action, "match")) {
            mInviteButton.setMainTitle("进入游戏");
        }
        mInviteButton.setTag(action);
        if (inviteDetail.getPrice() > 0) {
            // For a price of 30 this gives "门票 [coins] 30", which is passed with the "[coins]"
            // marker and the big coin image at 18 by 18.
            String scoreText = String.format("门票 [coins] %d", inviteDetail.getPrice());
            mInviteSubPriceTextView.setVisibility(View.VISIBLE);
            mInviteSubPriceTextView.setText(GameUtils.createIconSpan(this, scoreText, "[coins]", R.mipmap.bb_game_big_coin, 18, 18));
        } else {
            mInviteSubPriceTextView.setVisibility(View.GONE);
        }
        // The balance subtitle is set only for a positive balance; otherwise the subtitle is left
        // as it was.
        if (inviteDetail.getBalance() > 0) {
            mInviteButton.setSubTitle(buildCoinText(this, "余额", String.valueOf(inviteDetail.getBalance())));
        }
    }

    @OnClick({R.id.id_exit_imageView})
    public void onExitClick() {
        super.onBackPressed();
    }

    @OnClick({R.id.id_invite_tip_action_btn})
    public void onBigBtnClick(View view) {
        // The tag comes from showUnlockProp or showInviteDetail, so before either runs, or when
        // the action is null, the tap is ignored.
        if (!(view.getTag() instanceof String)) {
            return;
        }
        String action = (String) view.getTag();
        // The branches report button codes unlock 505, login 501, recharge 503 and match 504;
        // game-center sends no report. Only unlock and match close the screen. After login the
        // screen stays open, and the userLogin event reloads it through update.
        if (TextUtils.equals(action, "unlock")) {
            //去解锁这个道具
            JumpUtils.openUnlockProp(this, presenter.getSchemeResult());
            final ReportParams reportParams = new ReportParams();
            reportParams.setFrom("5");
            reportParams.setBtnFrom("505");
            EventReporter.reportPopupClick(reportParams);
            finish();
        } else if (TextUtils.equals(action, "game-center")) {
            //去游戏大厅
            GameCenterCooperation.getInstance().startPlugin((Context) this, 0);
        } else if (TextUtils.equals(action, "login")) {
            //去登录
            GameCenterCooperation.getInstance().showDialog(this, 0);
            final ReportParams reportParams = new ReportParams();
            reportParams.setFrom("5");
            reportParams.setBtnFrom("501");
            EventReporter.reportPopupClick(reportParams);
        } else if (TextUtils.equals(action, "recharge")) {
            //去充值
            JumpUtils.openReChargeWithResult(this, "game-coins", presenter.getSchemeResult());
            final ReportParams reportParams = new ReportParams();
            reportParams.setFrom("5");
            reportParams.setBtnFrom("503");
            EventReporter.reportPopupClick(reportParams);
        } else if (TextUtils.equals(action, "match")) {
            //进入游戏
            final ReportParams reportParams = new ReportParams();
            reportParams.setFrom("5");
            reportParams.setBtnFrom("504");
            EventReporter.reportPopupClick(reportParams);
            // The click is reported before the game starts, and finish runs even when
            // startBattleGame returns early on bad data.
            startBattleGame(this, presenter.getSchemeResult());
            finish();
        }
    }

    /**
     * 进入游戏
     */
    public static void startBattleGame(final Activity activity, final SchemeResult result) {
        // Returns without any signal when the result is missing or not ok. It also returns when
        // the game id has no entry in GameRepository or when the type/value model is invalid.
        if (result == null || !result.isOk) return;
        String gameId = result.gameId;
        // A prop id that cannot be converted falls back to 0.
        int propId = ConvertUtils.stringToIntOr(result.propId, 0);
        final GameExtraData gameData = GameRepository.getInstance().findGameByName(gameId);
        final GameTypeModel model = new GameTypeModel();
        model.setType(result.gameType);
        model.setValue(result.gameValue);

        if (gameData == null || !model.isValid()) return;
        //游戏数据正确可以进入游戏
        final Bundle bundle = new Bundle();
        bundle.putParcelable("_intent_gameMeta", gameData);
        bundle.putParcelable("_intent_gameType", model);
        bundle.putInt("_intent_gamePropId", propId);
        bundle.putString("Params_from", result.from);
        bundle.putString("Params_inviteUid", result.userId);
        bundle.putString("_from", "scheme_forBattleGame");
        // Opens the game-prepare screen for a result with request code 0, passing the game meta,
        // type model, prop id, source, inviter id and a fixed "_from" tag.
        JumpUtils.openGamePrepareForResult(activity, bundle, 0);
    }

    /**
     * Builds the left text, a space, a one-space placeholder and then the right text, and draws
     * the coin over the placeholder. For "余额" and "120" the text is "余额  120": coinIndex is 3, so
     * only index 3 is covered. An empty left text leaves the coin after a leading space. The icon
     * size is the margin_25 dimension truncated to whole pixels.
     */
    private static SpannableStringBuilder buildCoinText(final Context context, final String leftText, final String rightText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(leftText)) {
            builder.append(leftText);
        }
        builder.append(" ");
        final int coinIndex = builder.length();
        builder.append(" ");
        builder.append(rightText);
        final Drawable drawable = context.getResources().getDrawable(R.mipmap.bb_game_big_coin);
        final int coinSize = (int) context.getResources().getDimension(R.dimen.margin_25);
        drawable.setBounds(0, 0, coinSize, coinSize);
        builder.setSpan(new CenteredImageSpan(drawable), coinIndex, coinIndex + 1, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public void doFilters(List<String> filterTypes) {
        // Only the "userLogin" type is requested from the bus.
        filterTypes.add("userLogin");
    }

    @Override
    public void update(String type, Object data) {
        // After login, the page kind picks the reload. "invite" dispatches the page again without
        // showing loading; "unlock" shows loading and re-checks the prop. Any other kind does
        // nothing.
        if (TextUtils.equals(type, "userLogin")) {
            //如果是 invite 就刷新 invite 的数据
            //如果是 unlock prop 就刷新 unlock prop 的数据
            if (TextUtils.equals(presenter.getSchemeResult().page, "invite")) {
                //刷新邀请的数据
                presenter.dispatchPage();
            } else if (TextUtils.equals(presenter.getSchemeResult().page, "unlock")) {
                //刷新解锁的数据
                mTips.showTip(Tips.TipType.LoadingTip);
                presenter.checkUnlockProp();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate, so the bus no longer calls update on a destroyed
        // screen.
        EventBus2.getInstance().removeListener(this);
    }

    @Override
    public void onError(String message, Throwable e) {
        super.onError(message, e);
        // After the base handling, the retry tip replaces whatever state was showing.
        mTips.showTip(Tips.TipType.Retry);
    }

    @Override
    public void onRetry() {
        // Tips callback that restarts the same loading path as onCreate.
        mTips.showTip(Tips.TipType.LoadingTip);
        presenter.dispatchPage();
    }

    @Override
    public void showMessage(String message) {
        mTips.showTip(Tips.TipType.SimpleTextTip, message);
    }

    @Override
    public void hideLoading() {
        // Despite the name, this shows a retry tip, using the no-network variant when the device
        // has no connection.
        if (NetworkUtil.isNetworkConnected(this)) {
            mTips.showTip(Tips.TipType.Retry);
        } else {
            mTips.showTip(Tips.TipType.NO_Net_Retry);
        }
    }
}
