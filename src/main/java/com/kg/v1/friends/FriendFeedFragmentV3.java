/*
 * Shows the friends feed tab. It sets up the page model and request map that the base feed
 * fragment loads from, builds the feed and player views, and hosts a child player fragment. That
 * child fragment is reused by tag when the fragment is recreated and also answers back presses.
 * Lifecycle callbacks report the tab-show statistic, tracking pause and hidden state so the event
 * fires again when the tab comes back. Two EventBus subscribers forward login range data to card
 * views and tint the comment container when the main tab comes to front.
 */
package com.kg.v1.friends;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.component.core.ComponentManager;
import app.component.ui.FragmentComponent;
import app.endpoints.AppEndpoints;
import app.friends.BbFriendsUtils;
import app.model.RangeHolder;
import app.plugin.loader.LoadingDialogManager;

import com.mirovex.base.BaseFragment;
import com.mirovex.model.PageDataModel;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.MainTabBringToFront;
import com.kg.v1.friends.view.FriendPublishDialog;
import com.kg.v1.index.base.BaseCameraFragmentV3;
import com.kg.v1.index.base.FloatViewPlayerManagerFragment;
import com.kg.v1.index.base.SquarePlayer;
import com.yixia.plugin.ui.gpuinfo.DeviceCapability;

import statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

