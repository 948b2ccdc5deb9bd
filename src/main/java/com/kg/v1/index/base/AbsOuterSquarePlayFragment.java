/*
 * Keeps one floating PolyView inside outerView placed over the feed card that is playing, and
 * moves it between a list layout and an expanded layout with a details area. Plays start from play
 * or squarePlay and go through squarePlayForFloatPlay, which stops the previous play, builds a
 * VideoModel from the card, records the card view, card data and current id, attaches the PolyView
 * and starts the player. syncLocation keeps the PolyView over the card by turning the card's
 * screen position into a translation below the status bar and tab strip. changePlayerViewStatus
 * sets the play status held by PushNotificationHelper and runs animZoomIn or animZoomOut;
 * BasePageHelper's saved touch position records where zoom-out must return. Player callbacks
 * arrive in onPlayerEventSimpleChannel and reach the card view first. stopPlay clears the shared
 * play state, except when the play was stopped to enter the play activity; in that case onResume
 * replays the card's video.
 */
package com.kg.v1.index.base;

import app.account.UserSession;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.util.Unobfuscatable;
import app.context.AppContextHolder;
import app.flavor.FlavorManager;
import app.screen.ScreenLayoutUtil;
import app.videocard.VideoCardStyle;
import statistics.StatisticsReporter;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.daldevik.audioplayer.AudioPlayerController;
import com.daldevik.audioplayer.BackgroundPlayManager;
import com.daldevik.miniplayer.MiniPlayerController;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PolyView;
import com.daldevik.module.primaryplayer.PrimaryPlayer;
import com.daldevik.module.primaryplayer.PlayerEventChannel;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.module.primaryplayer.PlayerPageCallback;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.PlayViewStatusChangedEvent;
import com.kg.v1.eventbus.PlayerEvent;
import com.kg.v1.eventbus.StatusBarCompatColor;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.model.VideoModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.system.UIUtils;

/**
 * Floats one PolyView over the feed card that is playing. It moves between list (status 1) and
 * expanded (status 2) through PushNotificationHelper's play status.
 */
public abstract class AbsOuterSquarePlayFragment extends com.mirovex.base.ClientShowFragment implements Unobfuscatable, PlayerEventChannel, SquarePlayer {
    protected final String TAG = "AbsOuterSquarePlayFragment";

    /**
     * Created in onCreateView and set to null in onDestroyView; while it is null,
     * isDataInPlayStatus is false and the lifecycle callbacks skip the player.
     */
    protected PrimaryPlayer mPlayerModuleFacade;

    /**
     * Details panel for the expanded mode. It is only read here, and every use is behind a null
     * check, so while it is null the expanded mode simply shows no details.
     */
    protected PlayerPageCallback iPlayerDetails;

    /**
     * outerView hosts the floating player; it is made visible when a play starts, and hidden by
     * stopPlay when swipe is enabled. kg_player_details_area is faded in for status 2 and hidden
     * for status 1.
     */
    protected ViewGroup outerView;
    protected PolyView mPolyView;
    protected ViewGroup kg_player_details_area;

    /**
     * Card view that currently hosts the play. squarePlayForFloatPlay sets it, squarePlay and
     * updateSyncView replace it, and stopPlay clears it unless the stop was for entering the play
     * activity.
     */
    protected AbsPlayerCardItemView mPlayerUiSquareImpl;
    /**
     * Card data of the current play. squarePlay compares it by identity to spot a repeat of the
     * same card, and syncLocation compares it so that a card view rebound to other data is not
     * followed.
     */
    protected CardDataItemForMain mCardDataItemForMain;
    /**
     * A non-empty value means play data exists (see isDataInPlayStatus). Ad videos store the
     * creative id here and other videos store the video id, which is the same pair of keys that
     * playForFloatPlay compares against.
     */
    private String mCurrentPlayVideoId;
    /**
     * Comment id taken from a tap payload at position 1. It is handed to the details panel once,
     * by setCommentDetailIdShowLater, and then cleared.
     */
    private String mShowCommentId;

    protected View mView;
    /**
     * Starts as Square, so checkPlayStyle calls attachPlayView only when a friends video first
     * needs BbFriendsFeed, or when the style changes back.
     */
    protected PlayStyle mCurrentPlayStyle = PlayStyle.Square;

    /**
     * Message codes queued on mWorkerHandler and dispatched in handleMessageImpl; both are sent
     * with the 100 ms delays below.
     */
    protected static final int MSG_CHECK_DETAILS = 1;
    protected static final int MSG_CHECK_VIDEO_IN_SCREEN = 2;

    protected static final int TIME_CHECK_DETAILS = 100;
    protected static final int TIME_CHECK_VIDEO_IN_SCREEN = 100;

    //布局动画
    protected boolean isAnimationRunning = false;

    /**
     * Set when a new video starts, or when showVideoInfoLoading accepts a video;
     * checkAndChangePlayerDetails or checkScreenOrientation consumes it and resets the details
     * content once.
     */
    private boolean needUpdatePlayDetailsContent = false;

    /**
     * Set when a play is created straight into expanded mode; the zoom-in animation end then
     * starts playback. stopPlay clears it so that a stopped play never starts late.
     */
    protected boolean shouldPlayAfter = false;

    /**
     * Raised on entering status 2; consumed either at once by a non-animated zoom-in or by the
     * animation end through a delayed MSG_CHECK_DETAILS.
     */
    protected boolean shouldCheckPlayDetails = false;

    /**
     * Callback of the latest play or squarePlay request; asked for the player padding size and
     * sent simple commands such as 3 and 2305.
     */
    protected OuterSquareCallback mOuterSquarePlayCallback;

    public static final int FEED = 1;
    public static final int FOLLOW = 2;

    /**
     * Stays -1 until setCurrentTab is called. It is written into the card data as its display
     * mode, and a value of 2 for a logged-in user changes the zoom-out offset.
     */
    protected int currentTab = -1;

    /**
     * Raised by player event 256 while a video is shown. While it is set, stopPlay keeps the card
     * view, card data and ids, so that onResume can rebuild and replay the video and then lower
     * the flag.
     */
    private boolean isStopPlay4EnterPlayActivity = false;

    public AbsOuterSquarePlayFragment() {
    }

    /**
     * EventBus delivery; registration happens in onCreateView and is removed in onDestroyView.
     */
    @Subscribe
    public void subscribePlayerEvent(PlayerEvent event) {
        if(DebugLog.isDebug()) {
            DebugLog.d(TAG, "receive player event " + event);
        }

        // Code 256: if a video is on screen, remember it for onResume. The stop type is 8 when the
        // background player holds this same data, and 2 otherwise.
        if (event.getEventWhat() == 256) {
            if (!TextUtils.isEmpty(mCurrentPlayVideoId) && outerView.getVisibility() == View.VISIBLE) {
                isStopPlay4EnterPlayActivity = true;
            }

            if (BackgroundPlayManager.getInstance().isCurrentVideo(event.getPlayData())) {
                safeStopPlay(8);
            } else {
                safeStopPlay(2);
            }
        } else if (event.getEventWhat() == 257) {
            if (isDataInPlayStatus()) {
                mPlayerModuleFacade.getItemState(4);
            }
        }
    }

