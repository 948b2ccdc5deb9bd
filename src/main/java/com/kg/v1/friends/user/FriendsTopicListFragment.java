/*
 * Shows one topic's video cards as a paged list and lets some of them play inside the list. Each
 * page is requested from V3_TOPIC_VIDEOS with topicId, a type ("hot" by default, "new" in the
 * nested subclass) and a page number. The response is parsed into CardDataItemForMain items by
 * buildCardItem, and the next page number is kept as current page plus one. After each load and
 * after view creation, message 34 fires 500 ms later and runs startCalculateClientShow, which
 * starts exposure tracking and the auto-play check through an externally supplied SquarePlayer.
 * Cards of media type 11 play in the list; their adapter index is remembered so playback stops
 * when that card's view detaches.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.feed.card.CardParser;
import app.feed.card.FriendsPlayCards;
import app.endpoints.AppEndpoints;
import app.model.RangeHolder;
import app.model.TextState;
import app.friends.BbFriendsUtils;
import app.friends.VideoPlayUrlLoader;
import com.mirovex.model.UserProfileResponse;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.card.CardEventListener;
import com.commonview.recyclerview.LLinearLayoutManager;
import com.commonview.view.Tips;
import com.daldevik.friends.FriendsDataFragment;
import com.kg.v1.base.BaseListFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.MainCardAdapter2;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.TopicSubscribeEvent;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.index.base.SquarePlayFragmentHelper;
import com.kg.v1.index.base.SquarePlayer;
import com.kg.v1.index.follow.FollowCardUtils;
import com.kg.v1.logic.ClientShowTracker;
import com.kg.v1.player.CardListHelper;
import com.yixia.upload.entities.VSUploadEntity;

import statistics.AdMacroHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * 用于话题列表的展示，按 type 区分“最热”(hot) 与“最新”(new)
 */

public class FriendsTopicListFragment extends FriendsCardListFragment implements PlayCooperationCallback {

    /**
     * Stops in-list playback when the view of the playing card leaves the RecyclerView, for
     * example when it is scrolled away. It is registered in onViewCreated and relies on
     * playingCardPosition, which playCard sets.
     */
    protected class CardChildAttachListener implements RecyclerView.OnChildAttachStateChangeListener {

