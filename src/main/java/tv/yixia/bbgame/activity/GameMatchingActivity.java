/*
 * Shows the matchmaking screen for one game and drives a MatchGamePresenter through matching,
 * entering the game and handling its result. onCreate reads the game, prop id, type and the invite
 * or wait-friends options from the "_bundle" extra, starts the presenter, and picks one of three
 * requests: enter an invited room, wait for friends, or match at random. The presenter reports
 * back through the MatchGameView callbacks, which update both player cards and set mIsMatched, and
 * that flag decides whether back and cancel can leave. Results from the game client (request code
 * 256) and from the result page (REQUEST_RESULT) arrive in onActivityResult, and most outcomes
 * close the activity with an EXTRA_WHAT code for the caller.
 */
package tv.yixia.bbgame.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.EventBus2;
import app.gamecenter.GameCenterCooperation;
import app.game3.MatchGamePresenter;
import target.ImageLoadTarget;
import imageloader.ImageRequestBuilder;
import transition.ImageTransition;
import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;
import app.util.JumpUtils;
import app.util.Logger;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.view.MatchGameView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.lorralin.HttpResult;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.fragment.LeaveGameFragment;
import tv.yixia.bbgame.model.ApiMatchGame;
import tv.yixia.bbgame.model.ApiMatchGameEnterRoom;
import tv.yixia.bbgame.model.ApiMatchGameEnterRoomError;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.IMApiMatchGame;
import tv.yixia.bbgame.widget.GameMatchingUserInfoView;

