/*
 * Builds and drives the header of a game start page: it inflates a layout, binds its buttons,
 * banner, coin grid and prop list, and forwards the user's choices to a GameStartTask controller.
 * Callers feed server data in through updateGameInfo, updateCoinGrid, showCostProps or
 * showPermanentProps. The adapters call back into the three listener methods, which update the
 * start button and push the selection into the controller. Start, countdown and invite clicks go
 * through startGame, which picks a login, balance, strength, union-game or matching path from the
 * controller's check result. The controller must be set with setGameController before any data or
 * click reaches this object, since nearly every path reads it.
 */
package tv.yixia.bbgame.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import app.game.GameRepository;
import app.game.UserSession;
import app.game2.EnterGameManager;
import app.game3.GameStartTask;
import app.gamecenter.GameCenterCooperation;
import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;
import app.util.ConvertUtils;
import app.util.GameUtils;
import app.util.JumpUtils;
import app.util.SpacingItemDecoration;
import app.util.ToastUtils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.adapter.CostPropAdapter;
import tv.yixia.bbgame.adapter.GameTypeAdapter;
import tv.yixia.bbgame.adapter.PermanentPropAdapter;
import tv.yixia.bbgame.model.ApiPrepareStartGame;
import tv.yixia.bbgame.model.CostPropInfoPojo;
import tv.yixia.bbgame.model.CostPropModel;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.PermanentPropInfoPojo;
import tv.yixia.bbgame.model.PermanentPropModel;
import tv.yixia.bbgame.util.net.NetworkUtil;

/**
 * Game start page header view
 */
public class GameHeaderView implements CostPropAdapter.OnPropSelectListener, GameTypeAdapter.OnTypeSelectListener, PermanentPropAdapter.OnPropSelectListener {
    /**
     * The host activity, used for inflation, string lookup, every navigation call and for
     * finishing the page when the game script page must be opened instead.
     */
    private Activity mActivity;
    /**
     * Holds the selected game type, the permanent prop, the extra game data and the countdown. It
     * stays null until setGameController, so calls that read it fail before then.
     */
    private GameStartTask mGameController;
    /**
     * Inflated without being attached to the container, so the caller must add getRootView() to
     * the hierarchy itself.
     */
    private View mRootView;

    @BindView(R.id.bb_game_start_start_game_btn)
    BigRoundButton mStarBtn;
    @BindView(R.id.bb_game_start_invite_btn)
    BigRoundButton mInviteBtn;
    @BindView(R.id.bb_game_start_countdown_start_game_btn)
    BigRoundButton mCountdownStarBut;
    @BindView(R.id.id_banner_item_view)
    UIBannerView mBannerView;
    @BindView(R.id.id_prop_area)
    View mPropView;

    @BindView(R.id.id_prop_game_name_tx)
    TextView mGamePropNameTx;

    /**
     * Set only when a permanent prop with level zero or below is tapped, and never cleared here,
     * so it keeps the last such id.
     */
    public int propId;

    @BindView(R.id.id_prop_recyclerView)
    RecyclerView mPropRecyclerView;

    @BindView(R.id.id_coin_gridView)
    GridView mCoinGridView;
    @BindView(R.id.id_game_title_textView)
    TextView mGameTitleTextView;
    @BindView(R.id.id_game_tip_textView)
    TextView mGameTipTextView;

    /**
     * Adapter for the coin grid; it reports the user's choice back through onTypeSelected.
     */
    private GameTypeAdapter coinAdapter;

    /**
     * Reset to 0 at the start of every prop tap and button click, and set to 2 only when the
     * invite page is opened. It therefore shows whether the most recent of those actions opened
     * the invite page.
     */
    public int pendingAction = 0;

