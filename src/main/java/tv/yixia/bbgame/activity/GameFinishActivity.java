/*
 * Shows the outcome of a finished match. onCreate reads the room, round, type, result and game
 * meta from the "_bundle" extra and passes them to a GameContinueTaskPresenter, which is given
 * this activity as its GameResultView. It then either renders the result at once or shows a
 * loading state and asks the presenter for the result by round id. The GameResultView methods
 * below switch the continue button, the status text and the share views between their states.
 * Clicks are dropped while the presenter reports a continue as handled, or when they come within
 * 200 ms of the last accepted click. Leaving paths set a result intent whose "what" extra is 100
 * to 103, then finish.
 */
package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import target.ImageLoadTarget;

import transition.ImageTransition;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.event.DataObserver;
import app.event.EventBus2;
import app.game.GameRepository;
import app.game.UserSession;
import app.game2.ShareBundles;
import app.game3.GameContinueTaskPresenter;
import app.gamecenter.GameCenterCooperation;
import app.imageload.ImageLoaderProxy;
import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;
import app.util.GameUtils;
import app.util.Logger;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.view.GameResultView;

import imageloader.ImageRequestBuilder;

import java.util.List;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.explosion.RainView;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.IMApiGameResult;
import tv.yixia.bbgame.model.IMGameResultUserData;
import tv.yixia.bbgame.widget.BigRoundButton;
import tv.yixia.bbgame.widget.ShareWithRewardView;
import tv.yixia.bbgame.widget.Tips;

public class GameFinishActivity extends BaseActivity implements GameResultView, DataObserver {

    /**
     * These keys are looked up inside the Bundle stored under the "_bundle" extra, not directly on
     * the intent.
     */
    public static final String PARAM_GAME_ROOM_ID = "Params_gameRoomId";
    public static final String PARAM_GAME_ROUND_ID = "Params_gameRoundId";
    public static final String PARAM_GAME_TYPE = "Params_gameType";
    public static final String PARAM_GAME_RESULT = "Params_gameResult";
    /*
    失败背景 胜利背景 平局背景
    */
    private static final int[] RESULT_BACKGROUNDS = {R.drawable.bg_result_fail,
            R.drawable.bg_result_win,
            R.drawable.bg_result_tie};

    /**
     * All bound fields are null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.bb_game_result_avatar_img)
    ImageView mAvatarImageView;
    @BindView(R.id.bb_game_result_other_avatar_img)
    ImageView mOtherAvatarImageView;
    @BindView(R.id.bb_game_result_follow_other_tx)
    TextView mOtherFollowTextView;
    @BindView(R.id.bb_game_result_nickname_other_tx)
    TextView mOtherNameTextView;
    @BindView(R.id.bb_game_result_vip_other_tx)
    TextView mOtherVipTextView;
    @BindView(R.id.bb_game_result_other_status_img)
    ImageView mOtherStatusImageView;
    @BindView(R.id.bb_game_result_points_tx)
    TextView mResultPointsTextView;
    @BindView(R.id.bb_game_result_coins_tx)
    TextView mResultCoinsTextView;
    @BindView(R.id.bb_game_result_play_again_tx)
    TextView mPlayAgainTextView;
    @BindView(R.id.bb_game_rain_view)
    RainView mRainView;
    @BindView(R.id.bb_game_result_continue_fight_btn)
    BigRoundButton mFightAgainBtn;
    @BindView(R.id.bb_game_result_tips_view)
    Tips mTips;
    @BindView(R.id.bb_game_result_wait_friends_choice_tx)
    TextView mFriendsStatusTx;
    @BindView(R.id.bb_game_result_back_img)
    ImageView mResultBackImageView;
    @BindView(R.id.bb_game_result_start_activity_layout)
    RelativeLayout rootView;
    @BindView(R.id.bb_game_result_coins_layout)
    View mResultCoinsView;
    @BindView(R.id.bb_game_result_reward_layout)
    LinearLayout mRewardView;
    @BindView(R.id.bb_game_result_ranking_but)
    TextView mRankingBut;
    @BindView(R.id.bb_game_result_share_img)
    ImageView mShareImg;
    @BindView(R.id.bb_game_result_share_view)
    ShareWithRewardView mShareWithRewardView;


    /**
     * Created once in onCreate. The click, back and destroy handlers use it directly, while update
     * checks it for null.
     */
    private GameContinueTaskPresenter presenter;

