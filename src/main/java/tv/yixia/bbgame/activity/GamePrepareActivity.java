/*
 * Runs the pre-game screen for a logged-in user. A single RecyclerView stacks a game header, a
 * rank list with a tab strip above it, and an image grid, and around it sit views for coins,
 * strength, sharing and the user's own rank. A GameStartTask presenter gets this activity as its
 * view, and its results come back through the show*, setLoading and showTime callbacks, which fill
 * the header, tabs and adapters. Event-bus keys handled in update refresh the coin text, report
 * share results, or request the start data again. The fields headerView.pendingAction,
 * headerView.propId and pendingRecharge carry what a click or result started through to the later
 * response or share result.
 */
package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import app.game.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;

import app.event.DataObserver;
import app.event.EventBus2;

import app.game3.GameStartTask;

import app.util.Logger;
import app.util.JumpUtils;
import app.util.ToastUtils;
import app.util.GameUtils;

import app.view.UserRankView2;

import net.lorralin.HttpResult;

import app.gamecenter.GameCenterCooperation;

import tv.bobo.lite.R;
import tv.yixia.bbgame.adapter.RankListAdapter;
import tv.yixia.bbgame.adapter.CompositeAdapter;
import tv.yixia.bbgame.adapter.SquareImageAdapter;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.fragment.FriendEnterFragment;
import tv.yixia.bbgame.model.ApiPrepareStartGame;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.CostPropInfoPojo;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.ImageModel;
import tv.yixia.bbgame.model.PermanentPropInfoPojo;
import tv.yixia.bbgame.model.PermanentPropModel;
import tv.yixia.bbgame.model.RankListData;
import tv.yixia.bbgame.model.UserData;
import tv.yixia.bbgame.model.UserRankData;
import tv.yixia.bbgame.util.net.NetworkUtil;
import tv.yixia.bbgame.widget.GameHeaderView;
import tv.yixia.bbgame.widget.GameTabView;
import tv.yixia.bbgame.widget.RecoveryPowerView;
import tv.yixia.bbgame.widget.ShareWithRewardView;
import tv.yixia.bbgame.widget.Tips;
import tv.yixia.bbgame.widget.UserRankView;

