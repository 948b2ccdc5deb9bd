/*
 * Wraps one player delegate behind the PrimaryPlayer interface: it sizes the player view, forwards
 * page lifecycle calls to the delegate, and turns player and mediator events into page status
 * callbacks and string-named channel events. The constructor builds a MediatorImpl, a
 * DesignEventForwarder that sends every mediator event into handleEvent, and a PlayDataCenter on
 * the same mediator. The native delegate is created only in switchPlayerImpl, which playVideo
 * calls, so most delegate-facing methods do nothing until the first playVideo. PlayerEventCallback
 * carries delegate notifications back, PlayerHeightAdjuster resizes the view on pull gestures, and
 * NetworkEventForwarder relays network, phone and screen changes. enterFullScreen releases the
 * delegate and clears the mediator, context and play list, which ends the instance's usable life.
 */
package com.daldevik.module.primaryplayer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.context.AppContextHolder;
import app.screen.ScreenLayoutUtil;
import app.videocard.VideoCardStyle;
import bobo.config.BoboConfigStore;
import statusbar.StatusBarUtils;
import orientation.ScreenOrientationHelper;
import com.lanveto.push.PushClient;
import com.ads.utils.SchemeJumpHelper;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.facade.CommentDataManager;
import com.daldevik.facade.PlayerModuleNativeImpl;
import com.daldevik.facade.PlayerUiLogicManager;
import com.daldevik.miniplayer.MiniPlayerController;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.PlayStateChecker;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.logic.AutoPlayNextWorker;
import com.kg.v1.logic.LifeCycleMonitor;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.player.design.Colleague;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.Mediator;
import com.kg.v1.player.design.MediatorImpl;
import com.kg.v1.player.design.MessageData;
import com.kg.v1.player.design.ProviderType;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.skin.SkinChangeHelper;
import com.kg.v1.webview.WebViewLauncher;

import java.util.List;

import statistics.StatisticsReporter;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonTools;

/**
 * Instances come only from the static factories, because the constructor is private; each factory
 * fixes the initial PlayStyle.
 */
public class PlayerModuleFacade implements PrimaryPlayer {

    /**
     * Values 1 to 3 equal the literal stage arguments that the constructor, playVideoList and
     * playVideo pass to updateLayout.
     */
    public static final int STAGE_INIT = 1;
    public static final int STAGE_VIDEO_SET = 2;
    public static final int STAGE_PLAYING = 3;

    private static final String TAG = "PlayerModuleFacade";
    /**
     * Static, so it is shared by every instance; resetSuppressed sets it back to false.
     */
    public static boolean sSuppressed = false;

    private Context context;
    /**
     * Is 0 at construction and after enterFullScreen, and switchPlayerImpl sets it to 1;
     * getPlayProgress returns it, and openComments acts only while it is 1.
     */
    private int viewMode;
    private Mediator designState;
    private Colleague designDispatcher;
    private PlayerViewDelegate player;
    private PlayerEventCallback playerCallback;
    private PlayerPageCallback statusListener;
    private PlayerEventChannel eventListener;
    /**
     * Current view height in pixels. It is written by updateLayout, by the pull gestures and by
     * every animation frame, and countVisibleItems returns it.
     */
    private int playerHeight;
    /**
     * Set to true only when updateLayout derives the height from the screen width or the video's
     * aspect ratio; both pull-move handlers ignore gestures while it is false.
     */
    private boolean fitWidth;
    private PlayerHeightAdjuster heightController;
    private PlayDataCenter playList;
    private PlayStyle style;
    private PolyView playerView;
    /**
     * Set by hideControls when no delegate exists yet, and cleared by showControls;
     * switchPlayerImpl uses it up by turning auto-play on for the new delegate.
     */
    private boolean pendingStart;
    private LifeCycleMonitor networkWatcher;
    /**
     * Stored by setCommentDetailId and read only by back-key handling, which passes it to
     * SchemeJumpHelper.
     */
    private String schemeUrl;
    private PlayStateChecker simplePlayerHelper;
    /**
     * At most one animator is kept at a time; every start goes through cancelHeightAnimation
     * first, so two animations never write the height together.
     */
    private ValueAnimator heightAnimator;
    /**
     * Height computed by updateLayout before any gesture. It is the end value of the stage-3
     * animation and of a fillScreen release, and it is the cap getTargetHeight uses while it is
     * positive.
     */
    private int defaultHeight;

    /**
     * designState must exist before the forwarder and PlayDataCenter are built, since both take
     * it. updateLayout(1) runs last so the legacy branch can read playList; stage 1 never starts
     * the height animation, which needs stage 3.
     */
    private PlayerModuleFacade(Context context, PlayStyle style) {
        this.pendingStart = false;
        this.viewMode = 0;
        this.fitWidth = false;
        this.context = context;
        this.style = style;

        this.designState = new MediatorImpl();
        this.designDispatcher = new PlayerModuleFacade.DesignEventForwarder(this.designState);
        this.playList = new PlayDataCenter(this.designState);
        this.playerCallback = new PlayerModuleFacade.PlayerEventCallback();

        updateLayout(1);
    }

    public static PlayerModuleFacade newSquare(Activity context) {
        return new PlayerModuleFacade(context, PlayStyle.Square);
    }

    public static PlayerModuleFacade newDefault(Activity context) {
        return new PlayerModuleFacade(context, PlayStyle.Default);
    }

    /**
     * newFloat and newRemote accept any Context, while several branches of handleEvent and
     * isPlayingAd cast context to Activity, so those branches need an Activity context.
     */
    public static PlayerModuleFacade newFloat(Context context) {
        return new PlayerModuleFacade(context, PlayStyle.Float);
    }

    public static PlayerModuleFacade newRemote(Context context) {
        return new PlayerModuleFacade(context, PlayStyle.Remote);
    }

    public static PlayerModuleFacade newInWebView(Activity context) {
        return new PlayerModuleFacade(context, PlayStyle.InWebView);
    }

    public static PlayerModuleFacade newBbFriends(Activity context) {
        return new PlayerModuleFacade(context, PlayStyle.BbFriends);
    }

    public static PlayerModuleFacade newBbFriendsFeed(Activity context) {
        return new PlayerModuleFacade(context, PlayStyle.BbFriendsFeed);
    }

    public static PlayerModuleFacade newWelcomeAd(Activity context) {
        return new PlayerModuleFacade(context, PlayStyle.WelcomeAd);
    }

