/*
 * Drives the game-center home screen. Once a user object arrives from the event bus, it asks
 * IndexPresenter for the index, popups, the auto-enter game and the user level. Results come back
 * through the HomeView callbacks, and the index's module list is rebuilt into one DelegateAdapter
 * with a section adapter per module. Section taps return through the show methods, which open
 * schemes and send click reports tagged with fromPage. Popups and a pending scheme open only while
 * the fragment is resumed, added and visible, so onResume and onHiddenChanged retry them.
 */
package tv.yixia.bbgame.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import app.game.GameRepository;
import app.game.PopupQueue;
import app.game.StrengthTimer;

import tracking.PagePreloader;

import java.util.List;

import app.game2.GameInfoHolder;

import app.event.DataObserver;
import app.event.EventBus2;

import app.game3.IndexPresenter;

import app.util.GameUtils;
import app.util.GsonUtils2;
import app.util.JumpUtils;
import app.util.SchemeLauncher;

import app.view.ControlView;
import app.view.HomeView;

import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;

import app.imageload.ImageLoaderProxy;

import app.gamecenter.GameCenterCooperation;

import tv.bobo.lite.R;
import tv.yixia.bbgame.adapter.BannerSectionAdapter;
import tv.yixia.bbgame.adapter.CategoryGameAdapter;
import tv.yixia.bbgame.adapter.GameItemAdapter;
import tv.yixia.bbgame.adapter.GameListAdapter;
import tv.yixia.bbgame.adapter.RecentGameAdapter;
import tv.yixia.bbgame.adapter.RecommendListAdapter2;
import com.mirovex.base.BaseFragment;
import tv.yixia.bbgame.model.AppItemData;
import tv.yixia.bbgame.model.BannerData;
import tv.yixia.bbgame.model.CategoryData;
import tv.yixia.bbgame.model.CategoryNode;
import tv.yixia.bbgame.model.GameData;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.IndexModel;
import tv.yixia.bbgame.model.MiniGameData;
import tv.yixia.bbgame.model.ModuleData;
import tv.yixia.bbgame.model.PopupData;
import tv.yixia.bbgame.model.RecommendGameData;
import tv.yixia.bbgame.model.UserData;
import tv.yixia.bbgame.model.UserLevelData;
import tv.yixia.bbgame.util.net.NetworkUtil;
import tv.yixia.bbgame.widget.RecoveryPowerView;
import tv.yixia.bbgame.widget.Tips;
import tv.yixia.bbgame.widget.UserGradeExpProgressBar;

/**
 * Serves as HomeView for the presenter, DataObserver for the event bus, refresh listener for the
 * swipe layout and retry callback for the tips view.
 */
public class GameCenterFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, DataObserver, HomeView, Tips.TipCallback {

    private static final String TAG = "GameCenterFragment";

    private ViewGroup rootView;
    @BindView(2131493005)
    Tips mTipsView;
    @BindView(2131493043)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(2131493033)
    ImageView mAvatarImageView;
    @BindView(2131493028)
    TextView mTitleTextView;
    @BindView(2131493039)
    TextView mUnLoginTextView;
    @BindView(2131493040)
    ImageView mUnLoginDotView;

    @BindView(2131493041)
    TextView mLevelTextView;
    @BindView(R.id.id_coin_textView)
    TextView mCoinTextView;
    @BindView(2131493042)
    TextView mUserGradeTv;
    @BindView(2131493044)
    UserGradeExpProgressBar mUserGradeExp;

    @BindView(2131493020)
    RecoveryPowerView mPowerView;
    @BindView(2131493031)
    RecyclerView mRecyclerView;
    private DelegateAdapter delegateAdapter;