import tv.yixia.bobo.moments.pub.ui.PublishMsgActivity;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class FriendFeedFragmentV3 extends BaseCameraFragmentV3 implements View.OnClickListener, FriendPublishDialog.OnEnterPublishListener {

    private final String TAG = "FriendFeedFragment";
    /**
     * Tag under which the child player fragment is added, so a recreated fragment manager can hand
     * back the existing instance instead of adding a second one.
     */
    private static final String FragmentTag_FriendsOuterPlayer = "FragmentTag_tab_feed_FriendsOuterPlayer";
    /**
     * Set by every onPause and cleared only when onResume reports the tab-show event, so a pause
     * that happens while the tab is hidden keeps it true until a later visible resume.
     */
    private boolean isPaused = false;
    private TextView mPublishTx;
    private View mCommentBg;
    private FloatViewPlayerManagerFragment mFriendsOuterPlayFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.bb_v3_friend_tab_feed_view_new;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().applySkin(mView, true);
        mPublishTx = (TextView) mView.findViewById(R.id.bb_friend_publish_tx);
        mCommentBg = mView.findViewById(R.id.id_friends_tab_feed_comment_container);

        setNeedRequest(false);// 不自动调一次接口拉取数据。
        setHomeRecommendPage(true);
        // The base view and player setup run only after the request and home-recommend flags are
        // set, and the first load comes after both setups.
        super.onCreateView();
        super.onCreateViewForPlayer();
        loadData(true);

        // After recreation the child fragment manager may already hold the player under this tag,
        // and reusing it keeps two players out of the container. commitAllowingStateLoss lets the
        // add go through even after state was saved, but then the add is not part of the saved
        // state.
        mFriendsOuterPlayFragment = (FloatViewPlayerManagerFragment) BaseFragment.findFragmentByTag(this, FragmentTag_FriendsOuterPlayer);
        if (mFriendsOuterPlayFragment == null) {
            mFriendsOuterPlayFragment = new FloatViewPlayerManagerFragment();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.id_friends_tab_feed_player_container, mFriendsOuterPlayFragment, FragmentTag_FriendsOuterPlayer);
            fragmentTransaction.commitAllowingStateLoss();
        }
        mFriendsOuterPlayFragment.setUseInWhichPage(1);
        // setOuterSquarePlayCooperation is overridden below to do nothing, so calls through it
        // leave this player fragment in place as the cooperation.
        mOuterSquarePlayCooperation = mFriendsOuterPlayFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initParams runs first so pageDataModel and mRequestParams are already set when
        // super.onCreateView runs. The show event is reported once per view creation.
        initParams();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        StatisticsReporter.reportEvent("friend_tab_show");
        return view;
    }

    @Override
    public boolean needSuperOnCreateView() {
        return false;
    }

    @Override
    public int getFromSource() {
        return 51;
    }

    @Override
    protected String getClientShowPage() {
        return String.valueOf(51);
    }

    @Override
    protected void initParams() {
        // Both objects are created only when null, so a page model or request map that already
        // exists from an earlier view of this fragment is kept unchanged.
        if (pageDataModel == null) {
            pageDataModel = new PageDataModel();
            pageDataModel.cateId = "262";
            pageDataModel.pageTitle = "波友";
            pageDataModel.type = "12";
            pageDataModel.setPageUrl(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX);//获取Feed流的接口
        }

        if (mRequestParams == null) {
            mRequestParams = new HashMap<>();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports again only after a pause, and only if onHiddenChanged last marked the tab
        // visible. The first resume after creation is skipped because onCreateView has already
        // reported.
        if (isPaused && mBbFeedIsUserVisible) {
            StatisticsReporter.reportEvent("friend_tab_show");
            isPaused = false;
        }
        if (showPublish()) {
            mPublishTx.setVisibility(View.VISIBLE);
            mPublishTx.setOnClickListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The publish dialog is a singleton anchored to this view's publish text, so it is closed
        // together with the loading dialog when the view goes away.
        LoadingDialogManager.getInstance().dismiss(getActivity());
        FriendPublishDialog.getInstance().dismiss();
    }

    @Override
    public void onEnterPublish() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bb_friend_publish_tx) {
            // On a supported device with two or more configured menus, the chooser dialog is shown
            // after any earlier instance is dismissed. Otherwise one action opens directly,
            // checked in the order article, capture, photo.
            setCheckAutoPlayTime();
            if (DeviceCapability.getInstance().isSupported() && MenuParser.getInstance().hasMultipleMenus()) {
                FriendPublishDialog.getInstance().dismiss();
                FriendPublishDialog.getInstance().setEnterPublishListener(this);
                FriendPublishDialog.getInstance().show(getActivity(), mPublishTx);
            } else if (getActivity() != null && showPublish()) {
                onEnterPublish();
                if (MenuParser.getInstance().hasArticle()) {
                    startActivity(PublishMsgActivity.createIntent(getActivity()));
                } else if (MenuParser.getInstance().hasCapture()) {
                    // Capture and photo go through the same component provider, differing only in
                    // the page number passed. If the provider is not registered, nothing opens.
                    FragmentComponent fragmentComponent = (FragmentComponent) ComponentManager.getInstance().getProvider("component.bobo.plugin.load");
                    if (fragmentComponent != null) {
                        fragmentComponent.openPage(getActivity(), 1);
                    }
                } else if (MenuParser.getInstance().hasPhoto()) {
                    FragmentComponent fragmentComponent = (FragmentComponent) ComponentManager.getInstance().getProvider("component.bobo.plugin.load");
                    if (fragmentComponent != null) {
                        fragmentComponent.openPage(getActivity(), 2);
                    }
                }
            }
        }
    }

    // The publish entry is currently always hidden, whatever the friend switch says.
    private boolean showPublish() {
        if (!BbFriendsUtils.isFriendSwitchOn()) {
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Starts false and turns true only when onHiddenChanged reports the tab shown, so onResume
     * reports nothing until the tab has been unhidden at least once.
     */
    private boolean mBbFeedIsUserVisible = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each unhide reports the show event at once, independent of the pause tracking in
        // onResume.
        if (hidden) {
            mBbFeedIsUserVisible = false;
        } else {
            if (DebugLog.isDebug())
                DebugLog.d(TAG, "----> onHiddenChanged FRIEND_TAB_SHOW ");
            StatisticsReporter.reportEvent("friend_tab_show");
            mBbFeedIsUserVisible = true;
        }
    }

    @Override
    public void setOuterSquarePlayCooperation(SquarePlayer outerCooperation) {

    }

    @Override
    protected boolean isBbFriend() {
        return true;
    }

    @Subscribe
    public void onUserLoginEvent(RangeHolder mRangeHolder) {
        // Walks every adapter item, but only cards for which findSpecialCardItemView returns a
        // view get event 13 with the range data. With no adapter or an empty list nothing happens,
        // and without a threadMode EventBus delivers this on the posting thread.
        List<CardDataItemForMain> mBbFriendList = mCardAdapter == null ? null : mCardAdapter.getItems();
        CardItemView mCardItemView = null;
        if (mBbFriendList != null && !mBbFriendList.isEmpty()) {
            for (CardDataItemForMain card : mBbFriendList) {
                mCardItemView = findSpecialCardItemView(card);
                if (mCardItemView != null) {
                    mCardItemView.handleEvent(13, card, mRangeHolder);
                }
            }
        }
    }

    public void stopMainFragmentPlay(int stopDelay) {
        stopPlay(stopDelay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainTabBringToFront(MainTabBringToFront event) {
        // Ignores events until onViewCreated has found the container. Brought to front, the
        // container gets the black_20 color; otherwise it gets color 0, which is fully
        // transparent.
        if (mCommentBg == null || event == null)
            return;
        mCommentBg.setBackgroundColor(event.bringToFront ? getResources().getColor(R.color.black_20) : 0);
    }

    @Override
    public boolean onBackPressed() {
        // When the player fragment exists, its answer is returned as is, so the base onBackPressed
        // is never consulted even if the player does not consume the press.
        return mFriendsOuterPlayFragment != null ? mFriendsOuterPlayFragment.onBackPressed() : super.onBackPressed();
    }
}
