/*
 * Hosts the follow page and fills one child container with either a followed-users feed
 * (FollowHomeFragment) or a recommend-users UI, switching between them when a child calls back
 * through FollowSelectListener. For non-guest users it also keeps a floating player fragment in
 * its own container and hands it, with a page model, to the feed through initFollowFeedPage.
 * showUI runs once per view, from onViewCreated or from a visible setUserVisibleHint, and picks
 * the child; later calls only re-show the children that are already added. Children are tagged in
 * the child FragmentManager, so onCreate can rebind them after recreation. EventBus and the follow
 * cache manager are switched on and off around the view's lifetime.
 */
package com.kg.v1.index.follow;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.common2.AppConfig;
import app.endpoints.AppEndpoints;
import app.model.RangeHolder;

import com.mirovex.base.BaseFragment;
import com.mirovex.model.PageDataModel;
import com.commonview.view.Tips;
import com.kg.v1.base.BaseTabFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.index.base.FloatViewPlayerManagerFragment;
import com.kg.v1.index.base.IBasePageFragment;
import com.kg.v1.index.base.SquarePlayer;
import statistics.StatisticsReporter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * Both child UIs get this instance as their listener, so they can call showRecommendUI or
 * onFollowedUses to swap the child in the follow container.
 */
public class HomeFollowFeedFragment extends BaseTabFragment implements IBasePageFragment, FollowSelectListener {
    /**
     * Same value 257 that initFollowFeedPage writes into the cateId of the page model it builds by
     * default.
     */
    public static final String MINE_FOLLOW_PAGE_CATE_ID = String.valueOf(257);
    public static final String MINE_FOLLOW_HOME_CHANNEL_ID = "0";
    /*关注馆ui标识*/
    private final String TAG_FragmentTag_FriendsOuterPlayer = "FragmentTag_tab_feed_FriendsOuterPlayer";
    /**
     * Tags let onCreate and the show methods find children that the child FragmentManager already
     * holds, instead of adding duplicates.
     */
    private final String TAG_HomeRecommendUserUINew = "HomeRecommendUserUINew";
    private final String TAG_MineFollowHomeUI = "MineFollowHomeUI";
    private FragmentManager mFragmentManager;
    /**
     * Bundle key under which mIsShowView survives recreation.
     */
    private final String IS_SHOW_VIEW_KEY = "showView";

    private HomeRecommendUserUINew.UserRecommendUI mNoFollowUI; // 推荐关注
    private FollowHomeFragment mHaveFollowUI; // 有关注列表
    private PageDataModel mPageDataModel;
    /**
     * Once true, later showUI calls only re-show the existing children. onDestroyView clears it,
     * so a rebuilt view goes through the first-time branch again.
     */
    private boolean mIsShowView = false; // 首次展示
    private View mRootView;
    private Tips mTipView;
    /**
     * Set by onPause and read and cleared by the next onResume.
     */
    private boolean mIsOnPause;
    private boolean mFollowIsNeedLoadDataNow;
    /**
     * onViewCreated calls showUI only when both this and mFollowIsNeedLoadDataNow are true; showUI
     * clears both.
     */
    private boolean mIsWaitloadData = false; // 加载数据