    /**
     * Set when the last userChange carried null. onRetry then re-posts userUpdate instead of
     * reloading the index.
     */
    private boolean userMissing;
    private PagePreloader pagePreloader;
    private StrengthTimer strengthTimer;
    /**
     * Red-dot keys from the presenter, kept so that an icon adapter built later in addModules
     * starts with them.
     */
    private List<String> tagList;
    private IndexPresenter presenter;
    /**
     * Adapter of the last icon-5 module built, or null if none exists. It also decides whether
     * onResume requests app items.
     */
    private GameItemAdapter iconAdapter;

    /**
     * Sent as the from value in every report: "0" by default, or "14" when the host implements
     * ControlView.
     */
    private String fromPage = "0";

    /**
     * Starts true, so no popup or scheme opens before the first onResume.
     */
    private boolean paused = true;

    /**
     * Holds at most one scheme, and a newer message overwrites one that has not been opened yet.
     */
    private String pendingScheme;

    private ControlView hostCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a ControlView host gets start() on each index and can suppress scheme messages
        // while it is active.
        if (context instanceof ControlView) {
            fromPage = "14";
            hostCallback = (ControlView) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        strengthTimer = new StrengthTimer();
        presenter = new IndexPresenter(getActivity(), this);
        pagePreloader = new PagePreloader(getActivity());

        // The listener stays registered from onCreate to onDestroy, which spans any recreation of
        // the view.
        EventBus2.getInstance().addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated once and reused when the view is recreated, but fields are rebound
        // on every call.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(tv.yixia.bbgame.R.layout.activity_game_center_main, container, false);
        }

        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTipsView.setTipCallback(this);
        mSwipeRefresh.setOnRefreshListener(this);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 10 recycled holders of view type 0 in a pool used only by this list.
        viewPool.setMaxRecycledViews(0, 10);
        mRecyclerView.setRecycledViewPool(viewPool);