    public static void resetSuppressed() {
        sSuppressed = false;
    }

    @Override
    public void attachPlayView(@NonNull PlayStyle style, @Nullable PolyView player) {
        // Acts only when the style or the view differs from the stored ones. The stored style is
        // updated; the view goes only to the delegate, which receives nothing if it has not been
        // created yet.
        if ((style != this.style) || (this.playerView != player)) {
            this.style = style;
            if (this.player != null) {
                this.player.attachStyledView(style, player);
            }
        }
    }

    @Override
    public void setBbMediaList(List<BbMediaItem> list) {
        // The list is stored before the mediator dispatch, so colleagues reacting to
        // data_onGetPlayListData can already read it from the data center.
        this.playList.setPlaylistItems(list);
        this.designState.dispatch(null, EventMessageType.data_onGetPlayListData, null);
    }

    @Override
    public void dispatchMessage(int status, Message msg) {
        // Only status 9 is handled: the Message is wrapped in MessageData and sent on
        // outer_generalChannel, and a null Message is dropped.
        switch (status) {
            case 9:
                if ((this.designDispatcher != null) && (msg != null)) {
                    MessageData messageData = new MessageData();
                    messageData.setMessage(msg);
                    this.designDispatcher.sendMessage(EventMessageType.outer_generalChannel, messageData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 for every code except 5 and 7, which return 1 when the delegate answers
     * queryStatus with 1; code 6 queries the delegate and ignores its answer.
     */
    @Override
    public int getItemState(int what) {
        int state = 0;
        switch (what) {
            case 1:
                if (this.designDispatcher != null) {
                    this.designDispatcher.sendMessage(EventMessageType.data_onVideoDataUpdate, null);
                }
                break;
            case 3:
                if (this.designDispatcher != null) {
                    this.designDispatcher.sendMessage(EventMessageType.user_changePlayerViewStatus, null);
                }
                break;
            // Goes straight to handleEvent instead of the mediator. The flag set to true makes the
            // float switch also move the task to the back for styles other than Default.
            case 4:
                MessageData data = new MessageData();
                data.setFlag(true);
                handleEvent(EventMessageType.user_changeToFloatPlay, data);
                break;
            case 5:
                if ((this.player != null) && (1 == this.player.queryStatus(263))) {
                    state = 1;
                }
                break;
            case 6:
                if (this.player != null) {
                    this.player.queryStatus(264);
                }
                break;
            case 7:
                if ((this.player != null) && (1 == this.player.queryStatus(265))) {
                    state = 1;
                }
                break;
            case 10:
                if (this.designDispatcher != null) {
                    this.designDispatcher.sendMessage(EventMessageType.user_VoiceKeyEvent, null);
                }
                break;
            case 11:
                if (this.designDispatcher != null) {
                    this.designDispatcher.sendMessage(EventMessageType.show_player_interactive_layer, null);
                }
                break;
            default:
                break;
        }
        return state;
    }

    @Override
    public void setLayoutSize(int width, int height) {
        // Does nothing before switchPlayerImpl has created a delegate; the animation listeners and
        // the pull handlers also call this to keep the delegate's size in step with the view.
        if (this.player != null) {
            this.player.updateStatus(width, height);
        }
    }

    @Override
    public void playVideoList(VideoModel current, int offset, List<VideoModel> queue) {
        // A non-null current video is stored first, and a usable queue then overrides it with its
        // own entry at the chosen offset.
        if (current != null) {
            this.playList.setCurrentVideo(current);
        }
        if ((queue != null) && (!queue.isEmpty())) {
            // An offset outside the queue falls back to the first entry: with 3 items, an offset
            // of 5 or -1 both become 0.
            if ((offset < 0) || (offset >= queue.size())) {
                offset = 0;
            }
            this.playList.setCurrentIndex(offset);
            this.playList.setVideoList(queue);
            this.playList.setCurrentVideo(queue.get(offset));
        }
        // Stage 2 recomputes playerHeight and defaultHeight from the newly active video but never
        // animates, because only stage 3 starts the animation.
        updateLayout(2);
        if (this.player != null) {
            this.player.queryStatus(270);
        }
    }

    @Override
    public PlayDataCenter getPlayDataCenter() {
        return this.playList;
    }

    @Override
    public void startPlayback() {
        // Every style except WelcomeAd gets a monitor. It is only created here; stopPlayback
        // registers it and hideShareDialog and enterFullScreen unregister it.
        if (this.style != PlayStyle.WelcomeAd) {
            this.networkWatcher = new LifeCycleMonitor(this.context, new NetworkEventForwarder());
        }
    }

    @Override
    public void stopPlayback() {
        // Registers the monitor that startPlayback created, so network, phone and screen changes
        // begin to reach NetworkEventForwarder, and then calls the delegate's onShow.
        if (this.networkWatcher != null) {
            this.networkWatcher.register();
        }
        if (this.player != null) {
            this.player.onShow();
        }
    }

    @Override
    public void showControls() {
        // pendingStart is cleared before anything else, so a later switchPlayerImpl will not turn
        // auto-play on.
        this.pendingStart = false;
        if (this.player != null) {
            this.player.onPause();
        }
        // The view is marked active only when a delegate, a view and an active video all exist.
        if ((this.playerView != null) && (this.player != null) && (this.playList.getActiveVideo() != null)) {
            this.playerView.setActiveStatus(true);
        }
    }

    @Override
    public void hideControls() {
        // Without a delegate the request is remembered in pendingStart and applied when
        // switchPlayerImpl creates one.
        if (this.player != null) {
            this.player.onResume();
        } else {
            this.pendingStart = true;
        }
        if (this.playerView != null) {
            this.playerView.setActiveStatus(false);
        }
    }

    @Override
    public void hideShareDialog() {
        // Unregisters the monitor before hiding the delegate, so no network or phone change
        // reaches a hidden player.
        if (this.networkWatcher != null) {
            this.networkWatcher.unregister();
        }
        if (this.player != null) {
            this.player.onHide();
        }
    }

    @Override
    public void enterFullScreen() {
        // The animation is cancelled first so its listener stops writing layout params. The
        // delegate is destroyed before the mediator is cleared, and designDispatcher and
        // playerCallback are kept while the other references are set to null.
        cancelHeightAnimation();
        if (this.networkWatcher != null) {
            this.networkWatcher.unregister();
        }
        if (this.player != null) {
            this.player.onDestroy();
        }
        this.designState.clear();
        this.viewMode = 0;
        this.designState = null;
        this.playerView = null;
        this.player = null;
        this.statusListener = null;
        this.context = null;
        this.networkWatcher = null;

        // reset runs before the reference is dropped, so the data center's own lists are emptied
        // too.
        this.playList.reset();
        this.playList = null;
    }

    @Override
    public void showShareDialog() {
        if (this.designDispatcher != null) {
            this.designDispatcher.sendMessage(EventMessageType.user_playNewVideoFromOnNewIntent, null);
        }
    }

    @Override
    public void resumeAutoPlay() {
        // The delegate's onStop runs first; the orientation and push steps below run even when no
        // delegate exists.
        if (this.player != null) {
            this.player.onStop();
        }
        boolean isLand = CommonTools.isLandscape(this.context);
        // Only Default and Square styles apply orientation and notify PushClient, and the
        // orientation helper is called only when the context is an Activity.
        if ((this.style != PlayStyle.WelcomeAd)
                && ((this.style == PlayStyle.Default) || (this.style == PlayStyle.Square))) {
            if ((this.context instanceof Activity)) {
                ScreenOrientationHelper.applyOrientation((Activity) this.context, isLand);
            }
            DebugLog.d("PushTest", "isLand:" + isLand);
            PushClient.shared().onEnterFullscreenPlayer(isLand);
        }
    }

    @Override
    public void setPlayView(@NonNull PolyView pv) {
        // This is the only place playerView is assigned, so it has to be called before playVideo
        // for switchPlayerImpl to attach the view to the new delegate.
        this.playerView = pv;
    }

    @Override
    public void setPageCallback(PlayerPageCallback call) {
        this.statusListener = call;
    }

    @Override
    public void exitFullScreen() {
        // Sends query code 267 to the delegate; with no delegate yet the call does nothing.
        if (this.player != null) {
            this.player.queryStatus(267);
        }
    }

    @Override
    public void toggleMute() {
        // Sends query code 268 to the delegate; with no delegate yet the call does nothing.
        if (this.player != null) {
            this.player.queryStatus(268);
        }
    }

    @Override
    public void playVideo(VideoModel target, int reason, @Nullable Bundle extra) {
        if (DebugLog.isDebug()) {
            DebugLog.w("PlayerModuleFacade", "watchPreCache", "Player facade execute start");
        }
        if (this.playerView != null) {
            this.playerView.setActiveStatus(true);
        }
        this.playList.getActiveVideo();
        // A non-null target clears any override video, so the delegate plays the given target;
        // with a null target the override is left in place.
        if (target != null) {
            this.playList.setOverrideVideo((VideoModel) null);
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("PlayerModuleFacade", "watchPreCache", "go to start");
        }

        // switchPlayerImpl always leaves a non-null delegate, which is why startVideo below is
        // called without a null check.
        switchPlayerImpl();

        // Sampled before startVideo, so the play report is skipped when a remote player already
        // existed before this start.
        boolean remoteActive = PlayerModuleNativeImpl.hasRemotePlayer();
        this.player.startVideo(target, reason, false, extra);

        // Stage 3 recomputes the height from the video that is now active and, in portrait,
        // animates the view toward it.
        updateLayout(3);

        // Read after startVideo, so the report names the video the delegate is actually playing.
        VideoModel playingVideo = this.playList.getActiveVideo();
        if ((playingVideo != null) && (!remoteActive)) {
            StatisticsReporter.getInstance().reportPlay(playingVideo, PlayerUiLogicManager.getStatisticPlayType(this.context, this.style));
        }
    }

    /**
     * Returns true both for a playing ad and when it has just rotated a landscape Default player
     * back to portrait. Because handleEvent's back-key branch returns early on true, a back press
     * in landscape rotates the screen instead of finishing the activity.
     */
    @Override
    public boolean isPlayingAd() {
        if (this.player == null) {
            return false;
        }
        if (this.player.queryStatus(260) == 1) {
            return true;
        }
        // Needs a page callback, because isSettingEnabled is true only when statusListener is set.
        if ((this.style == PlayStyle.Default) && (CommonTools.isLandscape(this.context)) && (this.playerCallback.isSettingEnabled())) {
            this.player.queryStatus(257);
            CommonTools.changeScreenOrientation((Activity) this.context, false);
            // The portrait UI is restored only when StatusBarUtils has no current tag and the host
            // is PlayerActivityV2; the last argument is 0 in the default skin and 1 in any other.
            if ((TextUtils.isEmpty(StatusBarUtils.currentTag)) && ((this.context instanceof PlayerActivityV2))) {
                ScreenOrientationHelper.restorePortraitUi(true, (Activity) this.context, SkinChangeHelper.getInstance().isDefaultMode() ? 0 : 1);
            }
            return true;
        }
        return this.player.isPlaying();
    }

    @Override
    public void refreshLayout() {
        // Sends query code 266 to the delegate; with no delegate yet the call does nothing.
        if (this.player != null) {
            this.player.queryStatus(266);
        }
    }

    @Override
    public boolean isStateOf(int flags) {
        // Hides the delegate, deactivates the view and empties the play list, then reports status
        // 6 to the page only for flags 1, 7 and 8; the result is true in every case.
        if (this.player != null) {
            this.player.setVisible(false);
        }
        if (this.playerView != null) {
            this.playerView.setActiveStatus(false);
        }
        this.playList.reset();

        if ((this.statusListener != null)
                && ((flags == 1) || (flags == 7) || (flags == 8))) {
            this.statusListener.onPlayerStatusChange(6);
        }

        return true;
    }

    @Override
    public int getPlayProgress() {
        // Returns viewMode, not a playback position: 0 before the first playVideo, then 1.
        return this.viewMode;
    }

    @Override
    public void setEventChannel(PlayerEventChannel proxy) {
        this.eventListener = proxy;
    }

    @Override
    public void openComments() {
        // Acts only once switchPlayerImpl has run; the delegate's isReady result is stored as the
        // pending comment update.
        if ((this.player != null) && (getPlayProgress() == 1)) {
            boolean active = this.player.isReady();
            CommentDataManager.getInstance().setPendingUpdate(active);
        }
    }

    @Override
    public void setBackgroundPlay(boolean enable) {
        // The enable value travels as the MessageData flag on auto_play_next_condition_change.
        if (this.designDispatcher != null) {
            MessageData messageData = new MessageData();
            messageData.setFlag(enable);
            this.designDispatcher.sendMessage(EventMessageType.auto_play_next_condition_change, messageData);
        }
    }

    @Override
    public void setCommentDetailId(String id) {
        this.schemeUrl = id;
    }

    @Override
    public void setPlayerHost(PlayStateChecker help) {
        this.simplePlayerHelper = help;
    }

    private void switchPlayerImpl() {
        // viewMode is set before the view's setPlayStyle call below, so the view receives mode 1.
        this.viewMode = 1;
        if (DebugLog.isDebug()) {
            DebugLog.d("PlayerModuleFacade", "request use " + this.viewMode + " view start");
        }
        PlayerModuleNativeImpl newImpl = null;
        // An existing PlayerModuleNativeImpl is reused; any other delegate is replaced. Since only
        // this method assigns player, every call after the first reuses the same delegate.
        if ((this.player instanceof PlayerModuleNativeImpl)) {
            if (DebugLog.isDebug()) {
                DebugLog.d("PlayerModuleFacade", "continue use native view start");
            }
        } else {
            newImpl = new PlayerModuleNativeImpl(this.context, this.style, this.playerCallback);
        }

        if (newImpl != null) {
            if (this.player != null) {
                if (DebugLog.isDebug()) {
                    DebugLog.d("PlayerModuleFacade", "create a new player impl");
                }
                // The old delegate is destroyed before the new one is bound, so two delegates are
                // never attached to the mediator at once.
                this.player.onDestroy();
                this.player = null;
            }
            if (this.playerView != null) {
                this.playerView.setPlayStyle(this.style, this.viewMode);
            }
            this.player = newImpl;

            // Binding to the mediator comes before attachView, and onBackPressed is called on the
            // new delegate right after it is attached.
            this.player.bindDesign(this.designState);
            this.player.attachView(this.playerView);
            this.player.onBackPressed();
            // A hideControls that arrived before any delegate existed becomes setAutoPlay(true)
            // here, and the flag is cleared so it applies only once.
            if (this.pendingStart) {
                this.pendingStart = false;
                this.player.setAutoPlay(true);
            }
        }
    }

    /**
     * Square style never advances here. Returns 1 when a play from getNextVideo was started and 0
     * otherwise. The value is returned to the delegate through requestAction(134).
     */
    private int playCurrentVideo() {
        if (this.style != PlayStyle.Square) {
            VideoModel video = this.playList.getNextVideo();
            if (video != null) {
                Bundle extra = new Bundle();
                extra.putBoolean("executePlay_net", true);
                playVideo(video, 0, extra);
                notifyStatus(0);
                return 1;
            }
        }
        return 0;
    }

    /**
     * Same contract as playCurrentVideo, but it takes getPreviousVideo. The value is returned for
     * requestAction(135).
     */
    private int playNextVideo() {
        if (this.style != PlayStyle.Square) {
            VideoModel video = this.playList.getPreviousVideo();
            if (video != null) {
                Bundle extra = new Bundle();
                extra.putBoolean("executePlay_net", true);
                playVideo(video, 0, extra);
                notifyStatus(0);
                return 1;
            }
        }
        return 0;
    }

    private void notifyStatus(int status) {
        // Every status change goes through here, so a missing page callback simply drops it.
        if (this.statusListener != null) {
            this.statusListener.onPlayerStatusChange(status);
        }
    }

    private void onReloadClick() {
        // When the delegate is full screen, the click is treated as already handled and only
        // Square forwards onPrepare; otherwise playVideo replays with a null target and reason -1.
        if ((this.player != null) && (this.player.isFullScreen())) {
            DebugLog.w("PlayerModuleFacade", "inner have consume onUserClickReLoadVideo event");
            if (this.style == PlayStyle.Square) {
                if (this.eventListener != null) {
                    this.eventListener.onPlayerEventSimpleChannel("onPrepare", 0, 0, null);
                }
            }
        } else {
            playVideo(null, -1, null);
        }
    }

    private void onNetworkChange(NetWorkTypeUtils.NetworkStatus status) {
        DebugLog.d("PlayerModuleFacade", "onNetworkChange:" + status);
        // Changes are ignored until a delegate and an active video exist, which also covers the
        // null playList left by enterFullScreen.
        if ((this.player == null) || (this.playList == null) || (this.playList.getActiveVideo() == null)) {
            DebugLog.d("PlayerModuleFacade", "onNetworkChange: should ignore,because not start");
            return;
        }
        // The delegate gets the first chance; only when checkNetwork returns false does the facade
        // act, and then it restarts playback only for BbFriends and BbFriendsFeed styles when the
        // card style is not Bobo.
        if (this.player.checkNetwork(status)) {
            DebugLog.w("PlayerModuleFacade", "have deal with network change:" + status);
        } else {
            DebugLog.w("PlayerModuleFacade", "should handle onNetworkChange:" + status);
            if ((!VideoCardStyle.isBoboCardStyle())
                    && ((this.style == PlayStyle.BbFriends) || (this.style == PlayStyle.BbFriendsFeed))) {
                playVideo(null, 0, null);
            }
        }
    }

    private void playOtherVideo(BbMediaItem detail) {
        // The history item is added before the active video is read, so target is whatever the
        // data center makes active after the addition.
        this.playList.addHistoryItem(detail, false);
        VideoModel target = this.playList.getActiveVideo();
        this.playList.setOverrideVideo((VideoModel) null);

        Bundle extra = new Bundle();
        extra.putBoolean("executePlay_net", true);
        playVideo(target, 0, extra);
        // The channel message carries the original media item, not the VideoModel that was played,
        // and status 5 is reported afterwards.
        if (this.eventListener != null) {
            Message message = new Message();
            message.obj = detail;
            this.eventListener.onPlayerEventSimpleChannel("onPlayOtherVideo", 0, 0, message);
        }
        notifyStatus(5);
    }

    private void playSpecialVideo(BbMediaItem target) {
        // A null item returns early, before the static AutoPlayNextWorker.autoStart flag is set.
        if (target == null) {
            return;
        }
        AutoPlayNextWorker.autoStart = true;

        this.playList.addHistoryItem(target, false);
        this.playList.setOverrideVideo((VideoModel) null);

        VideoModel item = CardEventHandler.createVideoModel(this.context, false, target);

        // The recommendation type is copied from the video that is active before playVideo
        // replaces it, so this read must stay ahead of the play call.
        VideoModel activeVideo = this.playList.getActiveVideo();
        if (activeVideo != null) {
            item.setRecType(activeVideo.getRecType());
        }
        Bundle extra = new Bundle();
        extra.putBoolean("executePlay_net", true);

        playVideo(item, 0, extra);
        if (this.eventListener != null) {
            Message messageMemo = new Message();
            messageMemo.obj = target;
            this.eventListener.onPlayerEventSimpleChannel("onPlayOtherVideo", 0, 0, messageMemo);
        }
        notifyStatus(5);
    }

    private void playNextItem(BbMediaItem detail) {
        // The item is recorded in history even when it is null.
        this.playList.addHistoryItem(detail, false);

        this.playList.setOverrideVideo((VideoModel) null);

        VideoModel target = null;
        // A null item gives a null target, which makes playVideo replay without a specific video.
        if (detail != null) {
            target = CardEventHandler.createVideoModel(this.context, false, detail);
        }
        Bundle extra = new Bundle();
        extra.putBoolean("executePlay_net", true);
        playVideo(target, 0, extra);
        if (this.eventListener != null) {
            Message messageMemo = new Message();
            messageMemo.obj = detail;
            this.eventListener.onPlayerEventSimpleChannel("onPlayOtherVideo", 0, 0, messageMemo);
        }
        notifyStatus(5);
    }

    @Override
    public int countVisibleItems(boolean remove) {
        // Returns -1 when remove is true; otherwise it returns the current player height in
        // pixels.
        return remove ? -1 : this.playerHeight;
    }

    @Override
    public PlayerStateCallback getPlayerDetails() {
        // Created lazily and then reused, so the cached heights inside it persist for the
        // instance's life.
        if (this.heightController == null) {
            this.heightController = new PlayerHeightAdjuster();
        }
        return this.heightController;
    }

    private void cancelHeightAnimation() {
        if (this.heightAnimator != null) {
            // Listeners are removed before cancel, so neither the cancel callbacks nor a pending
            // frame write a height after this point.
            this.heightAnimator.removeAllUpdateListeners();
            this.heightAnimator.removeAllListeners();
            this.heightAnimator.cancel();
            this.heightAnimator = null;
        }
    }

    private void updateLayout(int stage) {
        if (!PlayerExtras.isLegacyPlayerEnabled()) {
            // Without the legacy player, every stage uses the standard video height and pull
            // gestures stay disabled.
            this.playerHeight = ScreenLayoutUtil.getVideoHeight();
            this.defaultHeight = this.playerHeight;
            this.fitWidth = false;
        } else {
            // Fit the player height to the video's aspect ratio.
            VideoModel item = this.playList != null ? this.playList.getActiveVideo() : null;
            if (item == null) {
                this.playerHeight = ScreenLayoutUtil.getVideoHeight();
                this.fitWidth = false;
            } else {
                int videoWidth = item.getVideoWidth();
                int videoHeight = item.getVideoHeight();
                // Zero or negative dimensions fall back to the standard height. For example,
                // 640x480 has a ratio of 1.33 and with a screen width of 1080 gets 480*1080/640 =
                // 810, while 720x1280 (ratio 0.56) takes the full screen width as its height.
                if ((videoWidth > 0) && (videoHeight > 0)) {
                    float ratio = videoWidth * 1.0F / videoHeight;
                    // Ratios from 1.0 up to just under 16:9 are scaled to the screen width; a
                    // square video gets exactly the screen width, and anything at 16:9 or wider
                    // keeps the standard height with fitWidth false.
                    if ((ratio < 1.0F) || (ratio >= 1.7777778F)) {
                        if (ratio < 1.0F) {
                            this.playerHeight = ScreenLayoutUtil.getScreenWidth();
                            this.fitWidth = true;
                        } else {
                            this.playerHeight = ScreenLayoutUtil.getVideoHeight();
                            this.fitWidth = false;
                        }
                    } else {
                        this.playerHeight = ((int) (videoHeight * ScreenLayoutUtil.getScreenWidth() * 1.0F / videoWidth));
                        this.fitWidth = true;
                    }
                } else {
                    this.playerHeight = ScreenLayoutUtil.getVideoHeight();
                    this.fitWidth = false;
                }
            }
            // Stored before the stage check, so stages 1 and 2 also reset the height that gestures
            // and releases return to.
            this.defaultHeight = this.playerHeight;
            // Animation happens only at stage 3 in portrait, for Default style or for Square while
            // the push helper reports play status 2, and only when a view exists.
            if ((stage == 3) && (!CommonTools.isLandscape(this.context))) {
                if ((this.style != PlayStyle.Default)
                        && ((this.style != PlayStyle.Square) || (PushNotificationHelper.getInstance().getPlayStatus() != 2))) {
                    return;
                }
                if (this.playerView == null) {
                    return;
                }
                int start = this.playerView.getLayoutParams().height;
                int end = this.defaultHeight;
                int gap = start - end;
                int distance = Math.abs(gap);
                // Duration grows with distance: from 607 to 810 the gap is 203, and 203/15 = 13
                // plus 80 gives 93 ms.
                int duration = distance / PlayerModuleFacade.PlayerHeightAdjuster.SPEED_DIVISOR + PlayerModuleFacade.PlayerHeightAdjuster.BASE_DURATION;

                cancelHeightAnimation();
                this.heightAnimator = ValueAnimator.ofInt(new int[]{start, end});
                this.heightAnimator.setDuration(duration);
                this.heightAnimator.setInterpolator(new FastOutLinearInInterpolator());
                this.heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame writes the outer playerHeight as well as the layout params,
                        // and pushes the new size to the delegate before the view is re-laid out.
                        int now = ((Integer) animation.getAnimatedValue()).intValue();
                        if (PlayerModuleFacade.this.playerView != null) {
                            ViewGroup.LayoutParams param = PlayerModuleFacade.this.playerView.getLayoutParams();
                            param.height = (PlayerModuleFacade.this.playerHeight = now);
                            PlayerModuleFacade.this.setLayoutSize(ScreenLayoutUtil.getScreenWidth(), PlayerModuleFacade.this.playerHeight);
                            PlayerModuleFacade.this.playerView.setLayoutParams(param);
                        }
                    }
                });
                this.heightAnimator.start();
            }
        }
    }

    /**
     * Returns null for every provider type, and DesignEventForwarder.provide answers with this.
     */
    private Object getProvider(ProviderType type) {
        return null;
    }

    private void handleEvent(EventMessageType category, MessageData data) {
        // Back handling is tried in order: Float style or isPlayingAd returning true stops it,
        // then Square with swipe goes to the channel, then the scheme check, and finishing the
        // activity comes last.
        if (category == EventMessageType.user_keyBack) {
            if ((this.style == PlayStyle.Float) || (isPlayingAd())) {
                return;
            }
            if ((PlayerExtras.isSwipeEnabled()) && (this.eventListener != null) && (this.style == PlayStyle.Square)) {
                this.eventListener.onPlayerEventSimpleChannel("Back", 0, 0, null);
                return;
            }
            // Back is swallowed for a matching scheme only when the host helper is ready, so
            // setPlayerHost must have been called before such a back event arrives.
            if ((SchemeJumpHelper.isSpecialBrowser(this.schemeUrl))
                    && (SchemeJumpHelper.isBackKeySwitchOn(this.schemeUrl)) && (this.simplePlayerHelper.isReady())) {
                return;
            }
            PlayerExtras.finishPlayerActivity((Activity) this.context);
            return;
        }
        if (category == EventMessageType.user_toggleScreen) {
            // Orientation is sampled before it is changed, so the report below describes the state
            // at the moment of the click.
            boolean isFullScreen = CommonTools.isLandscape(this.context);
            if (this.style == PlayStyle.Square) {
                if (this.eventListener != null) {
                    this.eventListener.onPlayerEventSimpleChannel("ToggleScreen", 0, 0, null);
                }
            } else if (isFullScreen) {
                CommonTools.changeScreenOrientation((Activity) this.context, false);
            } else {
                CommonTools.changeScreenOrientation((Activity) this.context, true);
            }
            int clickDuration = 0;
            if (data != null) {
                clickDuration = data.getArg();
            }
            // A full-screen report is sent only when entering from portrait: type 1 for Square
            // while play status is 1, type 2 in every other case, with the click duration taken
            // from the event argument.
            if ((this.style == PlayStyle.Square)
                    && (PushNotificationHelper.getInstance().getPlayStatus() == 1)) {
                if (!isFullScreen) {
                    if (getPlayDataCenter() != null) {
                        VideoModel correctVideo = getPlayDataCenter().getActiveVideo();
                        if (correctVideo != null) {
                            StatisticsReporter.getInstance().reportFullScreen(correctVideo, 1, clickDuration);
                        }
                    }
                }
            } else {
                if (!isFullScreen) {
                    if (getPlayDataCenter() != null) {
                        VideoModel correctVideo = getPlayDataCenter().getActiveVideo();
                        if (correctVideo != null) {
                            StatisticsReporter.getInstance().reportFullScreen(correctVideo, 2, clickDuration);
                        }
                    }
                }
            }
        } else if (category == EventMessageType.user_click_reload_play) {
            onReloadClick();
        } else if (category == EventMessageType.user_click_retry_play) {
            if (this.eventListener != null) {
                this.eventListener.onPlayerEventSimpleChannel("RePlay", 0, 0, null);
            }
            Bundle extra = new Bundle();
            extra.putBoolean("executePlay_net", true);
            extra.putBoolean("executePlay_pasterAd", true);
            // The retry flag chooses reason 0 and a missing or false flag chooses reason 2; both
            // add the paster-ad extra to the network extra.
            if ((data != null) && (data.isFlag())) {
                playVideo(null, 0, extra);
            } else {
                playVideo(null, 2, extra);
            }
        } else if (category == EventMessageType.user_click_stop_play) {
            if (this.style == PlayStyle.Square) {
                // Square shows the delegate and stops here when play status is 2 or the argument
                // is 100; otherwise it sends StopPlay. Other styles only show the delegate.
                if ((PushNotificationHelper.getInstance().getPlayStatus() == 2)
                        || ((data != null) && (data.getArg() == 100))) {
                    if (this.player != null) {
                        this.player.setVisible(true);
                    }
                    return;
                }
                if (this.eventListener != null) {
                    this.eventListener.onPlayerEventSimpleChannel("StopPlay", 0, 0, null);
                }
            } else {
                if (this.player != null) {
                    this.player.setVisible(true);
                }
            }
        } else if (category == EventMessageType.user_double_click) {
            if (this.eventListener != null) {
                this.eventListener.onPlayerEventSimpleChannel("doubleClick", 0, 0, null);
            }
        } else if (category == EventMessageType.ui_onTipLayerShow) {
            if (this.eventListener != null) {
                Message eventMessage = new Message();
                eventMessage.obj = (data != null ? data.getTipLayerType() : null);
                this.eventListener.onPlayerEventSimpleChannel("onPlayerTipLayerShow", 0, 0, eventMessage);
            }
        } else if (category == EventMessageType.ui_onTipLayerHide) {
            if (this.eventListener != null) {
                this.eventListener.onPlayerEventSimpleChannel("onPlayerTipLayerHide", 0, 0, null);
            }
        } else if (category == EventMessageType.auto_play_next) {
            BbMediaItem newData = null;
            if (data != null) {
                newData = data.getMediaItem();
            }
            playOtherVideo(newData);
        } else if (category == EventMessageType.play_special_video) {
            BbMediaItem newData = null;
            if (data != null) {
                newData = data.getMediaItem();
            }
            playSpecialVideo(newData);
        } else if (category == EventMessageType.user_click_play_next) {
            playNextItem(data.getMediaItem());
        } else if (category == EventMessageType.user_changeToFloatPlay) {
            // openComments runs first so the delegate's ready state is captured before the page
            // may be finished below.
            openComments();
            MiniPlayerController.getInstance().init(AppContextHolder.getAppContext());
            // The mini player receives the active video together with its index and the whole
            // list, so it can continue the same queue.
            MiniPlayerController.getInstance().play(this.playList.getActiveVideo(), this.playList.getCurrentIndex(), this.playList.getVideoList());
            if (this.eventListener != null) {
                this.eventListener.onPlayerEventSimpleChannel("StopPlay", 0, 0, null);
            }
            // Default style finishes the activity; the other styles move the task to the back and
            // hide PushClient only when the event flag is set.
            if (this.style == PlayStyle.Default) {
                PlayerExtras.finishPlayerActivity((Activity) this.context);
            } else if ((data != null) && (data.isFlag())) {
                if (DebugLog.isDebug()) {
                    DebugLog.w("PlayerModuleFacade", "pretend exit app !!!");
                }
                ((Activity) this.context).moveTaskToBack(true);
                PushClient.shared().setVisible(false);
            }
        } else if (category == EventMessageType.user_click_free_flow) {
            // A missing or empty configured link means nothing is launched.
            String freeUrl = BoboConfigStore.getInstance().getString("freeflow.tencentKingCard.link", null);
            if (!TextUtils.isEmpty(freeUrl)) {
                new WebViewLauncher.Builder(this.context)
                        .setUrl(freeUrl).setCacheEnabled(true).setSwipeable(false).setCacheEnabled(true).setBusinessType(0)
                        .build().launch();
            }
        } else if (category == EventMessageType.show_player_comment_layer) {
            if (this.eventListener != null) {
                this.eventListener.onPlayerEventSimpleChannel("CommentLayerShow", 0, 0, null);
            }
        } else if (category == EventMessageType.play_condition_changed_share_tips) {
            if (this.eventListener != null) {
                this.eventListener.onPlayerEventSimpleChannel("onPlayerShareTips", 0, 0, null);
            }
        } else if (category == EventMessageType.player_recycle_play) {
            if (this.eventListener != null) {
                // The event argument is passed as the channel's first integer value.
                this.eventListener.onPlayerEventSimpleChannel("onRepeatPlay", data.getArg(), 0, null);
            }
        } else if ((category == EventMessageType.comment_support_action) && (this.eventListener != null)) {
            Message eventMessage = new Message();
            eventMessage.obj = data.getPayload();
            this.eventListener.onPlayerEventSimpleChannel("commentSupportAction", 0, 0, eventMessage);
        }
    }

    /**
     * The facade's colleague on the mediator: every event message it receives is handed to
     * handleEvent, and provider requests are answered by getProvider.
     */
    private class DesignEventForwarder extends Colleague {
        DesignEventForwarder(Mediator manager) {
            super(manager);
        }

        @Override
        protected Object provide(ProviderType type) {
            return PlayerModuleFacade.this.getProvider(type);
        }

        @Override
        protected void onEventMessage(EventMessageType category, MessageData data) {
            PlayerModuleFacade.this.handleEvent(category, data);
        }
    }

    /**
     * Pull gestures only take effect while fitWidth is true. The view's height stays between
     * getDefaultHeight and getTargetHeight, and each change is mirrored into playerHeight and the
     * delegate's size.
     */
    private class PlayerHeightAdjuster implements PlayerStateCallback {
        /**
         * Used by both animation paths: duration in ms is the pixel distance divided by
         * SPEED_DIVISOR plus BASE_DURATION.
         */
        static final int SPEED_DIVISOR = 15;
        static final int BASE_DURATION = 80;
        private int minHeight;
        private int targetHeight;

        /**
         * The lower bound for pull-up, cached the first time it is needed; a zero value means it
         * has not been read yet.
         */
        private int getDefaultHeight() {
            if (this.minHeight == 0) {
                this.minHeight = ScreenLayoutUtil.getVideoHeight();
            }
            return this.minHeight;
        }

        /**
         * The upper bound for pull-down: the outer defaultHeight while it is positive, otherwise
         * the screen width, which is cached.
         */
        private int getTargetHeight() {
            if (PlayerModuleFacade.this.defaultHeight > 0) {
                return PlayerModuleFacade.this.defaultHeight;
            }
            if (this.targetHeight == 0) {
                this.targetHeight = ScreenLayoutUtil.getScreenWidth();
            }
            return this.targetHeight;
        }

        /**
         * Returns the screen width; onPullDownMove allows growth only while the current height is
         * below this value.
         */
        private int getScreenHeight() {
            return ScreenLayoutUtil.getScreenWidth();
        }

        /**
         * Returns true when it resized the view. For example, a height of 600 pulled by 50 becomes
         * 650, while 800 pulled by 50 is capped at a target of 810.
         */
        @Override
        public boolean onPullDownMove(int extra) {
            if ((PlayerModuleFacade.this.playerView == null) || (!PlayerModuleFacade.this.fitWidth)) {
                return false;
            }
            ViewGroup.LayoutParams params = PlayerModuleFacade.this.playerView.getLayoutParams();
            if (params == null) {
                return false;
            }
            int width = params.width;
            int height = params.height;
            if (height < getScreenHeight()) {
                params.height += extra;
                int tempMaxHeight = getTargetHeight();
                params.height = Math.min(tempMaxHeight, params.height);
                PlayerModuleFacade.this.playerHeight = params.height;

                PlayerModuleFacade.this.setLayoutSize(ScreenLayoutUtil.getScreenWidth(), PlayerModuleFacade.this.playerHeight);
                PlayerModuleFacade.this.playerView.setLayoutParams(params);
                return true;
            }
            return false;
        }

        /**
         * The extra value is expected to be negative when shrinking. With a default height of 600,
         * a height of 810 pulled by -300 gives 510, which is raised back to 600.
         */
        @Override
        public boolean onPullUpMove(int extra) {
            if ((PlayerModuleFacade.this.playerView == null) || (!PlayerModuleFacade.this.fitWidth)) {
                return false;
            }
            ViewGroup.LayoutParams params = PlayerModuleFacade.this.playerView.getLayoutParams();
            if (params == null) {
                return false;
            }
            int width = params.width;
            int height = params.height;
            if (height > getDefaultHeight()) {
                params.height += extra;
                params.height = Math.max(getDefaultHeight(), params.height);
                PlayerModuleFacade.this.playerHeight = params.height;

                PlayerModuleFacade.this.setLayoutSize(ScreenLayoutUtil.getScreenWidth(), PlayerModuleFacade.this.playerHeight);
                PlayerModuleFacade.this.playerView.setLayoutParams(params);
                return true;
            }
            return false;
        }

        /**
         * Snaps the view to defaultHeight when fillScreen is true, otherwise to the standard video
         * height, and it reads playerView's layout params before any null check.
         */
        @Override
        public void onPullDownRelease(boolean fillScreen) {
            int start = PlayerModuleFacade.this.playerView.getLayoutParams().height;
            int end = fillScreen ? PlayerModuleFacade.this.defaultHeight : getDefaultHeight();
            int gap = start - end;
            int distance = Math.abs(gap);
            // A release from 810 to 600 moves 210 pixels, which gives 210/15 + 80 = 94 ms.
            int duration = distance / SPEED_DIVISOR + BASE_DURATION;

            PlayerModuleFacade.this.cancelHeightAnimation();
            PlayerModuleFacade.this.heightAnimator = ValueAnimator.ofInt(new int[]{start, end});
            PlayerModuleFacade.this.heightAnimator.setDuration(duration);
            PlayerModuleFacade.this.heightAnimator.setInterpolator(new FastOutLinearInInterpolator());
            PlayerModuleFacade.this.heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int now = ((Integer) animation.getAnimatedValue()).intValue();
                    if (PlayerModuleFacade.this.playerView != null) {
                        ViewGroup.LayoutParams param = PlayerModuleFacade.this.playerView.getLayoutParams();
                        param.height = (PlayerModuleFacade.this.playerHeight = now);
                        PlayerModuleFacade.this.setLayoutSize(ScreenLayoutUtil.getScreenWidth(), PlayerModuleFacade.this.playerHeight);
                        PlayerModuleFacade.this.playerView.setLayoutParams(param);
                    }
                }
            });
            PlayerModuleFacade.this.heightAnimator.start();
        }
    }

    /**
     * The settings object every delegate receives at construction; it routes delegate
     * notifications and requests back into the facade.
     */
    private class PlayerEventCallback implements PlayerSettings {
        private PlayerEventCallback() {}

        @Override
        public PlayDataCenter getDataCenter() {
            return PlayerModuleFacade.this.getPlayDataCenter();
        }

        @Override
        public void notifyProgress(int what, int extra) {
            if (PlayerModuleFacade.this.eventListener != null) {
                PlayerModuleFacade.this.eventListener.onPlayerEventSimpleChannel("onPlayProgressChange", what, extra, null);
            }
        }

        @Override
        public boolean isSettingEnabled() {
            // True exactly when a page callback is set; isPlayingAd needs it before rotating a
            // landscape player back to portrait.
            return PlayerModuleFacade.this.statusListener != null;
        }

        @Override
        public void notifyEvent(int what) {
            // Event codes map as follows: 1 reports status 2; 2 reports status 3 and sends
            // onPrepare; 3 sends onError, 4 onStart and 5 onPause; 6 and 7 both send onBuffer,
            // with a first value of 1 and 0 respectively.
            switch (what) {
                case 1:
                    PlayerModuleFacade.this.notifyStatus(2);
                    break;
                case 2:
                    PlayerModuleFacade.this.notifyStatus(3);
                    if (PlayerModuleFacade.this.eventListener != null) {
                        PlayerModuleFacade.this.eventListener.onPlayerEventSimpleChannel("onPrepare", 0, 0, null);
                    }
                    break;
                case 4:
                    if (PlayerModuleFacade.this.eventListener != null) {
                        PlayerModuleFacade.this.eventListener.onPlayerEventSimpleChannel("onStart", 0, 0, null);
                    }
                    break;
                case 3:
                    if (PlayerModuleFacade.this.eventListener != null) {
                        PlayerModuleFacade.this.eventListener.onPlayerEventSimpleChannel("onError", 0, 0, null);
                    }
                    break;
                case 5:
                    if (PlayerModuleFacade.this.eventListener != null) {
                        PlayerModuleFacade.this.eventListener.onPlayerEventSimpleChannel("onPause", 0, 0, null);
                    }
                    break;
                case 6:
                    if (PlayerModuleFacade.this.eventListener != null) {
                        PlayerModuleFacade.this.eventListener.onPlayerEventSimpleChannel("onBuffer", 1, 0, null);
                    }
                    break;
                case 7:
                    if (PlayerModuleFacade.this.eventListener != null) {
                        PlayerModuleFacade.this.eventListener.onPlayerEventSimpleChannel("onBuffer", 0, 0, null);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public int requestAction(int what) {
            // Codes 134 and 135 return whether a play was started, 136 reports completion and
            // returns 0, and 137 decides auto-play: -1 to skip, 1 to allow and 0 to decline.
            switch (what) {
                case 134:
                    return PlayerModuleFacade.this.playCurrentVideo();
                case 135:
                    return PlayerModuleFacade.this.playNextVideo();
                case 136:
                    if (PlayerModuleFacade.this.eventListener != null) {
                        PlayerModuleFacade.this.eventListener.onPlayerEventSimpleChannel("onComplete", 0, 0, null);
                    }
                    return 0;
                case 137:
                    // For Square while play status is 1, auto-play is allowed unless the view
                    // exists and is not shown; every other case asks the page callback, and
                    // returns 0 when there is none.
                    if ((PlayStyle.Square == PlayerModuleFacade.this.style)
                            && (PushNotificationHelper.getInstance().getPlayStatus() == 1)) {
                        if ((PlayerModuleFacade.this.playerView != null) && (!PlayerModuleFacade.this.playerView.isShown())) {
                            if (DebugLog.isDebug()) {
                                DebugLog.w("PlayerModuleFacade", "PlayerLogic", "ignore auto play,because current play ui has hidden");
                            }
                            return -1;
                        }
                        return 1;
                    }
                    if ((PlayerModuleFacade.this.statusListener != null)
                            && (PlayerModuleFacade.this.statusListener.allowAutoPlayNextVideo())) {
                        return 1;
                    }
                    return 0;
                default:
                    break;
            }
            return 0;
        }
    }

    /**
     * Created by startPlayback; events reach it only after stopPlayback registers the monitor.
     */
    private class NetworkEventForwarder implements LifeCycleMonitor.LifeCycleListener {
        private NetworkEventForwarder() {}

        @Override
        public void onNetworkStatusChanged(NetWorkTypeUtils.NetworkStatus status) {
            PlayerModuleFacade.this.onNetworkChange(status);
        }

        @Override
        public void onPhoneStateChanged(int state) {
            if (PlayerModuleFacade.this.player != null) {
                // The idle call state sends code 262, and every other call state sends 261.
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    PlayerModuleFacade.this.player.queryStatus(262);
                } else {
                    PlayerModuleFacade.this.player.queryStatus(261);
                }
            }
        }

        @Override
        public void onScreenStateChanged(int state) {
            // Only screen state 2 is forwarded, as code 269, and only when a delegate exists.
            if (state == 2) {
                if (PlayerModuleFacade.this.player != null) {
                    PlayerModuleFacade.this.player.queryStatus(269);
                }
            }
        }
    }
}