    //关注馆播放器管理
    private FloatViewPlayerManagerFragment mOuterPlayFragment;
    /**
     * Player interface passed on to the feed; in tab mode it is the same object as
     * mOuterPlayFragment.
     */
    private SquarePlayer mOuterSquarePlayCooperation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getChildFragmentManager();
        // Non-guest users see follow as a tab, so data is set to load as soon as the view exists,
        // without waiting for a visibility hint.
        if (isShowFollowInTab()) {
            mFollowIsNeedLoadDataNow = true;
            mIsWaitloadData = true;
        }
        // After recreation the child manager already holds the restored children, so the fields
        // and listeners are rebound to them.
        if (savedInstanceState != null) {
            mIsShowView = savedInstanceState.getBoolean(IS_SHOW_VIEW_KEY);
            Fragment fragment = mFragmentManager.findFragmentByTag(TAG_HomeRecommendUserUINew);
            if (fragment != null && fragment instanceof HomeRecommendUserUINew) {
                mNoFollowUI = (HomeRecommendUserUINew.UserRecommendUI) fragment;
                mNoFollowUI.setFollowListener(this);
            }

            if(isShowFollowInTab()){
                Fragment outPlayFragment = mFragmentManager.findFragmentByTag(TAG_FragmentTag_FriendsOuterPlayer);
                if (outPlayFragment != null && outPlayFragment instanceof FloatViewPlayerManagerFragment) {
                    mOuterPlayFragment = (FloatViewPlayerManagerFragment) outPlayFragment;
                    mOuterSquarePlayCooperation = mOuterPlayFragment;
                }
            }

            fragment = mFragmentManager.findFragmentByTag(TAG_MineFollowHomeUI);
            if (fragment != null && fragment instanceof FollowHomeFragment) {
                mHaveFollowUI = (FollowHomeFragment) fragment;
                mHaveFollowUI.setSelectFollowerListener(this, true);
                // The player is rebound above before this call, so the restored feed receives it
                // together with the page model.
                initFollowFeedPage();

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the shown flag is saved; the child fragments themselves are restored by the
        // framework and found by tag in onCreate.
        outState.putBoolean(IS_SHOW_VIEW_KEY, mIsShowView);
        super.onSaveInstanceState(outState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            // Inflation and tip setup run only while mRootView is null, so a view kept across
            // onDestroyView is reused rather than inflated again.
            int rootViewResId = AppConfig.isGuestUser() ? R.layout.kg_main_follow_ui : R.layout.kg_main_follow_ui_for_lite;
            mRootView = inflater.inflate(rootViewResId, container, false);
            mTipView = (Tips) mRootView.findViewById(R.id.tip_follow);
            mTipView.setStyle(true);
        }
        // Registration here pairs with unregister in onDestroyView, so login events are handled
        // only while the view exists.
        EventBus.getDefault().register(this);
        FollowDataRepo.FollowCacheManager.getInstance().unregister2();

        if (!AppConfig.isGuestUser()) {
            SkinManager.with(mRootView.findViewById(R.id.page_background))
                    .setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel)
                    .applySkin(false);
        }

        // mIsShowView can be true here after a restore from saved state; showUI will then skip its
        // first-time branch, so the tip is hidden here instead.
        if (mIsShowView) {
            mTipView.showTip(Tips.TipType.HideTip);
        }

        //关注馆播放器管理
        if(isShowFollowInTab()){
            // The player fragment is created before any feed so that initFollowFeedPage can pass
            // it on.
            initInnerFollowPlayer();

            FrameLayout followContainer = (FrameLayout) mRootView.findViewById(R.id.id_follow_container);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)followContainer.getLayoutParams();
            // The bottom margin is the tab height dimension plus the margin_1_px dimension, both
            // converted to pixels and then truncated to an int.
            layoutParams.bottomMargin = (int)(getResources().getDimension(R.dimen.kg_main_tab_height) + getResources().getDimension(R.dimen.margin_1_px));
            followContainer.setLayoutParams(layoutParams);
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both flags must still be set; a visibility hint that arrived while the view was missing
        // sets mIsWaitloadData, but mFollowIsNeedLoadDataNow must also be true.
        if (mFollowIsNeedLoadDataNow && mIsWaitloadData) {
            if (mRootView != null) {
                showUI();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Children get onResume forwarded only when no onPause has been seen since the previous
        // resume; after a pause the flag is just cleared.
        if (mIsOnPause) {
            mIsOnPause = false;
        } else {
            if (mHaveFollowUI != null) {
                mHaveFollowUI.onResume();
            }
            if (mNoFollowUI != null) {
                mNoFollowUI.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsOnPause = true;
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag makes the next onViewCreated or visible hint run showUI's first-time
        // branch again against the new view.
        mIsShowView = false;
        EventBus.getDefault().unregister(this);
        FollowDataRepo.FollowCacheManager.getInstance().register2();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (DebugLog.isDebug()) {
            DebugLog.d("FollowFragment", "clientShow onHiddenChanged", " FollowFragment onHiddenChanged " + " isForeground = ");
        }
        // The switch methods null the other child's field, so usually only the current child
        // receives the hidden state.
        if (mHaveFollowUI != null) {
            mHaveFollowUI.onHiddenChanged(hidden);
        }
        if (mNoFollowUI != null) {
            mNoFollowUI.onHiddenChanged(hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (DebugLog.isDebug()) {
            DebugLog.d("FollowFragment", "clientShow setUserVisibleHint", " FollowFragment setUserVisibleHint " + " isForeground = ");
        }
        // With no view yet, the request is remembered in mIsWaitloadData for onViewCreated; with a
        // view, showUI runs only if it has not run yet.
        if (isVisibleToUser) {
            if (mRootView != null) {
                if (!mIsShowView) {
                    showUI();
                }
            } else {
                if (!mIsShowView) {
                    mIsWaitloadData = true;
                }
            }
        }
        // Children get the hint whether or not showUI ran.
        if (mHaveFollowUI != null) {
            mHaveFollowUI.setUserVisibleHint(isVisibleToUser);
        }
        if (mNoFollowUI != null) {
            mNoFollowUI.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Children stay added but are marked invisible and paused or suspended; the repeat branch of
     * showUI makes them visible and resumes them again.
     */
    public void hideView() {
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
            mHaveFollowUI.setUserVisibleHint(false);
            mHaveFollowUI.suspendFollowPage();
        }

        if (mNoFollowUI != null && mNoFollowUI.isAdded()) {
            mNoFollowUI.setUserVisibleHint(false);
            mNoFollowUI.pauseAndHide();
        }
    }

    public void showUI() {
        // First-time branch: clear the pending-load flags, hide the tip and pick the child to
        // show.
        if (!mIsShowView) {
            mIsShowView = true;
            mIsWaitloadData = false;
            mFollowIsNeedLoadDataNow = false;
            mTipView.showTip(Tips.TipType.HideTip);
            if (isNeedShowRecFollowView()) {
                // The feed reports onTabShow with "3" and null, the recommend UI with "1" and "0";
                // the repeat branch reports the same pairs.
                StatisticsReporter.getInstance().onTabShow("3", null);
                // With scrollTop and needClear false, an already-added feed is left unchanged.
                showFollowUi(null, false, false);
            } else {
                FollowDataRepo.FollowCacheManager.getInstance().clearAll();
                StatisticsReporter.getInstance().onTabShow("1", "0");
                showNoFollowUi();
            }
        } else {
            // Repeat show: each added child is made visible and resumed, and its tab show is
            // reported again.
            if (mNoFollowUI != null && mNoFollowUI.isAdded()) {
                mNoFollowUI.setUserVisibleHint(true);
                mNoFollowUI.onResume();
                StatisticsReporter.getInstance().onTabShow("1", "0");
            }
            if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
                mHaveFollowUI.setUserVisibleHint(true);
                mHaveFollowUI.onResume();
                StatisticsReporter.getInstance().onTabShow("3", null);
            }
        }
    }

    /**
     * 首次登录时，如果推荐关注页面显示，更改展示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(RangeHolder event) {
        // event.getMin() == 0 is the value logged as islogin; only the recommend UI receives it,
        // and only when no feed field is set.
        DebugLog.e("FollowUser", "onLoginEvent:islogin=" + (event.getMin() == 0));
        if (mHaveFollowUI != null) {
        } else if (mNoFollowUI != null) {
            mNoFollowUI.onFollowTabSelected(event.getMin() == 0);
        }
    }

    @Override
    public void showRecommendUI() {
        // Switching to recommendations also stops and removes the tab player.
        showNoFollowUi();
    }

    @Override
    public void onFollowedUses(List<CardDataItemForMain> items, boolean needClear) {
        if (CollectionUtil.empty(items)) {
            showFollowUi(null, true, needClear);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the feed child is added and reports that it consumed it.
        return isConsumeKeyBackEvent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setPushMediaId(String id, boolean isScroll2Top) {

    }

    @Override
    public boolean clickToPullDownRefresh(boolean byUser) {
        // Refreshes only when byUser is true, asking the feed first and the recommend UI only when
        // no feed is added; returns false in every other case.
        boolean result = false;
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
            if (byUser) {
                result = mHaveFollowUI.pullToRefresh();
            }
        } else if (mNoFollowUI != null && mNoFollowUI.isAdded()) {
            if (byUser) {
                result = mNoFollowUI.pullDownRefreshCurrent();
            }
        }
        return result;
    }

    @Override
    public void cancelRecommendTimer() {

    }

    @Override
    public void safeStopPlay(int focusType) {
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
            mHaveFollowUI.safeStopPlay(focusType);
        }
    }

    @Override
    public void loadData(boolean isLazy) {

    }

    public boolean isConsumeKeyBackEvent() {
        boolean result = false;
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
            result = mHaveFollowUI.consumeBackPressed();
        }
        return result;
    }

    public void showFollowUi(List<CardDataItemForMain> items, boolean scrollTop, boolean needClear) {
        // Rebuilds only when no feed is attached or needClear forces it; otherwise the current
        // feed stays and nothing happens.
        if (mHaveFollowUI == null || !mHaveFollowUI.isAdded() || needClear) {
            // The player is created first so initFollowFeedPage below can attach it to the new
            // feed.
            initInnerFollowPlayer();

            FollowDataRepo.FollowCacheManager.getInstance().clearAll();
            boolean isVisible = true;
            FragmentTransaction transaction = null;
            FollowHomeFragment followUI = null;
            Fragment existedUI = mFragmentManager.findFragmentByTag(TAG_MineFollowHomeUI);
            if (existedUI != null && existedUI instanceof FollowHomeFragment) {
                // needClear removes the old feed but copies its visibility hint to the
                // replacement, so a hidden tab stays hidden.
                if (needClear) {
                    isVisible = existedUI.getUserVisibleHint();
                    transaction = mFragmentManager.beginTransaction();
                    transaction.remove(existedUI);
                    followUI = new FollowHomeFragment();
                } else {
                    followUI = (FollowHomeFragment) existedUI;
                }
            } else {
                followUI = new FollowHomeFragment();
            }
            mHaveFollowUI = followUI;
            initFollowFeedPage();
            mHaveFollowUI.setPageDataModel(mPageDataModel);
            mHaveFollowUI.setSelectFollowerListener(this, scrollTop);
            // Only a false hint is copied; a new fragment's hint is already true by default.
            if (!isVisible) {
                mHaveFollowUI.setUserVisibleHint(isVisible);
            }

            if (transaction == null) {
                transaction = mFragmentManager.beginTransaction();
            }
            // replace swaps out whichever child holds the container, in the same transaction as
            // the remove above when there was one.
            transaction.replace(R.id.id_follow_container, mHaveFollowUI, TAG_MineFollowHomeUI);
            if (mNoFollowUI != null) {
                mNoFollowUI = null;
            }
            // commitAllowingStateLoss lets the switch go through even after state has been saved,
            // at the risk of the change being lost on restore.
            transaction.commitAllowingStateLoss();
            FollowFragment.FollowPageCache.getInstance().clearAll();
        }
    }

    @Override
    public void setOuterSquarePlayCooperation(SquarePlayer outerSquarePlayCooperation) {
        // Re-running initFollowFeedPage hands the new player to a feed that already exists.
        this.mOuterSquarePlayCooperation = outerSquarePlayCooperation;
        initFollowFeedPage();
    }

    @Override
    public void setPageDataModel(PageDataModel pageDataModel) {
        // Kept so a feed created later gets it; in tab mode a non-null model here stops
        // initFollowFeedPage from building its default.
        this.mPageDataModel = pageDataModel;
        if (mHaveFollowUI != null) {
            mHaveFollowUI.setPageDataModel(pageDataModel);
        }
    }

    @Override
    protected void handleMessageImpl(Message msg) {

    }

    public void setFollowIsNeedLoadDataNow(boolean needLoadDataNow) {
        mFollowIsNeedLoadDataNow = needLoadDataNow;
    }

    private boolean isNeedShowRecFollowView() {
        return true;
    }

    private void initFollowFeedPage() {
        // The feed gets the player as an interface, and also as a fragment when it is the floating
        // player fragment, as it is in tab mode.
        if (mHaveFollowUI != null && mOuterSquarePlayCooperation != null) {
            mHaveFollowUI.setOuterSquarePlayCooperation(mOuterSquarePlayCooperation);
            if (mOuterSquarePlayCooperation instanceof FloatViewPlayerManagerFragment) {
                mHaveFollowUI.setOuterSquarePlayFragment((FloatViewPlayerManagerFragment) mOuterSquarePlayCooperation);
            }
        }
        // In tab mode with no model set, a default page model is built once; the field then stays
        // non-null, so later calls reuse it.
        if(isShowFollowInTab() && mPageDataModel == null){
            //关注馆
            mPageDataModel = new PageDataModel();
            mPageDataModel.cateId = String.valueOf(257);
            mPageDataModel.pageTitle = "\u5173\u6ce8";
            mPageDataModel.type = "13";
            mPageDataModel.setPageUrl(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX);
        }
        if (mHaveFollowUI != null && mPageDataModel != null) {
            mHaveFollowUI.setPageDataModel(mPageDataModel);
        }
    }

    private void showNoFollowUi() {
        // Playback is stopped and the tab player removed before the recommend UI replaces the
        // feed.
        stopPlayer();
        Fragment existedUI = mFragmentManager.findFragmentByTag(TAG_HomeRecommendUserUINew);
        if (existedUI != null && existedUI instanceof HomeRecommendUserUINew) {
            mNoFollowUI = (HomeRecommendUserUINew.UserRecommendUI) existedUI;
        } else {
            mNoFollowUI = new HomeRecommendUserUINew.UserRecommendUI();
        }
        // The listener is set on both a found and a new instance, so either can call back to
        // switch.
        mNoFollowUI.setFollowListener(this);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.id_follow_container, mNoFollowUI, TAG_HomeRecommendUserUINew);
        if (mHaveFollowUI != null) {
            mHaveFollowUI = null;
        }
        transaction.commitAllowingStateLoss();
    }

    private void stopPlayer() {
        if (mOuterSquarePlayCooperation != null) {
            // Stops through the interface before the fragment lookup and removal below.
            mOuterSquarePlayCooperation.stopPlay(5);
        }

        if(isShowFollowInTab()){
            // Looked up by tag rather than from the field, so a restored player is removed too;
            // both fields are nulled so initInnerFollowPlayer creates a fresh one next time.
            mOuterPlayFragment = (FloatViewPlayerManagerFragment) BaseFragment.findFragmentByTag(this,TAG_FragmentTag_FriendsOuterPlayer);
            if(mOuterPlayFragment != null){
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(mOuterPlayFragment);
                transaction.commitAllowingStateLoss();
                mOuterPlayFragment = null;
                mOuterSquarePlayCooperation = null;
            }
        }
    }

    private void initInnerFollowPlayer(){
        if(isShowFollowInTab()){
            // An existing player is reused by tag, and only a missing one is created and added, so
            // repeated calls never add a second player.
            mOuterPlayFragment = (FloatViewPlayerManagerFragment) BaseFragment.findFragmentByTag(this,TAG_FragmentTag_FriendsOuterPlayer);
            if(mOuterPlayFragment == null){
                mOuterPlayFragment = new FloatViewPlayerManagerFragment();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.id_friends_tab_feed_player_container,mOuterPlayFragment,TAG_FragmentTag_FriendsOuterPlayer);
                transaction.commitAllowingStateLoss();
            }
            mOuterPlayFragment.setCurrentTab(2);
            // isShowFollowInTab is already true inside this block, so this always passes 3.
            mOuterPlayFragment.setUseInWhichPage(isShowFollowInTab() ? 3 : 0);
            mOuterSquarePlayCooperation = mOuterPlayFragment;
        }
    }

    /**
     * 是否在Tab来展示关注
     */
    public boolean isShowFollowInTab(){
        // Same condition as the layout choice in onCreateView; it also gates the player, the
        // default page model and the early data load.
        return !AppConfig.isGuestUser();
    }

    public void stopMainFragmentPlay(int focusType) {
        // Acts only when the feed is attached and a player exists; after stopping, it sends
        // "updateTopHeight" through the player's channel call.
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
            if (mOuterSquarePlayCooperation != null) {
                mOuterSquarePlayCooperation.stopPlay(focusType);
                mOuterSquarePlayCooperation.outerSquarePlayChannel("updateTopHeight", 2, null, null);
            }
        }
    }
}
