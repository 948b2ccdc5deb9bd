/*
 * Runs a card feed in which the playable card's video is played inline by an outer SquarePlayer,
 * which is handed in through setOuterSquarePlayCooperation. Card clicks go through the inner
 * CardEventListener. It cancels any pending auto-play, stores the card's adapter index in
 * mCurrentPlayIndex and passes the item to the outer player. Scroll-state changes post
 * worker-handler messages: idle or settling starts client-show tracking and image preloading, and
 * idle also schedules a delayed auto-play check (message 768) and a delayed media precache. The
 * scroll callbacks, the detach listener and the auto-play scheduling all share mCurrentPlayIndex,
 * isScrollByUser and ignoreThisScrollCheckAutoPlay. onCreateViewForPlayer must run after mListView
 * exists, because that is where these listeners get attached.
 */
package com.kg.v1.index.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.card.CardAdapter;
import com.commonview.prompt.ToastManager;
import com.daldevik.miniplayer.MiniPlayerController;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.base.BaseCardListFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter2;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.card.view.CardViewFactory;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.eventbus.PlayControlEvent;
import com.kg.v1.index.GifAutoPlayManager;
import com.kg.v1.logic.ClientShowTracker;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.player.CardListHelper;
import com.kg.v1.player.model.VideoModel;

import app.plugin4.PluginDownloadManager;
import app.precache.PreCacheController;
import app.screen.ScreenLayoutUtil;
import app.videocard.VideoCardStyle;
import statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.thread.UIHandlerUtils;

public abstract class AbsSquarePlayFragmentV3 extends BaseCardListFragment implements IBasePageFragment, RecycleItemAnimator.RemoveListener, OuterSquareCallback {

    private final String TAG = "AbsSquarePlayFragmentV2";

    /**
     * Worker-handler message codes that handleMessageImpl dispatches. They are kept apart from the
     * literal 768, which carries the auto-play check.
     */
    private static final int MSG_CLIENT_SHOW_ON_SCROLL_IDLE = 1537;
    private static final int MSG_TS_ON_SCROLL_IDLE = 1538;
    /**
     * Delay in milliseconds before the media precache runs, counted from when the list goes idle
     * or a refresh finishes.
     */
    private static final int TIME_TS_ON_SCROLL_IDLE = 1000;

    /**
     * No assignment appears in this class, so every use is guarded by a null check together with
     * isNeedClientShow().
     */
    public ClientShowTracker mClientShowHelper;

    protected MainCardAdapter2 mCardAdapter;

    /**
     * Last state passed to onScrollStateChanged. onRefreshDataFinishForPreCache schedules precache
     * and auto-play only while this is SCROLL_STATE_IDLE.
     */
    protected int mCurrentListScrollStatus = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * Built in onCreate with feed type 1 for follow feeds and 2 otherwise. checkAutoPlay delegates
     * the choice of which card to auto-play to it.
     */
    protected SquarePlayFragmentHelper mSquarePlayFragmentHelper;

    /**
     * Created lazily by getVerticalHelper and then reused, so it stays bound to the first layout
     * manager it was given.
     */
    private OrientationHelper mOrientationHelper;

    /**
     * 当前播放的视频index
     */
    protected int mCurrentPlayIndex = -1;

    /**
     * The player that does the actual playback and location syncing. It may be null, so each call
     * site here checks it first.
     */
    protected SquarePlayer mOuterSquarePlayCooperation;

    /**
     * 是否忽略本次scroll检测自动播放
     */
    private boolean ignoreThisScrollCheckAutoPlay = false;

    // 表示是否是 滚动是用户滚动引起的
    protected boolean isScrollByUser = false;

    /**
     * Set by setCheckAutoPlayTime and consumed by autoPlayDelay. It stretches the next where==1
     * delay to 1000 ms and is then cleared; any where==5 call also clears it.
     */
    private boolean mEntryPublish;

