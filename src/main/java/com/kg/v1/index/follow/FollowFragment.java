/*
 * Shows one channel's recommended-user list. Pages are loaded through a list presenter whose
 * request carries the page token and channel id, and each response becomes cards that are also
 * appended to a per-channel cache. The first call to setActive starts loading once: a channel new
 * to the cache gets a pull-down refresh, while a known channel replays its stored cards once or
 * else requests the network. Follow and unfollow taps record the intended state in the shared
 * cache and go through the follow presenter, whose success callbacks update the matching card and
 * broadcast an event. cateData must be set, or restored from saved state, before setActive, header
 * setup or any request runs.
 */
package com.kg.v1.index.follow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.account.UserSession;
import app.context.AppContextHolder;
import app.feed.card.CardParser;
import app.flavor.FlavorManager;
import app.model.RangeHolder;
import app.screen.ScreenLayoutUtil;
import statistics.StatisticsReporter;

import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.card.CardAdapter;
import com.commonview.card.CardEventListener;
import com.commonview.recyclerview.LLinearLayoutManager;
import com.commonview.recyclerview.LRecyclerView;
import com.commonview.view.PushNotificationsDialog;
import com.commonview.view.Tips;
import com.kg.v1.base.BaseListFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.FollowPageEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.model.UserMediaEntry;
import com.kg.v1.model.UserMediaPage;
import com.kg.v1.redpacket.RedPacketManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * Description :推荐用户第二个界面（推荐用户流）
 */
public class FollowFragment extends BaseListFragment<UserMediaPage> implements HomeRecommendUserUINew.CateFragmentHost, IFollowPresent.FollowView {

    /**
     * Per-channel cache entry, fetched from FollowPageCache on the first setActive; each parsed
     * response is appended here, so the cards outlive this fragment instance.
     */
    private FollowPageData pageData;
    private HomeRecommendUserUINew.CateData cateData;

    /**
     * Guards setActive so the cache lookup, tracker creation and first load happen only once per
     * fragment instance.
     */
    private boolean loadStarted;

    /**
     * Number of raw user entries in the last parsed response, or -1 when the response or its
     * parsed page was null; getRefreshTip reads it and resets it to -1.
     */
    private int lastFollowCount = -1;

    /**
     * Posted from scroll-state changes; handleMessage turns it into a fresh display-time
     * measurement.
     */
    private static final int MSG_CALCULATE_SHOW = 200;

    private IFollowPresent followPresent;
    /**
     * Bundle key under which cateData is saved and restored across recreation.
     */
    private String stateKey = "savePageModelData";// 管理保存数据


    /**
     * Set when the page becomes visible before it was created; onViewCreated then posts one
     * FollowPageEvent and clears it.
     */
    private boolean pendingLoad = false;

    /**
     * Null until setActive builds it with the channel's source type and id, and
     * startCalculateClientShow does nothing while it is null.
     */
    private ClientShowTracker clientShowCalculator;

    private boolean followFlag ;

    /**
     * Set when the address-book header opens login; onLogin acts only while it is set, and it is
     * cleared by any login event while added and by every onResume.
     */
    private boolean pendingLogin;