public class GamePrepareActivity extends BaseActivity implements DataObserver, UserRankView2,
        FriendEnterFragment.OnWaitFriendClickListener, Tips.TipCallback {
    /**
     * Extra keys that onActivityResult reads from a returned Intent: the outcome code and an
     * optional result ticket.
     */
    public static final String KEY_WHAT = "what";
    public static final String KEY_TICKET = "ticket";

    /**
     * These request codes use the same values as RESULT_OK_WHAT, RESULT_FRIEND_WHAT and
     * RESULT_BATTLE_WHAT, and onActivityResult compares requestCode against the RESULT_* names, so
     * each pair matches the same request.
     */
    public static final int REQUEST_PROP_CODE = 1000;
    public static final int REQUEST_FRIEND_CODE = 1001;
    public static final int REQUEST_BATTLE_CODE = 1002;

    public static final int RESULT_OK_WHAT = 1000;
    public static final int RESULT_FRIEND_WHAT = 1001;
    public static final int RESULT_BATTLE_WHAT = 1002;

    public static final int WHAT_NONE = 0;
    public static final int WHAT_ALONE = 1;
    public static final int WHAT_BATTLE = 2;
    public static final int WHAT_FRIEND = 3;

    @Override
    public int provideIdentity() {
        return 8;
    }

    private GameStartTask presenter;

    @BindView(R.id.tips)
    Tips mTips;
    @BindView(R.id.id_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.id_coin_textView)
    TextView mConiTx;

    @BindView(R.id.id_strength_item_view)
    RecoveryPowerView mPowerView;
    @BindView(R.id.title_back_img)
    ImageView mBackImg;
    @BindView(R.id.title_share_img)
    ImageView mShareImg;
    @BindView(R.id.bb_game_result_share_view)
    ShareWithRewardView mShareWithRewardView;
    @BindView(R.id.user_rank_info_ly)
    UserRankView mUserRankInfoly;
    /**
     * Set when a battle share succeeds while the activity is in the background; onResume clears it
     * and shows the friend dialog then.
     */
    private boolean pendingFriendEnter = false;
    private GameHeaderView headerView;
    private GameTabView tabView;
    private RankListAdapter rankAdapter;
    private LinearLayoutManager layoutManager;
    private SquareImageAdapter docAdapter;
    private List<RankListData> rankList;
    /**
     * Index into rankList of the tab on show. It survives reloads and is reset to 0 in
     * bindRankAndDocs when a new list is too short for it.
     */
    private int selectedRank;
    /**
     * Selecting a tab rebinds the rank list; reselecting the current tab does nothing.
     */
    private OnTabSelectListener tabListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            selectRank(position);
        }

        @Override
        public void onTabReselect(int position) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without user data in the session the activity finishes at once, before the listener is
        // registered or the layout is set.
        boolean isLogin = true;
        if (UserSession.getInstance().getUserData() == null) {
            isLogin = false;
        }
        if (!isLogin) {
            finish();
        } else {
            // The listener is registered only on the logged-in path, while onDestroy removes it in
            // every case.
            EventBus2.getInstance().addListener(this);

            setContentView(tv.yixia.bbgame.R.layout.activity_game_prepare);
            ButterKnife.bind(this);

            // Every launch argument comes from the "_bundle" extra. If it is missing, gameMeta
            // stays null and the screen closes below.
            Bundle bundle = getIntent().getBundleExtra("_bundle");
            GameExtraData gameMeta = null;
            GameTypeModel gameType = null;
            boolean showCountdown = false;
            String from = null;
            if (bundle != null) {
                gameMeta = bundle.getParcelable("_intent_gameMeta");
                from = bundle.getString("_from");
                gameType = bundle.getParcelable("_intent_gameType");
                showCountdown = bundle.getBoolean("_intent_showCountDown");
            }
            // Without game metadata no presenter is created, so the screen shows a toast and
            // closes.
            if (gameMeta == null) {
                ToastUtils.showText(this, "游戏数据异常");
                finish();
            } else {
                // The presenter has to exist before initViews, because the header and tab views
                // take it as their controller and data provider.
                presenter = new GameStartTask(this, this, gameMeta, showCountdown);
                initViews();

                // The game auto-starts only when a valid type came with the launch and the source
                // is one of the two scheme values; only the battle source passes the bundle on.
                if (gameType != null && gameType.isValid()) {
                    presenter.setGameType(gameType);
                    if (TextUtils.equals(from, "scheme_forAloneGame")) {
                        headerView.startGame(2, null);
                    } else if (TextUtils.equals(from, "scheme_forBattleGame")) {
                        headerView.startGame(3, bundle);
                    }
                }
            }
        }
    }

    private void initViews() {
        mTips.setTipCallback(this);
        // The loading tip stays up until showPrepareStart hides it or showError swaps it for a
        // retry or message tip.
        mTips.showTip(Tips.TipType.LoadingTip);

        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adapter order sets the row order: the header as a static view first, then the rank rows
        // with the tab strip as their header, then the image grid.
        CompositeAdapter cAdapter = new CompositeAdapter();
        mRecyclerView.setAdapter(cAdapter);

        headerView = new GameHeaderView(this, mRecyclerView);
        headerView.setGameController(presenter);
        cAdapter.addStaticView(headerView.getRootView());

        tabView = new GameTabView(this, mRecyclerView);
        tabView.setTabSelectListener(tabListener);
        tabView.setDataProvider(presenter);

        rankAdapter = new RankListAdapter(this);
        cAdapter.addAdapter(rankAdapter);

        rankAdapter.setHeaderView(tabView.getRootView());

        docAdapter = new SquareImageAdapter(this);
        cAdapter.addAdapter(docAdapter);

        // Fires the start-data request; its result arrives later through showPrepareStart or
        // showError.
        presenter.requestGameStart();

        GameExtraData gameData = presenter.getGameExtra();
        PageParams params = new PageParams();
        params.setGameId(gameData == null ? "" : gameData.getName());
        // With no game data the page event reports an empty id and version "0".
        params.setGameVersion(gameData == null ? "0" : gameData.getVersion() + "");
        params.setFrom("1");
        EventReporter.reportAppHomeShow(params);
    }

    @OnClick({R.id.title_back_img, R.id.id_coin_textView, R.id.id_strength_item_view,
            R.id.title_share_img, R.id.bb_game_result_share_view})
    public void onClickEvent(View v) {
        // Cleared on every click so that a later share result only counts a share started by the
        // share branches below, which set it to 3 or 1.
        headerView.pendingAction = 0;
        if (v.getId() == tv.yixia.bbgame.R.id.title_back_img) {
            super.onBackPressed();
        } else if (v.getId() == tv.yixia.bbgame.R.id.id_coin_textView) {
            // With no token the user is sent to the home screen for a result instead of the
            // recharge page.
            if (GameUtils.hasToken()) {
                JumpUtils.openReCharge(this, "game-coins");
                EventReporter.reportAppHomeClick(buildStatEvent("201"));
            } else {
                JumpUtils.startHomeForResult(this);
            }
        } else if (v.getId() == tv.yixia.bbgame.R.id.id_strength_item_view) {
            if (presenter.getGameExtra() != null && presenter.getGameExtra() != null) {
                JumpUtils.openBuyStrength(this,
                        presenter.getGameExtra().getName(), presenter.getGameExtra().getVersion() + "");
            }
            EventReporter.reportAppHomeClick(buildStatEvent("202"));
        } else if (v.getId() == tv.yixia.bbgame.R.id.title_share_img
                || v.getId() == tv.yixia.bbgame.R.id.bb_game_result_share_view) {
            if (v.getId() == tv.yixia.bbgame.R.id.bb_game_result_share_view) {
                headerView.pendingAction = 3;
            } else {
                headerView.pendingAction = 1;
            }
            // The share outcome comes back later as a "userShareResult" event, and
            // reportShareResult then reads pendingAction to decide what to report.
            Bundle bundle = presenter.buildShareBundle();
            GameCenterCooperation.getInstance().openPage(this, bundle);

            ReportParams params = buildStatEvent("");
            params.setFrom("700");
            EventReporter.reportShareClick(params);
        }
    }

    @Override
    public void onRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        presenter.requestGameStart();
        presenter.requestUserRankList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running countdown when the screen leaves the foreground.
        presenter.cancelCountdown();
    }

    @Override
    public void showError(HttpResult error) {
        // A null error is treated as a network failure, and connectivity picks which retry tip
        // appears; otherwise the server's message is shown.
        if (error == null) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                mTips.showTip(Tips.TipType.Retry);
            } else {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            }
        } else {
            mTips.showTip(Tips.TipType.SimpleTextTip, error.getMsg());
        }
    }

    @Override
    public void showPrepareStart(ApiPrepareStartGame apiPrepareStartGame) {
        if (apiPrepareStartGame == null) {
            mTips.showTip(Tips.TipType.Retry);
        } else {
            mConiTx.setText(apiPrepareStartGame.getBalance());
            mPowerView.setStrengthText(apiPrepareStartGame.getStrength());

            PermanentPropInfoPojo propsInfo = apiPrepareStartGame.getPropInfoPojo();
            CostPropInfoPojo costPropInfoPojo = apiPrepareStartGame.getCostPropInfoPojo();
            List<GameTypeModel> types = apiPrepareStartGame.getTypes();

            // Picks the prop to preselect: the server's last prop, else the presenter's permanent
            // prop, and after a recharge the prop chosen in the header wins once. Example: server
            // 0 and presenter 5 give 5, but with pendingRecharge set and header propId 7 it
            // becomes 7, and both markers are then cleared.
            int lastPropId = apiPrepareStartGame.getLast_prop_id();
            if (lastPropId <= 0) {
                lastPropId = presenter.getPermanentPropId();
            }
            if (pendingRecharge && headerView.propId > 0) {
                lastPropId = headerView.propId;
                pendingRecharge = false;
                headerView.propId = 0;
            }

            // Cleared first so that when no owned item matches, the presenter ends up with no
            // permanent prop.
            presenter.setPermanentProp(null);
            if (propsInfo != null && propsInfo.isValid()) {
                List<PermanentPropModel> list = propsInfo.getList();
                PermanentPropModel selectedItem = null;
                if (lastPropId > 0) {
                    if (list != null) {
                        // Takes the first non-null item whose id matches and whose level is above
                        // 0, and marks it chosen; a matching item at level 0 is skipped.
                        for (PermanentPropModel item : list) {
                            if (item == null) {
                                continue;
                            }
                            if (item.getPropId() == lastPropId) {
                                if (item.getLevel() > 0) {
                                    selectedItem = item;
                                    selectedItem.setChoice(true);
                                    break;
                                }
                            }
                        }
                    }
                    presenter.setPermanentProp(selectedItem);
                }
                if (list != null) {
                    // Sorting comes after the selection, which holds the item object rather than
                    // its index, so the reordering does not lose it.
                    Collections.sort(list);
                }
                headerView.showPermanentProps(list, propsInfo);
            } else if (costPropInfoPojo != null && costPropInfoPojo.isValid()) {
                headerView.showCostProps(costPropInfoPojo);
            } else {
                headerView.showGameTitle(types, presenter.getGameExtra().getTitle());
            }

            headerView.updateCoinGrid(types);
            headerView.updateGameInfo(apiPrepareStartGame);

            bindRankAndDocs(apiPrepareStartGame);

            // The reward share view and the plain share icon are mutually exclusive, decided by
            // whether sharing pays coins.
            if (apiPrepareStartGame.getShareCoins() > 0) {
                mShareWithRewardView.setVisibility(View.VISIBLE);
                mShareWithRewardView.setMany(apiPrepareStartGame.getShareCoins());
                mShareImg.setVisibility(View.GONE);
            } else {
                mShareWithRewardView.setVisibility(View.GONE);
                mShareImg.setVisibility(View.VISIBLE);
            }
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    private void bindRankAndDocs(ApiPrepareStartGame apiPrepareStartGame) {
        // Builds one tab per ranking list, titled from that list. With a null or empty list the
        // tabs and rank rows keep their previous content.
        rankList = apiPrepareStartGame.getRanking_list();
        if (rankList != null && rankList.size() > 0) {
            ArrayList<CustomTabEntity> tabs = new ArrayList<>();
            for (RankListData list : rankList) {
                tabs.add(new GameTabView.TabItem(list.getTitle()));
            }

            // Example: with selectedRank at 3 and a new list of 2 entries, the selection falls
            // back to the first tab.
            if (selectedRank >= rankList.size()) {
                selectedRank = 0;
            }
            // selectRank needs rankList set, so it runs after the assignment above and before the
            // tabs are rebound to the same index.
            selectRank(selectedRank);
            tabView.bindTabs(tabs, selectedRank);
        }

        List<ImageModel> docs = apiPrepareStartGame.getDocs();
        // A null or empty docs list leaves the image grid as it was.
        if (docs != null && docs.size() > 0) {
            docAdapter.setItems(docs);
            docAdapter.notifyDataSetChanged();
        }
    }

    private void selectRank(int position) {
        selectedRank = position;
        // Needs rankList to be non-null and position within range. Both callers, the tab listener
        // and bindRankAndDocs, supply indexes taken from the current list.
        RankListData rankListData = rankList.get(position);
        if (rankListData != null) {
            // Read before notifyDataSetChanged, because after the reset the layout no longer
            // reports the old position.
            final int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            rankAdapter.setHasHeader(true);
            rankAdapter.setItems(rankListData.getList());
            rankAdapter.notifyDataSetChanged();
            // keep the list at the position it showed before the data changed
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(firstVisible);
                }
            });
        }

        // The user's own rank panel is rebound with the new tab index so it shows the matching
        // ranking.
        if (presenter.getRankData() != null) {
            mUserRankInfoly.bind(presenter.getRankData(), selectedRank);
        }
    }

    @Override
    public void showShareReward(ApiShareReward apiShareReward) {
        // A null reward is ignored. A positive coin amount shows the reward view and posts
        // "userUpdate" so other listeners refresh the user.
        if (apiShareReward != null) {
            if (apiShareReward.getShare_coins() > 0) {
                mShareWithRewardView.setVisibility(View.VISIBLE);
                mShareImg.setVisibility(View.GONE);
                mShareWithRewardView.setMany(apiShareReward.getShare_coins());
                postUserUpdate();
            } else {
                mShareWithRewardView.setVisibility(View.GONE);
                mShareImg.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(apiShareReward.getTip())) {
                ToastUtils.showText(this, apiShareReward.getTip());
            }
        }
    }

    @Override
    public void showUserRank(UserRankData userRankData) {
        // The rank panel is shown only here and hidden in hideLoading.
        mUserRankInfoly.setVisibility(View.VISIBLE);
        mUserRankInfoly.bind(userRankData, selectedRank);
    }

    @Override
    public void hideLoading() {
        mUserRankInfoly.setVisibility(View.GONE);
    }

    @Override
    public void showTime(long time) {
        // The header is switched to the presenter's current game type before the countdown is
        // shown.
        headerView.onTypeSelected(presenter.getGameType());
        headerView.showCountdown(true, time);
    }

    @Override
    public void setLoading(boolean loading) {
        // The countdown is always hidden; when loading is true the header starts the game with
        // mode 1.
        headerView.showCountdown(false, 0);
        if (loading) {
            headerView.startGame(1, null);
        }
    }

    @Override
    public void showRank(int randkCount) {
        // The value is passed straight to the header as countdown seconds.
        headerView.setCountdownSeconds(randkCount);
    }

    @Override
    public void doFilters(List<String> conditions) {
        conditions.add("userCoins");
        conditions.add("userShareResult");
        conditions.add("userLogin");
        conditions.add("userRecharge");
    }

    /**
     * True only after a "userRecharge" event while the header held a chosen prop; showPrepareStart
     * uses it once and resets it.
     */
    private boolean pendingRecharge;

    @Override
    public void update(String key, Object data) {
        if (TextUtils.equals(key, "userCoins")) {
            // The cast assumes the "userCoins" event carries a UserData; any other payload would
            // throw here.
            UserData userData = (UserData) data;
            mConiTx.setText(userData.getBalance() + "");
        } else if (TextUtils.equals(key, "userShareResult")) {
            // The pair holds the share channel as first and a success flag as second; only
            // successful shares are reported.
            Pair pair = (Pair) data;
            if ((boolean) pair.second) {
                reportShareResult((String) pair.first);
            }
        } else if (TextUtils.equals(key, "userLogin")
                || TextUtils.equals(key, "userRecharge")) {
            // Login and recharge both reload the start data, and only a recharge made while a prop
            // is chosen keeps that prop for preselection.
            if (TextUtils.equals(key, "userRecharge") && headerView.propId > 0) {
                pendingRecharge = true;
            } else {
                pendingRecharge = false;
            }
            presenter.requestGameStart();
        }
    }

    @Override
    protected boolean enableEventBus() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingFriendEnter) {
            pendingFriendEnter = false;
            showFriendEnter();
        }
        // Runs on every resume, including the first, so the user's rank is fetched right after
        // onCreate.
        presenter.requestUserRankList();
    }

    @Override
    protected void onDestroy() {
        EventBus2.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onWaitFriendClick() {
        // Starts matching in wait-for-friends mode. The result comes back under request code 1000,
        // which goes to the first branch of onActivityResult.
        Bundle bundle = presenter.buildGameStartBundle();
        bundle.putBoolean("Params_waitFriends", true);
        JumpUtils.openGameMatchingForResult(this, bundle, REQUEST_PROP_CODE);
    }

    private void showFriendEnter() {
        FriendEnterFragment fragment = new FriendEnterFragment();
        fragment.setListener(this);
        fragment.showIfNotAdded(getSupportFragmentManager());
    }

    private void reportShareResult(String res) {
        if (presenter != null) {
            // A pendingAction of 0 means no share was started from this screen, so nothing is
            // reported. Value 2 runs the battle-friend flow and reports with from "702"; any other
            // value reports with "700", and 3 also asks for the reward. It is always cleared at
            // the end.
            if (headerView.pendingAction != 0) {
                if (headerView.pendingAction == 2) {
                    if (presenter.getPrepareStartGame() != null
                            && presenter.getPrepareStartGame().isBattleGame()) {
                        // the friend dialog can only be shown while the activity is in the foreground
                        if (isActivityInBackgroundStatus) {
                            pendingFriendEnter = true;
                        } else {
                            pendingFriendEnter = false;
                            showFriendEnter();
                        }
                    }
                    ReportParams params = buildStatEvent("");
                    params.setFrom("702");
                    params.setWay(res);
                    EventReporter.reportShareSuccess(params);
                } else {
                    if (headerView.pendingAction == 3) {
                        // Example: with no reward known yet, or a known reward of 5 coins, the
                        // reward is requested; with a known reward of 0 it is not.
                        if (presenter.getShareReward() == null
                                || presenter.getShareReward().getShare_coins() > 0) {
                            presenter.requestShareReward();
                        }
                    }
                    ReportParams params = buildStatEvent("");
                    params.setFrom("700");
                    params.setWay(res);
                    EventReporter.reportShareSuccess(params);
                }
            }
            headerView.pendingAction = 0;
        }
    }

    private ReportParams buildStatEvent(String from) {
        // Builds report parameters from the game's name and version, falling back to "" and "0".
        // The from field is always "1" and the caller's code goes into btnFrom; callers may then
        // overwrite from, as the share paths do with "700" and "702".
        GameExtraData gameData = presenter.getGameExtra() == null ? null : presenter.getGameExtra();
        ReportParams params = new ReportParams();
        params.setGameId(gameData == null ? "" : gameData.getName());
        params.setGameVersion(gameData == null ? "0" : gameData.getVersion() + "");
        params.setFrom("1");
        params.setBtnFrom(from);
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Logger.isEnabled())
            Logger.logWarn(logTag, "requestCode = " + requestCode + "; resultCode = " + resultCode + "; data = " + data);

        if (data != null && Logger.isEnabled()) {
            Logger.logWarn(logTag, "data-what: " + data.getIntExtra(KEY_WHAT, -1));
            Logger.logWarn(logTag, "data-ticket: " + data.getStringExtra(KEY_TICKET));
        }
        // Each branch acts only on RESULT_OK with data. An outcome of RESULT_OK_WHAT refreshes the
        // user and closes the screen; in this branch RESULT_FRIEND_WHAT clears the chosen prop and
        // recharge marker and reloads the start data.
        if (RESULT_OK_WHAT == requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                int what = data.getIntExtra(KEY_WHAT, -1);
                if (what == RESULT_OK_WHAT) {
                    postUserUpdate();
                    finish();
                } else if (what == RESULT_FRIEND_WHAT) {
                    headerView.propId = 0;
                    pendingRecharge = false;
                    presenter.requestGameStart();
                }
            }
        } else if (RESULT_FRIEND_WHAT == requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                int what = data.getIntExtra(KEY_WHAT, -1);
                if (what == RESULT_OK_WHAT) {
                    postUserUpdate();
                    finish();
                } else {
                    // For any outcome other than close, the user is refreshed, and the H5 result
                    // page opens only when a non-empty ticket came back.
                    String ticket = data.getStringExtra(KEY_TICKET);
                    postUserUpdate();
                    if (!TextUtils.isEmpty(ticket)) {
                        JumpUtils.openGameH5ResultForResult(this, ticket, presenter.getGameExtra());
                    }
                }
            }
        } else if (RESULT_BATTLE_WHAT == requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                int what = data.getIntExtra(KEY_WHAT, -1);
                if (what == RESULT_OK_WHAT) {
                    postUserUpdate();
                    finish();
                } else if (what == RESULT_BATTLE_WHAT) {
                    // A battle outcome starts the game again through the header with mode 1.
                    headerView.startGame(1, null);
                }
            }
        }
    }

    private void postUserUpdate() {
        // Broadcasts "userUpdate" on the event bus so other listeners reload user data.
        EventBus2.getInstance().post("userUpdate");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a touch outside the countdown area stops a running countdown
        if (presenter.isCountingDown()) {
            // Only the first touch of a gesture is checked, so drags that begin inside the
            // countdown area do not stop it.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                Rect countdownRect = new Rect();
                headerView.getCountdownRect(countdownRect);
                if (!countdownRect.contains((int) ev.getX(), (int) ev.getY())) {
                    presenter.stopCountdown(false);
                }
            }
        }
        // The touch is always passed on normally, whether or not the countdown was stopped.
        return super.dispatchTouchEvent(ev);
    }
}