    /**
     * Returns the cached helper when one exists. If the RecyclerView swaps its layout manager,
     * offsets will still be measured against the first manager.
     */
    protected OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager manager) {
        if (null == mOrientationHelper) {
            mOrientationHelper = OrientationHelper.createVerticalHelper(manager);
        }
        return mOrientationHelper;
    }

    /**
     * Subclasses decide whether impression tracking runs. Every tracker call here checks this
     * together with mClientShowHelper != null.
     */
    protected abstract boolean isNeedClientShow();

    /**
     * Creates a new adapter on every call and stores it in mCardAdapter. The event listener is
     * created once and reused for later adapters.
     */
    @Override
    public CardAdapter getCardRecyclerViewAdapter() {
        if (mEventListener == null) {
            mEventListener = getCardEventListener();
        }
        mCardAdapter = new MainCardAdapter2(getContext(), mEventListener, CardViewFactory.getInstance());
        return mCardAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsCreated = true;
        // Default feed type is 2 and follow feeds use 1. This value is independent of
        // getFeedType(), which returns 1 unless overridden.
        int feedType = 2;
        if (isFollowFeed()) {
            feedType = 1;
        }
        mSquarePlayFragmentHelper = new SquarePlayFragmentHelper(feedType);

        // Configures the GIF manager instance for this category id, so each category keeps its own
        // play target.
        GifAutoPlayManager.getInstance(getCategoryIdForStatistics()).setPlayTarget(1, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing this as the RemoveListener routes removal animations to
        // onRecycleViewItemRemoving and onRecycleViewItemRemoveFinished, which keep the outer
        // player aligned with the moving card.
        mListView.setItemAnimator(new RecycleItemAnimator(this));
    }

    @Override
    public void onResume() {
        // The page name is set on the tracker only in debug builds, while the channel id is set
        // whenever tracking is enabled. Both are set before super.onResume() runs.
        if (DebugLog.isDebug() && mClientShowHelper != null) {
            if (isNeedClientShow()) {
                mClientShowHelper.setPageName(getCategoryTitle());
            }
        }
        if (mClientShowHelper != null && isNeedClientShow()) {
            mClientShowHelper.setChannelId(getCategoryIdForStatistics());
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getCategoryTitle() + " onResume");
        }
        super.onResume();
    }

    /**
     * Arms mEntryPublish so that the next autoPlayDelay with where==1 waits 1000 ms instead of 100
     * ms.
     */
    public void setCheckAutoPlayTime() {
        mEntryPublish = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //内容流方向切换的时候不需要重新计算clientshow
        if (!PlayerExtras.isSwipeEnabled()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                stopCalculateClientShow();
            } else {
                startCalculateClientShow();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending worker message this class posts, so no client-show, precache or
        // auto-play work runs against the destroyed view.
        if (mWorkerHandler != null) {
            mWorkerHandler.removeMessages(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
            mWorkerHandler.removeMessages(768);
        }
        GifAutoPlayManager.getInstance(getCategoryIdForStatistics()).reset();
    }

    // RecycleItemAnimator.RemoveListener
    @Override
    public void onRecycleViewItemRemoveFinished() {
        // Called when the removal animation ends. The playing card's position may have shifted, so
        // onRemove recomputes it.
        onRemove();
    }

    // RecycleItemAnimator.RemoveListener
    @Override
    public void onRecycleViewItemRemoving() {
        // Called while a removal animates, so the outer player keeps following the card as it
        // moves.
        syncLocation();
    }

    protected boolean isInPlayStatus() {
        return null != mOuterSquarePlayCooperation && mOuterSquarePlayCooperation.isDataInPlayStatus();
    }

    /**
     * Finds the playing item by the outer player's current video id. If its view is still
     * attached, mCurrentPlayIndex is refreshed. For example, a card playing at index 5 moves to
     * index 4 when the card at index 2 is removed.
     */
    private void onRemove() {
        CardDataItemForMain item = mCardAdapter.findByCreativeId(getCurrentPlayVideoId());
        CardItemView itemView = super.findSpecialCardItemView(item);
        if (null != itemView) {
            mCurrentPlayIndex = mCardAdapter.getItems().indexOf(item);
            if (null != mOuterSquarePlayCooperation) {
                mOuterSquarePlayCooperation.updateSyncView(item, itemView);
            }
        }
    }

    /**
     * Must be called once mListView exists. Each call adds another scroll listener and another
     * attach listener.
     */
    protected final void onCreateViewForPlayer() {
        initViewForFloat();
    }

    @Override
    public boolean clickToPullDownRefresh(boolean smooth) {
        // Marks the coming scroll as user-driven, so that a detach of the playing card stops
        // playback. Returning false lets the refresh proceed as normal.
        isScrollByUser = true;
        return false;
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected boolean isPullModeBoth() {
        return true;
    }

    @Override
    protected com.commonview.card.CardEventListener getCardEventListener() {
        return new CardEventListener(getActivity());
    }

    /**
     * Turns card UI events into calls on the outer player, the mini player or the comment API.
     * Methods not overridden here fall through to CardEventHandler.
     */
    private class CardEventListener extends CardEventHandler {


        CardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        protected void onRemoveMe(CardDataItemForMain item, CardEventData eventData) {
            // Both calls are hooks that do nothing in this class; subclasses supply the removal.
            removeFeedTopCard();
            removeCardItem(item, eventData.getCardView());
        }

        @Override
        protected void showUserInfo(CardDataItemForMain item, CardEventData eventData) {
            cancelAutoPlay();
            BbMediaItem mediaItem = null == item ? null : item.getDisplayMediaItem();
            // Takes the user from the displayed media item, or from the card's own media user when
            // there is no media item. The report passes 3 when getFeedType() is 2 and 4 otherwise.
            BbMediaUser users = null == mediaItem ? (null == item ? null : item.getMediaUser()) : mediaItem.getBbMediaUser();
            if (null != users) {
                StatisticsReporter.getInstance().reportFollowEntrance(users.getUserId(), (getFeedType() == 2 ? 3 : 4));
            }
            super.showUserInfo(item, eventData);
        }

        @Override
        protected void cancelAutoPlay() {
            // Asks the outer player to cancel its own pending auto-play through the string
            // channel. The remaining arguments are unused defaults.
            if (null != mOuterSquarePlayCooperation) {
                mOuterSquarePlayCooperation.outerSquarePlayChannel("cancelAutoPlay", 0, null, null);
            }
        }

        @Override
        protected void playVideo(CardDataItemForMain item, CardEventData eventData) {
            cancelAutoPlay();
            // When ads are enabled and the mini player is showing, it is stopped if it plays this
            // media and is then dismissed, so two players never run at once.
            if (PlayerExtras.isAdEnabled()) {
                if (MiniPlayerController.getInstance().isShowing()) {
                    if (null != item.getDisplayMediaItem() && null != item.getDisplayMediaItem().getBbMediaBasic()) {
                        MiniPlayerController.getInstance().stopIfPlaying(item.getDisplayMediaItem().getMediaId());
                    }
                    MiniPlayerController.getInstance().dismiss();
                }
            }
            // Square-playable card types and media type 10 are always handled here and return
            // early, even when there is no outer player. Every other card falls back to
            // super.playVideo.
            if (CardType.isCanSquarePlayMedia(item.getCardType())
                    || (null != item.getDisplayMediaItem() && item.getDisplayMediaItem().getMediaType() == 10)) {
                if (null != mOuterSquarePlayCooperation) {
                    // indexOf returns the card's adapter position, or -1 when the item is not in
                    // the adapter. The index is also passed to the player in the bundle under
                    // "_index".
                    mCurrentPlayIndex = mCardAdapter.getItems().indexOf(item);
                    mOuterSquarePlayCooperation.outerSquarePlayChannel("updateTopHeight", getFeedType(), null, null);
                    Bundle bundle = new Bundle();
                    bundle.putInt("_index", mCurrentPlayIndex);
                    mOuterSquarePlayCooperation.play(item, eventData, AbsSquarePlayFragmentV3.this, bundle);
                }
                return;
            }
            super.playVideo(item, eventData);
        }

        @Override
        protected void playCard(CardDataItemForMain item, CardEventData eventData) {
            cancelAutoPlay();
            // When the mini player is showing, any card other than Friends_PlaySquare plays in the
            // mini player and the method returns. A Friends_PlaySquare card dismisses the mini
            // player and continues to square play.
            if (PlayerExtras.isAdEnabled()) {
                if (MiniPlayerController.getInstance().isShowing()) {
                    if (item.getCardType() != CardType.Friends_PlaySquare) {
                        MiniPlayerController.getInstance().playItem(item.getDisplayMediaItem());
                        return;
                    } else {
                        MiniPlayerController.getInstance().dismiss();
                    }

                }
            }
            if (null != mOuterSquarePlayCooperation) {
                mCurrentPlayIndex = mCardAdapter.getItems().indexOf(item);
                mOuterSquarePlayCooperation.outerSquarePlayChannel("updateTopHeight", getFeedType(), null, null);
                Bundle bundle = new Bundle();
                bundle.putInt("_index", mCurrentPlayIndex);
                mOuterSquarePlayCooperation.squarePlay(item, eventData, AbsSquarePlayFragmentV3.this, bundle);
                // Posted so that the location sync runs after the list's next layout pass, and
                // only while the play status is 1.
                mListView.post(new Runnable() {
                    public void run() {
                        if (null != mOuterSquarePlayCooperation && PushNotificationHelper.getInstance().getPlayStatus() == 1) {
                            mOuterSquarePlayCooperation.syncLocation();
                        }
                    }
                });
                // Impression tracking restarts here, because startCalculateClientShow now sees a
                // playing index and applies its play-status rules.
                startCalculateClientShow();
            }
        }

        @Override
        protected void showAnswerLayer(CardDataItemForMain item, CardEventData eventData) {
            if (null != mOuterSquarePlayCooperation) {
                mOuterSquarePlayCooperation.outerSquarePlayChannel("showAnswerInteractiveLayer", 0, null, null);
            }
        }

        @Override
        protected void sendComment2(CardDataItemForMain item, CardEventData eventData) {
            // Ignores the event unless a non-null String payload (the comment text) and a
            // displayed media item are both present.
            if (null == item || null == eventData || null == eventData.getPayload() || !(eventData.getPayload() instanceof String)) {
                return;
            }
            BbMediaItem mediaBean = item.getDisplayMediaItem();
            if (mediaBean == null) return;
            String data = (String) eventData.getPayload();
            VideoModel m = new VideoModel(VideoType.OnlineVideo);
            m.setVideoId(mediaBean.getMediaId());
            m.setImpressionId(mediaBean.getImpressionId());
            m.setChannelId(mediaBean.getChannelId());
            if (null != mediaBean.getReason() && null != mediaBean.getReason().getRecType()) {
                m.setRecType(mediaBean.getReason().getRecType());
            }
            // The failure callback shows errData as toast text. The success callback shows a fixed
            // string and ignores the returned comment id. getData always yields null.
            InteractionApi.sendComment(data, m, null, null, new InteractionApi.ResultCallback2() {
                @Override
                public void onFailure2(Object errData) {
                    String errMsg = (String) errData;
                    showSendFailure(errMsg);
                }

                @Override
                public Object getData() {
                    return getDataValue();
                }

                @Override
                public void onSuccess5(Object successData) {
                    String cmt_id = (String) successData;
                    showSendSuccess(cmt_id);
                }

                public void showSendFailure(String errMsg) {
                    ToastManager.getInstance().showToast(AbsSquarePlayFragmentV3.this.getContext(), errMsg);
                }

                public void showSendSuccess(String cmt_id) {
                    ToastManager.getInstance().showToast(AbsSquarePlayFragmentV3.this.getContext(),
                            AbsSquarePlayFragmentV3.this.getString(R.string.kg_send_comment_ok));
                }

                public String getDataValue() {
                    return null;
                }
            });
        }

        @Override
        protected void supportComment(CardDataItemForMain item, CardEventData eventData) {
            CommentBean commentBean = eventData.getComment();
            if (commentBean != null) {
                String mediaId = commentBean.getVideoId();
                String commentId = commentBean.getCmtId();
                String contentId = commentBean.getContentId();
                boolean isSupport = commentBean.isSupport();
                // Sends 1 when the comment is marked supported and -1 otherwise, as a string. The
                // request is skipped when the video id or comment id is empty.
                int support = isSupport ? 1 : -1;
                if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(commentId)) {
                    InteractionApi.supportComment(commentId, support + "", mediaId, contentId);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * When an outer player is attached it takes every key event, and super.onKeyDown is not
     * consulted.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null != mOuterSquarePlayCooperation) {
            return mOuterSquarePlayCooperation.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setOuterSquarePlayCooperation(SquarePlayer squarePlayer) {
        this.mOuterSquarePlayCooperation = squarePlayer;
    }

    /**
     * Stops playback and then calls changeScreenOrientation with false. Detach handling and
     * outer-player commands use this instead of stopPlay.
     */
    @Override
    public void safeStopPlay(int stopType) {
        stopPlay(stopType);
        CommonTools.changeScreenOrientation(getActivity(), false);
    }

    /**
     * Schedules an auto-play check with where 4 and refreshType 2, after the default 100 ms delay.
     */
    public void safeAutoPlay() {
        autoPlayDelay(4, true);
    }

    @Override
    public void simpleCmdFromOuterSquare(int cmd) {
        // Acts only when swipe is enabled. Command 3 starts tracking when the play status is 1 and
        // stops it otherwise. Command 2305 scrolls the playing card into view: it is centred for
        // the card style isBoboCardStyle reports, and only brought within the screen otherwise.
        if (PlayerExtras.isSwipeEnabled()) {
            if (cmd == 3) {
                if (PushNotificationHelper.getInstance().getPlayStatus() == 1) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "clientShow", "simpleCmdFromOuterSquare " + "PlayViewStatusInListView");
                    }
                    startCalculateClientShow();
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "clientShow", "simpleCmdFromOuterSquare " + "not PlayViewStatusInListView");
                    }
                    stopCalculateClientShow();
                }
            } else if (cmd == 2305) {
                if (VideoCardStyle.isBoboCardStyle()) {
                    moveVideoInScreenCenter();
                } else {
                    moveVideoInScreen(false);
                }
            }
        }
    }

    @Override
    public int getPaddingSizeForPlayerView() {
        return 0;
    }

    protected void stopPlay(int stopType) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "stopPlay mCurrentPlayIndex = " + mCurrentPlayIndex);
        }

        // Any pending auto-play check is cancelled first, so a queued 768 message cannot restart
        // playback right after this stop.
        if (null != mWorkerHandler) {
            mWorkerHandler.removeMessages(768);
        }
        // 清理 pendingMediaItem
        if (null != mCardAdapter) {
            // Clears the pending media item on the playing card before mCurrentPlayIndex is reset.
            // The reset makes the scroll and detach listeners stop treating any card as playing.
            CardDataItemForMain item = mCardAdapter.findByCreativeId(getCurrentPlayVideoId());
            if (DebugLog.isDebug()) {
                DebugLog.d("CardDataItemForMain", "square stop " + item);
            }
            if (null != item) {
                item.setPendingMediaItem(null);
            }
        }
        mCurrentPlayIndex = -1;
        if (null != mOuterSquarePlayCooperation) {
            mOuterSquarePlayCooperation.stopPlay(stopType);
            mOuterSquarePlayCooperation.outerSquarePlayChannel("updateTopHeight", getFeedType(), null, null);
        }
    }

    protected String getCurrentPlayVideoId() {
        return (null != mOuterSquarePlayCooperation) ? mOuterSquarePlayCooperation.getCurrentPlayVideoId() : null;
    }

    /**
     * Leaves the card alone if it already lies in the visible band, with a quarter of its height
     * as tolerance. Example: height 400 gives an offset of 100, and with a title bar of 150 the
     * top must be below y=50.
     */
    protected void moveVideoInScreenCenter() {
        View view = null;
        if (null != mOuterSquarePlayCooperation && null != mOuterSquarePlayCooperation.getPlayerCardItemView()) {
            view = mOuterSquarePlayCooperation.getPlayerCardItemView().getView();
        }
        if (null != view) {
            int y[] = new int[2];
            view.getLocationOnScreen(y);
            float titleBarHeight = mOuterSquarePlayCooperation.getViewPagerTabStripHeight() + SystemProperty.getStatusBarHeight(getContext());
            int verticalOffset = view.getHeight() >> 2;
            if ((y[1] > titleBarHeight - verticalOffset)
                    && (y[1] + view.getHeight() < ScreenLayoutUtil.getScreenHeight() - ScreenLayoutUtil.getMainTabHeight(getContext()) + verticalOffset)) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "no need scroll card");
                }
            } else {
                OrientationHelper helper = getVerticalHelper(mListView.getLayoutManager());
                // 列表中心
                int centerY;
                // With clipToPadding the centre is the padded start plus half the usable space;
                // otherwise it is half of the list's end coordinate.
                if (mListView.getLayoutManager().getClipToPadding()) {
                    centerY = helper.getStartAfterPadding() + (helper.getTotalSpace() >> 1);
                } else {
                    centerY = helper.getEnd() >> 1;
                }
                // 视频中心（方块在列表中的）
                int videoCenterY = helper.getDecoratedStart(view) + (helper.getDecoratedMeasurement(view) >> 1);
                int diff = videoCenterY - centerY;
                if (diff != 0) {
                    // A positive diff scrolls the content up, bringing the card's centre onto the
                    // list centre. The flag makes the idle that follows this programmatic scroll
                    // skip its auto-play check.
                    ignoreThisScrollCheckAutoPlay = true;
                    mListView.smoothScrollBy(0, diff);
                }
            }
        }
    }

    /**
     * Scrolls the playing card just far enough to be fully on screen. With isCommentLayout the
     * bottom edge accounts for the keyboard and comment bar instead of the bottom margin and tab
     * height.
     */
    protected void moveVideoInScreen(boolean isCommentLayout) {
        View view = null;
        if (null != mOuterSquarePlayCooperation && null != mOuterSquarePlayCooperation.getPlayerCardItemView()) {
            view = mOuterSquarePlayCooperation.getPlayerCardItemView().getView();
        }
        if (null != view) {
            int y[] = new int[2];
            view.getLocationOnScreen(y);
            float titleBarHeight = mOuterSquarePlayCooperation.getViewPagerTabStripHeight() + SystemProperty.getStatusBarHeight(getContext());
            float bottomHeight = y[1] + ScreenLayoutUtil.getVideoHeight() + (isCommentLayout ? 0 : getContext().getResources().getDimension(R.dimen.margin_43))
                    + (isCommentLayout ? 0 : getContext().getResources().getDimension(R.dimen.kg_main_tab_height))
                    + (isCommentLayout ? getContext().getResources().getDimension(R.dimen.margin_45) : 0) - (isCommentLayout ? SystemProperty.getStatusBarHeight(getContext()) : 0)
                    + (isCommentLayout ? SystemProperty.getKeyboardHeight(getContext()) : 0);
            // A card top above the title bar gives a negative distance. For example, y=100 with a
            // title bar of 150 scrolls by -50, which lands the top on the title bar.
            if (y[1] < titleBarHeight) { //上移
                if (isCommentLayout) {
                    mListView.smoothScrollBy(0, y[1] + ScreenLayoutUtil.getVideoHeight() + SystemProperty.getKeyboardHeight(getContext()) - ScreenLayoutUtil.getScreenHeight()
                            + (int) getContext().getResources().getDimension(R.dimen.margin_45) - SystemProperty.getStatusBarHeight(getContext()));
                } else {
                    mListView.smoothScrollBy(0, (int) (y[1] - titleBarHeight));
                }
            } else if (bottomHeight > ScreenLayoutUtil.getScreenHeight()) {
                mListView.smoothScrollBy(0, (int) (bottomHeight - ScreenLayoutUtil.getScreenHeight()));
            }
        }
    }

    protected abstract String getCategoryIdForStatistics();

    /**
     * Hook that does nothing here; onRemoveMe calls it with the clicked card and its view.
     */
    protected void removeCardItem(CardDataItemForMain item, CardItemView cardItemView) {

    }

    protected void pushAutoPlay() {

    }

    /**
     * The scroll listener drives syncing, tracking and auto-play. The attach listener stops
     * playback when the playing card leaves the screen.
     */
    private void initViewForFloat() {
        mListView.addOnScrollListener(new ScrollListener());
        mListView.addOnChildAttachStateChangeListener(new AttachStateListener());
    }

    protected class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // While a card is playing with status 1, the outer player is re-synced on every scroll
            // step. During scrolling the GIF manager gets setScrollIdle(true), and
            // onScrollStateChanged passes false once the list goes idle.
            if (mCurrentPlayIndex != -1 && PushNotificationHelper.getInstance().getPlayStatus() == 1) {
                syncLocation();
            }

            GifAutoPlayManager.getInstance(getCategoryIdForStatistics()).setScrollIdle(true);
            GifAutoPlayManager.getInstance(getCategoryIdForStatistics()).updateForRecycler(mListView, false);
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            AbsSquarePlayFragmentV3.this.onScrollStateChanged(view, newState);
        }
    }

    protected void syncLocation() {
        if (null != mOuterSquarePlayCooperation) {
            mOuterSquarePlayCooperation.syncLocation();
        }
    }

    protected final void setScrollByUser(boolean isScrollByUser) {
        this.isScrollByUser = isScrollByUser;
    }

    protected void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", "on listView status change " + newState);
        }
        // Every state change first cancels the pending precache and auto-play messages, so only
        // the settle that ends last schedules them.
        mCurrentListScrollStatus = newState;
        mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
        mWorkerHandler.removeMessages(768);
        if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            mWorkerHandler.sendEmptyMessage(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                GifAutoPlayManager.getInstance(getCategoryIdForStatistics()).setScrollIdle(false);
                // This reads isScrollByUser before the IDLE branch below clears it, so the check
                // still knows whether the user caused this scroll.
                autoPlayDelayOnScroll(isScrollByUser);
                mWorkerHandler.sendEmptyMessageDelayed(MSG_TS_ON_SCROLL_IDLE, TIME_TS_ON_SCROLL_IDLE);
            }
        }
        // Dragging marks the scroll as user-driven and clears any ignore flag left by
        // moveVideoInScreenCenter. Settling keeps the current value, and only idle resets it.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            isScrollByUser = true;
            ignoreThisScrollCheckAutoPlay = false;
        } else {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isScrollByUser = false;
            }
        }
    }

    /**
     * Attach events are ignored. Only detaches can stop playback.
     */
    protected class AttachStateListener implements RecyclerView.OnChildAttachStateChangeListener {
        @Override
        public void onChildViewAttachedToWindow(View view) {
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // The card's data position is compared with the stored adapter index. Playback stops
            // only for user scrolls; programmatic scrolls such as moveVideoInScreen keep the video
            // playing.
            if (mCurrentPlayIndex != -1 && view instanceof AbsPlayerCardItemView) {
                AbsPlayerCardItemView playerCardItemView = (AbsPlayerCardItemView) view;
                if (playerCardItemView.getCardDataItem().getPosition() == mCurrentPlayIndex) {
                    if (isScrollByUser) {
                        safeStopPlay(1);
                    } else {
                        if (DebugLog.isDebug()) {
                            DebugLog.w(TAG, "not isScrollByUser , so ignore stop play !!!");
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        // Message 768 carries refreshType in arg2 and the last media id in obj. arg1, which holds
        // where, is not read here.
        if (msg.what == 768) {
            checkAutoPlay(msg.arg2, (String) msg.obj);
        } else if (msg.what == MSG_CLIENT_SHOW_ON_SCROLL_IDLE) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow list scroll");
            }
            startCalculateClientShow();
            executePreCacheImage();
        } else if (msg.what == MSG_TS_ON_SCROLL_IDLE) {
            // Runs TIME_TS_ON_SCROLL_IDLE ms after the list goes idle and precaches media for the
            // items currently on screen.
            List<BbMediaItem> itemList = super.findCurrentDisplayItemIdsForPreCache();
            PreCacheController.getInstance().preCacheMedia(itemList);
        } else {
            super.handleMessageImpl(msg);
        }
    }

    @Override
    protected void onRefreshDataFinishForPreCache() {
        PluginDownloadManager.getInstance().onHostPause();
        if (mCurrentListScrollStatus == RecyclerView.SCROLL_STATE_IDLE) {
            mWorkerHandler.removeMessages(MSG_TS_ON_SCROLL_IDLE);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_TS_ON_SCROLL_IDLE, TIME_TS_ON_SCROLL_IDLE);
            mWorkerHandler.removeMessages(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);
            mWorkerHandler.sendEmptyMessage(MSG_CLIENT_SHOW_ON_SCROLL_IDLE);

            autoPlayDelayOnDataChange(true);
        }
    }

    /**
     * pageStopVisible and the ClientShowEvent(1, false) post happen on every call. The tracker is
     * stopped only when the adapter holds items.
     */
    @Override
    protected void stopCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getCategoryTitle() + " stopCalculateClientShow ");
        }
        pageStopVisible();
        if (mClientShowHelper != null && isNeedClientShow()) {
            if (mCardAdapter != null && mCardAdapter.getItemCount() > 0) {
                mClientShowHelper.stopMediaShow();
                mClientShowHelper.clearAdShow();
            }
        }
        EventBus.getDefault().post(new ClientShowEvent(1, false));
    }

    protected String getCategoryTitle() {
        return null;
    }

    protected void removeFeedTopCard() {

    }

    protected boolean isAllowAutoPlay() {
        return true;
    }

    protected boolean isBbFriend() {
        // True only when the statistics category id equals the literal "262".
        return TextUtils.equals(getCategoryIdForStatistics(), "262");
    }

    protected boolean isFollowFeed() {
        return false;
    }

    /**
     * Returns 1 unless overridden. It is the value sent with updateTopHeight and used to choose
     * the follow-entrance report code.
     */
    public int getFeedType() {
        return 1;
    }

    @Override
    protected void onPageVisibleForUser(int visibleForResumeFromOut, boolean refresh) {
        // Forwards the visibility reason as where, with refresh used as isVisible. A false value
        // therefore only cancels a pending check.
        autoPlayDelay(visibleForResumeFromOut, refresh);
    }

    /**
     * Hook run after media and ad impression tracking has started.
     */
    protected void onStartCalculateClientShow() {

    }

    /**
     * Page visibility is signalled whenever the page is shown, in the foreground and visible to
     * the user. Tracking also needs the helper, items, and either no playing card, play status 1,
     * or status 3 while PlayerActivityV2 is not playing.
     */
    @Override
    protected void startCalculateClientShow() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow " + "dataCount = " + mCardAdapter.getItemCount());
        }
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            pageStartVisible();
            EventBus.getDefault().post(new ClientShowEvent(1, true));
        }

        if (mClientShowHelper != null && isNeedClientShow()
                && !mIsHidden && isForeground && mIsVisibleToUser
                && mCardAdapter != null && mCardAdapter.getItemCount() > 0
                && (-1 == mCurrentPlayIndex
                || (PushNotificationHelper.getInstance().getPlayStatus() == 1)
                || (PushNotificationHelper.getInstance().getPlayStatus() == 3
                && !PlayerActivityV2.inPlayerActivityPlay))) {
            // The current play video id is passed into the display-item lookup, so the
            // visible-card search knows which card is playing.
            List<CardItemView> mediaCardItems = super.findCurrentDisplayItemForClientShow(
                    null != mOuterSquarePlayCooperation ? mOuterSquarePlayCooperation.getCurrentPlayVideoId() : null);
            mClientShowHelper.startMediaShow(mediaCardItems);

            List<CardItemView> adItems = super.findCurrentDisplayAdItemForClientShow();
            mClientShowHelper.startAdShow(adItems);
            onStartCalculateClientShow();
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow", getCategoryTitle() + " startCalculateClientShow ignore");
            }
        }
    }

    protected void pageStartVisible() {

    }

    protected void pageStopVisible() {

    }

    /**
     * A set ignore flag consumes exactly one idle and skips it. Otherwise a user scroll gives
     * refreshType 0 and a non-user scroll gives 1.
     */
    protected void autoPlayDelayOnScroll(boolean autoPlay) {
        if (ignoreThisScrollCheckAutoPlay) {
            ignoreThisScrollCheckAutoPlay = false;
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "ignoreThisScrollCheckAutoPlay !!!");
            }
        } else {
            autoPlayDelay(4, true, autoPlay ? 0 : 1, null);
        }
    }

    /**
     * Uses where 5, which takes the 1000 ms delay. checkIfChanged true maps to refreshType 1 and
     * false to 0.
     */
    protected void autoPlayDelayOnDataChange(boolean checkIfChanged) {
        autoPlayDelay(5, true, checkIfChanged ? 1 : 0, null);
    }

    /**
     * Uses refreshType 2 with no last media id.
     */
    protected void autoPlayDelay(int where, boolean isVisible) {
        autoPlayDelay(where, isVisible, 2, null);
    }

    /**
     * Removing message 768 first leaves at most one pending check, so bursts of calls collapse
     * into the latest one. With isVisible false the call only cancels. Example: where 4 fires
     * after 100 ms, while where 5 fires after 1000 ms.
     */
    protected void autoPlayDelay(int where, boolean isVisible, int refreshType, String lastMediaId) {
        if (null != mWorkerHandler && isAllowAutoPlay()) {
            mWorkerHandler.removeMessages(768);
            if (isVisible) {
                Message msg = mWorkerHandler.obtainMessage(768);
                msg.arg1 = where;
                msg.arg2 = refreshType;
                msg.obj = lastMediaId;
                if (where == 5 || (where == 1 && mEntryPublish)) {
                    mWorkerHandler.sendMessageDelayed(msg, 1000);
                    mEntryPublish = false;
                } else {
                    mWorkerHandler.sendMessageDelayed(msg, 100);
                }
            }

        }
    }

    /**
     * Visibility is checked again when the message arrives, because the page may have been hidden
     * or backgrounded during the delay.
     */
    private void checkAutoPlay(int refreshType, String lastMediaId) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "checkAutoPlay", getCategoryTitle());
        }
        if (!mIsHidden && isForeground && mIsVisibleToUser && null != mCardAdapter && mCardAdapter.getItemCount() > 0) {
            RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
            mSquarePlayFragmentHelper.checkAutoPlay(mOuterSquarePlayCooperation, getVerticalHelper(layoutManager), mListView, refreshType, lastMediaId);
            GifAutoPlayManager.getInstance(getCategoryIdForStatistics()).updateForRecycler(mListView, false);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "checkAutoPlay", getCategoryTitle() + " checkAutoPlay ignore");
            }
        }
    }

    @Override
    protected void onRequestDataStart() {
        cancelPreCacheImage();
    }

    /**
     * The loop adds an item before decrementing the counter, so at most the first five results are
     * used. Each element is cast to CardDataItemForMain. The logo preload is posted to the main
     * thread.
     */
    @Override
    protected void onRequestDataFinish(final List data) {
        if (null == data || data.isEmpty()) {
            return;
        }
        List<CardDataItemForMain> tempForPreCacheImage = new ArrayList<>();
        int countForPreCacheImage = 5;
        for (Object o : data) {
            tempForPreCacheImage.add(((CardDataItemForMain) o));
            countForPreCacheImage--;
            if (countForPreCacheImage <= 0) {
                break;
            }
        }
        final List<String> logos = CardListHelper.collectLogos(tempForPreCacheImage);
        if (null != logos && !logos.isEmpty()) {
            UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    executePreCacheImage(logos);
                }
            });
        }
    }

    private void executePreCacheImage() {
        List<String> itemList = super.findCurrentDisplayItemIdsForImagePreCache();
        executePreCacheImage(itemList);
    }

    /**
     * Preloading happens only while the fragment is added, and empty URLs are skipped. An empty or
     * null list does nothing.
     */
    private void executePreCacheImage(List<String> itemList) {
        if (null != itemList && !itemList.isEmpty()) {
            if (isAdded()) {
                for (String item : itemList) {
                    if (!TextUtils.isEmpty(item)) {
                        ImageLoader.getInstance().preloadImage(AbsSquarePlayFragmentV3.this, item);
                    }
                }
            }
        }
    }

    /**
     * Called when a data request starts, so preloads from the previous page do not compete with
     * the new one.
     */
    private void cancelPreCacheImage() {
        ImageLoader.getInstance().cancelPreload();
    }

    @Subscribe
    public void subscribePlayControlEvent(PlayControlEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "receive play control event " + event);
        }
        // Event code 1 stops the outer player with stop type 5. Any exception is printed and
        // swallowed, so the event bus delivery carries on.
        if (event.eventWhat == 1 && null != mOuterSquarePlayCooperation) {
            try {
                mOuterSquarePlayCooperation.stopPlay(5);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