    /**
     * True only when setActive itself started the refresh, so onRefresh can report it as automatic
     * and then clear it.
     */
    private boolean autoPullRefresh;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (followPresent == null) {
            // Created here and again in onCreateView after a view is destroyed. A second onCreate keeps the existing presenter.
            followPresent = new IFollowPresent(getContext(), this, 6001, 1);
        }
    }

    /**
     * Handles RangeHolder events on the main thread. Only a min of 0 that arrives while a
     * header-started login is pending calls FeedPlayerManager.onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(RangeHolder h) {
        if (isAdded()) {
            if (h.getMin() == 0 && pendingLogin) {
                FeedPlayerManager.getInstance().onCreate(getActivity());
            }

            pendingLogin = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each call overwrites the flag, so it stays true only if the latest hint was "visible"
        // and arrived before creation.
        pendingLoad = !mIsCreated && isVisibleToUser;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The base handler gets the first chance; only MSG_CALCULATE_SHOW is handled here, and any
        // other unhandled code returns false.
        if (!super.handleMessage(msg)) {
            switch (msg.what) {
                case MSG_CALCULATE_SHOW:
                    startCalculateClientShow();
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    @Override
    protected void handleMessageImpl(Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        PushNotificationHelper.getInstance().dismissNotificationDialog();
        // Because this runs on every resume, a pending login takes effect only if its event is
        // delivered before the page resumes.
        pendingLogin = false;
    }

    /**
     * 开始计算卡片浮现时长
     */
    @Override
    protected void startCalculateClientShow() {
        if (DebugLog.isDebug() && cateData != null) {
            DebugLog.d(TAG, "clientShow", cateData.title + " startCalculateClientShow ");
        }

        // Skips measuring until setActive has built the tracker, and while the page is hidden, in
        // the background, not visible or without adapter items.
        if (clientShowCalculator == null || mIsHidden || !isForeground || !mIsVisibleToUser || mCardAdapter.isEmpty()) {

            if (cateData != null) {
                DebugLog.d(TAG, "clientShow", cateData.title + " startCalculateClientShow ignore");
            }
            return;
        }

        List<CardItemView> cardItemViews = collectVisibleCards();
        clientShowCalculator.updateDisplayTimers(cardItemViews);
    }

    /**
     * 停止计算卡片浮现时长
     */
    @Override
    protected void stopCalculateClientShow() {
        if (DebugLog.isDebug() && cateData != null) {
            DebugLog.d(TAG, "clientShow", cateData.title + " stopCalculateClientShow ");
        }

        // Timers are stopped only when a tracker exists and the list is not empty; otherwise the
        // call has no effect.
        if (clientShowCalculator != null && !mCardAdapter.isEmpty()) {
            clientShowCalculator.stopAllDisplayTimers();
        }

    }


    /**
     * Walks the laid-out positions from first to last visible and keeps each CardItemView holding
     * a recommended-user item whose top edge lies in the band from the top bar down to
     * bottomLimit. For example, with a screen height of 1920, a main tab of 150 and sourceType
     * "1", bottomLimit is 1770, so a card whose top is at 1780 is left out. cateData must be
     * non-null here.
     */
    private List<CardItemView> collectVisibleCards() {
        int beforePos = mListView.getFirstVisibleItemPosition();
        int endPos = mListView.getLastVisibleItemPosition();
        List<CardItemView> cards = new ArrayList<>();
        int[] location = new int[2];
        int topBarHeight = ScreenLayoutUtil.getTopBarHeight(AppContextHolder.getAppContext());
        int bottomLimit;
        // Only sourceType "1" subtracts the main tab height from the bottom of the band; every
        // other source uses the full screen height.
        if (TextUtils.equals(String.valueOf(1), cateData.sourceType)) {
            bottomLimit = ScreenLayoutUtil.getScreenHeight() - ScreenLayoutUtil.getMainTabHeight(AppContextHolder.getAppContext());
        } else {
            bottomLimit = ScreenLayoutUtil.getScreenHeight();
        }
        for (int pos = beforePos;  pos <= endPos; pos++){
            View view = mListView.getLayoutManager().findViewByPosition(pos);
            if (view != null && view instanceof CardItemView){
                CardItemView cardItemView = (CardItemView)view;
                view.getLocationOnScreen(location);
                // Only the card's top edge is tested, so a card scrolled partly above the top bar
                // is left out even if most of it is still on screen.
                if (location[1] < topBarHeight || location[1] >= bottomLimit) {
                    continue;
                }

                if (cardItemView.getCardDataItem().getViewType() == CardType.CardType_REM_User_Item.ordinal()){
                    cards.add(cardItemView);
                }
            }
        }
        return cards;
    }

    /**
     * Neither creation nor the base class starts a load here; the first load comes only from
     * setActive.
     */
    @Override
    protected boolean isNeedRefreshOnCreate() {
        return false;
    }

    @Override
    protected boolean isNeedAutoLoadData() {
        return false;
    }

    @Override
    protected boolean canLoadMore() {
        return true;
    }

    @Override
    public boolean enablePullDownLoadMore() {
        return true;
    }

    @Override
    protected boolean canPullRefresh() {
        return true;
    }

    @Override
    protected SimpleListDataPresent onAttachListDataPresent() {

        // The request reads fragment state at the time of each call (load-more flag, page token
        // and cateData) rather than copying it when the request is built.
        return new SimpleListDataPresent(getActivity(), this) {

            @Override
            public ListRequestAdapter createRequest() {
                return new ListRequestAdapter() {
                    @Override
                    public Object parse(NetResponse netResponse) {
                        return parseResponse(netResponse);
                    }

                    @Override
                    public Map<String, Object> getParams() {
                        Map<String, Object> params = new HashMap<String, Object>();

                        // The page token is sent only for load-more with a non-empty token, so a
                        // refresh always asks for the first page.
                        if (FollowFragment.this.mIsLoadMore && !TextUtils.isEmpty(FollowFragment.this.getPageToken())) {
                            params.put("pageToken", FollowFragment.this.getPageToken());
                        }
                        // A cateId that is not an integer makes Integer.valueOf throw; the
                        // exception is caught and the request goes out without channelId.
                        try {
                            params.put("channelId", Integer.valueOf(cateData.cateId));
                        } catch (Exception e) {

                        }

                        // The eachSize parameter is added only for the flavor reported by isTt.
                        if(FlavorManager.getInstance().isTt())
                        {
                            params.put("eachSize", "3");//tt每分组请求人数
                        }
                        return params;
                    }


                    @Override
                    public String getType() {
                        return cateData != null ? cateData.cateUrl : null;
                    }

                    // Builds the list page from the response. A missing body or an unparseable
                    // page gives an empty PageData and a lastFollowCount of -1. Otherwise the
                    // users are turned into cards, which are appended to the cached page data (at
                    // the front on refresh), and the card page title becomes the next page token.
                    // lastFollowCount counts raw user entries, not cards.
                    public PageData parseResponse(NetResponse<String> response) {
                        PageData pageData = new PageData();
                        if (response != null && response.getBody() != null) {
                            UserMediaPage userMediaPage = CardParser.parseRecommendUsers(response.getBody());
                            if (userMediaPage != null) {
                                CardParser.CardPage cardPage = CardParser.createRecommendUserCards(userMediaPage);
                                // Before setActive has run, pageData is null, so these cards are
                                // shown but not cached.
                                if (FollowFragment.this.pageData != null) {
                                    FollowFragment.this.pageData.appendPage(cardPage, FollowFragment.this.mIsRefresh);
                                }
                                pageData.list = cardPage.cards;
                                pageData.pageToken = cardPage.title;

                                List<UserMediaEntry> entries = userMediaPage.getList();
                                lastFollowCount = entries != null ? entries.size() : 0;
                            } else {
                                lastFollowCount = -1;
                            }
                        } else {
                            lastFollowCount = -1;
                        }
                        return pageData;
                    }
                };
            }
        };
    }

    @Override
    public String getRefreshTip() {
        String tip;
        // Picks the tip from the last response. A count of 5 gives the refresh tip formatted with
        // "5", and 0 gives the no-more-data tip. For -1 the tip depends on the network: the empty
        // tip when online, the no-connection tip when offline.
        if (lastFollowCount > 0) {
            tip = AppContextHolder.getAppContext().getString(R.string.kg_home_no_follow_refresh_tip, "" + lastFollowCount);
        } else if (lastFollowCount == 0) {
            tip = AppContextHolder.getAppContext().getString(R.string.kg_home_no_follow_noMoreData_tip);
        } else {
            if (NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                tip = AppContextHolder.getAppContext().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
            } else {
                tip = AppContextHolder.getAppContext().getString(R.string.net_tip_no_connect);
            }
        }
        // The reset means each response yields its count tip once; calling again without a new
        // response falls through to the network-based tip.
        lastFollowCount = -1;
        return tip;
    }

    @Override
    public String getLoadDataErrTip() {
        if (NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            return AppContextHolder.getAppContext().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
        }
        return AppContextHolder.getAppContext().getString(R.string.net_tip_no_connect);
    }

    @Override
    protected String getNoMoreDataHint(Context context) {
        return getString(R.string.tip_no_follow_data);
    }

    @Override
    protected CardEventListener getCardEventListener() {
        return new FollowCardListener(getActivity());
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LLinearLayoutManager layoutManager = new LLinearLayoutManager(getContext());
        layoutManager.setOrientation(LLinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    protected void onAddHeadView() {
        super.onAddHeadView();

        // Only the channel whose cateId is "0" gets the address-book header, and cateData must
        // already be set when the base class adds header views.
        if (TextUtils.equals(cateData.cateId, "0")) {
            LRecyclerView rl = mListView;
            // 通讯录的 view
            View addressBookView = View.inflate(getActivity(), R.layout.kg_follow_home_adress_book_card_view, null);
            addressBookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users go straight to FeedPlayerManager.onCreate; others are sent
                    // to login with pendingLogin set, so that onLogin can continue the same step
                    // afterwards.
                    if (UserSession.getInstance().isLoggedIn()) {
                        FeedPlayerManager.getInstance().onCreate(getActivity());
                    } else {
                        // 打开登录框
                        RedPacketManager.getInstance().startLogin((Activity) getContext(), 1);
                        StatisticsReporter.getInstance().reportEvent("login_from_follow");
                        // 点击登录

                        pendingLogin = true;
                    }

                }
            });
            rl.addHeaderView(addressBookView);
            SkinManager.with(addressBookView.findViewById(R.id.title_txt)).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            SkinManager.with(addressBookView.findViewById(R.id.sub_title_txt)).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
            SkinManager.with(addressBookView.findViewById(R.id.sub_right_img)).setViewAttrs("src", R.mipmap.mine_arrow_black_right_dmodel).applySkin(false);
        }

        // Attached for every channel. Both idle and dragging post MSG_CALCULATE_SHOW through
        // mUiHandler, so the visible cards are measured again when a scroll starts or settles.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE ||
                        newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mUiHandler.postMessage(MSG_CALCULATE_SHOW);
                }
            }
        });
    }

    @Override
    public void setCateData(HomeRecommendUserUINew.CateData cateData) {
        this.cateData = cateData;
    }

    @Override
    public HomeRecommendUserUINew.CateData getCateData() {
        return cateData;
    }

    /**
     * Only the first call sets up the page. It fetches the cache entry, where getPageData flags a
     * new entry as needing refresh and a known one as not. It then rebinds cateData, builds the
     * tracker and either refreshes or replays the cached cards. A page-show report is sent on
     * every call that has cateData and isActive true.
     */
    @Override
    public void setActive(boolean isActive) {
        if (!loadStarted) {
            loadStarted = true;
            if (pageData == null) {
                pageData = FollowPageCache.getInstance().getPageData(cateData.cateId);
                // setCateData also resets the consumed flag, so this fragment can take the stored
                // cards once even if an earlier instance already took them.
                pageData.setCateData(cateData);
            }

            clientShowCalculator = new ClientShowTracker(cateData.sourceType, cateData.cateId);

            if (pageData.isNeedsRefresh()){
                // Must be set before clickToPullDownRefresh, because onRefresh reads it to label
                // the refresh as automatic.
                autoPullRefresh = true;
                clickToPullDownRefresh();
            }else{
                autoPullRefresh = false;
                loadCachedData();
            }
        }
        if (cateData != null && isActive) {
            DebugLog.d(TAG, "show page:" + cateData.sourceType + ";channelId:" + cateData.cateId);
            StatisticsReporter.getInstance().reportPageShow(cateData.sourceType, cateData.cateId);
        }
    }

    @Override
    public void onShowLoadDataErrUi() {
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            mTips.showTip(Tips.TipType.NO_Net_Retry);
        } else {
            mTips.showTip(Tips.TipType.Retry);
        }
    }
    @Override
    public void onShowEmptyListUi() {
        super.onShowEmptyListUi();
        mTips.showTip(Tips.TipType.NoDataTip_RecomUser, Tips.TipType.NoDataTip_RecomUser.equals(Tips.TipType.SimpleTextTip) ?
                getActivity().getString(video.perfection.com.commonbusiness.R.string.tip_no_data) : null);
    }

    /**
     * takeCards hands out the cached list only on the first call after setCateData. A non-empty
     * list is delivered as if it had just loaded, with the cached page token, while a null or
     * empty list triggers a network load.
     */
    private void loadCachedData() {
        if (pageData == null) {
            pageData = FollowPageCache.getInstance().getPageData(cateData.cateId);
            pageData.setCateData(cateData);
        }

        List<CardDataItemForMain> pageCards = pageData.takeCards();
        if (!CollectionUtil.empty(pageCards)) {
            PageData rst = new PageData();
            rst.list = pageCards;
            rst.pageToken = pageData.getPageToken();
            onLoadDataComplete(rst);
        } else {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        String value = null;
        // Refresh value 3 marks a refresh started by setActive and 1 a user pull; onLoadMore
        // reports 2.
        if (autoPullRefresh){
            autoPullRefresh = false;
            //自动下拉刷新
            DebugLog.i(TAG, "auto pull load");
            value = String.valueOf(3);

        }else{
            // 主动下拉刷新
            DebugLog.i(TAG, "pull up load");
            value = String.valueOf(1);
        }
        StatisticsReporter.getInstance().reportRefresh(cateData.sourceType, cateData.cateId, value);
    }


    @Override
    protected void onRefreshComplete() {
        // Broadcast after each completed refresh so the home tab can react to it.
        EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_COMPLETE);
    }


    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // A load-more is reported only while the list still expects more data.
        if (!isNoMoreData()) {
            StatisticsReporter.getInstance().reportRefresh(cateData.sourceType, cateData.cateId, String.valueOf(2));
        }
    }


    @Override
    public void onDestroyView() {
        // Unregisters to match the register in onCreateView; the presenter is detached and nulled
        // so the next onCreateView builds a fresh one.
        EventBus.getDefault().unregister(this);
        if (followPresent != null) {
            followPresent.detach();
            followPresent = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // cateData is restored before the base view setup runs, so code that reads it during that
        // setup finds it already set.
        if (savedInstanceState != null) {
            cateData = savedInstanceState.getParcelable(stateKey);
        }
        super.onViewCreated(view, savedInstanceState);

        // After a restore, setActive(false) restarts loading without sending a page-show report.
        if (savedInstanceState != null && cateData != null) {
            setActive(false);
        }

        if (pendingLoad) {
            pendingLoad = false;
            EventBus.getDefault().post(new FollowPageEvent(this));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            cateData = savedInstanceState.getParcelable(stateKey);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(stateKey, cateData);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (followPresent == null) {
            followPresent = new IFollowPresent(getContext(), this, 6001, 1);
        }
        // Registers on each view creation; onDestroyView undoes it, keeping the registration tied
        // to the view's lifetime.
        EventBus.getDefault().register(this);
        return view;
    }


    /**
     * Card event handler that reports clicks with the current channel's source type and id before
     * playing a video, opening a profile or changing follow state.
     */
    private class FollowCardListener extends CardEventHandler {

        public FollowCardListener(Activity activity) {
            super(activity);
        }

        @Override
        protected void playVideoInternal(CardDataItemForMain item, boolean isFeed, CardEventData eventData, int source) {
            if (FollowFragment.this.cateData != null) {
                // A video play is reported with value "2" and no user id; opening a profile
                // reports "1" with the user's id.
                StatisticsReporter.getInstance().reportItemClick(
                        FollowFragment.this.cateData.sourceType
                        , FollowFragment.this.cateData.cateId
                        , null
                        , String.valueOf(2));
            }

            super.playVideoInternal(item,isFeed,eventData,source);
        }


        @Override
        protected void showUserInfo(CardDataItemForMain item, CardEventData eventData) {
            // Any Throwable thrown while reading the user or opening the profile is swallowed, so
            // the tap then does nothing.
            try {
                BbMediaUserDetails user = item.getUserDetails();
                if (user != null) {
                    if (FollowFragment.this.cateData != null) {
                        StatisticsReporter.getInstance().reportItemClick(
                                FollowFragment.this.cateData.sourceType
                                , FollowFragment.this.cateData.cateId
                                , item.getUserDetails().getUserId()
                                , String.valueOf(1));
                    }
                    UserBaseSwipeActivity.startUserHome(activity, user, false, false,false);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        protected void followUser(CardDataItemForMain item, CardEventData eventData) {
            // The new state is the inverse of the card's selected flag: an unselected card is
            // followed, a selected one is unfollowed.
            boolean follow = !item.isSelected();
            BbMediaUser bbMediaUser = item.getUserDetails();
            // The push-notification prompt is shown only when following in a channel whose
            // sourceType is "2".
            if (follow && FollowFragment.this.cateData != null && "2".equals(FollowFragment.this.cateData.sourceType)) {
                PushNotificationHelper.getInstance().showNotificationDialog(FollowFragment.this.getActivity(), PushNotificationsDialog.Type.Flow_Buttom, 10);

            }

            if (FollowFragment.this.cateData != null && bbMediaUser != null) {
                StatisticsReporter.getInstance().reportFollowClick(null, bbMediaUser, 58, follow);
            }

            // The cache records the intended state before the request completes. The card itself
            // changes only on success, in updateFollowState, and a failure with isCancel set
            // resets the cached state to not followed.
            FollowPageCache.getInstance().setFollowState(bbMediaUser.getUserId(), follow);

            if (followPresent != null) {
                if (follow) {
                    followPresent.follow(bbMediaUser);
                } else {
                    followPresent.unfollow(bbMediaUser);
                }
            }
        }
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        // Stores the flag that isDataLoaded returns.
        this.followFlag = visibleToUser;
    }

    @Override
    public boolean isDataLoaded() {
        return followFlag;
    }


    /**
     * 查找推荐列表项
     *
     * @param userId 用户id
     * @return {@link CardDataItemForMain}
     */
    private CardDataItemForMain findRecommendCard(String userId) {
        // Scans the adapter items in order, skipping null and non-user items, and returns the
        // first user card whose user id equals userId. It returns null when the adapter is
        // missing, userId is null, the item list is empty or there is no match.
        if (mCardAdapter == null || userId == null) {
            return null;
        }

        // 获取当中所有数据源
        List items = null;
        CardAdapter cardAdapter = mCardAdapter;
        if (cardAdapter != null && cardAdapter instanceof CardAdapter) {
            items = cardAdapter.getItems();
        }

        // 判断数据是否有效
        if (CollectionUtil.empty(items)) {
            return null;
        }

        // 得到条目的数量
        int len = items.size();

        // 遍历所有数据
        for (int i = 0; i < len; i++) {
            if (items.get(i) == null || CardType.CardType_REM_User_Item.ordinal() != ((CardDataItemForMain) items.get(i)).getViewType()) {
                continue;
            }
            // 得到当前数项
            CardDataItemForMain temp = (CardDataItemForMain) items.get(i);

            // 获得用户信息
            BbMediaUserDetails mediaUser = temp.getUserDetails();
            if (mediaUser != null && TextUtils.equals(userId, mediaUser.getUserId())) {
                return temp;
            }
        }
        return null;
    }

    private void updateFollowState(String userId, boolean followed) {
        // Nothing happens unless the fragment is still alive and has an adapter. A user not found
        // in the list changes neither the cache nor the card, and no event is posted.
        if (LeakSafeMessageHandler.isOwnerAlive(FollowFragment.this) && mCardAdapter != null) {
            CardDataItemForMain card = findRecommendCard(userId);
            if (card != null) {
                FollowPageCache.getInstance().setFollowState(userId, followed);
                card.setSelected(followed);
                // The whole list is redrawn so that the changed card shows its new follow state.
                mCardAdapter.notifyDataSetChanged();
                // UpdateFollow uses 1 for followed and 2 for unfollowed, tagged with source 6007
                // so listeners can tell where it came from.
                UpdateFollow event = new UpdateFollow(followed ? 1 : 2, userId);
                event.source = 6007;
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    public void onFollowSucc(BbMediaUser user, @Nullable List<CardDataItemForMain> suggestionList) {
        updateFollowState(user.getUserId(), true);
    }

    @Override
    public void onUnFollowSucc(BbMediaUser user) {
        updateFollowState(user.getUserId(), false);
    }

    @Override
    public void onFollowErr(boolean isCancel, BbMediaUser user) {
        // Only failures with isCancel set touch the cache, and only a user recorded as followed is
        // reset to not followed.
        if (isCancel) {
            if (LeakSafeMessageHandler.isOwnerAlive(FollowFragment.this)) {
                if (FollowPageCache.getInstance().isFollowed(user.getUserId())) {
                    FollowPageCache.getInstance().setFollowState(user.getUserId(), false);
                }
            }
        }
    }

    /**
     * Holds one channel's accumulated cards and next page token. The cards can be handed out once
     * after each setCateData.
     */
    public static class FollowPageData {
        private boolean consumed = false;
        /**
         * Starts true, but getPageData overwrites it on every lookup.
         */
        private boolean needsRefresh = true;
        private String pageToken;
        private HomeRecommendUserUINew.CateData cateData;

        private List<CardDataItemForMain> cards = new ArrayList<>();

        public String getPageToken() {
            return pageToken;
        }

        public void setCateData(HomeRecommendUserUINew.CateData data) {
            cateData = data;
            consumed = false;
        }

        public void setNeedsRefresh(boolean needsRefresh) {
            this.needsRefresh = needsRefresh;
        }

        public boolean isNeedsRefresh() {
            return needsRefresh;
        }

        /**
         * The first call returns the cache's own list, not a copy; later calls return null until
         * setCateData resets the flag.
         */
        public List<CardDataItemForMain> takeCards() {
            List<CardDataItemForMain> rst;
            if (!consumed) {
                rst = cards;
                consumed = true;
            } else {
                rst = null;
            }
            return rst;
        }


        /**
         * A refresh inserts its cards at the front and a load-more appends them, so cached cards
         * [A, B] plus a refresh page [C] become [C, A, B]. The page token is updated even when the
         * page has no cards.
         */
        public void appendPage(CardParser.CardPage cardPage, boolean isRefresh) {
            if (cardPage != null) {
                if (!CollectionUtil.empty(cardPage.cards)) {
                    if(isRefresh) {
                        cards.addAll(0, cardPage.cards);
                    }else{
                        cards.addAll(cardPage.cards);
                    }
                }
                pageToken = cardPage.title;
            }
        }
    }

    /**
     * Singleton shared across the process that keeps page data per channel and follow states per
     * user, both keyed by the hashCode of the id string.
     */
    public static class FollowPageCache {
        private SparseArrayCompat<FollowPageData> pageDataByChannel = new SparseArrayCompat<>();
        private SparseArrayCompat<Boolean> followStates = new SparseArrayCompat<>();

        private static FollowPageCache INSTANCE = new FollowPageCache();

        private FollowPageCache() {
        }

        public static FollowPageCache getInstance() {
            return INSTANCE;
        }

        /**
         * The first lookup for a channel creates an entry flagged as needing refresh; each later
         * lookup returns the same entry flagged as not needing it.
         */
        public FollowPageData getPageData(String channelId) {
            FollowPageData pageData = pageDataByChannel.get(channelId.hashCode());
            if (pageData == null) {
                pageData = new FollowPageData();
                pageData.setNeedsRefresh(true);
                pageDataByChannel.put(channelId.hashCode(), pageData);
            }else{
                pageData.setNeedsRefresh(false);
            }

            return pageData;
        }

        /**
         * Empties both maps, so every channel is treated as new on its next lookup.
         */
        public void clearAll() {
            pageDataByChannel.clear();
            followStates.clear();
        }

        public void setFollowState(String userId, boolean follow) {
            if (null != userId) {
                followStates.put(userId.hashCode(), follow);
            }
        }

        public boolean isFollowed(String userId) {
            // A null or unknown user id counts as not followed.
            return null != userId ? followStates.get(userId.hashCode(), false) : false;
        }
    }
}
