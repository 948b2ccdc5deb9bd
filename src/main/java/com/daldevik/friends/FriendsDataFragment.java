/*
 * Shows a vertically snapping list of video cards whose first content comes from one of three
 * sources, tried in order: cards handed over through the static pending fields, a media item
 * passed in the arguments, or a media id whose details are fetched. One presenter, chosen by that
 * source, appends more cards on load-more. Delayed worker-handler messages do three jobs: play the
 * card nearest the centre, preload visible logos and pre-cache media, and start client-show
 * counting. The scroll listener cancels these messages and schedules them again once scrolling
 * stops. EventBus subscriptions keep follow and comment state in the cards in step with other
 * screens, and a failed follow that needs login is retried when the login event arrives.
 */
package com.daldevik.friends;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.RangeHolder;
import app.model.TextState;
import app.precache.PreCacheController;

import butterknife.BindView;
import butterknife.ButterKnife;

import callback.Scrollable;

import com.mirovex.base.ClientShowFragment;
import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.model.RecommendResponse;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.prompt.ToastManager;
import com.commonview.recyclerview.LRecyclerView;
import com.commonview.recyclerview.WrapperAdapter;
import com.commonview.view.PushNotificationsDialog;
import com.commonview.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.card.MainCardAdapter2;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.index.base.OuterSquareCallback;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.index.base.SquarePlayer;
import com.kg.v1.index.follow.FollowCardUtils;
import com.kg.v1.index.follow.FollowLoginActivity;
import com.kg.v1.logic.ClientShowTracker;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.player.CardListHelper;

import java.util.List;

import imageloader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import statistics.AdMacroHelper;
import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.IntentUtils;