public class GameMatchingActivity extends GameBaseFragmentActivity implements MatchGameView, LeaveGameFragment
        .LeaveListener {

    /**
     * Bundle keys read in onCreate; EXTRA_FROM and EXTRA_INVITE_UID must both be non-empty for the
     * enter-room path.
     */
    public static final String EXTRA_FROM = "Params_from";
    public static final String EXTRA_INVITE_UID = "Params_inviteUid";
    public static final String EXTRA_WAIT_FRIENDS = "Params_waitFriends";
    /**
     * REQUEST_GAME and REQUEST_RESULT both equal 100; onActivityResult handles that code under
     * REQUEST_RESULT.
     */
    public static final int REQUEST_GAME = 100;
    public static final int REQUEST_RESULT = 100;
    /**
     * onActivityResult compares the result page's EXTRA_WHAT against the literals 101 and 102,
     * which equal ACTION_EXIT and ACTION_RETRY.
     */
    public static final int ACTION_EXIT = 101;
    public static final int ACTION_RETRY = 102;
    public static final int ACTION_MATCH_AGAIN = 103;
    /**
     * Intent extra carrying the integer outcome exchanged with the game, the result page and this
     * activity's caller.
     */
    public static final String EXTRA_WHAT = "what";

    @BindView(R.id.bb_game_matching_status_tx) TextView mMatchingStatusTx;
    @BindView(R.id.bb_game_matching_count_down_exit_tx) TextView mCountDownExitTx;
    @BindView(R.id.bb_game_matching_game_name_tx) TextView mGameNameTx;
    @BindView(R.id.bb_game_matching_game_tip_tx) TextView mGameTipTx;
    @BindView(R.id.bb_game_matching_cancel_tx) TextView mCancelTx;
    @BindView(R.id.bb_game_matching_me) GameMatchingUserInfoView mMineInfoView;
    @BindView(R.id.bb_game_matching_other) GameMatchingUserInfoView mOtherInfoView;
    @BindView(R.id.bb_game_matching_friend_tx) TextView mGameMatchFriendTextView;
    @BindView(R.id.bb_game_matching_root) RelativeLayout rootView;

    private MatchGamePresenter mPresenter;
    /**
     * Set once any activity result arrives; onDestroy then posts a "userUpdate" event.
     */
    private boolean mHasActivityResult;
    private LeaveGameFragment mLeaveGameFragment;
    /**
     * True once a match succeeds or an IM match is valid; while true, back presses and the cancel
     * button do nothing.
     */
    private boolean mIsMatched;
    /**
     * Selects the wait-friends request in onCreate and the button code reported on cancel; cleared
     * when cancel is tapped.
     */
    private boolean mWaitFriends;
    private GameExtraData mGameMeta;
    /**
     * Forwarded to the result page through openGameFinishForResult.
     */
    private boolean mHasRanking = false;

    @Override
    public int provideIdentity() {
        return 6;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bb_game_matching_ly);
        ButterKnife.bind(this);
        initView();
        Bundle bundle = getIntent().getBundleExtra("_bundle");
        int gamePropId = 0;
        GameTypeModel gameType = null;
        String from = null;
        String inviteUid = null;
        if (bundle != null) {
            gamePropId = bundle.getInt("_intent_gamePropId");
            from = bundle.getString(EXTRA_FROM);
            inviteUid = bundle.getString(EXTRA_INVITE_UID);
            mWaitFriends = bundle.getBoolean(EXTRA_WAIT_FRIENDS);
            mHasRanking = bundle.getBoolean("_intent_hasRanking");
            mGameMeta = bundle.getParcelable("_intent_gameMeta");
            gameType = bundle.getParcelable("_intent_gameType");
        }
        mGameTipTx.setVisibility(View.GONE);
        mPresenter = new MatchGamePresenter(this, this);
        // The presenter is started and attached before the null check below, so it exists for
        // onDestroy even when the activity closes at once.
        mPresenter.startMatch(mGameMeta, gamePropId, gameType);
        mPresenter.onAttach();
        // Nothing below can run without game data, because the titles and every report read
        // mGameMeta.
        if (mGameMeta == null) {
            ToastUtils.showText(this, "游戏数据异常");
            finish();
            return;
        }
        mGameNameTx.setText(mGameMeta.getTitle());
        // An invite takes precedence over waiting for friends; with neither, a random match is
        // requested.
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(inviteUid)) {
            mPresenter.requestEnterRoom(from, inviteUid);
        } else if (mWaitFriends) {
            mGameMatchFriendTextView.setVisibility(View.VISIBLE);
            mPresenter.requestWaitRoom();
        } else {
            mPresenter.requestMatch();
        }
        if (mGameMeta != null) {
            PageParams params = new PageParams();
            params.setGameId(mGameMeta.getName());
            params.setGameVersion(mGameMeta.getVersion() + ""); //游戏版本
            params.setFrom("2");
            EventReporter.reportAppHomeShow(params);
        }
        // Keeps the screen on while matching; onDestroy turns it back off.
        ScreenUtils.setKeepScreenOn(this, true);
    }

    /**
     * Loads the full-screen background at screen size, with a half-size thumbnail first, and sets
     * it on the root once it is ready. Also shows the local user and puts the opponent card in its
     * waiting state.
     */
    private void initView() {
        ImageRequestBuilder.with(this).load(Integer.valueOf(R.mipmap.bb_game_start_game_bg)).thumbnail(0.5f)
                .override(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this))
                .into(new ImageLoadTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable ImageTransition<? super Drawable>
                    transition) {
                rootView.setBackgroundDrawable(resource);
            }
        });
        mMineInfoView.showLocalUserInfo();
        mOtherInfoView.showWaitingState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recorded before any branch, so every returned result, even an ignored one, triggers the
        // user refresh in onDestroy.
        mHasActivityResult = true;
        if (Logger.isEnabled()) {
            Logger.logWarn(logTag, "requestCode = " + requestCode + "; resultCode = " + resultCode + "; data = " +
                    data);
        }
        switch (requestCode) {
            // Result page outcomes: 101 passes 1000 up to the caller and closes, 102 asks the
            // presenter to re-enter the game and stays, and 100 starts a new match. Anything else,
            // including a cancelled result or null data, closes with 1001 through
            // finishWithMatchResult.
            case REQUEST_RESULT: {
                if (resultCode == RESULT_OK && data != null) {
                    int resultInfo = data.getIntExtra(EXTRA_WHAT, -1);
                    switch (resultInfo) {
                        case 101: {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_WHAT, 1000);
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                        case 102: {
                            mPresenter.reenterGame();
                            return;
                        }
                        case 100: {
                            onStartGame();
                            return;
                        }
                        default: {
                            // ignore
                        }
                    }
                }
                if (Logger.isEnabled()) {
                    Logger.logWarn(logTag, "not handler resultCode from game result page,so we just go to game " +
                            "prepare page");
                }
                finishWithMatchResult();
                break;
            }
            // Game client result. An OK result that has a round id and an error other than 2
            // either passes 1000 up (event 1000) or opens the result page. Every other case leaves
            // the room and closes with 1001; it reports 1006 for a missing round id or error 2 and
            // 1007 for a non-OK result, while OK with null data reports nothing.
            case 256: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        int errorCode;
                        int code = data.getIntExtra("error", -1);
                        String gameRoundId = data.getStringExtra("roundId");
                        if (Logger.isEnabled()) {
                            Logger.logWarn(logTag, "errorCode from game client = " + code + ";gameRoundId = " +
                                    gameRoundId);
                        }
                        if (TextUtils.isEmpty(gameRoundId) || code == 2) { //异常错误
                            PageParams params = new PageParams();
                            params.setFrom("102");
                            params.setGameId(mGameMeta.getName());      //游戏id
                            params.setGameVersion(mGameMeta.getVersion() + "");//游戏版本
                            errorCode = 1006;
                            params.setErrCode(errorCode + "");
                            EventReporter.reportAppError(params);
                        } else {
                            int event = data.getIntExtra(EXTRA_WHAT, -1);
                            if (event == 1000) {
                                Intent intent = new Intent();
                                intent.putExtra(EXTRA_WHAT, 1000);
                                setResult(RESULT_OK, intent);
                                finish();
                                return;
                            } else {
                                // The result page returns under REQUEST_RESULT, so its outcome
                                // comes back through the case above.
                                JumpUtils.openGameFinishForResult(this, REQUEST_RESULT, mPresenter.getGameResult(),
                                        mPresenter.getGameData(), mPresenter.getGameType(), mPresenter.getRoomId(),
                                        gameRoundId, mHasRanking);
                                // Play time in whole seconds since the presenter's recorded entry,
                                // for example entering 95,400 ms before now gives 95.
                                long enterTime = mPresenter.enterGameTime;
                                long time = (System.currentTimeMillis() - enterTime) / 1000;
                                PageParams params = new PageParams();
                                params.setGameId(mGameMeta.getName());      //游戏id
                                params.setGameVersion(mGameMeta.getVersion() + "");//游戏版本
                                params.setFrom("4");                 //渠道来源
                                params.setGameTime(time + "");                //游戏时长
                                EventReporter.reportAppHomeShow(params);
                                return;
                            }
                        }
                    }
                } else {
                    int errorCode = 1007;
                    PageParams pageParams = new PageParams();
                    pageParams.setFrom("102");
                    pageParams.setGameId(mGameMeta.getName());      //游戏id
                    pageParams.setGameVersion(mGameMeta.getVersion() + "");//游戏版本
                    pageParams.setErrCode(errorCode + "");//错误码
                    EventReporter.reportAppError(pageParams);
                }
                // Reached by the error branches and by an OK result with null data; the room is
                // left before closing.
                cancelMatching();
                if (Logger.isEnabled()) {
                    Logger.logWarn(logTag, "not handler resultCode from game page,so we just go to game prepare page");
                }
                finishWithMatchResult();
                break;
            }
            default: {
                // ignore
            }
        }
    }

    private void cancelMatching() {
        mPresenter.exitRoom();
    }

    /**
     * Closes with RESULT_OK and EXTRA_WHAT 1001, the outcome used whenever the screen ends without
     * the 1000 pass-through.
     */
    private void finishWithMatchResult() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_WHAT, 1001);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released after the superclass teardown, and the user refresh is posted
        // only if some activity result was delivered.
        super.onDestroy();
        mPresenter.onDestroy();
        ScreenUtils.setKeepScreenOn(this, false);
        if (mHasActivityResult) {
            notifyUserUpdate();
        }
    }

    private void notifyUserUpdate() {
        EventBus2.getInstance().post("userUpdate");
    }

    /**
     * Once matched, back is swallowed entirely, so the match is neither cancelled nor the activity
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (!mIsMatched) {
            cancelMatchRequest();
            super.onBackPressed();
        }
    }

    private void cancelMatchRequest() {
        mPresenter.cancelMatch();
    }

    /**
     * Countdown tick from the presenter, started by a failed match. Positive values are shown in
     * brackets, and zero or below cancels the match and closes, so 3, 2 and 1 are shown and 0
     * exits.
     */
    @Override
    public void showCode(int code) {
        if (code <= 0) {
            cancelMatchRequest();
            finish();
        } else {
            mCountDownExitTx.setText("（" + code + "）");
        }
    }

    /**
     * Reports the click with button code 701 when waiting for friends and 301 otherwise, then
     * clears the wait flag and reuses the back-press path, so the tap does nothing after a match.
     */
    @OnClick(R.id.bb_game_matching_cancel_tx)
    public void onClickEvent(View view) {
        ReportParams reportParams = new ReportParams();
        reportParams.setGameId(mGameMeta.getName());
        reportParams.setGameVersion(mGameMeta.getVersion() + "");
        reportParams.setFrom("2");
        reportParams.setBtnFrom(mWaitFriends ? "701" : "301");
        EventReporter.reportAppHomeClick(reportParams);
        mWaitFriends = false;
        // 触发退出匹配流程
        onBackPressed();
    }

    @OnClick(R.id.bb_game_matching_friend_tx)
    void onClickPlayWithOther(View view) {
        onStartGame();
    }

    /**
     * Binds only the local user, so the opponent card keeps its waiting state; an empty tip hides
     * the tip line.
     */
    @Override
    public void showMatchGame(ApiMatchGame data) {
        mMineInfoView.bindUserData(data.getUser(), true);
        // 显示游戏提示信息
        if (!TextUtils.isEmpty(data.getTip())) {
            mGameTipTx.setText(data.getTip());
            mGameTipTx.setVisibility(View.VISIBLE);
        } else {
            mGameTipTx.setVisibility(View.GONE);
        }
        mGameNameTx.setText(data.getTitle());
    }

    @Override
    public void showEnterRoomError(ApiMatchGameEnterRoomError data, HttpResult result) {
        // Switches on the server's string code. An exit conflict shows one reused
        // LeaveGameFragment with the server message, and a strength or coin shortage opens the
        // purchase page and closes with 1001. Any other code shows a failed match with the server
        // message, or a default text when that is empty, under error code 1003.
        switch (result.getCode()) {
            case "USER_IS_EXIT":
                if (mLeaveGameFragment == null) {
                    mLeaveGameFragment = new LeaveGameFragment();
                    mLeaveGameFragment.setListener(this);
                }
                mLeaveGameFragment.setContent(result.getMsg());
                mLeaveGameFragment.show(getSupportFragmentManager());
                break;
            case "USER_STRENGTH_NOT_ENOUGH":
                JumpUtils.openBuyStrength(this, mGameMeta == null ? "" : mGameMeta.getName(), mGameMeta == null ?
                        "0" : mGameMeta.getVersion() + "");
                finishWithMatchResult();
                break;
            case "USER_COINS_NOT_ENOUGH":
                JumpUtils.openLackBalance(this, data.getBalance(), data.getPrice(), mGameMeta == null ? "" :
                        mGameMeta.getName(), mGameMeta == null ? "0" : mGameMeta.getVersion() + "");
                finishWithMatchResult();
                break;
            default:
                String statusTxStr = "匹配失败";
                if (!TextUtils.isEmpty(result.getMsg())) {
                    statusTxStr = result.getMsg();
                }
                showMatchResult(false, statusTxStr, "1003");
                break;
        }

    }

    @Override
    public void showEnterRoom(ApiMatchGameEnterRoom data) {
        mMatchingStatusTx.setText(data.getStatus());
        if (!TextUtils.isEmpty(data.getTip())) {
            mGameTipTx.setText(data.getTip());
            mGameTipTx.setVisibility(View.VISIBLE);
        } else {
            mGameTipTx.setVisibility(View.GONE);
        }
        mGameNameTx.setText(data.getTitle());
        // Self and opponent are picked out of the room data by the presenter's static helpers.
        mMineInfoView.bindUserData(MatchGamePresenter.findSelfUser(data), true);
        mOtherInfoView.bindUserData(MatchGamePresenter.findOpponentUser(data), false);
    }

    @Override
    public void showMatchResult(boolean success, String message, String errCode) {
        mIsMatched = success;
        mMatchingStatusTx.setText(message);
        mOtherInfoView.setMatchingResult(success);
        if (!success) {
            mPresenter.startCountdown();
            PageParams pageParams = new PageParams();
            pageParams.setFrom("102");
            pageParams.setGameId(mGameMeta.getName());      //游戏id
            pageParams.setGameVersion(mGameMeta.getVersion() + "");//游戏版本
            pageParams.setApi(message);
            pageParams.setErrCode(errCode);//错误码
            EventReporter.reportAppError(pageParams);
        }
    }

    @Override
    public void showIMMatchGame(IMApiMatchGame data) {
        mMineInfoView.bindUserData(MatchGamePresenter.findSelfUser(data), true);
        mOtherInfoView.bindUserData(MatchGamePresenter.findOpponentUser(data), false);
        // Only a non-null, valid IM match marks the activity matched and hides cancel and the
        // friend button, which also blocks back presses.
        if (data != null && data.isValid()) {
            mIsMatched = true;
            mCancelTx.setVisibility(View.GONE);
            mGameMatchFriendTextView.setVisibility(View.GONE);
        }
    }

    /**
     * LeaveGameFragment listener callback that hands control to the game center plugin with
     * argument 0.
     */
    @Override
    public void onBackMain() {
        GameCenterCooperation.getInstance().startPlugin((Context) this, 0);
    }

    /**
     * Restarts matching from scratch: it clears the matched flag, restores the waiting UI and
     * cancel button, hides the friend button, and resets the presenter before a new random match
     * request. Called by the friend button and by the result page's 100 code.
     */
    @Override
    public void onStartGame() {
        mIsMatched = false;
        mOtherInfoView.showWaitingState();
        mMatchingStatusTx.setText(R.string.bb_game_match_ing);
        mCancelTx.setVisibility(View.VISIBLE);
        mGameMatchFriendTextView.setVisibility(View.GONE);
        mPresenter.resetMatch();
        mPresenter.requestMatch();
    }
}