    protected abstract void initUI();

    protected abstract int getLayoutRes();

    /**
     * initViewForFloat only fills the height while it is zero, so a value set here before view
     * creation is kept.
     */
    public void setViewPagerTabStripHeight(float height) {
        this.viewPagerTabStripHeight = height;
    }

    @SuppressWarnings("WeakerAccess")
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    /**
     * The player and the inflated view are created once and reused when the fragment's view is
     * recreated; only the EventBus registration repeats on each call, and it is paired with the
     * unregister in onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mPlayerModuleFacade) {
            mPlayerModuleFacade = PlayerModuleFacade.newSquare(getActivity());
            mPlayerModuleFacade.setEventChannel(this);
            mPlayerModuleFacade.startPlayback();
        }
        if (null == mView) {
            // initUI runs before checkScreenOrientation, because checkScreenOrientation reads
            // outerView.
            mView = View.inflate(getContext(), getLayoutRes(), null);
            initUI();
            onCreateViewForPlayer();
            checkScreenOrientation();
        }
        EventBus.getDefault().register(this);
        return mView;
    }

    private void onCreateViewForPlayer() {
        initViewForFloat();
    }

    /**
     * onStart and the other lifecycle callbacks below only forward to the player facade when it
     * exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mPlayerModuleFacade != null ) {
            mPlayerModuleFacade.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerModuleFacade != null ) {
            mPlayerModuleFacade.showControls();
            // Rebuilds the VideoModel from the bound card, the same way convertCardData2VideoModel
            // does: from the ad creative for ad card types, otherwise from the display media item,
            // and always from position 0.
            if (isStopPlay4EnterPlayActivity) {
                // The mini player is dismissed first, but only when ads are enabled and it is
                // showing.
                if (PlayerExtras.isAdEnabled() && MiniPlayerController.getInstance().isShowing()) {
                    MiniPlayerController.getInstance().dismiss();
                }
                isStopPlay4EnterPlayActivity = false;
                VideoModel videoModel = null;

                if (mPlayerUiSquareImpl != null && mPlayerUiSquareImpl.getCardDataItem() != null) {
                    if (CardType.isAdVideoCardType(mPlayerUiSquareImpl.getCardDataItem().getViewType())) {
                        AdBeanContract adBeanContract = mPlayerUiSquareImpl.getCardDataItem().getAdCreative();
                        if (adBeanContract != null) {
                            videoModel = CardEventHandler.createAdVideoModel(getActivity(), false, adBeanContract);
                        }
                    } else {
                        BbMediaItem bbMediaItem = mPlayerUiSquareImpl.getCardDataItem().getDisplayMediaItem();
                        if (bbMediaItem != null) {
                            videoModel = CardEventHandler.createVideoModel(getActivity(), false, bbMediaItem);
                        }
                    }

                    if (videoModel != null) {
                        // No replay if the background player is already playing this video as
                        // audio; replaying would start it twice.
                        if (BackgroundPlayManager.getInstance().isCurrentVideo(videoModel)) {
                            if(DebugLog.isDebug()) {
                                DebugLog.w(TAG, "PlayerLogic", "ignore execute play onResume for audio");
                            }
                        } else {
                            mPlayerModuleFacade.playVideo(videoModel, 0, null);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayerModuleFacade != null ) {
            mPlayerModuleFacade.hideControls();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPlayerModuleFacade != null ) {
            mPlayerModuleFacade.hideShareDialog();
        }

    }

    /**
     * The play is stopped while the facade still exists, because stopPlay forwards the stop type
     * to it. The event channel is then detached and the facade dropped, so the next onCreateView
     * builds a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Type 6 is one of the two stop types that keep the card's pending media item.
        safeStopPlay(6);
        if (mPlayerModuleFacade != null ) {
            mPlayerModuleFacade.enterFullScreen();
            mPlayerModuleFacade.setEventChannel(null);
            mPlayerModuleFacade = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * On rotation the status bar color follows expanded mode, a pending notification dialog is
     * dismissed, and checkScreenOrientation lays out the player again for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(null != mPlayerModuleFacade) {
            mPlayerModuleFacade.resumeAutoPlay();
        }
        if (PushNotificationHelper.getInstance().getPlayStatus() == 2) {
            setStatusBarBgColor(false);
        }

        cancelPushNotificationDialog();
        checkScreenOrientation();
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_DETAILS:
                checkAndChangePlayerDetails();
                break;
            // After a zoom-out, the callback receives command 2305 once the delay has passed.
            case MSG_CHECK_VIDEO_IN_SCREEN: {
                if (mOuterSquarePlayCallback != null) {
                    mOuterSquarePlayCallback.simpleCmdFromOuterSquare(2305);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The card view sees every player event before the cases below; the method always returns
     * null.
     */
    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String object, int arg1, int arg2, @Nullable Message obj) {
        BbMediaItem bbMediaItem = null;
        if (mPlayerUiSquareImpl != null) {
            mPlayerUiSquareImpl.onPlayerEventSimpleChannel(object, arg1, arg2, obj);
        }
        switch (object){
            // On completion the play is stopped only when the floating view is hidden and the
            // background player cannot seek; a visible player keeps its state.
            case "onComplete":
                if (outerView != null
                        && outerView.getVisibility() != View.VISIBLE
                        && !BackgroundPlayManager.getInstance().canSeek()) {
                    if (mPlayerUiSquareImpl != null) {
                        safeStopPlay(5);
                    }
                }
                break;
            case "onPrepare":
                if (mPlayerUiSquareImpl != null) {
                    mPlayerUiSquareImpl.handlePlayerEvent(3);
                }
                break;
            // The message's obj must be a BbMediaItem; anything else passes null, which
            // onPlayOtherVideo ignores.
            case "onPlayOtherVideo":
                Object objs = null != obj ? obj.obj : null;
                if (objs instanceof BbMediaItem) {
                    bbMediaItem = (BbMediaItem) objs;
                }
                onPlayOtherVideo(bbMediaItem);
                break;
            // When swipe is enabled and the expanded player takes the back press, the activity
            // stays; otherwise the activity is finished.
            case "Back":
                if (PlayerExtras.isSwipeEnabled() && backEventForPlayerView()) {
                    break;
                }
                getActivity().finish();
                break;
            // From landscape, return to portrait. From portrait, save the float's current
            // translation as the touch position (unless one is already saved) and mark a pending
            // guide before rotating. When portrait comes back, checkScreenOrientation sees the
            // pending guide and returns to status 1 without animation, using that position.
            case "ToggleScreen": {
                if (CommonTools.isLandscape(getActivity())) {
                    CommonTools.changeScreenOrientation(getActivity() , false);
                } else {
                    if (!BasePageHelper.hasTouchPosition()) {
                        int translationX = (int) outerView.getTranslationX();
                        int translationY = (int) outerView.getTranslationY();
                        BasePageHelper.saveTouchPosition(translationX, translationY);
                    }
                    PushNotificationHelper.getInstance().markPendingGuide();
                    CommonTools.changeScreenOrientation(getActivity() , true);
                }
                break;
            }
            case "StopPlay":
                safeStopPlay(5);
                break;
            case "CommentLayerShow":
                if (mPlayerUiSquareImpl != null) {
                    mPlayerUiSquareImpl.handleCardCommand(9);
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Acts only when a card view is bound and the item has basic info. It wraps the item with
     * BbMediaItem's copy constructor, takes its media id as the current id, and sets it as the
     * card's pending item; setCardDataItem then rebinds the card with the updated data.
     */
    protected void onPlayOtherVideo(BbMediaItem bbMediaItem) {
        if (mPlayerUiSquareImpl != null && null != bbMediaItem && null != bbMediaItem.getBbMediaBasic()) {
            BbMediaItem clone = new BbMediaItem(bbMediaItem);
            mCurrentPlayVideoId = clone.getMediaId();
            CardDataItemForMain cardDataItemForMain = mPlayerUiSquareImpl.getCardDataItem();
            if (DebugLog.isDebug()) {
                DebugLog.d("CardDataItemForMain", "get cardDataItem " + (cardDataItemForMain == null ? 0 : cardDataItemForMain.hashCode()) + "; ui = " + mPlayerUiSquareImpl.hashCode());
            }
            if (cardDataItemForMain != null) {
                cardDataItemForMain.setPendingMediaItem(clone);
                cardDataItemForMain.setDisplayMode(currentTab);
                mPlayerUiSquareImpl.setCardDataItem(cardDataItemForMain);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return isConsumeKeyBackEvent();
    }

    /**
     * Volume keys are forwarded to the player as 10 only while play data exists; the method always
     * returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                if(null != mPlayerModuleFacade && !TextUtils.isEmpty(mCurrentPlayVideoId)) {
                    mPlayerModuleFacade.getItemState(10);
                }
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * The back press is consumed while an ad plays for the current video, or when swipe is enabled
     * and backEventForPlayerView leaves expanded mode.
     */
    private boolean isConsumeKeyBackEvent() {
        //在多视图频道中，返回键如果用户正在最大化观看视频，则返回全屏效果。
        //在多视图频道中，返回键如果用户没有在最大化观看视频，则播放器不需要处理返回键。
        if (null != mPlayerModuleFacade && !TextUtils.isEmpty(mCurrentPlayVideoId) && mPlayerModuleFacade.isPlayingAd()) {
            return true;
        } else if(PlayerExtras.isSwipeEnabled() && backEventForPlayerView()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * After stopping, the orientation is changed with false, the same call ToggleScreen uses to
     * leave landscape.
     */
    protected final void safeStopPlay(int playType) {
        stopPlay(playType);
        CommonTools.changeScreenOrientation(getActivity(), false);
    }

    /**
     * True only when play data exists and the player reports 1 for item state 5.
     */
    @Override
    public boolean isVideoViewInPlayStatus() {
        return isDataInPlayStatus() && 1 == mPlayerModuleFacade.getItemState(5);
    }

    @Override
    public boolean isDataInPlayStatus() {
        return null != mPlayerModuleFacade && !TextUtils.isEmpty(mCurrentPlayVideoId);
    }

    @Override
    public String getCurrentPlayVideoId() {
        return mCurrentPlayVideoId;
    }

    /**
     * Asks the player for its active video, so it can differ from mCurrentPlayVideoId, which holds
     * a creative id for ads. Returns an empty string, never null, when there is no facade, data
     * center or active video.
     */
    protected String getCurrentRealPlayingVideoId() {
        VideoModel videoModel = null;
        if (mPlayerModuleFacade != null && mPlayerModuleFacade.getPlayDataCenter() != null) {
            videoModel = mPlayerModuleFacade.getPlayDataCenter().getActiveVideo();
        }
        return (videoModel == null ? "" : videoModel.getVideoId());
    }

    /**
     * The order matters: the type is forwarded, the pending flags and delayed messages are
     * cleared, then the card, the layout and the fields are reset.
     */
    @Override
    public void stopPlay(int type) {
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.isStateOf(type);
        }
        shouldCheckPlayDetails = false;
        shouldPlayAfter = false;

        // Removing the queued messages means no details check and no 2305 command arrive after the
        // stop.
        mWorkerHandler.removeMessages(MSG_CHECK_DETAILS);
        mWorkerHandler.removeMessages(MSG_CHECK_VIDEO_IN_SCREEN);
        if(null != mPlayerUiSquareImpl && !isStopPlay4EnterPlayActivity) {
            EventBus.getDefault().post(HomeTabTipEvent.INDEX_VIDEO_STOP_PLAY);

            // Types 4 and 6 keep the card's pending media item. Every other type clears it and
            // rebinds the card, so the card shows its own media again.
            if (type != 4 && type != 6) {
                mPlayerUiSquareImpl.getCardDataItem().setPendingMediaItem(null);
                mPlayerUiSquareImpl.getCardDataItem().setDisplayMode(currentTab);
                mPlayerUiSquareImpl.setCardDataItem(mPlayerUiSquareImpl.getCardDataItem());
            }

            PushNotificationHelper.getInstance().clearPendingGuide();

            // An expanded player drops back to status 1 without animation, and the status change
            // is announced.
            if (PushNotificationHelper.getInstance().getPlayStatus() == 2) {
                PushNotificationHelper.getInstance().setPlayStatus(1);
                onPlayViewStatusChange();
            }
        }

        if(PlayerExtras.isSwipeEnabled() && !isStopPlay4EnterPlayActivity) {
            if (outerView != null) {
                outerView.setVisibility(View.GONE);
            }
            if (mPlayerUiSquareImpl != null) {
                mPlayerUiSquareImpl.handlePlayerEvent(2);
            }
        }

        // When stopping for the play activity these fields survive, because onResume needs
        // mPlayerUiSquareImpl to rebuild the video.
        if(!isStopPlay4EnterPlayActivity) {
            mPlayerUiSquareImpl = null;
            mCardDataItemForMain = null;
            mCurrentPlayVideoId = null;
            mShowCommentId = null;
        }
        // Only type 3 also stops audio that is playing in the background.
        if (type == 3 && BackgroundPlayManager.getInstance().isPlaying()) {
            BackgroundPlayManager.getInstance().stopBackgroundPlayback();
        }
    }

    /**
     * Inflated once and cached; later calls return the same PolyView, so the player always draws
     * into one view.
     */
    private PolyView createPolyView() {
        if (null == mPolyView) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.poly_player_view, null);
            mPolyView = (PolyView) view.findViewById(R.id.player_area);
        }
        return mPolyView;
    }

    /**
     * Always returns null. For updateTopHeight, arg1 2 picks the bottom bar height and any other
     * value picks the top bar height.
     */
    @Override
    public Message outerSquarePlayChannel(@NonNull String object, int arg1, String arg2, @Nullable Message obj) {
        if (!TextUtils.isEmpty(object)) {
            switch (object) {
                case "cancelAutoPlay":
                    if (mPlayerModuleFacade != null) {
                        mPlayerModuleFacade.setBackgroundPlay(false);
                    }
                    break;
                case "showAnswerInteractiveLayer": {
                    if (mPlayerModuleFacade != null) {
                        mPlayerModuleFacade.getItemState(11);
                    }
                    break;
                }
                case "updateTopHeight":
                    if(arg1 == 2) {
                        viewPagerTabStripHeight = ScreenLayoutUtil.getBottomBarHeight(AppContextHolder.getAppContext());
                    } else {
                        viewPagerTabStripHeight = ScreenLayoutUtil.getTopBarHeight(AppContextHolder.getAppContext());
                    }
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Tap path: playForFloatPlay decides whether to just expand the current play or start a new
     * one in expanded mode.
     */
    @Override
    public void play(@NonNull CardDataItemForMain cardDataItem, CardEventData eventData, OuterSquareCallback callback, Bundle extras) {
        EventBus.getDefault().post(HomeTabTipEvent.INDEX_VIDEO_PLAY);
        AudioPlayerController.getInstance().onStop();
        mOuterSquarePlayCallback = callback;
        playForFloatPlay(cardDataItem, eventData);
    }

    /**
     * Autoplay path. If the same card data object is already playing, only the card view reference
     * is refreshed, plus a repeat-click hook for the bobo card style; otherwise a new play starts
     * in list mode.
     */
    @Override
    public void squarePlay(@NonNull CardDataItemForMain cardDataItem, CardEventData eventData, OuterSquareCallback callback, Bundle extras) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "watchPreCache", "enter square play");
        }
        if (eventData != null && eventData.getCardView() != null) {
            AudioPlayerController.getInstance().onStop();
            CardItemView itemView = eventData.getCardView();
            boolean needPlay = true;
            // An identity check, not equals: another card holding an equal item still starts a
            // fresh play.
            if (null != mCardDataItemForMain && mCardDataItemForMain == cardDataItem) {
                needPlay = false;
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "this video is auto playing next, so we ignore it");
                }
                mPlayerUiSquareImpl = (AbsPlayerCardItemView) itemView;
                if (VideoCardStyle.isBoboCardStyle()) {
                    onRepeatClickSquareArea(cardDataItem, eventData);
                }
            }

            if (needPlay) {
                EventBus.getDefault().post(HomeTabTipEvent.INDEX_VIDEO_PLAY);
                mOuterSquarePlayCallback = callback;
                squarePlayForFloatPlay(cardDataItem, eventData, false);
            }

        } else {
            if(DebugLog.isDebug()) {
                DebugLog.w(TAG, "card item view is empty, is impossible !!!");
            }
        }
    }

    /**
     * When the list binds the playing card to a different view, the old view releases the player
     * (event 2), the new one takes it (event 1), and the float is moved over it.
     */
    @Override
    public void updateSyncView(CardDataItemForMain cardDataItem, CardItemView itemView) {
        if (mPlayerUiSquareImpl != null &&  mPlayerUiSquareImpl != itemView) {
            mPlayerUiSquareImpl.handlePlayerEvent(2);
            mPlayerUiSquareImpl = (AbsPlayerCardItemView) itemView;
            mPlayerUiSquareImpl.handlePlayerEvent(1);

        }
        if (mPlayerUiSquareImpl != null) {
            syncLocation();
        }
    }


    /**
     * Falls back to the top bar height only while no height has been set.
     */
    private void initViewForFloat() {
        if (0 == viewPagerTabStripHeight) {
            viewPagerTabStripHeight = ScreenLayoutUtil.getTopBarHeight(AppContextHolder.getAppContext());
        }
    }

    private float viewPagerTabStripHeight;

    /**
     * The tab strip counts as 0 in the tt flavor, and the network tips height is always added.
     * Example: strip 120 and tips 40 give 160; in tt only 40 remains.
     */
    @Override
    public float getViewPagerTabStripHeight() {
        return (FlavorManager.getInstance().isTt() ? 0 : viewPagerTabStripHeight) + BasePageHelper.getNetworkTipsHeight();
    }

    /**
     * Same as getViewPagerTabStripHeight, but without the network tips height.
     */
    protected float getViewPagerTabStripHeightPure() {
        return (FlavorManager.getInstance().isTt() ? 0 : viewPagerTabStripHeight);
    }

    @Override
    public AbsPlayerCardItemView getPlayerCardItemView() {
        return mPlayerUiSquareImpl;
    }

    /**
     * Shared scratch pair for syncLocation, animZoomOut and backEventForPlayerView; each of them
     * overwrites both entries before reading.
     */
    protected int[] location = new int[2];

    /**
     * Skipped during an animation, or when the bound card view now shows other data. Example: the
     * card is at screen y 500, the status bar is 60 and the strip is 120, so the translation
     * becomes y 320.
     */
    @Override
    public void syncLocation() {
        if(null != mPlayerUiSquareImpl && !isAnimationRunning
                && mPlayerUiSquareImpl.getCardDataItem() == mCardDataItemForMain) {
            mPlayerUiSquareImpl.getScreenLocation(location);
            location[1] -= (getStatusBarHeight() + getViewPagerTabStripHeight());
            syncLocation(location[0], location[1]);
        } else {
            if(DebugLog.isDebug()) {
                DebugLog.w(TAG, "syncLocation ignore");
            }
        }
    }

    /**
     * Requires mPolyView to exist; it is created by createPolyView on the first play.
     */
    protected void syncLocation(float x, float y) {
        mPolyView.setTranslationX(x);
        mPolyView.setTranslationY(y);
    }


    /**
     * Empty hook; squarePlay calls it when the playing card is tapped again in the bobo card
     * style.
     */
    @SuppressWarnings("WeakerAccess")
    protected void onRepeatClickSquareArea(CardDataItemForMain cardDataItemForMain, CardEventData eventData) {

    }

    /**
     * Empty hook; squarePlayForFloatPlay calls it with the card's anchor view, the PolyView and
     * the parent returned by the card.
     */
    protected void anchorFloatView(boolean isFriendsVideo, View targetView, PolyView floatView, ViewGroup viewParentView) {

    }

    /**
     * Media type 11 selects the BbFriendsFeed play style in squarePlayForFloatPlay.
     */
    protected boolean isBbFriendsVideo(CardDataItemForMain item) {
        return item.getDisplayMediaItem() != null
                && item.getDisplayMediaItem().getMediaType() == 11;
    }

    /**
     * The status is written, and listeners notified, only when it actually changes; the layout and
     * animation for playStatus run every time. The ad web view opens only when requested and the
     * result is expanded portrait.
     */
    protected void changePlayerViewStatus(int action, int playStatus, boolean anim, boolean isAdWebView) {
        if (PushNotificationHelper.getInstance().getPlayStatus() != (playStatus)) {

            cancelPushNotificationDialog();
            PushNotificationHelper.getInstance().setPlayStatus(playStatus);
            onPlayViewStatusChange();

            if (iPlayerDetails != null && isAdWebView) {
                if (PushNotificationHelper.getInstance().getPlayStatus() == 2
                        && !CommonTools.isLandscape(getActivity())) {
                    if(DebugLog.isDebug()) {
                        DebugLog.i(TAG, "changePlayerViewStatus onShowAdWebView");
                    }
                    iPlayerDetails.onShowAdWebView();
                }
            }
        }

        switch (playStatus) {
            case 1:
                setStatusBarBgColor(true);
                animZoomOut(anim);
                break;

            // The full-size layout is applied before zoom-in, so the view already has its final
            // size while it slides to the top.
            case 2:
                shouldCheckPlayDetails = true;
                setStatusBarBgColor(false);
                updateViewSizeInFull();
                animZoomIn(anim);
                break;
            default:
                break;
        }
    }

    /**
     * With a details panel: pass on any pending comment id, then either reset the content for a
     * new video or just re-check the comment position. Without one: try to create it and show it
     * if the player is expanded.
     */
    protected final void checkAndChangePlayerDetails() {
        if (null != iPlayerDetails) {

            if (!TextUtils.isEmpty(mShowCommentId)) {
                iPlayerDetails.setCommentDetailIdShowLater(mShowCommentId);
                mShowCommentId = null;
            }

            // Card stats are synced into the player's video first, so the reset panel shows the
            // card's counts; a reply of 1 for item state 7 clears everything.
            if (needUpdatePlayDetailsContent) {
                needUpdatePlayDetailsContent = false;
                syncDataForVideo();
                boolean clearAll = (1 == mPlayerModuleFacade.getItemState(7));
                iPlayerDetails.resetAndGetNewContent(clearAll);
            } else {
                iPlayerDetails.checkCommentPosition();
            }
        } else {
            // initPlayerDetails returns false in this class, so this branch shows nothing unless
            // it is overridden to return true.
            needUpdatePlayDetailsContent = false;
            if (initPlayerDetails()
                    && iPlayerDetails != null
                    && PushNotificationHelper.getInstance().getPlayStatus() == 2) {
                iPlayerDetails.onShowOrHidePlayerDetails(true);
            }
            if (!TextUtils.isEmpty(mShowCommentId) && iPlayerDetails != null) {
                iPlayerDetails.setCommentDetailIdShowLater(mShowCommentId);
                mShowCommentId = null;
            }
        }
    }

    /**
     * Copies the card's stat and relation into new objects on the active video's media item.
     * Nothing is copied unless both items exist, and any exception is printed and swallowed.
     */
    protected final void syncDataForVideo() {
        try {
            PlayDataCenter playDataCenter = null;
            if (mPlayerModuleFacade != null) {
                playDataCenter = mPlayerModuleFacade.getPlayDataCenter();
            }
            if (playDataCenter != null && playDataCenter.getActiveVideo() != null) {
                VideoModel videoModel = playDataCenter.getActiveVideo();
                BbMediaItem bbMediaItem2 = null;
                if (mCardDataItemForMain != null) {
                    bbMediaItem2 = mCardDataItemForMain.getDisplayMediaItem();
                }

                BbMediaItem bbMediaItem = videoModel.getBbMediaItem();
                if (bbMediaItem2 != null && bbMediaItem != null) {
                    bbMediaItem.setBbMediaStat(new BbMediaStat(bbMediaItem2.getBbMediaStat()));
                    bbMediaItem.setBbMediaRelation(new BbMediaRelation(bbMediaItem2.getBbMediaRelation()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true reports that a details panel was created; this class creates none.
     */
    protected boolean initPlayerDetails() {
        return false;
    }

    protected final void cancelPushNotificationDialog() {
        PushNotificationHelper.getInstance().dismissNotificationDialogNow();
    }


    /**
     * Posts the boolean as the string "true" or "false".
     */
    protected final void setStatusBarBgColor(boolean isListPlayer) {
        EventBus.getDefault().post(new StatusBarCompatColor(String.valueOf(isListPlayer)));
    }

    /**
     * Saves the current list translation as the touch position for the later zoom-out. Example:
     * tab height 150, padding 30 and current y 320 give a start y of 500, animated down to 0; in
     * the tt flavor the animation starts at 320.
     */
    protected void animZoomIn(boolean anim) {
        int translationX = (int) mPolyView.getTranslationX();
        int translationY = (int) mPolyView.getTranslationY();
        BasePageHelper.saveTouchPosition(translationX, translationY);

        float space = getResources().getDimension(R.dimen.kg_main_tab_height);
        float finalTranslationY;
        if (mOuterSquarePlayCallback != null) {
            finalTranslationY = space + mOuterSquarePlayCallback.getPaddingSizeForPlayerView() + mPolyView.getTranslationY();
        } else  {
            finalTranslationY = space + mPolyView.getTranslationY();
        }
        if (FlavorManager.getInstance().isTt()) {
            finalTranslationY = mPolyView.getTranslationY();
        }

        // Without animation the float jumps to 0,0 and the details check runs at once instead of
        // through the delayed message.
        if (!anim) {
            syncLocation(0, 0);
            if (shouldCheckPlayDetails) {
                shouldCheckPlayDetails = false;
                checkAndChangePlayerDetails();
            }
            kg_player_details_area.setAlpha(1f);
        } else {
            ObjectAnimator oax = ObjectAnimator.ofFloat(mPolyView, "translationX", 0);
            ObjectAnimator oay = ObjectAnimator.ofFloat(mPolyView, "translationY", finalTranslationY, 0);
            ObjectAnimator oa = ObjectAnimator.ofFloat(kg_player_details_area, "alpha", 1f);

            AnimatorSet as = new AnimatorSet();
            as.playTogether(oax, oay, oa);
            as.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimationRunning = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimationRunning = false;
                    kg_player_details_area.setAlpha(1f);
                    // Starts the play deferred by squarePlayForFloatPlay, with a null model and
                    // executePlay_net set.
                    if (shouldPlayAfter) {
                        shouldPlayAfter = false;
                        Bundle playExtras = new Bundle();
                        playExtras.putBoolean("executePlay_net", true);
                        mPlayerModuleFacade.playVideo(null, 0, playExtras);
                    }
                    // The details check is queued for 100 ms after the animation ends.
                    if (shouldCheckPlayDetails) {
                        shouldCheckPlayDetails = false;
                        mWorkerHandler.removeMessages(MSG_CHECK_DETAILS);
                        mWorkerHandler.sendEmptyMessageDelayed(MSG_CHECK_DETAILS, TIME_CHECK_DETAILS);
                    }
                }
            });
            BasePageHelper.startAnimation(as);
        }
    }

    /**
     * Needs the touch position saved by zoom-in, ToggleScreen or a back press; without it only a
     * warning is logged and nothing moves. The position is reset after reading, so the next
     * zoom-in saves a fresh one.
     */
    protected void animZoomOut(boolean anim) {
        if (!BasePageHelper.hasTouchPosition()) {
            DebugLog.w(TAG, "cache x,y invalid !!!");
        } else {
            location[0] = BasePageHelper.getTouchX();
            location[1] = BasePageHelper.getTouchY();
            BasePageHelper.resetTouchPosition();
            if (!anim) {
                syncLocation(location[0], location[1]);
                updateViewSizeInListView();
                kg_player_details_area.setVisibility(View.GONE);
                kg_player_details_area.setAlpha(0f);
            } else {
                // The animation overshoots by the tab height plus the padding (only the padding on
                // tab 2 when logged in, nothing in tt); the end listener subtracts the same space
                // again. Example: saved y 320, tab 150, padding 30: animate to 500, then set 320.
                float spaceForAction = 0f;
                if (!FlavorManager.getInstance().isTt()) {
                    spaceForAction = getResources().getDimension(R.dimen.kg_main_tab_height)
                            + (mOuterSquarePlayCallback == null ? 0 : mOuterSquarePlayCallback.getPaddingSizeForPlayerView());

                    if (UserSession.getInstance().isLoggedIn() && (currentTab == 2)) {
                        spaceForAction = (mOuterSquarePlayCallback == null ? 0 : mOuterSquarePlayCallback.getPaddingSizeForPlayerView());
                    }

                }

                ObjectAnimator oap = ObjectAnimator.ofFloat(kg_player_details_area, "alpha", 0);
                ObjectAnimator oay = ObjectAnimator.ofFloat(mPolyView, "translationY", location[1] + spaceForAction);

                final float space = spaceForAction;
                // In the bobo card style the view is shrunk before the animation: 15 dp side
                // margins, content video height, and a bottom margin covering the rest of the full
                // video height.
                if (VideoCardStyle.isBoboCardStyle()) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPolyView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.leftMargin = UIUtils.dipToPx(AppContextHolder.getAppContext(), 15);
                    layoutParams.rightMargin = UIUtils.dipToPx(AppContextHolder.getAppContext(), 15);
                    layoutParams.height = ScreenLayoutUtil.getContentVideoHeight();
                    layoutParams.bottomMargin = ScreenLayoutUtil.getVideoHeight() - ScreenLayoutUtil.getContentVideoHeight();
                    mPolyView.setLayoutParams(layoutParams);
                    mPlayerModuleFacade.setLayoutSize(ScreenLayoutUtil.getContentWidth(), ScreenLayoutUtil.getContentVideoHeight());

                }

                AnimatorSet as = new AnimatorSet();
                if (0 != 0) {
                    as.playTogether(oay, oap, null);
                } else {
                    as.playTogether(oay, oap);
                }


                as.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isAnimationRunning = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimationRunning = false;
                        // Views are touched only while the fragment is still added. After the list
                        // layout is restored, the in-screen check is queued and the float snaps
                        // back onto the card.
                        boolean isAdded = isAdded();
                        if (isAdded) {
                            updateViewSizeInListView();
                            mPolyView.setTranslationY(mPolyView.getTranslationY() - space);
                            kg_player_details_area.setVisibility(View.GONE);
                            kg_player_details_area.setAlpha(0f);
                            mWorkerHandler.sendEmptyMessageDelayed(MSG_CHECK_VIDEO_IN_SCREEN, TIME_CHECK_VIDEO_IN_SCREEN);
                            syncLocation();
                        }
                    }
                });

                BasePageHelper.startAnimation(as);
            }
        }
    }

    /**
     * Clears the outer padding and sizes the player to full screen width by video height. The
     * details area is made visible at alpha 0, so the zoom-in can fade it in.
     */
    protected void updateViewSizeInFull() {
        if (outerView.getVisibility() != View.VISIBLE) {
            outerView.setVisibility(View.VISIBLE);
        }
        outerView.setPadding(0, 0, 0, 0);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPolyView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ScreenLayoutUtil.getVideoHeight();
        if (VideoCardStyle.isBoboCardStyle()) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
        }

        mPlayerModuleFacade.setLayoutSize(ScreenLayoutUtil.getScreenWidth(), layoutParams.height);
        mPolyView.setLayoutParams(layoutParams);
        kg_player_details_area.setAlpha(0f);
        kg_player_details_area.setVisibility(View.VISIBLE);
    }

    /**
     * The outer padding reserves the tab strip at the top and the tab bar at the bottom; the bobo
     * style uses inset content sizes, and any other style uses full width.
     */
    protected void updateViewSizeInListView() {
        float topTabHeight = getResources().getDimension(R.dimen.kg_main_tab_height);
        outerView.setPadding(0, (int) getViewPagerTabStripHeight(), 0, (int) topTabHeight);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPolyView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (VideoCardStyle.isBoboCardStyle()) {
            layoutParams.leftMargin = UIUtils.dipToPx(AppContextHolder.getAppContext(),15);
            layoutParams.rightMargin = UIUtils.dipToPx(AppContextHolder.getAppContext(), 15);
            layoutParams.height = ScreenLayoutUtil.getContentVideoHeight();
            layoutParams.bottomMargin = ScreenLayoutUtil.getVideoHeight() - ScreenLayoutUtil.getContentVideoHeight();
            mPlayerModuleFacade.setLayoutSize(ScreenLayoutUtil.getContentWidth(), layoutParams.height);

        } else {
            layoutParams.height = ScreenLayoutUtil.getVideoHeight();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            mPlayerModuleFacade.setLayoutSize(ScreenLayoutUtil.getScreenWidth(), layoutParams.height);
        }

        mPolyView.setLayoutParams(layoutParams);


        kg_player_details_area.setAlpha(1f);
    }

    /**
     * Announces the current status to the player, the callback (command 3), EventBus and
     * statistics (status 1 only). The details panel is shown only for status 2 in portrait, and
     * the card receives command 11.
     */
    protected void onPlayViewStatusChange() {
        mPlayerModuleFacade.getItemState(3);

        if (mOuterSquarePlayCallback != null) {
            mOuterSquarePlayCallback.simpleCmdFromOuterSquare(3);
        }

        EventBus.getDefault().post(new PlayViewStatusChangedEvent(PushNotificationHelper.getInstance().getPlayStatus()));

        if (PushNotificationHelper.getInstance().getPlayStatus() == 1) {
            StatisticsReporter.report("index_page_show");
        }
        if (iPlayerDetails != null) {
            if (PushNotificationHelper.getInstance().getPlayStatus() == 2) {
                if (CommonTools.isLandscape(getActivity())) {
                    iPlayerDetails.onShowOrHidePlayerDetails(false);
                } else {
                    iPlayerDetails.onShowOrHidePlayerDetails(true);
                }
            } else {
                iPlayerDetails.onShowOrHidePlayerDetails(false);
            }
        }

        if (mPlayerUiSquareImpl != null) {
            mPlayerUiSquareImpl.handleCardCommand(11);
        }

    }

    /**
     * Acts only while the float is visible. Landscape forces status 2 and fills the screen; the
     * player size is passed as screen height by screen width, the reverse of the portrait calls.
     */
    protected void checkScreenOrientation() {
        if (outerView.getVisibility() == View.VISIBLE) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏，全屏
                if (PushNotificationHelper.getInstance().getPlayStatus() != 2) {
                    PushNotificationHelper.getInstance().setPlayStatus(2);
                    onPlayViewStatusChange();
                    outerView.setPadding(0, 0, 0, 0);
                    syncLocation(0, 0);

                    if (iPlayerDetails != null) {
                        if (needUpdatePlayDetailsContent) {
                            needUpdatePlayDetailsContent = false;
                            iPlayerDetails.resetAndGetNewContent(false);
                        }
                    } else {
                        // The returned flag is not checked here; a panel created now is shown
                        // later by the status logic.
                        initPlayerDetails();
                    }
                } else {

                    if (iPlayerDetails != null) {
                        iPlayerDetails.onShowOrHidePlayerDetails(false);
                    }
                }
                ViewGroup.LayoutParams outerLayoutParams = outerView.getLayoutParams();
                outerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                outerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                outerView.setLayoutParams(outerLayoutParams);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPolyView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;

                mPlayerModuleFacade.setLayoutSize(ScreenLayoutUtil.getScreenHeight(), ScreenLayoutUtil.getScreenWidth());
                mPolyView.setLayoutParams(layoutParams);
                kg_player_details_area.setVisibility(View.GONE);
                kg_player_details_area.setAlpha(1f);
            } else {
                // A pending guide is set by ToggleScreen before rotating to landscape; back in
                // portrait it is cleared, and the player returns to status 1 without animation at
                // the saved position.
                boolean isPendingGuide = PushNotificationHelper.getInstance().hasPendingGuide();
                if (isPendingGuide) {
                    PushNotificationHelper.getInstance().clearPendingGuide();
                    changePlayerViewStatus(2, 1, false, false);
                } else {
                    // Without a guide, the layout is rebuilt for the current status: the bobo
                    // inset size only in status 1, and in status 2 the details area is shown.
                    ViewGroup.LayoutParams outerLayoutParams = outerView.getLayoutParams();
                    outerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    outerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    outerView.setLayoutParams(outerLayoutParams);

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPolyView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                    if (VideoCardStyle.isBoboCardStyle() && PushNotificationHelper.getInstance().getPlayStatus() == 1) {
                        layoutParams.leftMargin = UIUtils.dipToPx(AppContextHolder.getAppContext(), 15);
                        layoutParams.rightMargin = UIUtils.dipToPx(AppContextHolder.getAppContext(), 15);
                        layoutParams.height = ScreenLayoutUtil.getContentVideoHeight();
                        layoutParams.bottomMargin = ScreenLayoutUtil.getVideoHeight() - ScreenLayoutUtil.getContentVideoHeight();
                        mPlayerModuleFacade.setLayoutSize(ScreenLayoutUtil.getContentWidth(), layoutParams.height);

                    } else {
                        layoutParams.height = ScreenLayoutUtil.getVideoHeight();
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = 0;
                        layoutParams.bottomMargin = 0;
                        mPlayerModuleFacade.setLayoutSize(ScreenLayoutUtil.getScreenWidth(), layoutParams.height);
                    }

                    mPolyView.setLayoutParams(layoutParams);
                    if (PushNotificationHelper.getInstance().getPlayStatus() == 2) {
                        kg_player_details_area.setAlpha(1f);
                        kg_player_details_area.setVisibility(View.VISIBLE);
                        if (iPlayerDetails != null) {
                            iPlayerDetails.onShowOrHidePlayerDetails(true);
                        }
                    } else {
                        kg_player_details_area.setVisibility(View.GONE);
                        kg_player_details_area.setAlpha(0f);
                        if (iPlayerDetails != null) {
                            iPlayerDetails.onShowOrHidePlayerDetails(false);
                        }
                    }
                }

            }
        }
    }

    /**
     * 0 means not yet measured, -1 means no status bar and 1 means one is present; it is measured
     * once, on Android O or later, from outerView's screen y.
     */
    private int mCheckHasStatusBar = 0;

    /**
     * When the value stays 0 (older Android or no outerView), the system status bar height is
     * used.
     */
    private int getStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && mCheckHasStatusBar == 0 && outerView != null) {
            int[] locations = new int[2];
            outerView.getLocationOnScreen(locations);
            if (locations[1] == 0) {
                mCheckHasStatusBar = -1; //无状态栏
            } else {
                mCheckHasStatusBar = 1; //有状态栏
            }
        }
        return (mCheckHasStatusBar == -1 ? 0 : SystemProperty.getStatusBarHeight(getContext()));
    }

    /**
     * Only consumes the press in status 2, and the details panel gets the first chance through
     * keyBack. Otherwise landscape rotates back to portrait, and portrait saves the card's
     * position as the target and zooms out with animation.
     */
    private boolean backEventForPlayerView() {
        boolean consume = false;
        if (PushNotificationHelper.getInstance().getPlayStatus() == 2) {
            consume = true;
            if (iPlayerDetails == null || !iPlayerDetails.keyBack()) {
                boolean isLandscape = CommonTools.isLandscape(getActivity());
                if (isLandscape) {
                    CommonTools.changeScreenOrientation(getActivity() , false);
                } else {
                    if (null != mPlayerUiSquareImpl && !isAnimationRunning) {
                        mPlayerUiSquareImpl.getScreenLocation(location);
                        location[1] -= (getStatusBarHeight() + getViewPagerTabStripHeight());
                        BasePageHelper.saveTouchPosition(location[0], location[1]);
                    }
                    changePlayerViewStatus(1, 1, true, false);
                }
            }
        }
        return consume;
    }

    /**
     * A tap on the card that is already playing only expands it (status 2, animated, ad web view
     * allowed); ad cards are matched by creative id and others by media id. Any other card starts
     * a new play in expanded mode.
     */
    protected void playForFloatPlay(CardDataItemForMain cardDataItem, CardEventData eventData) {
        if (eventData.getPosition() == 1
                && eventData.getPayload() != null
                && eventData.getPayload() instanceof String) {
            mShowCommentId = (String) eventData.getPayload();
        }
        boolean onlyShow = false;
        if (cardDataItem.getCardType() == CardType.KgSquareAd
                || cardDataItem.getCardType() == CardType.KgSquareLongAdFriendStyle) {
            onlyShow = (!TextUtils.isEmpty(mCurrentPlayVideoId)
                    && mPlayerModuleFacade != null
                    && TextUtils.equals(mCurrentPlayVideoId, cardDataItem.getAdCreative().getCreative_id()));
        } else {
            onlyShow = (cardDataItem.getDisplayMediaItem() != null
            && !TextUtils.isEmpty(mCurrentPlayVideoId)
            && mPlayerModuleFacade != null
            && TextUtils.equals(mCurrentPlayVideoId, cardDataItem.getDisplayMediaItem().getMediaId()));
        }

        if (onlyShow) {
            VideoModel videoModel = convertCardData2VideoModel(getActivity(), cardDataItem);
            if (iPlayerDetails != null && videoModel != null) {
                if (iPlayerDetails.showVideoInfoLoading(videoModel)) {
                    needUpdatePlayDetailsContent = true;
                }
            }
            changePlayerViewStatus(3, 2, true, true);
        } else {
            squarePlayForFloatPlay(cardDataItem, eventData, true);
        }
    }

    /**
     * Returns null when an ad card type has no creative, or another card has no display media
     * item.
     */
    public static VideoModel convertCardData2VideoModel(Activity context, CardDataItemForMain cardDataItem) {
        VideoModel videoModel = null;
        BbMediaItem mediaItem = cardDataItem.getDisplayMediaItem();
        AdBeanContract adBeanContract = cardDataItem.getAdCreative();
        if (CardType.isAdVideoCardType(cardDataItem.getViewType())) {
            if (adBeanContract != null) {
                videoModel = CardEventHandler.createAdVideoModel(context, false, adBeanContract);
            }
        } else {
            if (mediaItem != null) {
                videoModel = CardEventHandler.createVideoModel(context, false, mediaItem);
            }
        }
        return videoModel;
    }


    /**
     * Stops the previous play with type 2, which clears its card's pending item. If no VideoModel
     * can be built, only that stop happens, and outerView is left as it was.
     */
    private void squarePlayForFloatPlay(CardDataItemForMain cardDataItem, CardEventData eventData, boolean playOnCreate) {
        CardItemView itemView = eventData.getCardView();
        stopPlay(2);
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "watchPreCache", "after stop play");
        }
        VideoModel videoModel = convertCardData2VideoModel(getActivity(), cardDataItem);
        BbMediaItem mediaItem = cardDataItem.getDisplayMediaItem();

        if (videoModel != null) {
            // Position -2048 marks an autoplay ad; it also selects play mode 4 in the list branch
            // below.
            videoModel.setIsAutoPlayAd(eventData.getPosition() == -2048);
            // The favourite count and state are copied only when both the stat and the relation
            // exist.
            if (mediaItem != null && mediaItem.getBbMediaRelation() != null && mediaItem.getBbMediaStat() != null) {
                videoModel.favNum = mediaItem.getBbMediaStat().getFavoriteNum();
                videoModel.isFav = mediaItem.getBbMediaRelation().getFavorite();
            }

            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "watchPreCache", "after update video content area size");
            }

            needUpdatePlayDetailsContent = true;

            mPlayerUiSquareImpl = (AbsPlayerCardItemView) itemView;
            mCardDataItemForMain = cardDataItem;

            if (videoModel.getVideoType() == VideoType.ADVideo) {
                mCurrentPlayVideoId = videoModel.getKgFeedAd().getCreative_id();
            } else {
                mCurrentPlayVideoId = videoModel.getVideoId();
            }


            // The card gives back the parent view to anchor the float in.
            ViewGroup videoParentView = mPlayerUiSquareImpl.handlePlayerEvent(1);
            PolyView floatView = createPolyView();

            boolean isFriendsVideo = isBbFriendsVideo(cardDataItem);
            PlayStyle playStyle = isFriendsVideo ? PlayStyle.BbFriendsFeed : PlayStyle.Square;
            checkPlayStyle(playStyle);
            anchorFloatView(isFriendsVideo, (mPlayerUiSquareImpl.getFloatPlayerAnchorView()), floatView, videoParentView);

            PlayDataCenter playDataCenter = mPlayerModuleFacade.getPlayDataCenter();
            playDataCenter.addHistoryItem(mediaItem, true);

            mPlayerModuleFacade.setPlayView(floatView);
            mPlayerModuleFacade.playVideoList(videoModel, 0, null);

            // The float is placed over the card and that position is saved, so a later zoom-out
            // returns here.
            syncLocation();
            BasePageHelper.saveTouchPosition((int) mPolyView.getTranslationX(), (int) mPolyView.getTranslationY());

            // Tap path: playback waits for the zoom-in animation, and the flag is dropped if the
            // details panel refuses the loading state. Autoplay path: playback starts now, in list
            // status, without animation.
            if (playOnCreate) {
                shouldPlayAfter = true;
                mPlayerModuleFacade.refreshLayout();

                if (needUpdatePlayDetailsContent
                        && iPlayerDetails != null) {
                    if (!iPlayerDetails.showVideoInfoLoading(videoModel)) {
                        needUpdatePlayDetailsContent = false;
                    }
                }

                changePlayerViewStatus(4, 2, true, false);
            } else {
                shouldPlayAfter = false;
                mPlayerModuleFacade.playVideo(null, (eventData.getPosition() == -2048 ? 4 : 0), null);
                changePlayerViewStatus(4, 1, false, false);
            }
            outerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Attaches the PolyView for the new style only when the style changes, then remembers it.
     */
    private void checkPlayStyle(PlayStyle playStyle) {
        if (mCurrentPlayStyle != playStyle) {
            mPlayerModuleFacade.attachPlayView(playStyle, mPolyView);
            mCurrentPlayStyle = playStyle;
        }
    }
}