        @Override
        public void onChildViewAttachedToWindow(View view) {}

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // -1 means nothing is playing in the list, so detaches are ignored.
            if(playingCardPosition != -1){
                if(view instanceof AbsPlayerCardItemView){
                    AbsPlayerCardItemView ItemView = (AbsPlayerCardItemView) view;
                    // The card's own position is compared with the index that playCard took from
                    // the adapter's item list, so the two must refer to the same ordering for the
                    // stop to fire.
                    int position = ItemView.getCardDataItem().getPosition();
                    if(position == playingCardPosition){
                        // safeStopPlay also resets playingCardPosition to -1, so later detaches of
                        // other views do nothing.
                        safeStopPlay(1);
                    }
                }
            }
        }
    }
    /**
     * onCreate sets this to true; the "new" subclass overwrites it with false after calling
     * super.onCreate.
     */
    protected boolean autoRefreshOnCreate = false;

    /**
     * Read from the "aid" argument, or from saved state under the same key; sent as the "topicId"
     * request parameter and matched against TopicSubscribeEvent.topic.
     */
    protected String topicId;
    /**
     * Created lazily from the first layout manager passed to getClientShowHelper and reused after
     * that.
     */
    private OrientationHelper scrollHelper;

    /**
     * Adapter index of the card playing in the list, or -1 when none is playing.
     */
    private int playingCardPosition = -1;

    /**
     * Set from outside through setOuterSquarePlayCooperation; while it is null, the auto-play
     * check is skipped and playCard falls back to the default handler.
     */
    private SquarePlayer squarePlayCooperation; //直接播放功能要用到

    private SquarePlayFragmentHelper clientShowCalculator; //自动轮播的计算
    private ClientShowTracker clientShowLogic; //埋点上报的计算

    /**
     * Kept by getLayoutManager so startCalculateClientShow can collect the visible video cards.
     */
    private LinearLayoutManager layoutManager;

    /**
     * The "new" variant of the topic list. It sends the same request parameters, differs only in
     * the type value returned by getListType, and leaves autoRefreshOnCreate false.
     */
    public static class NewFriendsTopicListFragment extends FriendsTopicListFragment{

        @Override
        @NonNull
        protected BaseListFragment.PageData convertToCardItem(Object object) {
            return super.buildCardItem((UserProfileResponse) object);
        }

        @Override
        protected String getListType() {
            return "new";
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Runs after the parent onCreate has set the flag to true, so the final value for this
            // subclass is false.
            autoRefreshOnCreate = false;
        }

        @Override
        protected SimpleListDataPresent onAttachListDataPresent() {
            // Same request setup as the parent's; getListType resolves to "new" here, so the type
            // parameter changes.
            SimpleListDataPresent listDataPresent = new SimpleListDataPresent(getActivity(), this) {
                @Override
                public ListRequestAdapter createRequest() {
                    return new ListRequestAdapter() {
                        @Override
                        public Object parse(NetResponse netResponse) {
                            BaseListFragment.PageData pageData = parseResponse(netResponse);
                            return pageData;
                        }

                        @NonNull
                        @Override
                        public Map<String, Object> getParams() {
                            Map<String, Object> params = new HashMap<>();
                            params.put("topicId", topicId);
                            params.put("type", getListType());
                            // As in the parent, page "1" is sent unless this is a load-more with a
                            // stored token.
                            if (mIsLoadMore && getPageToken() != null) {
                                params.put("page", mPageToken);
                            } else {
                                params.put("page", "1");
                            }
                            return params;
                        }

                        @NonNull
                        @Override
                        public String getType() {
                            return AppEndpoints.V3ApiPaths.V3_TOPIC_VIDEOS;
                        }

                        // Same page arithmetic as the parent: a refresh resets mPageToken to "1",
                        // and the stored token becomes that number plus one. The server's own page
                        // token from buildCardItem is discarded.
                        public BaseListFragment.PageData parseResponse(NetResponse<String> response) {
                            BaseListFragment.PageData pageData = new BaseListFragment.PageData();
                            if (null != response && null != response.getBody()) {
                                //解析数据
                                UserProfileResponse serverResponse = CardParser.parseExtraInfo(response.getBody());
                                if (null != serverResponse) {
                                    BaseListFragment.PageData parseResult = buildCardItem(serverResponse);
                                    if (null != parseResult) {
                                        if (mIsRefresh) {
                                            mPageToken = "1";
                                        }
                                        pageData.pageToken = String.valueOf(Integer.parseInt(mPageToken) + 1);
                                        pageData.list = parseResult.list;
                                    }
                                }
                            }
                            return pageData;
                        }
                    };
                }
            };
            return listDataPresent;
        }
    }

    /**
     * Despite the name, this handles a RangeHolder event. When its min is 0 it forces a refresh
     * and reloads page 1.
     */
    @Subscribe
    public void onUserLogin(RangeHolder startDownloadEvent) {
        if (startDownloadEvent.getMin() == 0) {
            mIsRefresh = true;
            loadData();
        }
    }
    /*-----------------------------------------------------------------------------------
                                ↓更新数据源，删除
     ------------------------------------------------------------------------------------------ */

    /**
     * 收到分享删除事件后，从列表中移除对应的卡片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShareDelete(TextState shareDeleteEvent) {
        // Ignored while the fragment is not attached or when the text is empty; the text is used
        // as the media id to remove.
        if (!isAdded() || TextUtils.isEmpty(shareDeleteEvent.getText()))
            return;
        removeCardByMediaId(shareDeleteEvent.getText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicSubscribeStatusChanged(TopicSubscribeEvent event) {
        // Only events for this topic matter. The subscribe flag is written into every adapter
        // item, and event 17 is sent to visible card views so they redraw at once.
        if (TextUtils.equals(topicId, event.topic)) {
            BbFriendsUtils.setSubscribeForCards(mCardAdapter.getItems(), event.isSubscribe());
            List<CardItemView> visibleCardViews = FollowCardUtils.getVisibleCardViews(mListView);
            for (CardItemView cardItemView : visibleCardViews) {
                cardItemView.handleEvent(17, cardItemView.getCardDataItem());
            }
            // The auto-play check runs again only when the list is actually on screen and has
            // cards.
            if (!mIsHidden && isForeground && mIsVisibleToUser && mCardAdapter != null && mCardAdapter.getItemCount() > 0) {
                safeUpdateClientShowCalculator();
            }
        }
    }

    @Override
    protected void onLoadDataComplete(@NonNull BaseListFragment.PageData pageData) {
        super.onLoadDataComplete(pageData);
        // Every finished load schedules an exposure recount 500 ms later; handleMessageImpl maps
        // message 34 to startCalculateClientShow.
        if (mWorkerHandler != null) {
            mWorkerHandler.sendEmptyMessageDelayed(34, 500L);
        }
    }

    @Override
    protected boolean isNeedRefreshOnCreate() {
        // Returns false regardless of autoRefreshOnCreate.
        return false;
    }

    /**
     * 转换工具
     */
    @Override
    @NonNull
    protected BaseListFragment.PageData convertToCardItem(Object object) {
        // The object must be a UserProfileResponse, otherwise the cast throws ClassCastException.
        return buildCardItem((UserProfileResponse) object);
    }


    @NonNull
    protected BaseListFragment.PageData buildCardItem(UserProfileResponse serverResponse) {
        BaseListFragment.PageData pageData = new BaseListFragment.PageData();
        if (null != serverResponse) {
            //赋值pageToken
            pageData.pageToken = serverResponse.getPageToken();
            List<BbMediaItem> mediaItems = serverResponse.getMediaList();
            if (null != mediaItems) {
                //拼装CardDataItemForMain
                List<CardDataItemForMain> mediaCardDataList = new ArrayList<>();
                int listSize = mediaItems.size();
                for (int i = 0; i < listSize; i++) {
                    CardDataItemForMain mediaItem = new CardDataItemForMain(CardParser.getCardType(120, mediaItems.get(i)));
                    mediaItem.setMediaItem(mediaItems.get(i));
                    mediaCardDataList.add(mediaItem);
                }
                pageData.list = mediaCardDataList;
                // Tags every card with statistic source 120, the same source used for card types
                // and for clientShowLogic.
                AdMacroHelper.setStatisticSourceForList(pageData.list, 120);
            }
        }
        return pageData;
    }

    @Override
    public boolean isSpecialCardViewEnabled() {
        return true;
    }

    @Override
    protected String getNoMoreDataHint(Context context) {
        return context.getResources().getString(R.string.bb_list_footer_end);
    }

    @Override
    protected int canShowFootLoadMoreView() {
        return 0;
    }

    @Override
    public void onShowEmptyListUi() {
        // This tip type is also what addUploadedVideo checks for and what removeCardByMediaId
        // shows when the list empties.
        if (null != mTips)
            mTips.showTip(Tips.TipType.NOData_Tip_Music, null);
    }

    @Override
    protected SimpleListDataPresent onAttachListDataPresent() {
        SimpleListDataPresent listDataPresent = new SimpleListDataPresent(getActivity(), this) {
            @Override
            public ListRequestAdapter createRequest() {
                return new ListRequestAdapter() {
                    @Override
                    public Object parse(NetResponse netResponse) {
                        BaseListFragment.PageData pageData = parseResponse(netResponse);
                        return pageData;
                    }

                    @NonNull
                    @Override
                    public Map<String, Object> getParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("topicId", topicId);
                        params.put("type", getListType());
                        // Page "1" is sent for first loads and refreshes; load-more sends the
                        // stored page number only when a page token exists.
                        if (mIsLoadMore && getPageToken() != null) {
                            params.put("page", mPageToken);
                        } else {
                            params.put("page", "1");
                        }
                        return params;
                    }

                    @NonNull
                    @Override
                    public String getType() {
                        return AppEndpoints.V3ApiPaths.V3_TOPIC_VIDEOS;
                    }

                    // Returns an empty PageData when the body is missing or unparseable. Otherwise
                    // it takes the list from buildCardItem and sets the next page from mPageToken,
                    // which must hold a decimal integer or parseInt throws NumberFormatException.
                    public BaseListFragment.PageData parseResponse(NetResponse<String> response) {
                        BaseListFragment.PageData pageData = new BaseListFragment.PageData();
                        if (null != response && null != response.getBody()) {
                            //解析数据
                            UserProfileResponse serverResponse = CardParser.parseExtraInfo(response.getBody());
                            if (null != serverResponse) {
                                BaseListFragment.PageData parseResult = buildCardItem(serverResponse);
                                if (null != parseResult) {
                                    // A refresh restarts numbering from page 1 before the next
                                    // page is derived.
                                    if (mIsRefresh) {
                                        mPageToken = "1";
                                    }
                                    // Example: a refresh sets mPageToken "1", so pageToken becomes
                                    // "2"; the next load-more sends page "2" and, on success,
                                    // derives "3".
                                    pageData.pageToken = String.valueOf(Integer.parseInt(mPageToken) + 1);
                                    pageData.list = parseResult.list;
                                }
                            }
                        }
                        return pageData;
                    }
                };
            }
        };
        return listDataPresent;
    }

    /*======================================================================================================
     *
     *                                     生命周期
     *
     ========================================================================================================*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        autoRefreshOnCreate = true;
        // Gives the first parseResponse a numeric base, since it runs parseInt on this value.
        mPageToken = "1";
        Bundle bundle = getArguments();
        if (bundle != null) {
            topicId = IntentUtils.getStringExtra(bundle, "aid");
        }
        // Falls back to saved state only when the arguments had no topic; onSaveInstanceState
        // writes the same "aid" key.
        if (TextUtils.isEmpty(topicId)) {
            if (savedInstanceState != null) {
                topicId = IntentUtils.getStringExtra(savedInstanceState, "aid");
            }
        }
        
        // Exposure tracking uses source "120", matching the card source used elsewhere in this
        // list.
        clientShowLogic = new ClientShowTracker("120");
        clientShowCalculator = new SquarePlayFragmentHelper(3);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView,savedInstanceState);
        // First exposure pass, 500 ms after the view exists, through the same message 34 that
        // later loads use.
        mWorkerHandler.sendEmptyMessageDelayed(34, 500L);
        mListView.addOnChildAttachStateChangeListener(new CardChildAttachListener());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (!TextUtils.isEmpty(topicId)) {
            // An empty topic is not saved, so restore then leaves topicId empty.
            outState.putString("aid", topicId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        mTips.setTipsGravity(48, -80);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Stored in a field because startCalculateClientShow needs this manager to find visible
        // video cards.
        LLinearLayoutManager manager =  new LLinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager = manager;
        return manager;
    }


    /*============================================================================================
     *
     *                               插播 上传
     *
     ===================================================================================================================*/

    protected void addUploadedVideo(VSUploadEntity entity) {
        if (mTips.getCurrentTipType() == Tips.TipType.NOData_Tip_Music) {
            mTips.showTip(Tips.TipType.HideTip);
        }

        BbMediaItem mediaItem = BbFriendsUtils.buildMediaItemFromUpload(entity);

        //拼装CardDataItemForMain
        CardDataItemForMain mediaItemForMain = new CardDataItemForMain(CardParser.getCardType(120,mediaItem));

        mediaItemForMain.setMediaItem(mediaItem);

        if (null != mCardAdapter) {
            mCardAdapter.addItem(mediaItemForMain, true);
        }
    }

    /**
     * 查找并直接播放该元素
     */
    protected void playUploadedVideo(final VSUploadEntity entity) {
        if (null != entity && null != mWorkerHandler) {
            if (null == mCardAdapter || !(mCardAdapter instanceof MainCardAdapter2)) {
                return;
            }

            mWorkerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CardDataItemForMain cardDataItem = null;
                    // Checked again inside the delayed task, since the fragment may be detached
                    // during the wait; a missing card only logs and returns.
                    if (null != mCardAdapter && isAdded()) {
                        cardDataItem = ((MainCardAdapter2) mCardAdapter).findByCreativeId("file://" + entity.getUploadId());
                    }
                    if (null == cardDataItem) {

                        if (DebugLog.isDebug()) {
                            DebugLog.w(TAG, "requestVideoPlayUrl targetCardDataItem is null: ");
                        }
                        return;
                    }

                    VideoPlayUrlLoader.requestPlayUrl(entity, (MainCardAdapter2) mCardAdapter, mListView,120);
                }
            }, 1000);

        }
    }


    /**
     * 按ID删除 ID发来就够了
     */
    protected void removeCardById(String mediaId) {
        removeCardByMediaId(mediaId);
    }

    /**
     * Does nothing for an empty id or, with a MainCardAdapter2, when no card matches. The empty
     * tip is shown before removal when at most one card remains: for example, with one card left
     * the tip appears and then the card is removed.
     */
    private void removeCardByMediaId(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }

        if (mCardAdapter instanceof MainCardAdapter2 && ((MainCardAdapter2) mCardAdapter).findByCreativeId(mediaId) == null) {
            return;
        }

        if (mTips.getCurrentTipType() == Tips.TipType.HideTip && mCardAdapter.getItemCount() <= 1) {
            mTips.showTip(Tips.TipType.NOData_Tip_Music);
        }

        // Removal itself only happens through MainCardAdapter2, which repeats the id lookup to get
        // the item.
        if (mCardAdapter instanceof MainCardAdapter2) {

            CardDataItemForMain cardDataItem = ((MainCardAdapter2) mCardAdapter).findByCreativeId(mediaId);

            mCardAdapter.removeItem(cardDataItem);
        }
    }

    /**
     * 子类需要复写此方法 返回不同参数 控制获取不同的视频列表
     */
    protected String getListType() {
        // Value of the "type" request parameter; the nested "new" subclass returns "new".
        return "hot";
    }

    /*==================================================================================================================
     *
     *                             HandleMessage
     *
     ===================================================================================================================*/

    @Override
    protected void handleMessageImpl(Message msg) {
        switch (msg.what) {
            // Message 34 is the only one handled; it is posted after view creation and after each
            // load.
            case 34:
                startCalculateClientShow();
                break;
        }
    }

    /*==============================================================================================
     *
     *
     *                                  曝光埋点
     *
     ==============================================================================================*/
    @Override
    protected void stopCalculateClientShow() {

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow"," stopCalculateClientShow ");
        }

        // Nothing to stop when there is no tracker or the list has no cards.
        if (null == clientShowLogic || null == mCardAdapter || mCardAdapter.getItemCount() <= 0) {
            return;
        }
        clientShowLogic.stopMediaShow();
    }
    @Override
    protected void startCalculateClientShow() {

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow"," startCalculateClientShow dataCount = " + mCardAdapter.getItemCount());
        }

        // Exposure counting starts only when the fragment is shown, in the foreground, visible to
        // the user and has cards.
        if (null == clientShowLogic || mIsHidden || !isForeground || !mIsVisibleToUser || null == mCardAdapter || mCardAdapter.getItemCount() <= 0) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow"," startCalculateClientShow ignore");
            }
            return;
        }
        // The id of the video now playing in the list is passed along, or null when there is no
        // player.
        String playId = null;
        if(squarePlayCooperation != null){
            playId = squarePlayCooperation.getCurrentPlayVideoId();
        }
        List<CardItemView> visibleList = CardListHelper.getVisibleVideoCards(layoutManager, playId);

        clientShowLogic.startMediaShow(visibleList);
        // Each exposure pass also reruns the auto-play check.
        safeUpdateClientShowCalculator();
    }

    /**
     * Runs the auto-play check only when both the helper and the external player exist, using the
     * list's current layout manager and the cached vertical orientation helper.
     */
    private void safeUpdateClientShowCalculator(){
        if(null != clientShowCalculator
                && null != squarePlayCooperation){

            RecyclerView.LayoutManager lm = mListView.getLayoutManager();
            clientShowCalculator.checkAutoPlay(squarePlayCooperation, getClientShowHelper(lm), mListView, 0, null);
        }
    }
    /**
     * Once created, the helper stays bound to the manager it was first built with, even if a
     * different manager is passed later.
     */
    protected OrientationHelper getClientShowHelper(@NonNull RecyclerView.LayoutManager manager) {

        if (null == scrollHelper) {
            scrollHelper = OrientationHelper.createVerticalHelper(manager);
        }
        return scrollHelper;
    }


    /*-------------------------------------------------------------------------------------------------
     *
     *  自播埋点控制回调
     *
     --------------------------------------------------------------------------------------------------*/
    @Override
    public void safeStopPlay(int reason) {
        if (null != squarePlayCooperation) {
            squarePlayCooperation.stopPlay(reason);
        }
        this.playingCardPosition = -1;
    }
    @Override
    public void setOuterSquarePlayCooperation(SquarePlayer player) {
        // Until this is called, cards play through the default handler and no auto-play check
        // runs.
        this.squarePlayCooperation = player;
    }
    /**
     * Sends media-type-11 cards to the in-list SquarePlayer and passes all other cards to the
     * default handler. Before default playback, it also publishes the list to FriendsDataFragment.
     */
    private class SquarePlayCardEventListener extends CardEventHandler {

        SquarePlayCardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        protected void playCard(CardDataItemForMain cardItem, CardEventData eventData) {
            if (null != squarePlayCooperation){
                if (cardItem.getDisplayMediaItem().getMediaType() == 11){
                    // Remembers the card's adapter index for the detach listener; indexOf gives -1
                    // if the card is not in the list.
                    playingCardPosition = mCardAdapter.getItems().indexOf(cardItem);
                    squarePlayCooperation.squarePlay(cardItem, eventData, null, null);
                } else {
                    super.playCard(cardItem, eventData);
                }
            } else {
                super.playCard(cardItem, eventData);
            }
        }

        @Override
        protected void playVideoInternal(CardDataItemForMain cardItem,
                                         boolean isFullScreen, CardEventData cardEventData,
                                         int reason) {
            // Before default playback, fills FriendsDataFragment's static pending fields. They get
            // a copy of the current items converted by FriendsPlayCards, the index of the clicked
            // card found by matching media id, the current page number as pendingUserId, and type
            // 120.
            List<CardDataItemForMain> itemsList = mCardAdapter.getItems();
            if(itemsList != null && !itemsList.isEmpty()){
                List<CardDataItemForMain> cards =
                        FriendsPlayCards.toFriendsPlayCards(new ArrayList<>(itemsList));
                FriendsDataFragment.pendingCards = cards;
                FriendsDataFragment.pendingUserId = mPageToken;
                FriendsDataFragment.pendingPosition =
                        CollectionUtil.find(cards,
                                cardItem, new CollectionUtil.Merger<CardDataItemForMain>() {
                                    @Override
                                    public Object getId(CardDataItemForMain cardItem) {
                                        String id = cardItem.getDisplayMediaItem().getMediaId();
                                        return id;
                                    }
                                });
                FriendsDataFragment.pendingType = 120;
                AdMacroHelper.setStatisticSourceForList(cards, 120);
            }
            super.playVideoInternal(cardItem, isFullScreen, cardEventData, reason);
        }
    }//end-class-SquarePlayCardEventListener
    @Override
    protected CardEventListener getCardEventListener(){
        // Assumes the fragment's context is an Activity; otherwise the cast throws
        // ClassCastException.
        return new SquarePlayCardEventListener((Activity) getContext());
    }
}
