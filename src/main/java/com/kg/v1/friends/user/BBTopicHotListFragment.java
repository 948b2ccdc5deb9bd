/*
 * Shows a topic's hot-video list as cards, loads it when the view is created, and lets an
 * externally supplied SquarePlayer play some cards inline inside the list. A card that is played
 * inline records its adapter index in mCurrentPlayIndex. The child-detach listener reads that
 * index to stop playback when the card scrolls away, and safeStopPlay resets it. Auto play runs
 * through SquarePlayFragmentHelper after client-show counting starts or after a subscribe event.
 * Other full playback first copies the whole list into static FriendsDataFragment fields and then
 * hands off to the base handler.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.context.AppContextHolder;
import app.debug.DebugSwitches;
import app.feed.card.FriendsPlayCards;
import app.friends.BbFriendsUtils;
import statistics.AdMacroHelper;

import com.commonview.card.CardEventListener;
import com.commonview.view.Tips;
import com.daldevik.friends.FriendsDataFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.TopicSubscribeEvent;
import com.kg.v1.index.base.BasePageFragmentV3;
import com.kg.v1.index.base.SquarePlayFragmentHelper;
import com.kg.v1.index.base.SquarePlayer;
import com.kg.v1.index.follow.FollowCardUtils;
import com.kg.v1.player.CardListHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class BBTopicHotListFragment extends BasePageFragmentV3 implements PlayCooperationCallback {

    private static final String TAG = "BBTopicHotListFragment";

    private int mCurrentPlayIndex = -1;
    private SquarePlayer mPlayCooperation;

    private SquarePlayFragmentHelper mSquarePlayFragmentHelper;



    /**
     * Delivered on the main thread by EventBus. It only acts when the page model reports new
     * content and its cateId equals the event's topic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicSubscribeStatusChanged(TopicSubscribeEvent topicSubscribeEvent) {

        if (TextUtils.isEmpty(topicSubscribeEvent.topic)) {
            return;
        }
        if (pageDataModel != null &&
                (pageDataModel.getHasNewContent() && TextUtils.equals(pageDataModel.cateId, topicSubscribeEvent.topic))) {

            // Writes the new subscribe flag into every adapter item, so cards bound later show it.
            // Cards that are already on screen do not rebind, so each one is sent event 17 below
            // to refresh.
            BbFriendsUtils.setSubscribeForCards(mCardAdapter.getItems(), topicSubscribeEvent.isSubscribe());

            List<CardItemView> visibleCardViewsInList = FollowCardUtils.getVisibleCardViews(mListView);
            Iterator<CardItemView> iterator = visibleCardViewsInList.iterator();
            while (iterator.hasNext()) {
                CardItemView item = iterator.next();
                item.handleEvent(17, item.getCardDataItem());
            }

            // auto play subscribe card
            if (!mIsHidden && isForeground && mIsVisibleToUser && mCardAdapter != null && mCardAdapter.getItemCount() > 0) {
                if (topicSubscribeEvent.isSubscribe()) {
                    executeAutoPlayImpl();
                }
            }

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before any auto-play attempt. executeAutoPlayImpl
        // silently skips when it is null.
        mSquarePlayFragmentHelper = new SquarePlayFragmentHelper(3);
    }

    @Override
    protected String getCachePrefix() {
        // Engineer mode and normal builds get different prefixes, "topicHome.develop." and
        // "topicHome.release.".
        return "topicHome." + (DebugSwitches.getEngineerModeSwitch() ? "develop." : "release.");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTips.setTipsGravity(48, -80);

        // This listener stops inline playback once the playing card's view is detached from the
        // list.
        mListView.addOnChildAttachStateChangeListener(new ChildAttachListener());
        loadData(true);
    }


    @Override
    protected String getClientShowPage() {
        return "120";
    }


    @Override
    public int getFromSource() {
        return 120;
    }

    @Override
    public String getRefreshTip() {
        // The sign of updateSize picks the message. Positive gives the refresh tip, zero gives "no
        // more data", and negative splits on network availability into an empty-result tip or a
        // no-connection tip.
        if (updateSize > 0) {
            updateTipMsg = AppContextHolder.getAppContext().getString(R.string.kg_home_tab_main_item_index_refresh_tip);
        } else if (updateSize == 0) {
            updateTipMsg = AppContextHolder.getAppContext().getString(R.string.tip_no_more_data);
        } else {
            if (NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                updateTipMsg = AppContextHolder.getAppContext().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
            } else {
                updateTipMsg = AppContextHolder.getAppContext().getString(R.string.net_tip_no_connect);
            }
        }
        return updateTipMsg;
    }

    @Override
    public void onShowEmptyListUi() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.NOData_Tip_Music, null);
        }
    }

    @Override
    public String getScrollableViewId() {
        return "flist";
    }

    @Override
    protected void startCalculateClientShow() {
        super.startCalculateClientShow();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", " startCalculateClientShow dataCount = " + mCardAdapter.getItemCount());
        }
        // Media-show counting and auto play both need a visible, foreground page with at least one
        // card. The id of the video now playing is passed along so the visible-card list can take
        // it into account.
        if (mClientShowHelper != null && !mIsHidden && isForeground && mIsVisibleToUser && mCardAdapter != null && mCardAdapter.getItemCount() > 0) {
            String playingId = null;
            if (mPlayCooperation != null) {
                playingId = mPlayCooperation.getCurrentPlayVideoId();
            }
            List<CardItemView> cardListInfo = CardListHelper.getVisibleVideoCards(mLinearLayoutManager, playingId);
            mClientShowHelper.startMediaShow(cardListInfo);
            executeAutoPlayImpl();
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow", " startCalculateClientShow ignore");
            }
        }
    }

    @Override
    protected void onRequestFail(List<CardDataItemForMain> dataList) {
        // A non-null empty list is reported as an empty failure together with the request's last
        // exception. A null list skips that report.
        if (dataList != null && dataList.isEmpty()) {
            onRequestFailEmpty(mDataRequest.getLastException(), mDataRequest.getReportExtra());
        }
        if (mIsRefresh) {
            // A null list finishes the refresh with only the adapter count. Otherwise the returned
            // size is passed, plus whether the adapter is empty.
            if (dataList == null) {
                mListView.refreshComplete(mCardAdapter.getItemCount());
            } else {
                mListView.refreshComplete(dataList.size(), mCardAdapter.getItemCount() == 0);
            }
        }
        if (mCardAdapter.getItemCount() == 0) {
            onShowEmptyListUi();
        } else if (mIsLoadMore) {
            if (dataList != null) {
                setNoMoreData(true, "");
            } else {
                setLoadMoreDataFail();
            }
        }
    }

    private void executeAutoPlayImpl() {
        // Both the helper and the outer player must be present. Before
        // setOuterSquarePlayCooperation is called, auto play does nothing.
        if (mSquarePlayFragmentHelper != null && mPlayCooperation != null) {
            RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
            mSquarePlayFragmentHelper.checkAutoPlay(mPlayCooperation, getVerticalHelper(layoutManager), mListView, 0, null);
        }
    }

    private OrientationHelper mOrientationHelper;

    @Override
    protected OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // Created once and then reused, so it stays bound to the first layout manager passed in.
        if (mOrientationHelper == null) {
            mOrientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mOrientationHelper;
    }

    @Override
    public void safeStopPlay(int from) {
        if (mPlayCooperation != null) {
            mPlayCooperation.stopPlay(from);
        }
        // Reset even when there is no player, which disarms the detach check in
        // ChildAttachListener.
        mCurrentPlayIndex = -1;
    }

    @Override
    public void setOuterSquarePlayCooperation(SquarePlayer playCooperation) {
        mPlayCooperation = playCooperation;
    }

    @Override
    protected CardEventListener getCardEventListener() {
        return new CardClickListener((Activity) getContext());
    }

    protected class ChildAttachListener implements RecyclerView.OnChildAttachStateChangeListener {

        @Override
        public void onChildViewAttachedToWindow(View view) {

        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // With nothing playing (-1), detaches are ignored. Otherwise only a player card whose
            // data position equals the playing index stops playback, with source 1.
            if (mCurrentPlayIndex != -1) {
                if (!(view instanceof AbsPlayerCardItemView)) {
                    return;
                }
                AbsPlayerCardItemView cardItemView = (AbsPlayerCardItemView) view;
                CardDataItemForMain cardDataItem = cardItemView.getCardDataItem();
                if (cardDataItem.getPosition() == mCurrentPlayIndex) {
                    safeStopPlay(1);
                }
            }
        }
    }


    private class CardClickListener extends CardEventHandler {

        CardClickListener(Activity activity) {
            super(activity);
        }

        @Override
        protected void playCard(final CardDataItemForMain dataItem, CardEventData data) {
            // Cards of media type 11 go to the outer player. The index comes from the adapter
            // list, so it is -1 if the item is not found there, and the detach listener then never
            // matches it.
            if (mPlayCooperation != null && dataItem.getDisplayMediaItem().getMediaType() == 11) {
                mCurrentPlayIndex = mCardAdapter.getItems().indexOf(dataItem);
                mPlayCooperation.squarePlay(dataItem, data, null, null);
            } else {
                super.playCard(dataItem, data);
            }
        }

        @Override
        protected void playVideoInternal(CardDataItemForMain dataItem, boolean isInList, CardEventData data, int currentPositionMs) {
            // Copies the adapter list before converting it, so later adapter changes do not alter
            // the cards staged in FriendsDataFragment's static fields. The position is found by
            // matching media ids rather than object identity. When the list is empty, nothing is
            // staged and only the base playback runs.
            List<CardDataItemForMain> list = mCardAdapter.getItems();
            if (list != null && !list.isEmpty()) {
                List<CardDataItemForMain> cardForMainList = new ArrayList<CardDataItemForMain>(list);
                List cardForPlayList = FriendsPlayCards.toFriendsPlayCards(cardForMainList);
                FriendsDataFragment.pendingCards = cardForPlayList;
                FriendsDataFragment.pendingUserId = mPageToken;
                FriendsDataFragment.pendingPosition =
                        CollectionUtil.find(cardForPlayList, dataItem, new CollectionUtil.Merger() {
                            @Override
                            public Object getId(Object obj) {
                                return mediaIdOf((CardDataItemForMain) obj);
                            }

                            public String mediaIdOf(CardDataItemForMain obj) {
                                return obj.getDisplayMediaItem().getMediaId();
                            }
                        });
                FriendsDataFragment.pendingType = 120;
                AdMacroHelper.setStatisticSourceForList(cardForPlayList, 120);
            }
            super.playVideoInternal(dataItem, isInList, data, currentPositionMs);
        }
    }


}