    public GameHeaderView(Activity activity, ViewGroup container) {
        this.mActivity = activity;
        // Passing the container gives the root the right layout params, while attachToRoot false
        // leaves adding it to the caller.
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_bb_game_start_game_header, container, false);
        // Binding must run before initViews, which dereferences the bound buttons and lists.
        ButterKnife.bind(this, mRootView);
        initViews();
    }

    private void initViews() {
        // BigRoundButton interprets the type codes 0, 1 and 4. The start button shows the coin
        // icon until a type is selected.
        mStarBtn.setType(0);
        mStarBtn.setSubIcon(R.mipmap.bb_game_big_coin);
        mInviteBtn.setType(1);
        mCountdownStarBut.setType(4);
        mCountdownStarBut.setOnCountdownCancelClicked(new BigRoundButton.CountdownCancelCallback() {
            @Override
            public void onCountdownCancel() {
                // Reports the cancel with button code "207", then tells the controller to stop the
                // countdown with false.
                EventReporter.reportAppHomeClick(buildTrackingEvent("207"));
                mGameController.stopCountdown(false);
            }
        });
        coinAdapter = new GameTypeAdapter(mActivity, this);
        mCoinGridView.setAdapter(coinAdapter);

        // Props scroll horizontally in a single row, and fixed size lets the list skip relayout
        // when only its contents change.
        LinearLayoutManager myLayoutManger = new LinearLayoutManager(mActivity,
                LinearLayoutManager.HORIZONTAL, false);
        mPropRecyclerView.setHasFixedSize(true);
        mPropRecyclerView.setLayoutManager(myLayoutManger);
        SpacingItemDecoration decoration = new SpacingItemDecoration(mActivity, R.drawable.bb_game_prop_divide_drawable);
        mPropRecyclerView.addItemDecoration(decoration);
    }

    public void setGameController(GameStartTask controller) {
        this.mGameController = controller;
    }

    /**
     * Swaps the plain start button for the countdown button and back. When showing, the countdown
     * button takes its subtitle and icon from the controller's current game type: the strength
     * icon for type "strength", the coin icon otherwise. With no type chosen it keeps what it had.
     * Hiding also cancels the running countdown.
     */
    public void showCountdown(boolean show, long time) {
        mStarBtn.setVisibility(show ? View.GONE : View.VISIBLE);
        mCountdownStarBut.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show && mGameController.getGameType() != null) {
            mCountdownStarBut.setSubTitle(mGameController.getGameType().getValue());

            if (TextUtils.equals(mGameController.getGameType().getType(), "strength")) {
                mCountdownStarBut.setSubIcon(R.mipmap.bb_game_type_strength);
            } else {
                mCountdownStarBut.setSubIcon(R.mipmap.bb_game_big_coin);
            }
        }

        if (show) {
            mCountdownStarBut.setVisibility(View.VISIBLE);
            mCountdownStarBut.startCountdown(time);
        } else {
            mCountdownStarBut.setVisibility(View.GONE);
            mCountdownStarBut.cancelCountdown();
        }
    }

    /**
     * game must be non-null. The banner gets the game's banners with tracking code "0". The invite
     * button shows only when share data exists and reports itself valid.
     */
    public void updateGameInfo(ApiPrepareStartGame game) {
        mBannerView.setBannerModels(game.getBanners());
        mBannerView.setPageClickData(buildTrackingEvent("0"));

        if (game.getInviteShareData() != null && game.getInviteShareData().isValid()) {
            mInviteBtn.setVisibility(View.VISIBLE);
        } else {
            mInviteBtn.setVisibility(View.GONE);
        }

        String tip = game.getTip_title();
        String subTip = game.getTip_sub_title();

        // With title "Win" and subtitle "Ends soon" the text is "Win\nEnds soon" and the spans
        // cover indices 0 to 3. With only a subtitle, no span is applied.
        if (TextUtils.isEmpty(tip) && TextUtils.isEmpty(subTip)) {
            mGameTipTextView.setVisibility(View.GONE);
        } else {
            String content = null;

            if (!TextUtils.isEmpty(tip) && !TextUtils.isEmpty(subTip)) {
                content = String.format("%s\n%s", tip, subTip);
            } else if (!TextUtils.isEmpty(tip)) {
                content = tip;
            } else {
                content = subTip;
            }

            SpannableString span = new SpannableString(content);
            // the title part is highlighted only when there is a title
            if (!TextUtils.isEmpty(tip)) {
                // The 18 is in density-independent pixels because the second argument is true; the
                // colour is opaque white.
                span.setSpan(new AbsoluteSizeSpan(18, true), 0, tip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, tip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mGameTipTextView.setText(span);
            mGameTipTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always hides the prop area. The plain title is shown only when there are no game types;
     * otherwise the title view is left as it was.
     */
    public void showGameTitle(List<GameTypeModel> typeModels, String name) {
        mPropView.setVisibility(View.GONE);

        if (typeModels == null || typeModels.size() < 1) {
            mGameTitleTextView.setText(name);
            mGameTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the game type for the start button. No types hides the grid and selects nothing.
     * Exactly one type hides the grid but still marks and selects it. Two or more show the grid
     * and keep the controller's earlier choice when a new item has the same type and value, else
     * fall back to the first item. For example, an earlier coin/"10" against new items coin/"5"
     * and coin/"10" re-selects the second.
     */
    public void updateCoinGrid(List<GameTypeModel> typeModels) {
        if (typeModels == null || typeModels.isEmpty()) {
            mCoinGridView.setVisibility(View.GONE);
        } else if (typeModels.size() == 1) {
            mCoinGridView.setVisibility(View.GONE);
            typeModels.get(0).setChoice(true);
            onTypeSelected(typeModels.get(0));
        } else {
            mCoinGridView.setVisibility(View.VISIBLE);
            coinAdapter.setItems(typeModels);

            // find selected item
            GameTypeModel select = null;
            // Items are compared by type and value with TextUtils.equals, so the match still works
            // when a refreshed list holds new instances.
            GameTypeModel oldSelect = mGameController.getGameType();
            if (oldSelect != null) {
                for (GameTypeModel item : typeModels) {
                    if (TextUtils.equals(item.getType(), oldSelect.getType())
                            && TextUtils.equals(item.getValue(), oldSelect.getValue())) {
                        select = item;
                        break;
                    }
                }
            }

            if (select == null) {
                select = typeModels.get(0);
            }

            // setChoice marks the item for the grid, and onTypeSelected pushes it to the start
            // button and the controller.
            select.setChoice(true);
            onTypeSelected(select);
        }
    }

    /**
     * Each call builds a fresh adapter and replaces whatever the shared prop list showed,
     * including permanent props. pojo must be non-null, and an empty title hides the title view.
     */
    public void showCostProps(CostPropInfoPojo pojo) {
        CostPropAdapter mPropAdapter = new CostPropAdapter(mActivity, this);
        mPropAdapter.setItems(pojo.getList());
        mPropRecyclerView.setAdapter(mPropAdapter);
        if (!TextUtils.isEmpty(pojo.getTitle())) {
            mGamePropNameTx.setVisibility(View.VISIBLE);
            mGamePropNameTx.setText(pojo.getTitle());
        } else {
            mGamePropNameTx.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list the same way as showCostProps, but the items come from list and pojo
     * supplies only the title.
     */
    public void showPermanentProps(List<PermanentPropModel> list, PermanentPropInfoPojo pojo) {
        PermanentPropAdapter mPropAdapter = new PermanentPropAdapter(mActivity, this);
        mPropAdapter.setItems(list);
        mPropRecyclerView.setAdapter(mPropAdapter);
        if (!TextUtils.isEmpty(pojo.getTitle())) {
            mGamePropNameTx.setVisibility(View.VISIBLE);
            mGamePropNameTx.setText(pojo.getTitle());
        } else {
            mGamePropNameTx.setVisibility(View.GONE);
        }
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Called by the coin grid adapter and by updateCoinGrid. The start button shows the type's
     * value with the strength icon for type "strength" and the coin icon otherwise. The controller
     * then records the type that startGame later checks.
     */
    @Override
    public void onTypeSelected(GameTypeModel item) {
        mStarBtn.setSubTitle(item.getValue());

        if (TextUtils.equals(item.getType(), "strength")) {
            mStarBtn.setSubIcon(R.mipmap.bb_game_type_strength);
        } else {
            mStarBtn.setSubIcon(R.mipmap.bb_game_big_coin);
        }

        mGameController.setGameType(item);
    }

    /**
     * Without a token the user is sent to startHomeForResult. Otherwise the prop detail opens with
     * source "2" plus the game name and version ("" and "0" when there is no game data), and the
     * tap is reported with code "204".
     */
    @Override
    public void onPropSelected(CostPropModel item) {
        pendingAction = 0;
        if (!GameUtils.hasToken()) {
            JumpUtils.startHomeForResult(mActivity);
        } else {
            GameExtraData extra = mGameController.getGameExtra() == null ? null : mGameController.getGameExtra();
            JumpUtils.openPropDetail(mActivity, item.getPropId(), "2", extra == null ? "" : extra.getName(), extra == null ? "0" : "" + extra.getVersion());
            EventReporter.reportAppHomeClick(buildTrackingEvent("204"));
        }
    }

    public void setCountdownSeconds(int seconds) {
        mCountdownStarBut.setMainTitle(mActivity.getString(R.string.bb_game_countdown_entergame, seconds));
    }

    /**
     * Splits on level and choice. Level 0 or below records propId and opens the detail page. A
     * level above 0 always sets the controller's permanent prop and also opens the detail page if
     * the item is already chosen. So a level 2 prop that is not chosen is only selected, while a
     * chosen one is selected and its detail opens.
     */
    @Override
    public void onPropSelected(PermanentPropModel item) {
        pendingAction = 0;
        if (!GameUtils.hasToken()) {
            JumpUtils.startHomeForResult(mActivity);
        } else {
            if (item.isChoice() || item.getLevel() <= 0) {
                if (item.getLevel() <= 0) {
                    propId = item.getPropId();
                }
                GameExtraData extra = mGameController.getGameExtra() == null ? null : mGameController.getGameExtra();
                JumpUtils.openPropDetail(mActivity, item.getPropId(), "2", extra == null ? "" : extra.getName(), extra == null ? "0" : "" + extra.getVersion());
                EventReporter.reportAppHomeClick(buildTrackingEvent("204"));
            }
            if (item.getLevel() > 0) {
                mGameController.setPermanentProp(item);
            }
        }
    }

    @OnClick({R.id.bb_game_start_start_game_btn, R.id.bb_game_start_invite_btn, R.id.bb_game_start_countdown_start_game_btn})
    public void onClickEvent(View view) {
        pendingAction = 0;
        if (view.getId() == R.id.bb_game_start_start_game_btn) {
            startGame(0, null);
        } else if (view.getId() == R.id.bb_game_start_countdown_start_game_btn) {
            // The countdown button starts the game the same way as the start button, then stops
            // the countdown with false.
            startGame(0, null);
            mGameController.stopCountdown(false);
        } else if (view.getId() == R.id.bb_game_start_invite_btn) {
            // Invite needs a token and loaded prepare data. Without prepare data the click does
            // nothing beyond resetting pendingAction.
            if (!GameUtils.hasToken()) {
                JumpUtils.startHomeForResult(mActivity);
            } else {
                if (mGameController.getPrepareStartGame() != null) {
                    pendingAction = 2;
                    Bundle bundle = mGameController.buildInviteShareBundle();
                    // Opens the invite page with the controller's share bundle, then reports a
                    // popup show from "3" and a share click from "702" with an empty button code.
                    GameCenterCooperation.getInstance().openPage(mActivity, bundle);

                    GameExtraData extra = mGameController.getGameExtra() == null ? null : mGameController.getGameExtra();
                    PageParams params = new PageParams();
                    params.setGameId(extra == null ? "" : extra.getName());
                    params.setGameVersion(extra == null ? "0" : "" + extra.getVersion());
                    params.setFrom("3");
                    EventReporter.reportPopupShow(params);

                    ReportParams tracking = buildTrackingEvent("");
                    tracking.setFrom("702");
                    EventReporter.reportShareClick(tracking);
                }
            }
        }
    }

    /**
     * Dispatches on the controller's check of the selected type: -3 goes to startHomeForResult, -2
     * opens the lack-balance page, -1 opens the buy-strength page, 1 starts the game, and any
     * other value shows a fixed toast. from 2 forces the union path, from 0 adds a start report,
     * and from 3 lets the matching path use the caller's bundle.
     */
    public void startGame(int from, Bundle bundle) {
        int result = mGameController.checkSelectedGameType();

        switch (result) {
            case -3:
                JumpUtils.startHomeForResult(mActivity);
                break;
            default:
                ToastUtils.showText(mActivity, "数据异常，请返回游戏首页");
                break;
            case -2:
                int balance = UserSession.getInstance().getUserData().getBalance();
                // need is the selected type's value parsed as an int with 0 as the fallback, so
                // value "50" gives 50 and a non-numeric value gives 0.
                int need = ConvertUtils.stringToIntOr(mGameController.getGameType().getValue(), 0);
                GameExtraData extra = mGameController.getGameExtra() == null ? null : mGameController.getGameExtra();
                JumpUtils.openLackBalance(mActivity, balance, need, extra == null ? "" : extra.getName(), extra == null ? "0" : "" + extra.getVersion());
                break;
            case -1:
                extra = mGameController.getGameExtra() == null ? null : mGameController.getGameExtra();
                JumpUtils.openBuyStrength(mActivity, extra == null ? "" : extra.getName(), extra == null ? "0" : "" + extra.getVersion());
                break;
            case 1:
                // Without a network the case breaks early, so neither start path runs and nothing
                // is reported.
                if (!NetworkUtil.isConnected(mActivity)) {
                    ToastUtils.showResText(mActivity, R.string.bb_tip_no_net_click_to_retry);
                    break;
                }

                // The union path is taken when the caller passes 2 or when the prepare data marks
                // a stand-alone game.
                if (from == 2
                        || (mGameController.getPrepareStartGame() != null && mGameController.getPrepareStartGame().isStandAloneGame())
                        ) {
                    startUnionGame();
                } else {
                    // 其余都需要通过匹配机制
                    startMatching(from, bundle);
                }

                // Only from 0 is reported, with button code "205" and the selected type's value.
                if (from == 0) {
                    ReportParams tracking = buildTrackingEvent("205");
                    tracking.getExtras().setType(mGameController.getGameType().getValue());
                    EventReporter.reportAppHomeClick(tracking);
                }
                break;
        }
    }

    /**
     * Does nothing without game data. If the game found by name in GameRepository is not ready to
     * enter, the script page opens with a union URL and this activity finishes. Otherwise the H5
     * game opens with code 1001, whereas the matching path uses 1000.
     */
    private void startUnionGame() {
        GameExtraData mGame = mGameController.getGameExtra();
        if (mGame != null) {
            if (!EnterGameManager.isReadyToEnter(GameRepository.getInstance().findGameByName(mGame.getName()))) {
                JumpUtils.openGameScript(mActivity, mGame.getName(), buildGameUrl(mGame.getName(), mGameController.getGameType().getType(), mGameController.getGameType().getValue()));
                mActivity.finish();
            } else {
                Bundle bundle = mGameController.buildWebGameBundle();
                JumpUtils.openH5GameForResult(mActivity, bundle, 1001);
            }
        }
    }

    /**
     * Values are concatenated as given, with no encoding. gameId "g1", type "coin" and value "10"
     * yield page=unionOperateGame&gameId=g1&gameType=coin&gameValue=10 after the scheme prefix.
     */
    private String buildGameUrl(String gameId, String gameType, String gameValue) {
        return "bobo://bb.web/game?page=unionOperateGame&gameId=" + gameId + "&gameType=" + gameType + "&gameValue=" + gameValue;
    }

    /**
     * Like startUnionGame, but it checks the game data object itself for readiness and builds a
     * match URL. The bundle passed in is kept only when trigger is 3; any other trigger replaces
     * it with the controller's start bundle, so a null bundle works there.
     */
    private void startMatching(int trigger, Bundle bundle) {
        GameExtraData mGame = mGameController.getGameExtra();
        if (mGame != null) {
            if (!EnterGameManager.isReadyToEnter(mGame)) {
                JumpUtils.openGameScript(mActivity, mGame.getName(), buildMatchUrl(mGame.getName(), mGameController.getGameType().getType(), mGameController.getGameType().getValue()));
                mActivity.finish();
            } else {
                if (3 != trigger) {
                    bundle = mGameController.buildGameStartBundle();
                }
                JumpUtils.openGameMatchingForResult(mActivity, bundle, 1000);
            }
        }
    }

    /**
     * Same format as buildGameUrl, with page=match instead.
     */
    private String buildMatchUrl(String gameId, String gameType, String gameValue) {
        return "bobo://bb.web/game?page=match&gameId=" + gameId + "&gameType=" + gameType + "&gameValue=" + gameValue;
    }

    /**
     * Writes into the caller's rect, which receives the countdown button's global visible bounds.
     */
    public void getCountdownRect(Rect rect) {
        mCountdownStarBut.getGlobalVisibleRect(rect);
    }

    /**
     * Every report from this class uses from "1" plus the given button code, with game name "" and
     * version "0" when there is no game data.
     */
    private ReportParams buildTrackingEvent(String btnFrom) {
        GameExtraData extra = mGameController.getGameExtra() == null ? null : mGameController.getGameExtra();

        ReportParams params = new ReportParams();
        params.setGameId(extra == null ? "" : extra.getName());
        params.setGameVersion(extra == null ? "0" : "" + extra.getVersion());
        params.setFrom("1");
        params.setBtnFrom(btnFrom);

        return params;
    }
}