public class FriendsDataFragment extends ClientShowFragment implements Scrollable,
        Tips.TipsCallback, FriendsView, OuterSquareCallback {

    /**
     * Read from the "params_mediaitem" argument; it is used only when no pending cards were handed
     * over, and then becomes the single first card.
     */
    @Nullable
    private BbMediaItem mediaItem;

    /**
     * Read from the "FriendsPlayMediaId" argument; its details are fetched only when neither
     * pending cards nor mediaItem are present, and onRequestRetry fetches them again.
     */
    @Nullable
    private String playMediaId;

    /**
     * Created only in the media-id branch of onCreateView, so onRequestRetry does nothing in the
     * other cases.
     */
    private FriendsDataPresent friendsPresent;

    /**
     * onCreateView creates at most one of recommendPresent, userVideosPresent and
     * musicVideosPresent, and onLoadMore calls whichever one is non-null.
     */
    private FriendsDataRecommendPresent recommendPresent;

    private FriendsDataUserVideosPresent userVideosPresent;

    private FriendsDataMusicVideosPresent musicVideosPresent;

    private ActionCallback actionCallback;

    /**
     * These static fields are shared by every instance and must be set before onCreateView runs.
     * That method consumes them and then resets them, so a later instance does not show the same
     * cards again.
     */
    public static List<CardDataItemForMain> pendingCards;
    public static int pendingPosition = 0;
    /**
     * 52 selects the user-videos presenter and 55 the music-videos presenter; any other value
     * loads no more cards.
     */
    public static int pendingType;
    public static String pendingUserId;
    public static String pendingMusicId;
    public static String pendingMusicTitle;

    @BindView(2131493547)
    LRecyclerView mRecyclerView;

    @BindView(2131493983)
    Tips mTips;

    /**
     * Wraps cardAdapter, and this wrapper is what the list is given; item counts for
     * refreshComplete are still read from cardAdapter.
     */
    private WrapperAdapter recyclerAdapter;

    private LinearLayoutManager layoutManager;

    /**
     * Vertical helper over layoutManager, used by findCenterView to measure the list and its
     * children.
     */
    private OrientationHelper orientationHelper;

    private MainCardAdapter2 cardAdapter;

    private CardEventAdapter cardEventAdapter;

    private ClientShowTracker clientShowCounter;
    /**
     * When this is null, play events from cards are ignored.
     */
    private SquarePlayer playerCallback;

    /**
     * Worker handler message codes, each sent after the delay below it: play the card nearest the
     * centre, report visible cards and pre-cache, start client-show counting.
     */
    private final int MSG_PLAY_CENTER_CARD = 32;

    private final long PLAY_DELAY_MS = 500;

    /**
     * Shorter play delay, used instead of PLAY_DELAY_MS once scrolling comes to rest.
     */
    private final long PLAY_DELAY_AT_REST_MS = 100;

    private final int MSG_REPORT_VISIBLE_CARDS = 33;

    private final long REPORT_DELAY_MS = 500;

    private final int MSG_START_CLIENT_SHOW = 34;

    private final long CLIENT_SHOW_DELAY_MS = 500;

    public FriendsDataFragment() {
    }

    public void setPlayerCallback(SquarePlayer playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Reads the arguments and creates the client-show counter before any view exists;
     * mIsVisibleToUser starts true because startCalculateClientShow refuses to run without it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mediaItem = (BbMediaItem) IntentUtils.getSerializableExtra(bundle,
                "params_mediaitem");
        playMediaId = IntentUtils.getStringExtra(bundle, "FriendsPlayMediaId");
        clientShowCounter = new ClientShowTracker("6");
        mIsVisibleToUser = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bb_friends_player_data_fragment_ly, container, false);
        ButterKnife.bind(this, view);

        cardEventAdapter = new CardEventAdapter(getActivity());
        cardAdapter = new MainCardAdapter2(getActivity(), cardEventAdapter);

        // The wrapped adapter is set before the layout manager and load-more options are
        // configured below.
        recyclerAdapter = new WrapperAdapter(cardAdapter);
        mRecyclerView.setAdapter(recyclerAdapter);

        mRecyclerView.setPullRefreshEnabled(false);

        mRecyclerView.addOnScrollListener(new ScrollStateListener());
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLoadMoreItemCount(3);
        // Built from the same layoutManager so that findCenterView measures the same children the
        // list lays out.
        orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);


        // Snap each card into place after scrolling.
        final LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        mTips.setTipCallback(this);

        // Stays false in the error branch, so load-more is switched off when there is nothing to
        // show.
        boolean needLoadMore = false;

        // Handed-over cards take priority over both arguments.
        if (pendingCards != null && !pendingCards.isEmpty()) {
            // 数据穿过来
            mTips.showTip(Tips.TipType.HideTip);
            cardAdapter.addItems(pendingCards);
            // A negative pendingPosition, such as the -1 written below after use, skips the move;
            // otherwise the list moves one past it, so 2 moves to 3.
            if (pendingPosition >= 0) {
                mRecyclerView.moveToPosition(pendingPosition + 1);
            }

            if (pendingType == 52) {
                userVideosPresent = new FriendsDataUserVideosPresent(getContext(), this);
                // The owner id comes from the first handed-over card, while pendingUserId is
                // passed alongside it as a second value.
                String userId = pendingCards.get(0).getDisplayMediaItem().getUserId();
                userVideosPresent.setParams(userId, pendingUserId);
                needLoadMore = true;
            } else if (pendingType == 55) {
                musicVideosPresent = new FriendsDataMusicVideosPresent(getContext(), this);
                musicVideosPresent.setParams(pendingMusicId,
                        pendingMusicTitle, pendingUserId);
                needLoadMore = true;
            }

            // Cleared right after use so that the static state is consumed once.
            pendingPosition = -1;
            pendingType = -1;
            pendingCards = null;
            pendingUserId = null;
            pendingMusicId = null;
            pendingMusicTitle = null;
            // All three jobs are scheduled here because the cards are added directly, without
            // going through onCardUpdated.
            mWorkerHandler.sendEmptyMessageDelayed(MSG_PLAY_CENTER_CARD, PLAY_DELAY_MS);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_REPORT_VISIBLE_CARDS, REPORT_DELAY_MS);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_START_CLIENT_SHOW, CLIENT_SHOW_DELAY_MS);
        } else if (mediaItem != null) {
            mTips.showTip(Tips.TipType.HideTip);
            CardDataItemForMain card = new CardDataItemForMain(CardType.Friends_Play);
            card.setMediaItem(mediaItem);
            // Only these four origin-source values get recommendations and load-more; any other
            // origin shows the one card alone.
            boolean match =
                    mediaItem.getStatisticOriginFromSource() == 1
                            || mediaItem.getStatisticOriginFromSource() == 5
                            || mediaItem.getStatisticOriginFromSource() == 51
                            || mediaItem.getStatisticOriginFromSource() == 10;
            if (match) {
                recommendPresent = new FriendsDataRecommendPresent(getContext(), this);
                needLoadMore = true;
            } else {
                needLoadMore = false;
            }
            // Shows the card, schedules play and client-show, and calls onLoadMore, which starts
            // recommendations when recommendPresent exists.
            onCardUpdated(card);
        } else if (!TextUtils.isEmpty(playMediaId)) {
            mTips.setStyle(false);
            mTips.showTip(Tips.TipType.LoadingTip);
            friendsPresent = new FriendsDataPresent(getContext(), this);
            friendsPresent.loadVideoDetails(playMediaId);

            // Created now, but it loads only when onLoadMore runs, which onCardUpdated does once a
            // detail card arrives.
            recommendPresent = new FriendsDataRecommendPresent(getContext(), this);

            needLoadMore = true;
        } else {
            // Reached only when none of the three sources supplied anything.
            mTips.showTip(Tips.TipType.SimpleTextTip, "数据异常");
        }

        // The fragment itself is the load-more listener, and onLoadMore forwards to the presenter
        // chosen above.
        if (needLoadMore) {
            mRecyclerView.setLoadMoreEnabled(true);
            mRecyclerView.setOnLoadMoreListener(this);
        } else {
            mRecyclerView.setLoadMoreEnabled(false);
            mRecyclerView.setOnLoadMoreListener(null);
        }

        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe
    public void onEventShareDelete(TextState event) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Queued play and report messages are dropped so that they do not act on the list after
        // its view is gone.
        mWorkerHandler.removeMessages(MSG_PLAY_CENTER_CARD);
        mWorkerHandler.removeMessages(MSG_REPORT_VISIBLE_CARDS);

        if (mRecyclerView != null) {
            mRecyclerView.release();
        }
    }

    @Override
    public void simpleCmdFromOuterSquare(int type) {
    }

    @Override
    public int getPaddingSizeForPlayerView() {
        return 0;
    }



    /**
     * Tags the card with statistic source 54, appends it and schedules play and client-show; it
     * then asks for more cards right away.
     */
    @Override
    public void onCardUpdated(CardDataItemForMain data) {
        AdMacroHelper.setStatisticSource(data, 54);
        mTips.showTip(Tips.TipType.HideTip);
        cardAdapter.addItem(data, true);
        mWorkerHandler.sendEmptyMessageDelayed(MSG_PLAY_CENTER_CARD, PLAY_DELAY_MS);
        mWorkerHandler.sendEmptyMessageDelayed(MSG_START_CLIENT_SHOW, CLIENT_SHOW_DELAY_MS);
        onLoadMore();
    }

    /**
     * Chooses the retry tip when a network is available, and the no-network retry tip otherwise.
     */
    @Override
    public void showEmptyState() {
        if (NetWorkTypeUtils.isNetworkAvailable(getContext())) {
            mTips.showTip(Tips.TipType.Retry);
        } else {
            mTips.showTip(Tips.TipType.NO_Net_Retry);
        }
    }

    @Override
    public void onCardsLoaded(List<CardDataItemForMain> cards) {
        mTips.showTip(Tips.TipType.HideTip);
        cardAdapter.addItems(cards);
        mRecyclerView.refreshComplete(cardAdapter.getItemCount());

        // The queued report is removed before a new one is scheduled, so several loads within 500
        // ms produce a single report of visible cards.
        mWorkerHandler.removeMessages(MSG_REPORT_VISIBLE_CARDS);
        mWorkerHandler.sendEmptyMessageDelayed(MSG_REPORT_VISIBLE_CARDS, REPORT_DELAY_MS);
    }

    @Override
    public void onLoadStart() {
        mRecyclerView.refreshComplete(cardAdapter.getItemCount());
    }

    @Override
    public void onLoadFinished() {
        mRecyclerView.refreshComplete(cardAdapter.getItemCount());
        // Marks the list as having no more items, which stops later load-more requests.
        mRecyclerView.setNoMore(true);
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        switch (msg.what) {
            case MSG_PLAY_CENTER_CARD: {
                playCenterCard();
                break;
            }
            // This message also computes which media to pre-cache from the laid-out items and
            // hands them to the pre-cache controller.
            case MSG_REPORT_VISIBLE_CARDS: {
                reportVisibleCards();
                List<BbMediaItem> preCacheVideos = CardListHelper.getPreCacheVideos(layoutManager,
                        cardAdapter);
                PreCacheController.getInstance().preCacheMedia(preCacheVideos);

                break;
            }

            case MSG_START_CLIENT_SHOW: {
                startCalculateClientShow();
                break;
            }
        }
    }

    /**
     * Linear scan of the square-type cards; returns the first whose displayed media id matches, or
     * null when the adapter or the id is null or nothing matches.
     */
    private CardDataItemForMain findCardByMediaId(String targetMediaId) {
        CardDataItemForMain card = null;
        if (cardAdapter != null && targetMediaId != null) {
            List<CardDataItemForMain> cardDataItemForMainList = cardAdapter.getItems();
            if (cardDataItemForMainList != null) {
                for (CardDataItemForMain cardDataItem : cardDataItemForMainList) {
                    if (CardType.isSquareCardType(cardDataItem.getCardType())) {
                        BbMediaItem mediaItem = cardDataItem.getDisplayMediaItem();
                        if (mediaItem != null) {
                            String mediaId = cardDataItem.getDisplayMediaItem().getMediaId();
                            if (TextUtils.equals(targetMediaId, mediaId)) {
                                card = cardDataItem;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return card;
    }

    @Subscribe
    public void onUserLogin(RangeHolder event) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " onUserLogin = " + event);
        }

        // A min of 0 while a follow is waiting on login retries that follow on the card saved
        // before the login screen opened; true is passed as userCancel to the notification dialog.
        if (event.getMin() == 0 && awaitingLoginReturn) {
            CardDataItemForMain targetCardDataItem = findCardByMediaId(pendingFollowMediaId);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, " onUserLogin targetCardDataItem = " + targetCardDataItem);
            }

            StatisticsReporter.getInstance().setLoginFrom("login_from_feed");

            toggleFollow(targetCardDataItem, true);

        } else if (event.getMin() == 3) {
            List<CardDataItemForMain> cardDataItemForMainList = cardAdapter.getItems();
            if (cardDataItemForMainList != null) {
                for (CardDataItemForMain cardDataItem : cardDataItemForMainList) {
                    if (CardType.isSquareCardType(cardDataItem.getCardType())
                            && cardDataItem.getDisplayMediaItem() != null
                            && cardDataItem.getDisplayMediaItem().getBbMediaRelation() != null
                            && cardDataItem.getDisplayMediaItem().getBbMediaRelation().getFollow()) {
                        cardDataItem.getDisplayMediaItem().getBbMediaRelation().setFollow(false);
                        dispatchCardAction(11, cardDataItem);
                    }
                }
            }

        }

        // Both branches, and events that match neither, end the login wait, so a single event
        // consumes the pending follow.
        awaitingLoginReturn = false;
        pendingFollowMediaId = null;

    }

    @Subscribe
    public void onCommentEvent(CommentEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        event.isAdd();
        String videoId = event.getVideoId();
        // When the event carries no video id, the id is taken from the new comment bean if there
        // is one.
        if (TextUtils.isEmpty(videoId) && event.getNewCommentBean() != null) {
            videoId = event.getNewCommentBean().getVideoId();
        }
        if (!TextUtils.isEmpty(videoId)) {
            CardDataItemForMain cardDataItem = cardAdapter.findByCreativeId(videoId);
            if (cardDataItem != null && cardDataItem.getDisplayMediaItem() != null
                    && cardDataItem.getDisplayMediaItem().getBbMediaStat() != null) {
                // The card is redrawn with action 9 only when its media has stats to update.
                dispatchCardAction(9, cardDataItem);
            }
        }
    }

    @Subscribe
    public void onUpdateFollow(UpdateFollow event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        // 6011 is the source that onSuccess5 stamps on the event it posts, so this skips the
        // fragment's own echo after a follow it made itself.
        if (event.source == 6011) {
            return;
        }
        String userId = event.uid;
        // follow 1 means followed; any other value is applied as not followed.
        boolean isFollow = event.follow == 1;
        // Every card of that user gets the new follow flag in its data; visible ones are redrawn
        // with action 6.
        List<CardDataItemForMain> cardDataItemForMainList = cardAdapter.getItemsByUserId(userId);
        if (cardDataItemForMainList != null && !cardDataItemForMainList.isEmpty()) {
            for (CardDataItemForMain cardDataItem : cardDataItemForMainList) {
                if (cardDataItem != null && cardDataItem.getDisplayMediaItem() != null && cardDataItem
                        .getDisplayMediaItem()
                        .getBbMediaRelation() != null) {
                    cardDataItem.getDisplayMediaItem().getBbMediaRelation().setFollow(isFollow);
                    dispatchCardAction(6, cardDataItem);
                }
            }
        }
    }

    /**
     * Only a card view currently on screen receives the action; an off-screen card shows the data
     * already changed on its model once it is bound again.
     */
    private void dispatchCardAction(int action, CardDataItemForMain cardDataItem) {
        CardItemView cardItemView = FollowCardUtils
                .findVisibleCardViewByItem(mRecyclerView, cardDataItem);
        if (cardItemView != null) {
            cardItemView.handleEvent(action, cardDataItem);
        }
    }


    /**
     * Set in onFailure2 when following needs login, and read then cleared in onUserLogin.
     */
    protected boolean awaitingLoginReturn;
    protected String pendingFollowMediaId;

    private void toggleFollow(final CardDataItemForMain cardDataItem, boolean userCancel) {
        if (cardDataItem != null) {

            final BbMediaItem mediaItem = cardDataItem.getDisplayMediaItem();

            if (mediaItem == null || mediaItem.getBbMediaRelation() == null
                    || mediaItem.getBbMediaUser() == null) {
                return;
            }
            // The request is the opposite of the current cached follow state, for example followed
            // gives an unfollow.
            final boolean requested = !mediaItem.getBbMediaRelation().getFollow();

            // The notification dialog appears only for a follow, never for an unfollow.
            if (requested) {
                PushNotificationHelper.getInstance().showNotificationDialog((Activity) getContext(),
                        PushNotificationsDialog.Type.Flow, userCancel,
                        1);
            }
            // 关注
            InteractionApi.followUser(mediaItem.getBbMediaUser().getUserId(),
                    requested, new InteractionApi.ResultCallback2() {
                        @Override
                        public void onFailure2(Object data) {
                            RecommendResponse response = (RecommendResponse) data;
                            // Callbacks may arrive after the fragment is detached, so both results
                            // are ignored unless it is still added.
                            if (isAdded()) {
                                if (requested) {
                                    // When login is required, the login screen opens and the media
                                    // id is kept so that onUserLogin can retry the follow
                                    // afterwards.
                                    if (response != null && response.isLoginRequired()) {
                                        if (isAdded() && getActivity() != null) {
                                            FollowLoginActivity.start(getActivity(), String.valueOf(response.getCount()), 54);
                                            awaitingLoginReturn = true;

                                            if (mediaItem != null) {
                                                pendingFollowMediaId = mediaItem.getMediaId();
                                            }
                                        }

                                    } else {
                                        ToastManager.getInstance().showToast(getContext(),
                                                getResources().getString(R.string.kg_tips_follow_error));
                                    }
                                } else {
                                    ToastManager.getInstance().showToast(getContext(),
                                            getResources().getString(R.string.kg_tips_unfollow_error));
                                }
                            }

                        }

                        @Override
                        public Object getData() {
                            return null;
                        }

                        @Override
                        public void onSuccess5(Object data) {
                            final List<MainCardAdapter> results = (List<MainCardAdapter>) data;
                            if (isAdded()) {
                                ToastManager.getInstance().showToast(getContext(), requested ?

                                        getResources().getString(
                                                R.string.kg_tips_follow_someone,
                                                mediaItem.getBbMediaUser().getNickName()) :

                                        getResources().getString(
                                                R.string.kg_tips_unfollow));

                                // Follow is posted as 1 and unfollow as 2, with source 6011 so
                                // that this fragment's onUpdateFollow ignores it.
                                UpdateFollow event = new UpdateFollow(
                                        requested ? 1 : 2, mediaItem
                                        .getBbMediaUser().getUserId());
                                event.source = 6011;
                                EventBus.getDefault().post(event);

                                // The cached relation changes only on success, which is what the
                                // next toggle reads to decide its direction.
                                if (mediaItem != null && mediaItem.getBbMediaRelation() != null) {
                                    mediaItem.getBbMediaRelation().setFollow(requested);
                                }

                                CardItemView cardItemView = FollowCardUtils
                                        .findVisibleCardViewByItem(mRecyclerView, cardDataItem);
                                if (cardItemView != null) {
                                    // The visible card also receives the returned results along
                                    // with the new state.
                                    cardItemView.handleEvent(6, cardDataItem, requested, results);
                                }
                            }

                        }
                    });
            // These run as soon as the request is sent, before any success or failure arrives.
            PlayerStats.getInstance().setSubscribed(requested);
            StatisticsReporter.getInstance().reportFollow(mediaItem, null, 54, requested);
        }
    }

    /**
     * Finds the child whose centre is nearest the list centre and sends it play command 8; if that
     * child is not a player card, or the list is empty, nothing plays.
     */
    private void playCenterCard() {
        sendPlayCommand(findCenterView(layoutManager, orientationHelper));
    }

    private void sendPlayCommand(View view) {
        if (view instanceof AbsPlayerCardItemView) {
            ((AbsPlayerCardItemView) view).handleCardCommand(8, new Object[0]);
        }
    }

    private class ScrollStateListener extends RecyclerView.OnScrollListener {

        /**
         * Every state change cancels all three jobs, so none of them fires while the list is
         * dragging or settling; they are scheduled again only once scrolling is idle.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            mWorkerHandler.removeMessages(MSG_REPORT_VISIBLE_CARDS);
            mWorkerHandler.removeMessages(MSG_PLAY_CENTER_CARD);
            mWorkerHandler.removeMessages(MSG_START_CLIENT_SHOW);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Play waits only PLAY_DELAY_AT_REST_MS here, 100 ms against PLAY_DELAY_MS's 500.
                mWorkerHandler.sendEmptyMessageDelayed(MSG_PLAY_CENTER_CARD, PLAY_DELAY_AT_REST_MS);
                mWorkerHandler.sendEmptyMessageDelayed(MSG_REPORT_VISIBLE_CARDS, REPORT_DELAY_MS);
                mWorkerHandler.sendEmptyMessageDelayed(MSG_START_CLIENT_SHOW, CLIENT_SHOW_DELAY_MS);
            }
        }
    }

    private class CardEventAdapter extends CardEventHandler {

        CardEventAdapter(Activity activity) {
            super(activity);
        }

        /**
         * A follow tapped on a card passes false as userCancel, unlike the retry after login.
         */
        @Override
        protected void followUser(CardDataItemForMain cardDataItem, CardEventData data) {
            toggleFollow(cardDataItem, false);
        }

        @Override
        protected void onDefaultEvent(CardDataItemForMain cardDataItem, CardEventData data) {
            // Close goes to the action callback when one is set, and otherwise finishes the host
            // activity.
            if (data.getEvent() == CardEvent.CardEvent_close) {
                if (actionCallback != null) {
                    actionCallback.onClose();
                } else {
                    getActivity().finish();
                }
            }
        }

        @Override
        protected void playCard(CardDataItemForMain cardDataItem, CardEventData data) {
            if (playerCallback != null) {
                playerCallback.squarePlay(cardDataItem, data, FriendsDataFragment.this, null);
            }
        }

        @Override
        protected void showComment(CardDataItemForMain cardDataItem) {
            if (actionCallback != null) {
                actionCallback.onMediaSelected(cardDataItem.getDisplayMediaItem());
            }
        }
    }

    @Override
    public void onRequestRetry() {
        // Retry only refetches details, and only for a fragment that started from playMediaId.
        if (!TextUtils.isEmpty(playMediaId) && friendsPresent != null) {
            mTips.showTip(Tips.TipType.LoadingTip);
            friendsPresent.loadVideoDetails(playMediaId);
        }
    }

    @Override
    public void onRequestJump() {

    }

    @Override
    public void cmd(int cmd, Object... args) {

    }

    /**
     * Also called directly from onCardUpdated, so each arriving single card triggers a load from
     * whichever presenter exists.
     */
    @Override
    public void onLoadMore() {
        if (recommendPresent != null) {
            recommendPresent.loadRecommend();
        }
        if (userVideosPresent != null) {
            userVideosPresent.loadUserVideos();
        }
        if (musicVideosPresent != null) {
            musicVideosPresent.loadMusicVideos();
        }
    }

    /**
     * Set action callback
     */
    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Returns null when no children are laid out. Ties keep the earlier child because the
     * comparison is strict.
     */
    private static View findCenterView(RecyclerView.LayoutManager lm, OrientationHelper orientationHelper) {
        View closestChild = null;
        final int childCount = lm.getChildCount();
        if (childCount == 0) {
            return closestChild;
        }

        final int center;
        if (lm.getClipToPadding()) {
            // This is getStartAfterPadding() + getTotalSpace() / 2, e.g. 100 and 1700 give 950.
            center = orientationHelper.getStartAfterPadding()
                    + (orientationHelper.getTotalSpace() >> 1);
        } else {
            // Without clip-to-padding the centre is half the end, for example an end of 1800 gives
            // 900.
            center = orientationHelper.getEnd() >> 1;
        }
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = lm.getChildAt(i);
            // Child centre is getDecoratedStart(child) plus half of getDecoratedMeasurement(child), e.g. 400 + 600 / 2 = 700.
            int childCenter = orientationHelper.getDecoratedStart(child)
                    + (orientationHelper.getDecoratedMeasurement(child) >> 1);
            int absDistance = Math.abs(childCenter - center);

            /** if child center is closer than previous closest, set it as closest  **/
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * Collects the logo strings of the visible cards and passes them to sendShowStat.
     */
    private void reportVisibleCards() {
        List<String> visibleCards = CardListHelper.getVisibleCardLogos(layoutManager, cardAdapter);
        sendShowStat(visibleCards);
    }

    /**
     * Preloads the image for each non-empty logo, and only while the fragment is added.
     */
    private void sendShowStat(List<String> logos) {
        if (logos != null && !logos.isEmpty() && isAdded()) {
            for (String logo : logos) {
                if (!TextUtils.isEmpty(logo)) {
                    ImageLoader.getInstance().preloadImage(this, logo);
                }
            }
        }
    }

    /**
     * Lets the host react when a card asks to close or selects media for comments.
     */
    public interface ActionCallback {

        void onClose();

        void onMediaSelected(BbMediaItem videoMediaItem);

    }

    @Override
    protected void stopCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", " stopCalculateClientShow ");
        }

        // Stops counting only when the adapter holds cards.
        if (clientShowCounter != null && cardAdapter != null && cardAdapter.getItemCount() > 0) {
            clientShowCounter.stopMediaShow();
        }

    }

    @Override
    protected void startCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog
                    .d(TAG, "clientShow", " startCalculateClientShow dataCount = " + cardAdapter
                            .getItemCount());
        }

        // Counting starts only when the fragment is not hidden, is in the foreground, is visible
        // to the user and has cards; the visible video cards are taken from the layout manager.
        if (clientShowCounter != null && !mIsHidden && isForeground && mIsVisibleToUser && cardAdapter != null && cardAdapter.getItemCount() > 0) {
            List<CardItemView> visibleCards =
                    CardListHelper.getVisibleVideoCards((RecyclerView.LayoutManager) layoutManager,
                            (String) null);
            clientShowCounter.startMediaShow(visibleCards);
        } else if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "clientShow", " startCalculateClientShow ignore");
        }
    }


}