    @Override
    public int provideIdentity() {
        return 7;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with removeListener in onDestroy; while registered,
        // "userShareResult" events reach update.
        EventBus2.getInstance().addListener(this);
        setContentView(R.layout.activity_bb_game_result_layout);
        ButterKnife.bind(this);
        // The placeholder is drawn at half alpha and sized to the screen, then set as the root
        // layout's background once it is ready.
        ImageRequestBuilder.with(this).placeholder(R.mipmap.bb_game_start_game_bg).alpha(0.5f).size(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this))
                .into(new ImageLoadTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable ImageTransition<? super Drawable> transition) {
                        rootView.setBackgroundDrawable(resource);
                    }
                });
        // If the bundle is absent, every value below stays null or false, and onCreate takes the
        // loading path.
        Bundle bundle = getIntent().getBundleExtra("_bundle");

        String roomId = null;
        String roundId = null;
        GameTypeModel gameType = null;
        IMApiGameResult gameResult = null;
        GameExtraData gameExtraData = null;
        boolean hasRanking = false;
        if (bundle != null) {
            roomId = bundle.getString(PARAM_GAME_ROOM_ID);
            roundId = bundle.getString(PARAM_GAME_ROUND_ID);
            gameType = (GameTypeModel) bundle.getParcelable(PARAM_GAME_TYPE);
            gameResult = (IMApiGameResult) bundle.getParcelable(PARAM_GAME_RESULT);
            gameExtraData = bundle.getParcelable("_intent_gameMeta");
            hasRanking = bundle.getBoolean("_intent_hasRanking",false);
        }
        // The field is only replaced when meta was passed in; showGameResult may replace it again
        // from the repository.
        if (gameExtraData != null) {
            this.gameExtraData = gameExtraData;
        }
        presenter = new GameContinueTaskPresenter(this, this);
        presenter.setGameResult(gameResult);
        presenter.setGameRoomId(roomId);
        presenter.setGameRoundId(roundId);
        presenter.setGameType(gameType);
        // Without game meta, the game id and version are reported as "0", as buildReportEvent and
        // showLoading also do.
        if (this.gameExtraData == null) {
            presenter.setReportFields("0", "0", "104");
        } else {
            presenter.setReportFields(this.gameExtraData.getName(), this.gameExtraData.getVersion() + "", "104");
        }

        // onAttach runs after every setter, so the presenter already holds the room, round, type
        // and result.
        presenter.onAttach();

        mRankingBut.setVisibility(hasRanking ? View.VISIBLE : View.GONE);

        if (gameResult != null) {
            showGameResult(gameResult);
        } else {
            // no result passed in: show loading and request it by round id
            updateLoadingState(true);
            // The round id may be null here when the bundle was missing.
            presenter.makeRequestId(roundId);
        }
    }

    /**
     * All thirteen bitmaps are decoded again on every call. The only caller is the win branch of
     * showGameResult.
     */
    private void showRainAnimation() {
        GameUtils.startRain(this,
                mRainView,
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_1),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_2),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_3),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_4),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_5),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_6),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_7),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_8),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_9),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_10),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_11),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_12),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_rain_13)
        );
    }

    /**
     * true puts the screen into the loading state and false restores the result layout. The
     * session user's avatar is loaded while the view is set INVISIBLE, so it keeps its space in
     * the layout and is ready when shown.
     */
    private void updateLoadingState(boolean isLoading) {
        if (isLoading) {
            if (UserSession.getInstance().getUserData() != null) {
                ImageLoaderProxy.getLoader().loadWithPlaceholder(GameFinishActivity.this, mAvatarImageView, UserSession.getInstance().getUserData().
                        getFace_img(), 2);
            }
        }
        // While loading, the status text is enabled and reads "back to game". Tapping it reaches
        // showRetry through onEventClick.
        if (isLoading) {
            mTips.showTip(Tips.TipType.LoadingTip);
            mAvatarImageView.setVisibility(View.INVISIBLE);
            mFightAgainBtn.setVisibility(View.GONE);
            mFriendsStatusTx.setVisibility(View.VISIBLE);
            mFriendsStatusTx.setEnabled(true);
            mFriendsStatusTx.setText(R.string.bb_game_result_back_to_game);
        } else {
            mTips.showTip(Tips.TipType.HideTip);
            mAvatarImageView.setVisibility(View.VISIBLE);
            mFightAgainBtn.setVisibility(View.VISIBLE);
            mFriendsStatusTx.setVisibility(View.GONE);
            mFriendsStatusTx.setEnabled(false);
            mFriendsStatusTx.setText(R.string.bb_game_result_wait_friends_choice);
        }
    }

    @Override
    public void showCode(int code) {
        if (code <= 0) {
            mFriendsStatusTx.setVisibility(View.GONE);
            mFightAgainBtn.setVisibility(View.VISIBLE);
        } else {
            mFriendsStatusTx.setText(this.getResources().getString(R.string.bb_game_result_wait_friends_choice_countdown, code));
        }

    }

    @Override
    public void setLoading(boolean loading) {
        // Only false has an effect: the continue button returns and the status text is hidden.
        // true changes nothing.
        if (!loading) {
            mFightAgainBtn.setVisibility(View.VISIBLE);
            mFriendsStatusTx.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // The tip reads as a timeout while waiting for the game result, and an app error is
        // reported with from "104" and error code "1008".
        mTips.showTip(Tips.TipType.SimpleTextTip, "等待游戏结果超时");
        PageParams pageParams = new PageParams();
        pageParams.setFrom("104");
        pageParams.setErrCode("1008");
        String gameId = "0";
        String gameVersion = "0";
        if (gameExtraData != null) {
            gameId = gameExtraData.getName();
            gameVersion = gameExtraData.getVersion() + "";
        }
        pageParams.setGameId(gameId);
        pageParams.setGameVersion(gameVersion);
        EventReporter.reportAppError(pageParams);
    }

    @Override
    public void hideLoading() {
        mPlayAgainTextView.setVisibility(View.GONE);
        mFightAgainBtn.setVisibility(View.GONE);
        mFriendsStatusTx.setVisibility(View.VISIBLE);
        mFriendsStatusTx.setEnabled(false);
        mFriendsStatusTx.setText(R.string.bb_game_result_friends_out);
    }

    @Override
    public void showMessage(String message) {
        // The message is shown in the play-again text view, which hideLoading hides again.
        mPlayAgainTextView.setText(message);
        mPlayAgainTextView.setVisibility(View.VISIBLE);
    }


    /**
     * Game meta used only for report fields. A null value makes the reports send "0" for both game
     * id and version.
     */
    private GameExtraData gameExtraData;

    @Override
    public void showGameResult(IMApiGameResult result) {
        if (result == null || !result.isValid()) {
            return;
        }
        //覆盖gameExtraData
        GameExtraData gameExtraData = GameRepository.getInstance().findGameByName(result.getName());
        if (gameExtraData != null) {
            this.gameExtraData = gameExtraData;
        }


        IMGameResultUserData selfUser = findSelfUser(result);
        IMGameResultUserData otherUser = findOpponentUser(result);
        // Without both players, the method returns before updateLoadingState(false), and the
        // loading tip stays visible.
        if (selfUser == null || otherUser == null) {
            return;
        }
        ImageLoaderProxy.getLoader().loadWithPlaceholder(GameFinishActivity.this, mAvatarImageView, selfUser.getFaceImg(), 2);
        // The drawable levels 1, 2 and 3 and the background indexes 0, 1 and 2 follow the fail,
        // win and tie order of RESULT_BACKGROUNDS. Only a win starts the rain animation.
        if (selfUser.isFail()) {
            mOtherStatusImageView.getBackground().setLevel(1);
            mResultBackImageView.setImageResource(RESULT_BACKGROUNDS[0]);
        } else if (selfUser.isWin()) {
            mOtherStatusImageView.getBackground().setLevel(2);
            mResultBackImageView.setImageResource(RESULT_BACKGROUNDS[1]);
            showRainAnimation();
        } else {
            mOtherStatusImageView.getBackground().setLevel(3);
            mResultBackImageView.setImageResource(RESULT_BACKGROUNDS[2]);
        }

        mOtherNameTextView.setText(otherUser.getNickName());
        ImageLoaderProxy.getLoader().loadWithPlaceholder(GameFinishActivity.this, mOtherAvatarImageView, otherUser.getFaceImg(), 2);

        int otherVipLevel = otherUser.getVip_level();
        // A level of 3 shows "VIP 3" in the selected state. A level of 0 or less shows plain
        // "VIP", not selected.
        if (otherVipLevel > 0) {
            mOtherVipTextView.setSelected(true);
            mOtherVipTextView.setText(String.format("VIP %d", otherVipLevel));
        } else {
            mOtherVipTextView.setText("VIP");
            mOtherVipTextView.setSelected(false);
        }
        mResultPointsTextView.setText(String.format("%s %s", selfUser.getScore(), selfUser.getUnit()));
        // The sign comes from the format and the number from abs. -15 gives "-15游戏币", +20 gives
        // "+20游戏币", and 0 hides the coins row.
        if (selfUser.getWinCoins() != 0) {
            String format = "-%d游戏币";
            if (selfUser.getWinCoins() > 0) {
                format = "+%d游戏币";
            }
            int newCoins = Math.abs(selfUser.getWinCoins());
            mResultCoinsTextView.setText(String.format(format, newCoins));
            mResultCoinsView.setVisibility(View.VISIBLE);
        } else {
            mResultCoinsView.setVisibility(View.GONE);
        }

        //分享赏币
        if (selfUser.getShareCoins() > 0) {//进来的时候判断
            mShareWithRewardView.setVisibility(View.VISIBLE);
            mShareImg.setVisibility(View.GONE);
            mShareWithRewardView.setMany(selfUser.getShareCoins());
        } else {
            mShareWithRewardView.setVisibility(View.GONE);
            mShareImg.setVisibility(View.VISIBLE);
        }


        // The "strength" type uses button type 2 with no coin sub-icon. Every other type uses type
        // 0 with the coin icon. The subtitle is the result's value in both cases.
        if (TextUtils.equals("strength", result.getType())) {
            mFightAgainBtn.setType(2);
        } else {
            mFightAgainBtn.setSubIcon(R.mipmap.bb_game_big_coin);
            mFightAgainBtn.setType(0);
        }
        mFightAgainBtn.setSubTitle(result.getValue());

        mFightAgainBtn.setMainTitle(getResources().getString(R.string.bb_game_result_continue_fight));

        // hideLoading runs after the loading state is cleared, so when continue is disabled it
        // hides the continue button that was just made visible.
        updateLoadingState(false);
        if (!result.isContinue_enable()) {
            hideLoading();
        }
    }


    @Override
    public void showEmpty() {
        Intent intent = new Intent();
        intent.putExtra("what", 102);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showRetry() {
        presenter.exitRoom();
        Intent intent = new Intent();
        intent.putExtra("what", 103);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showShareReward(ApiShareReward reward) {
        if (reward != null) {
            if (reward.getShare_coins() > 0) {
                mShareWithRewardView.setVisibility(View.VISIBLE);
                mShareImg.setVisibility(View.GONE);
                mShareWithRewardView.setMany(reward.getShare_coins());
            } else {
                mShareWithRewardView.setVisibility(View.GONE);
                mShareImg.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(reward.getTip())) {
                ToastUtils.showText(this, reward.getTip());
            }
        }
    }

    @Override
    public void doFilters(List<String> sink) {
        // Subscribes to "userShareResult" only, the one name that update handles.
        sink.add("userShareResult");
    }

    @Override
    public void update(String name, Object object) {
        if (TextUtils.equals(name, "userShareResult")) {
            Pair<String, Boolean> event = (Pair<String, Boolean>) object;
            if (event.second) {
                if (presenter != null) {
                    IMGameResultUserData selfUser = findSelfUser(presenter.getGameResult());
                    if (selfUser != null && selfUser.getShareCoins() > 0) {
                        if (presenter.getShareReward() == null || presenter.getShareReward().getShare_coins() > 0) {
                            presenter.shareWithReward();
                        }
                    }
                }
                ReportParams params = buildReportEvent("");
                params.setFrom("701");
                params.setWay(event.first);
                EventReporter.reportShareSuccess(params);
            }
        }
    }

    /**
     * Defaults from to "4". Share callers override it with "701" after building.
     */
    private ReportParams buildReportEvent(String btnFrom) {
        ReportParams params = new ReportParams();
        String gameId = "0";
        String gameVersion = "0";
        if (gameExtraData != null) {
            gameId = gameExtraData.getName();
            gameVersion = gameExtraData.getVersion() + "";
        }
        params.setGameId(gameId);
        params.setGameVersion(gameVersion);
        params.setFrom("4");
        params.setBtnFrom(btnFrom);
        return params;
    }

    /**
     * Time in ms of the last accepted click. It starts at 0, so the first click always passes.
     */
    private long lastClickTime;

    @OnClick({R.id.title_back_img, R.id.bb_game_result_continue_fight_btn,
            R.id.bb_game_result_change_game_tx, R.id.bb_game_result_change_friends_tx,
            R.id.title_share_img, R.id.bb_game_result_share_view,
            R.id.bb_game_result_wait_friends_choice_tx,
            R.id.bb_game_result_ranking_but})
    public void onEventClick(View view) {
        // While a continue is being handled, every click is ignored, including the back and share
        // buttons.
        if (presenter.isContinueHandled()) {
            if (Logger.isEnabled()) {
                Logger.logWarn(logTag, "isEnteringGame true,so ignore !!!");
            }
            return;
        }
        // ignore clicks within 200 ms of the previous one
        if (System.currentTimeMillis() - lastClickTime < 200L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();


        if (view.getId() == R.id.title_back_img) {
            onBackPressed();
        } else if (view.getId() == R.id.bb_game_result_change_game_tx) {
            exitForChangeGame();
            EventReporter.reportAppHomeClick(buildReportEvent("404"));
        } else if (view.getId() == R.id.bb_game_result_continue_fight_btn) {
            // Switches to the waiting state before asking the presenter to continue. The click
            // report carries the game type's value, or "0" when the presenter has no type.
            mFightAgainBtn.setVisibility(View.GONE);
            mFriendsStatusTx.setVisibility(View.VISIBLE);
            mFriendsStatusTx.setEnabled(false);
            mFriendsStatusTx.setText(R.string.bb_game_result_wait_friends_choice);
            presenter.requestContinueFight();
            ReportParams params = buildReportEvent("403");
            //参数游戏分类
            if (presenter.getGameType() == null) {
                params.getExtras().setType("0");
            } else {
                params.getExtras().setType(presenter.getGameType().getValue());
            }
            EventReporter.reportAppHomeClick(params);
        } else if (view.getId() == R.id.bb_game_result_change_friends_tx) {
            // Leaves the room and returns "what" 100. Type reporting works as in the continue
            // branch.
            presenter.exitRoom();
            ReportParams params = buildReportEvent("405");
            if (presenter.getGameType() == null) {
                params.getExtras().setType("0");
            } else {
                params.getExtras().setType(presenter.getGameType().getValue());
            }
            EventReporter.reportAppHomeClick(params);
            Intent intent = new Intent();
            intent.putExtra("what", 100);
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.getId() == R.id.bb_game_result_share_view || view.getId() == R.id.title_share_img) {
            // Opens the share page with a bundle built from the self user's share data. Without a
            // self user, nothing happens and nothing is reported.
            IMGameResultUserData selfUser = findSelfUser(presenter.getGameResult());
            if (selfUser != null) {
                Bundle bundle = ShareBundles.buildShareDataBundle(selfUser.getShareData());
                GameCenterCooperation.getInstance().openPage(this, bundle);
                ReportParams params = buildReportEvent("");
                params.setFrom("701");
                EventReporter.reportShareClick(params);
            }
        } else if (view.getId() == R.id.bb_game_result_wait_friends_choice_tx) {
            // The status text can only be tapped while enabled, which happens in the loading
            // state.
            showRetry();
        } else if (view.getId() == R.id.bb_game_result_ranking_but) {
            // The ranking click is reported with "406", then the activity closes the same way as
            // back.
            EventReporter.reportAppHomeClick(buildReportEvent("406"));
            onBackPressed();
        }
    }

    /**
     * Leaves the room, then returns "what" 101 to the caller.
     */
    private void exitForChangeGame() {
        presenter.exitRoom();
        Intent intent = new Intent();
        intent.putExtra("what", 101);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (presenter.isContinueHandled()) {
            if (Logger.isEnabled()) {
                Logger.logWarn(logTag, "isEnteringGame true,so ignore !!!");
            }
            return;
        } else {
            presenter.exitRoom();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down and the bus listener removed before the superclass destroy.
        presenter.onDestroy();
        EventBus2.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Returns the user whose open id matches the session's, otherwise the first user. With users
     * [A, B] and a session of B it returns B; with a session of C it returns A. A null result,
     * null list or empty list throws, which is caught, and null is returned.
     */
    private IMGameResultUserData findSelfUser(IMApiGameResult result) {
        IMGameResultUserData um = null;

        try {
            for (IMGameResultUserData i : result.getUsers()) {
                if (TextUtils.equals(i.getOpenId(), UserSession.getInstance().getOpenId())) {
                    return i;
                }
            }
            return result.getUsers().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return um;
    }

    /**
     * Returns the first user, other than the one findSelfUser gives, whose open id differs from the
     * session's. If there is none, it falls back to the second user. With fewer than two users the
     * exception is caught and null is returned.
     */
    private IMGameResultUserData findOpponentUser(IMApiGameResult result) {
        IMGameResultUserData um = null;

        try {
            IMGameResultUserData self = findSelfUser(result);
            for (IMGameResultUserData i : result.getUsers()) {
                // Identity with self and the open id check both exclude. With users [A, B] and a
                // session matching neither, self is A and B is returned. If both entries match the
                // session, both are skipped and index 1 is returned.
                if (i != self && !TextUtils.equals(i.getOpenId(), UserSession.getInstance().getOpenId())) {
                    return i;
                }
            }
            return result.getUsers().get(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return um;
    }
}