        // One DelegateAdapter holds a sub adapter per module, and showIndex clears and refills it.
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        mRecyclerView.setAdapter(delegateAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing is requested here directly: data loading starts in update when a userChange
        // value arrives.
        mTipsView.showTip(Tips.TipType.LoadingTip);
        EventBus2.getInstance().post("userUpdate");
        presenter.setEnteredGameCenter(true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the index, not the user level or popups.
        presenter.requestIndexData();
    }

    @Override
    public void showIndex(IndexModel model, List<String> keys) {
        // Results are ignored when the fragment is detached or the model is null.
        if (isAdded() && getActivity() != null && model != null) {
            if (hostCallback != null)
                hostCallback.start();

            // Clearing first makes each index response replace every section instead of appending
            // to the old ones.
            delegateAdapter.clear();
            mSwipeRefresh.setRefreshing(false);

            addModules(model.getModules());
            // An index with no recognized module leaves the list empty, so the simple text tip is
            // shown instead of a blank page.
            if (delegateAdapter.getItemCount() > 0) {
                mTipsView.showTip(Tips.TipType.HideTip);
            } else {
                mTipsView.showTip(Tips.TipType.SimpleTextTip);
            }

            // App items are requested after the sections exist, so setItems can mark red dots on
            // the new icon adapter.
            presenter.requestAppItems();

            pagePreloader.register(keys);
        }
    }

    @Override
    public void showUserLevel(UserLevelData data) {
        if (data != null) {
            // showLevel ignores a level of 0 or less, but the experience bar is always updated.
            showLevel(data.getLevel());
            mUserGradeExp.setExp(data.getExperience(), data.getNext_level_experience());
        }
    }

    @Override
    public void addAll(List<PopupData> popups) {
        // The queue is replaced, and the first popup shows now only if the fragment is resumed and
        // visible.
        PopupQueue.getInstance().setPopups(popups);
        showNextPopup();
    }

    @Override
    public void setItems(List<String> tagList) {
        this.tagList = tagList;

        // Keys are stored even when empty or when no icon module exists yet; only the refresh is
        // skipped. Every icon item is rebound, since any of them may carry a dot.
        if (tagList != null && !tagList.isEmpty() && iconAdapter != null) {
            iconAdapter.setRedDotKeys(tagList);
            iconAdapter.notifyItemRangeChanged(0, iconAdapter.getItemCount());
        }
    }

    @Override
    public void showMessageWithTitle(String title, String scheme) {
        // While the host reports active, the message is dropped entirely rather than kept as
        // pending.
        if (hostCallback != null && hostCallback.isActive())
            return;

        pendingScheme = scheme;
        openPendingScheme();
    }

    /**
     * Each recognized module type appends one sub adapter in list order, so the list order is the
     * screen order, and unknown types add nothing. carousel and banner differ only in the boolean
     * passed to BannerSectionAdapter.
     */
    private void addModules(List<ModuleData> modules) {
        if (modules == null || modules.isEmpty()) return;

        for (ModuleData module : modules) {
            switch (module.getType()) {
                // default is written first but still matches only types that no case names.
                default:
                    break;
                case "category": {
                    CategoryGameAdapter adapter = new CategoryGameAdapter(getActivity(), categoryListener);
                    adapter.setCategoryData(GsonUtils2.fromJson3(module.getData(), CategoryData.class));
                    delegateAdapter.addAdapter(adapter);
                    delegateAdapter.notifyDataSetChanged();
                    continue;
                }
                case "carousel": {
                    BannerSectionAdapter adapter = new BannerSectionAdapter(getActivity(), true, fromPage);
                    adapter.setItems(GsonUtils2.fromJsonList(module.getData(), BannerData.class));
                    delegateAdapter.addAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    continue;
                }
                case "banner": {
                    BannerSectionAdapter adapter = new BannerSectionAdapter(getActivity(), false, fromPage);
                    adapter.setItems(GsonUtils2.fromJsonList(module.getData(), BannerData.class));
                    delegateAdapter.addAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    continue;
                }
                case "icon-5": {
                    // Each icon-5 module replaces iconAdapter, so with two such modules only the
                    // last one gets red-dot updates and triggers requestAppItems.
                    iconAdapter = new GameItemAdapter(getActivity(), this);
                    iconAdapter.setRedDotKeys(tagList);
                    iconAdapter.setItems(GsonUtils2.fromJsonList(module.getData(), AppItemData.class));
                    delegateAdapter.addAdapter(iconAdapter);
                    iconAdapter.notifyDataSetChanged();
                    continue;
                }
                case "recent-play": {
                    RecentGameAdapter adapter = new RecentGameAdapter(getActivity(), this);
                    adapter.setItems(GsonUtils2.fromJsonList(module.getData(), MiniGameData.RecentGameItem.class));
                    delegateAdapter.addAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    continue;
                }
                case "image-9": {
                    GameListAdapter adapter = new GameListAdapter(getActivity(), this);
                    adapter.setItems(GsonUtils2.fromJsonList(module.getData(), GameData.class));
                    delegateAdapter.addAdapter(adapter);
                    delegateAdapter.notifyDataSetChanged();
                    continue;
                }
                case "recommend-list": {
                    RecommendListAdapter2 adapter = new RecommendListAdapter2(getActivity(), this);
                    adapter.setItems(GsonUtils2.fromJsonList(module.getData(), RecommendGameData.class));
                    delegateAdapter.addAdapter(adapter);
                    delegateAdapter.notifyDataSetChanged();
                    continue;
                }
            }
        }
    }

    private void showNextPopup() {
        // The same guards as openPendingScheme keep popups from showing on a paused, detached or
        // hidden screen. The queue keeps them until the next call.
        if (paused || !isAdded() || isHidden())
            return;

        PopupQueue.getInstance().showNext(getActivity());
    }

    /**
     * Cleared only after it opens, so a blocked scheme waits for the next retry from onResume,
     * onHiddenChanged or a new call.
     */
    private void openPendingScheme() {
        if (TextUtils.isEmpty(pendingScheme) || paused || !isAdded() || isHidden())
            return;

        SchemeLauncher.openScheme(getActivity(), pendingScheme, false);
        pendingScheme = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is cleared before the retries so their guard lets them through.
        paused = false;
        openPendingScheme();
        showNextPopup();

        // On every resume after an icon module exists, app items are re-requested, which refreshes
        // the red dots.
        if (iconAdapter != null) presenter.requestAppItems();

        GameInfoHolder.getInstance().reportAndClear();

        PageParams params = new PageParams();
        params.setFrom(fromPage);
        EventReporter.reportAppHomeShow(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, popups and schemes wait for onResume or onHiddenChanged.
        paused = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden is true, both helpers return at once because isHidden already reports the
        // new state, and the pending work survives.
        openPendingScheme();
        showNextPopup();
        presenter.setEnteredGameCenter(!hidden);
    }

    @Override
    public void onDestroyView() {
        // rootView is reused, so it is detached from its old container here. A view that still has
        // a parent cannot be added to the new container in the next onCreateView.
        strengthTimer.stop();
        // manually detach from window
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate: the presenter flag, the preloader and the event-bus listener
        // are released before super runs.
        presenter.setEnteredGameCenter(false);
        pagePreloader.release();
        EventBus2.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void doFilters(List<String> filters) {
        // Only userChange values are delivered to update.
        filters.add("userChange");
    }

    @Override
    public void update(String key, Object newValue) {
        if (TextUtils.equals(key, "userChange")) {
            UserData user = (UserData) newValue;
            if (user != null) {
                userMissing = false;
                bindUserData(user);
                // A non-null user triggers all four presenter requests, so each user change
                // reloads the index, popups, auto-enter game and level.
                presenter.requestIndexData();
                presenter.requestEventPopup();
                presenter.requestAutoEnterGame();
                presenter.requestUserLevel();
            } else {
                userMissing = true;
                // The error path is reused with an empty url and a null cause, only to stop the
                // spinner and show a retry tip.
                onError("", null);
            }
        }
    }

    private void bindUserData(UserData user) {
        // Also called from update, which can run while the fragment is detached, so it returns
        // before touching any view.
        if (!isAdded() || getActivity() == null || user == null) return;

        boolean is_logged = user.isIs_logged();
        updateLoginViews(is_logged);

        mTitleTextView.setText(user.getNick_name());
        // The logged-out prompt is HTML text with the user's initial coin count filled in.
        mUnLoginTextView.setText(Html.fromHtml(getString(tv.yixia.bbgame.R.string.string_bb_game_unlogin_text, user.getInit_coins())));

        ImageLoaderProxy.getLoader().loadWithPlaceholder(getActivity(), mAvatarImageView, user.getFace_img(), 2);

        // The timer starts on every bind and stops in onDestroyView.
        strengthTimer.start();
        mCoinTextView.setText(String.valueOf(user.getBalance()));

        // For example, vip level 3 shows "VIP 3" in the selected state, while 0 shows plain "VIP"
        // unselected.
        if (user.getVip_level() > 0) {
            mLevelTextView.setSelected(true);
            mLevelTextView.setText(String.format("VIP %d", user.getVip_level()));
        } else {
            mLevelTextView.setText("VIP");
            mLevelTextView.setSelected(false);
        }

        showLevel(user.getLevel());

        EventBus2.getInstance().post("userCoins", user);
    }

    private void showLevel(int level) {
        // A level of 0 or less leaves the previous text in place instead of clearing it.
        if (level > 0)
            mUserGradeTv.setText(String.format("LV %d", level));
    }

    /**
     * Logged-in users see the name, VIP, grade and experience views. Logged-out users see only the
     * prompt and its dot.
     */
    private void updateLoginViews(boolean is_logged) {
        mTitleTextView.setVisibility(is_logged ? View.VISIBLE : View.GONE);
        mLevelTextView.setVisibility(is_logged ? View.VISIBLE : View.GONE);

        mUnLoginTextView.setVisibility(is_logged ? View.GONE : View.VISIBLE);
        mUnLoginDotView.setVisibility(is_logged ? View.GONE : View.VISIBLE);

        mUserGradeTv.setVisibility(is_logged ? View.VISIBLE : View.GONE);
        mUserGradeExp.setVisibility(is_logged ? View.VISIBLE : View.GONE);
    }

    @OnClick(2131493020)
    public void onClickBuyStrength(View view) {
        JumpUtils.openBuyStrength((Context) getActivity(), "0", "0");

        ReportParams ext = new ReportParams();
        ext.setFrom(fromPage);
        ext.setBtnFrom("103");
        EventReporter.reportAppHomeClick(ext);
    }

    @OnLongClick(2131493033)
    public boolean enterDeveloper(View view) {
        // Returning false when cooperation is unavailable leaves the long press unconsumed, so
        // Android can still deliver the normal click on release.
        boolean b = false;
        if (GameCenterCooperation.getInstance().isAvailable()) {
            JumpUtils.openDeveloper(getActivity());
            b = true;
        }
        return b;
    }

    @OnClick({2131492939, 2131492958, 2131493033, 2131493039})
    public void onClickEvent(View view) {
        // Without a token, every bound view starts the home flow. With a token, only the
        // container, avatar and coin views act, and the others do nothing.
        if (!GameUtils.hasToken()) {
            JumpUtils.startHomeForResult(getActivity());
        } else {
            ReportParams ext = new ReportParams();
            ext.setFrom(fromPage);
            if (view.getId() == tv.yixia.bbgame.R.id.id_container_view || view.getId() == tv.yixia.bbgame.R.id.id_avatar_imageView) {
                JumpUtils.openMiniGame((Context) getActivity());
                ext.setBtnFrom("122");
                EventReporter.reportAppHomeClick(ext);
            } else if (view.getId() == tv.yixia.bbgame.R.id.id_coin_textView) {
                JumpUtils.openReCharge(getActivity(), "game-coins");
                ext.setBtnFrom("102");
                EventReporter.reportAppHomeClick(ext);
            }
        }
    }

    @Override
    public void onRetry() {
        mTipsView.showTip(Tips.TipType.LoadingTip);

        // After a missing user, the retry asks for the user again, because an index request is
        // only made once a user exists.
        if (!userMissing) {
            onRefresh();
        } else {
            EventBus2.getInstance().post("userUpdate");
        }
    }

    @Override
    public void onError(String url, Throwable cause) {
        super.onError(url, cause);
        // The tip depends on connectivity: Retry when connected, NO_Net_Retry when offline.
        mSwipeRefresh.setRefreshing(false);
        if (NetworkUtil.isConnected(getActivity())) {
            mTipsView.showTip(Tips.TipType.Retry);
        } else {
            mTipsView.showTip(Tips.TipType.NO_Net_Retry);
        }
    }

    @Override
    public void showMessage(String message) {
        mTipsView.showTip(Tips.TipType.SimpleTextTip, message);
    }

    @Override
    public void showAppItem(int position, AppItemData data) {
        // Unlike the other show methods, there is no null or empty-scheme check before opening.
        SchemeLauncher.openScheme(getActivity(), data.getScheme(), false);
        presenter.reportItemClick(data.getKey());

        ReportParams ext = new ReportParams();
        ext.setFrom(fromPage);
        ext.setBtnFrom("115");
        ext.getExtras().setName(data.getKey());
        EventReporter.reportAppHomeClick(ext);
    }

    @Override
    public void showGame(int position, GameData data) {
        if (data == null || TextUtils.isEmpty(data.getScheme()))
            return;

        Bundle bundle = new Bundle();
        // Only grid games get the countdown extra in the launch bundle.
        bundle.putBoolean("_intent_showCountDown", true);
        SchemeLauncher.openScheme(getActivity(), data.getScheme(), false, bundle);

        ReportParams ext = new ReportParams();
        ext.setBtnFrom("106");
        ext.setFrom(fromPage);
        // The report uses the game id, or the title when the id is empty.
        ext.setGameId(firstNonEmpty(data.getGame_id(), data.getTitle()));
        ext.setGameVersion(gameVersionOf(data.getGame_id()));
        EventReporter.reportAppHomeClick(ext);
    }

    @Override
    public void showRecentGame(MiniGameData.RecentGameItem item) {
        if (item == null || TextUtils.isEmpty(item.scheme))
            return;

        SchemeLauncher.openScheme(getActivity(), item.scheme, false);

        ReportParams ext = new ReportParams();
        ext.setBtnFrom("113");
        ext.setFrom(fromPage);
        ext.setGameId(item.game_id);
        ext.setGameVersion(gameVersionOf(item.game_id));
        EventReporter.reportAppHomeClick(ext);
    }

    @Override
    public void showRecommendGame(int position, RecommendGameData data) {
        if (data == null || TextUtils.isEmpty(data.getScheme()))
            return;

        SchemeLauncher.openScheme(getActivity(), data.getScheme(), false);

        ReportParams ext = new ReportParams();
        ext.setBtnFrom("117");
        ext.setFrom(fromPage);
        // way is 1-based, so position 0 is reported as "1".
        ext.setWay(String.valueOf(position + 1));
        ext.setGameId(firstNonEmpty(data.getGame_id(), data.getTitle()));
        ext.setGameVersion(gameVersionOf(data.getGame_id()));
        EventReporter.reportAppHomeClick(ext);
    }

    private String firstNonEmpty(String id, String name) {
        // For example, id "" with name "abc" gives "abc". If both are empty, the name is returned
        // as is.
        return !TextUtils.isEmpty(id) ? id : name;
    }

    private String gameVersionOf(String game_id) {
        // Returns "0" when the id is empty or no game is found, otherwise the stored version as
        // text, for example 3 becomes "3".
        int version = 0;
        if (!TextUtils.isEmpty(game_id)) {
            GameExtraData gameData = GameRepository.getInstance().findGameByName(game_id);
            if (gameData != null) {
                version = gameData.getVersion();
            }
        }
        return "" + version;
    }

    /**
     * Handles taps from category sections. Each tap opens a detail page or scheme and reports it
     * with its own button code.
     */
    private CategoryGameAdapter.CategoryClickListener categoryListener = new CategoryGameAdapter.CategoryClickListener() {
        @Override
        public void onMoreClick(CategoryData data) {
            // No null check here, unlike the other two callbacks.
            JumpUtils.openCategoryDetail(getActivity(), data.getId(), data.getType());

            ReportParams ext = new ReportParams();
            ext.setBtnFrom("120");
            ext.setFrom(fromPage);
            ext.getExtras().setName(data.getName());
            EventReporter.reportAppHomeClick(ext);
        }

        @Override
        public void onBannerClick(CategoryData data) {
            if (data == null || TextUtils.isEmpty(data.getScheme()))
                return;

            SchemeLauncher.openScheme(getActivity(), data.getScheme(), false);

            ReportParams ext = new ReportParams();
            ext.setBtnFrom("119");
            ext.setFrom(fromPage);
            ext.getExtras().setName(data.getName());
            ext.getExtras().setUrl(data.getScheme());
            EventReporter.reportAppHomeClick(ext);
        }

        @Override
        public void onItemClick(CategoryNode data) {
            if (data == null || TextUtils.isEmpty(data.getScheme()))
                return;

            SchemeLauncher.openScheme(getActivity(), data.getScheme(), false);

            ReportParams ext = new ReportParams();
            ext.setBtnFrom("118");
            ext.setFrom(fromPage);
            // A category node's name serves as both the reported game id and the key for the
            // version lookup, with the title as the id fallback.
            ext.setGameId(firstNonEmpty(data.getName(), data.getTitle()));
            ext.setGameVersion(gameVersionOf(data.getName()));
            EventReporter.reportAppHomeClick(ext);
        }
    };
}
