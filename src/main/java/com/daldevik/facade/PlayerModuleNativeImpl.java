/*
 * Connects a host-driven player facade to a native player engine. attachView inflates the layout
 * and creates the engine, whose view callbacks arrive in PlayerEngineListener, and a
 * PlayerUiLogicManager, whose playback callbacks return through PlaybackCallback. startVideo
 * prepares the active VideoModel and then plays one of three ways: a handed-over video view, a
 * backup URI, or a normal engine play. retryPlayback picks a recovery path by video type, and
 * haveRetryPlay, shared by both methods, limits how often that happens. Control UIs are built per
 * PlayStyle and held weakly for reuse, while three static fields carry a live video view from
 * isReady in one instance to the next startVideo.
 */
package com.daldevik.facade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanveto.push.PushClient;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.commponent.feedplayer.VideoType;
import com.commonview.prompt.ToastManager;
import com.daldevik.audioplayer.BackgroundPlayManager;
import com.daldevik.module.primaryplayer.BasePlayerController;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PlayerControls;
import com.daldevik.module.primaryplayer.PlayerSettings;
import com.daldevik.module.primaryplayer.PlayerViewDelegate;
import com.daldevik.player.PlayResult;
import com.daldevik.player.PlayerController;
import com.daldevik.player.impl.AbsVideoView;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.simpleplayer.DecodeType;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.kg.v1.logic.PlayerStateFlags;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.MessageData;
import com.kg.v1.player.design.ProviderType;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.share.ShareHelper;

import app.component.core.ComponentManager;
import app.context.AppContextHolder;
import app.context.StateFlags;
import statistics.PlayStatistics;
import tv.yixia.bobo.coins.CoinRewardManager;
import tv.yixia.bobo.coins.CoinServerConfig;
import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

import config.ConfigManager;
import clock.ClockUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Most lifecycle and query methods null-check playerController because onDestroy clears it.
 * isReady and updatePlayContent do not, so attachView must have run before they are called.
 */
public class PlayerModuleNativeImpl extends BasePlayerController implements PlayerViewDelegate {
    private static final String TAG = "PlayerModuleNativeImpl";
    /**
     * Created fresh on every attachView call and set to null in onDestroy; it owns the bound video
     * view and the play state.
     */
    private PlayerUiLogicManager playerController;
    private ViewGroup rootView;
    private ViewGroup contentContainer;
    /**
     * Created in attachView; its callbacks arrive in engineListener, and provideService hands it
     * out for ProviderType.play_controller.
     */
    private PlayerController playerEngine;
    private PlayerEngineListener engineListener;
    /**
     * Stays null for PlayStyle.Remote and PlayStyle.WelcomeAd, so tip-layer events and UI
     * forwarding are silently skipped in those styles.
     */
    private PlayerUi currentUi;
    /**
     * Retry state: 0 means no retry is pending, and retryPlayback only acts in that state. 1 means
     * a backup URI or a refetch has been issued, and isUseBackupUri then reports true. startVideo
     * with source 2 moves 1 to 2 and drops the play info, and then resets 2 to 0 before a normal
     * engine play.
     */
    private int haveRetryPlay = 0;
    /**
     * Weak values let an unused control UI be collected. A lookup whose referent has gone is
     * treated like a missing entry, and a new UI is created.
     */
    private Map<PlayStyle, WeakReference<PlayerUi>> uiCache = new HashMap<>();
    /**
     * Static, so a video view handed off by isReady in one instance can be picked up by startVideo
     * in another; startVideo clears it and its two companions after use or on a video id mismatch.
     */
    private static AbsVideoView remotePlayer;
    private static DecodeType remoteDecodeType;
    private static PlayResult remoteSource;

    public PlayerModuleNativeImpl(Context context, PlayStyle playStyle, PlayerSettings playerSettings) {
        super(context, playStyle, playerSettings);
    }

    /**
     * True from a successful isReady handoff until a later startVideo either consumes the view or
     * stops it.
     */
    public static boolean hasRemotePlayer() {
        return remotePlayer != null;
    }

    @Override
    public void attachView(ViewGroup viewGroup) {
        rootView = viewGroup;

        if (rootView != null) {
            rootView.removeAllViews();
            // The inflate overload with a parent adds the layout into rootView, which was just
            // emptied so the layout appears only once.
            LayoutInflater.from(context).inflate(R.layout.acos_player_native_view, rootView);
            contentContainer = (ViewGroup) rootView.findViewById(R.id.player_fragment_container);
        }
        playerEngine = new PlayerController(context);
        engineListener = new PlayerEngineListener();
        playerEngine.setCallback(engineListener);
        playerController = new PlayerUiLogicManager(context, playStyle);
        playerController.setMediator(designDelegate.getMediator());
        playerController.setPrimaryPlayer(new PlaybackCallback());
        currentUi = createUi(playStyle);
        showUi(currentUi, false);
    }

    /**
     * A call with the same group, or with null, leaves the current root and its inflated layout as
     * they are. Otherwise the old root is emptied before the layout is inflated into the new one.
     */
    private void attachViewGroup(ViewGroup viewGroup) {
        if (viewGroup == rootView) {
            return;
        }

        if (viewGroup != null) {
            if (rootView != null) {
                rootView.removeAllViews();
            }
            rootView = viewGroup;

            LayoutInflater.from(context).inflate(R.layout.acos_player_native_view, rootView);
            contentContainer = (ViewGroup) rootView.findViewById(R.id.player_fragment_container);
        }
    }

    /**
     * Empties the controller container before adding, so only one UI view is ever attached.
     * reuse=false marks a freshly built UI, which then gets the mediator and onPlayCompleted. A
     * cached UI skips both because it already had them on first use. Every path ends in onStop,
     * which forwards onConfigChanged to currentUi.
     */
    private void showUi(PlayerUi playerUi, boolean reuse) {
        if (rootView != null) {
            ViewGroup layoutContainer = (ViewGroup) rootView.findViewById(R.id.player_fragment_controller_ui_container);
            layoutContainer.removeAllViews();
        }

        // A missing UI (Remote or WelcomeAd styles) or a missing root leaves the container empty.
        if (playerUi == null || rootView == null) {
            this.onStop();
            return;
        }

        playerController.setPlayerView(playerUi);
        // Copies the logic manager's current play state into the UI so that a reused or new UI
        // matches playback already in progress.
        playerUi.setPlayLogicStatus(this.playerController.getPlayState());
        ViewGroup layoutContainer = (ViewGroup) rootView.findViewById(R.id.player_fragment_controller_ui_container);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutContainer.addView(playerUi.getView(), lp);
        if (!reuse) {
            playerUi.setMediator(designDelegate.getMediator());
            playerUi.onPlayCompleted();
        }
        this.onStop();
    }

    /**
     * Remote and WelcomeAd get no control UI, yet a weak reference to null is still cached.
     * attachStyledView reads that entry back as null and calls createUi again for those styles.
     */
    private PlayerUi createUi(PlayStyle playStyle) {
        PlayerUi uiController;
        if (playStyle == PlayStyle.Remote || playStyle == PlayStyle.WelcomeAd) {
            uiController = null;
        } else if (playStyle == PlayStyle.Float) {
            uiController = new PlayerUiMiniImpl(context);
        } else if (playStyle == PlayStyle.InWebView) {
            uiController = new PlayerUiNativeSimpleImpl(context);
        } else if (playStyle == PlayStyle.BbFriends) {
            uiController = new FriendsPlayerUiNativeImpl(context);
        } else if (playStyle == PlayStyle.BbFriendsFeed) {
            uiController = new FriendsPlayerUiNativeImplSimple(context);
        } else {
            uiController = new PlayerUiNativeImpl(context);
        }

        uiCache.put(playStyle, new WeakReference<>(uiController));
        return uiController;
    }

    @Override
    public void attachStyledView(@NonNull PlayStyle style, @Nullable ViewGroup viewGroup) {

        this.attachViewGroup(viewGroup);

        WeakReference<PlayerUi> ref = uiCache.get(style);
        PlayerUi ui = ref != null ? ref.get() : null;
        // The previous UI is stopped only when it is being replaced; re-attaching the same style
        // leaves it running.
        if (ui != currentUi && currentUi != null) {
            currentUi.onStop();
        }
        if (ui != null) {
            ui.onStart();
        }

        boolean reuse = ui != null;
        if (ui == null) {
            ui = createUi(style);
        }

        this.currentUi = ui;

        showUi(ui, reuse);
    }

    @Override
    public void onBackPressed() {
        // With no active video there is nothing to return to, so an error tip is shown before the
        // UI is told to come to the foreground.
        if (this.playerHost.getDataCenter().getActiveVideo() == null) {
            this.showErrorTip(":(");
        }

        if (this.currentUi != null) {
            this.currentUi.onForeground();
        }
    }

    @Override
    public void onShow() {
        if (this.currentUi != null) {
            this.currentUi.onRestartVolume();
        }
    }

    @Override
    public void onHide() {
        // Null checks are needed because onDestroy clears playerController and the host may still
        // deliver lifecycle calls.
        if (playerController != null) {
            playerController.onHostStop();
        }

        if (this.currentUi != null) {
            this.currentUi.onBackground();
        }
    }

    @Override
    public void onPause() {
        if (playerController != null) {
            playerController.resumePlay();
        }

        if (this.currentUi != null) {
            this.currentUi.onResume();
        }
    }

    @Override
    public void onResume() {
        if (playerController != null) {
            playerController.pausePlay();
        }

        if (this.currentUi != null) {
            this.currentUi.onActive();
        }
    }

    @Override
    public void setAutoPlay(boolean pasterAd) {
        // The boolean is passed on unchanged as the logic manager's hold flag.
        if (playerController != null) {
            playerController.setHoldFlag(pasterAd);
        }
    }

    @Override
    public void onDestroy() {
        this.stopPlayer(2);
        if (playerEngine != null) {
            playerEngine.stop();
        }

        if (playerController != null) {
            playerController.release();
        }

        if (this.currentUi != null) {
            this.currentUi.onDestroy();
        }

        playerController = null;
        playerHost = null;
        playerEngine = null;

        // The cache may hold several styles whose UIs were replaced but not collected; each of
        // them is destroyed here before the map is cleared.
        for (Map.Entry<PlayStyle, WeakReference<PlayerUi>> next : uiCache.entrySet()) {
            PlayerUi ui = next.getValue().get();
            if (ui != null && ui != currentUi) {
                ui.onDestroy();
            }
        }
        uiCache.clear();
    }

    @Override
    public void onStop() {
        if (this.currentUi != null) {
            this.currentUi.onConfigChanged();
        }
    }

    @Override
    public boolean checkNetwork(NetWorkTypeUtils.NetworkStatus netWorkTypeStatus) {
        // Whatever status is passed in, the logic manager's onNetworkChange decides the result,
        // and it is false when not attached.
        return playerController != null && playerController.onNetworkChange();
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        this.stopPlayer(0);
    }

    @Override
    public boolean isReady() {
        if (playStyle == PlayStyle.Remote) {
            return false;
        }

        remotePlayer = playerController.getPlayer();
        // Only a view already in its playback state is handed off; otherwise any earlier static
        // view reference is dropped and false is returned.
        if (remotePlayer != null && remotePlayer.isInPlaybackState()) {
            if (DebugLog.isDebug()) {
                Log.w("remotePlay", "remoteTransferVideoView ok");
            }
            VideoModel currentPlayVideo = playerHost.getDataCenter().getActiveVideo();
            currentPlayVideo.setHistoryPlayTime(remotePlayer.getCurrentPosition());
            // Stopping through the logic manager, not stopPlayer, leaves the engine's decode type
            // and the data center's play info in place to be copied on the next lines.
            playerController.stopPlayerWithReason(3);
            remoteDecodeType = playerEngine.getDecodeType();
            remoteSource = playerHost.getDataCenter().getPlayInfo();
            playerController.setIgnoreOperationForRemotePlay(true);
            remotePlayer.sendCommand(256, null);
            ViewGroup parent = (ViewGroup) remotePlayer.getVideoView().getParent();
            // Empties the parent container so the view can be added to another container later;
            // onVideoViewCreated also removes it from any leftover parent.
            parent.removeAllViews();
            playerController.detachPlayer();
            return true;
        } else {
            if (DebugLog.isDebug()) {
                Log.w("remotePlay", "remoteTransferVideoView ignore");
            }
            remotePlayer = null;
            return false;
        }
    }

    @Override
    public int queryStatus(int i) {
        switch (i) {
            case 259:
                // Yields 1 only when a player is bound and answers command 258 with exactly 1; any
                // other answer breaks out to return 0.
                if (playerController != null && playerController.getPlayer() != null
                        && playerController.getPlayer().sendCommand(258, null) == 1) {
                    return 1;
                }
                break;
            case 260:
                return currentUi != null && currentUi.isReady() ? 1 : 0;
            case 261:
                if (playerController != null) {
                    playerController.onVisibilityChanged(true);
                }
                break;
            case 262:
                if (playerController != null) {
                    playerController.onVisibilityChanged(false);
                }
                break;

            case 263:
                return playerController != null && playerController.getPlayer() != null ? 1 : 0;

            case 264:
                if (playerController != null) {
                    playerController.reportPlayClick();
                }
                break;
            case 265:
                // 1 only when a play state exists and reports itself locked.
                return playerController != null && playerController.getPlayState() != null && playerController.getPlayState().isLocked() ? 1 : 0;
            case 266:
                // The waiting tip is shown before the stop, so it appears even when no logic
                // manager exists.
                this.showTipLayer(AbsUiPlayerTipLayer.TipLayerType.WaitingPlay, null, true);
                if (playerController != null) {
                    playerController.stopPlayerWithReason(3);
                }
                break;
            case 267:
                if (playerController != null) {
                    playerController.showController();
                }
                break;

            case 268:
                if (playerController != null) {
                    playerController.stopPlayerWithReason(5);
                }
                break;
            case 269:
                if (playerController != null) {
                    playerController.resumeIfPending();
                }
                break;

            case 270:
                if (currentUi != null) {
                    currentUi.bindPlayData(this.playerHost.getDataCenter());
                }
                break;
        }
        return 0;
    }

    @Override
    public void updateStatus(int i, int i1) {
        // Both values are forwarded unchanged as the player size; nothing happens before
        // attachView.
        if (playerController != null) {
            playerController.setPlayerSize(i, i1);
        }
    }

    @Override
    public void startVideo(VideoModel videoModel, int i, boolean b, Bundle bundle) {
        if (playerController == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "playerControlLogic",
                        "activity not init ok or activity has destroy, so we should ignore execute start command");
            }
            return;
        }

        boolean byUser = 4 != i;
        if (DebugLog.isDebug()) {
            DebugLog.w("playerControlLogic", "watchPreCache", "Player NativeImpl execute start, byUser = " + byUser);
        }

        // Read before stopPlayer runs, so a -1 start can put the flag back to the value it had
        // before stopping.
        boolean isLoadingData = StateFlags.feedLoaded;
        PlayDataCenter dataCenter = playerHost.getDataCenter();
        stopPlayer(0);
        if (DebugLog.isDebug()) {
            DebugLog.w("playerControlLogic", "watchPreCache", "Player NativeImpl execute start stop finish");
        }

        if (-1 == i && isLoadingData) {
            StateFlags.feedLoaded = true;
        }

        // Example with play info present: the first reload moves 0 to 1 and keeps the play info,
        // so its backup URI is used below. A second reload moves 1 to 2 and drops the play info
        // for a fresh start. Any source other than 2 or 3 resets to 0 and drops the play info.
        if (2 == i) {
            if (dataCenter.getPlayInfo() == null) {
                this.haveRetryPlay = 0;
            } else {
                if (this.haveRetryPlay == 0) {
                    this.haveRetryPlay = 1;
                } else {
                    this.haveRetryPlay = 2;
                    dataCenter.setPlayInfo((PlayResult) null);
                }
            }
        } else if (3 == i) {
            haveRetryPlay = 1;
        } else {
            this.haveRetryPlay = 0;
            dataCenter.setPlayInfo((PlayResult) null);
        }

        // Passing null keeps the data center's current video, which is how reloadPlayUrl and the
        // local retry restart the same item.
        if (videoModel != null) {
            dataCenter.setCurrentVideo(videoModel);
        }

        videoModel = dataCenter.getActiveVideo();
        // Without an active video there is nothing to play: in Default style inside an Activity
        // the feed player is paused and the Activity finished, and in every style the retry state
        // is reset and a toast is shown.
        if (videoModel == null) {
            if (playStyle == PlayStyle.Default && context instanceof Activity) {
                FeedPlayerManager.getInstance().onPause(context);
                ((Activity) context).finish();
            }
            haveRetryPlay = 0;
            ToastManager.getInstance().showToast(context, "播放数据异常");
            return;
        }

        PlayStatistics.getInstance().setSourceKey(videoModel.getVideoId());
        // A reload or local retry drops any local file path and sets the history time to -100, the
        // same value resolveLocalVideo uses for an unparsable time. Every other start tries to
        // attach a downloaded copy instead.
        if ((2 == i || 3 == i) &&
                !TextUtils.isEmpty(videoModel.getLocalVideoPath())) {
            videoModel.setLocalVideoPath(null);
            videoModel.setHistoryPlayTime(-100);
        } else {
            this.resolveLocalVideo(videoModel);
        }

        // The UI is bound before the auto-play gate so it shows the video's data even when
        // playback is held back.
        if (currentUi != null) {
            currentUi.bindPlayData(playerHost.getDataCenter());
        }

        // Only sources 0 and 4 honour the forbid flag. For those a waiting tip is shown and the
        // method returns, while any other source clears the flag and continues.
        if ((0 == i || 4 == i) && videoModel.isForbidAutoPlay()) {
            this.showTipLayer(AbsUiPlayerTipLayer.TipLayerType.WaitingPlay, null, false);
            return;
        }

        videoModel.setForbidAutoPlay(false);

        // Reloads and -1 starts disable the automatic paster ad and mark it consumed.
        if (2 == i || -1 == i) {
            videoModel.setIsAutoPlayAd(false);
            videoModel.setIsConsumeAutoPlayAd();
        }

        if (remotePlayer != null) {
            // A handed-over view is reused only when its "_mediaId" extra equals the video id. On
            // a mismatch it is stopped, all three static fields are cleared and the comment data
            // is reset.
            if (TextUtils.equals(remotePlayer.getExtraData().getString("_mediaId"), videoModel.getVideoId())) {
                if (DebugLog.isDebug())
                    DebugLog.d(TAG, "the same video need play，can share");
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "not the same video need play,so stop it !!!");
                }
                remotePlayer.stopPlayback(true);
                remotePlayer = null;
                remoteDecodeType = null;
                remoteSource = null;
                CommentDataManager.getInstance().reset();
            }
        }

        // 是否网络播放
        boolean isNetPlay = bundle != null && bundle.getBoolean("executePlay_net", false);

        // 启动网络检查
        boolean checkNetworkStatus = playerController.checkNetworkBeforePlay(
                1, byUser, i != -1 && remotePlayer == null, isNetPlay);

        // Playback goes ahead when the network check passes or a handed-over view exists. The
        // check's third argument is false for source -1 or when such a view is present.
        if (checkNetworkStatus || remotePlayer != null) {
            this.showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Loading, null, byUser);
            // Content mode 2 marks a handoff start and 0 a normal one; both mark the video as main
            // content and drop its suffix ad.
            this.updatePlayContent(remotePlayer != null ? 2 : 0);
            // Media type 2 is registered with the background play manager in every style except
            // Remote.
            if (playStyle != PlayStyle.Remote && videoModel.getMediaType() == 2) {
                BackgroundPlayManager.getInstance().setCurrentVideo(videoModel);
            }

            // 是否启动播放奖励
            if (CoinServerConfig.getInstance().isFullRewardEnabled() && CoinRewardManager.getInstance().isPlayStyleSupported(playStyle)) {
                CoinRewardManager.getInstance().startMediaReward(videoModel.getVideoId(), 1);
            }

            if (remotePlayer != null) {
                if (DebugLog.isDebug()) {
                    DebugLog.w("remotePlay", "playerControlLogic", "execute start for remote");
                }
                // Restores the decode type and play info saved by isReady, then replays the engine
                // callbacks by hand. Passing arg 2 to onStartPlay skips the load timeout for a
                // view that is already playing. The static fields are cleared afterwards so a
                // handoff is used at most once.
                playerEngine.setDecodeType(remoteDecodeType);
                playerHost.getDataCenter().setPlayInfo(remoteSource);
                engineListener.onVideoViewCreated(remotePlayer);
                engineListener.onStartPlay(remotePlayer, 2);
                playerController.setIgnoreOperationForRemotePlay(false);
                playerController.onViewReady();
                remoteDecodeType = null;
                remotePlayer = null;
                remoteSource = null;
            } else {

                if (DebugLog.isDebug()) {
                    DebugLog.d("remotePlay", "playerControlLogic", "execute start for normal from = " + i + "; haveRetryPlay = " + haveRetryPlay);
                }

                boolean isPlayAd = bundle != null && bundle.getBoolean("executePlay_pasterAd", false);
                // A paster ad requested through the bundle marks the play state as captured before
                // playback starts.
                if (isPlayAd && playerController.getPlayState() != null) {
                    playerController.getPlayState().setCaptured(true);
                }
                playerController.setIgnoreOperationForRemotePlay(false);

                // Example: the first reload sets haveRetryPlay to 1 with play info kept, so a
                // non-empty backup URI is played with mode 1280. Mode 1280 adds no loading tip and
                // no extra stop, because this method already stopped and reset content. With no
                // backup URI, state 2 is reset to 0 and the engine plays the video normally.
                String uriStr = haveRetryPlay == 1 && dataCenter.getPlayInfo() != null ?
                        dataCenter.getPlayInfo().getBackupUriStr() : null;
                if (TextUtils.isEmpty(uriStr)) {
                    if (haveRetryPlay == 2) {
                        haveRetryPlay = 0;
                    }

                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "playerControlLogic", "normal start road； haveRetryPlay = " + haveRetryPlay);
                    }
                    this.playerEngine.play(dataCenter.getActiveVideo(), b);
                } else {
                    this.changePlayUri(uriStr, 1280);
                }
            }

            // Runs on every path that got past the network check, including handoff and backup-URI
            // starts.
            AppContextHolder.displayMode = 3;
            PushClient.shared().reportState(3);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "current network status not allow to start");
            }
            // When the network check fails, the manager shows its network tip and the feed-loaded
            // flag is cleared.
            playerController.showNetworkTip(byUser);
            StateFlags.feedLoaded = false;
        }
    }

    /**
     * 解析出可能的下载内容
     *
     * @param model
     * @return 是否找到
     */
    private boolean resolveLocalVideo(VideoModel model) {
        // Looks up a download only when the model has no local path but has a video id; a missing
        // download component counts as not found. The component must return at least two entries,
        // a file path and a start time string. A start time that cannot be parsed leaves the
        // history time at -100, while the path is still used.
        if (TextUtils.isEmpty(model.getLocalVideoPath()) && !TextUtils.isEmpty(model.getVideoId())) {

            // 从ComponentManager中查找服务
            DownloadController controller = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
            String[] results = controller != null ? controller.getPaths(model.getVideoId()) : null;

            if (results != null && results.length >= 2) {
                model.setLocalVideoPath(results[0]);
                int startTime = -100;
                try {
                    startTime = Integer.parseInt(results[1]);
                } catch (NumberFormatException ignored) {
                }
                model.setHistoryPlayTime(startTime);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isFullScreen() {
        // Reports whatever the logic manager's back-key handling returns, and false before
        // attachView.
        return playerController != null && playerController.onBackKey();
    }

    @Override
    protected Object provideService(final ProviderType type) {
        // The engine answers play_controller, the style answers play_style, and every other type
        // gets null.
        return ProviderType.play_controller == type ? playerEngine :
                (ProviderType.play_style == type ? playStyle : null);
    }

    @Override
    protected void dispatchEvent(final EventMessageType type, final MessageData msg) {
        // Only next and previous are handled; other event types are ignored.
        switch (type) {
            case user_playNext:
                this.playNext();
                break;

            case user_playPrevious:
                this.playPrevious();
                break;
        }
    }

    @Override
    public void release() {
        // Does nothing unless a player is bound, and then sends it command 256, the same command
        // isReady sends before a handoff.
        if (playerController == null || playerController.getPlayer() == null) {
            return;
        }

        playerController.getPlayer().sendCommand(256, null);
    }

    private void showErrorTip(String s) {
        this.showTipLayer(AbsUiPlayerTipLayer.TipLayerType.ErrorRetry, s, false);
    }

    /**
     * Stops first, then asks the host for action 134. Unless the host answers 1, a completion tip
     * is shown and false is returned. dispatchEvent ignores the return value.
     */
    private boolean playNext() {
        this.stopPlayer(0);
        if (1 != this.playerHost.requestAction(134)) {
            this.showTipLayer(AbsUiPlayerTipLayer.TipLayerType.PlayCompletion, this.context.getString(R.string.play_tip_completion), false);
            return false;
        }

        return true;
    }

    private void playPrevious() {
        this.stopPlayer(0);
        // Mirrors playNext with action 135, but a refusal shows a simple text tip carrying the
        // completion string.
        if (1 != this.playerHost.requestAction(135)) {
            this.showTipLayer(AbsUiPlayerTipLayer.TipLayerType.SimpleText, this.context.getString(R.string.play_tip_completion), false);
        }
    }

    /**
     * Cancels the engine first and then lets the logic manager stop with the given mode. Mode 0 is
     * used by ordinary stops, 1 before a URI or friends restart, and 2 on destroy.
     */
    private void stopPlayer(int stopMode) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "playerControlLogic", "stop start");
        }

        if (playerEngine != null) {
            playerEngine.cancel();
        }

        if (playerController != null) {
            playerController.onStopPlay(stopMode);
        }
    }

    // startMode 1281 shows loading and restarts the player before switching the uri
    private void changePlayUri(String uriStr, int startMode) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "playerControlLogic", "change uri start " + uriStr);
        }

        if (startMode == 1281) {
            this.showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Loading, null, false);
        }

        // Keeps the engine's current decode type across the URI switch. Only when it has none does
        // the config pick soft decoding or the system decoder.
        DecodeType decode = this.playerEngine.getDecodeType();
        if (decode == null) {
            decode = ConfigManager.preferSoftDecode() ? DecodeType.Soft : DecodeType.System;
        }

        // The stop and content reset happen after the decode type is read, so whatever stopPlayer
        // does to the engine cannot change the decoder chosen for the new URI.
        if (startMode == 1281) {
            this.stopPlayer(1);
            this.updatePlayContent(1);
        }

        this.playerEngine.playUri(uriStr, decode);
    }

    private void retryFriendsPlay() {
        // Replays the active video through the engine rather than a stored URI. Callers clear the
        // model's paths and bump its retry count first.
        VideoModel videoModel = this.playerHost.getDataCenter().getActiveVideo();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "playerControlLogic", "retry friends start");
        }

        this.showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Loading, null, false);
        this.stopPlayer(1);
        this.updatePlayContent(1);
        this.playerEngine.play(videoModel, true);
    }

    private void showTipLayer(AbsUiPlayerTipLayer.TipLayerType type, String text, boolean byUser) {
        this.dispatchTipLayer(type, text, byUser, null);
    }

    private void showTipLayerWithBundle(AbsUiPlayerTipLayer.TipLayerType type, String text, boolean byUser, Bundle bundle) {
        this.dispatchTipLayer(type, text, byUser, bundle);
    }

    /**
     * Tip events go only to the current UI; without one, as in Remote or WelcomeAd style, they are
     * dropped.
     */
    private void dispatchTipLayer(AbsUiPlayerTipLayer.TipLayerType type, String text, boolean byUser, Bundle bundle) {
        if (currentUi != null) {
            currentUi.onTipLayerEvent(type, text, byUser, bundle);
        }
    }

    /**
     * Returns true once a retry has been started; otherwise stops playback, sends host event 3 and
     * returns false. errorType -1 comes from the load timeout, while other values are whatever the
     * logic manager reports through onPlayError.
     */
    public boolean retryPlayback(int errorType, String errorMessage) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "playerControlLogic", "error retry from = " + errorType + "; haveRetryPlay = " + haveRetryPlay + " ," +
                    "params = " + errorMessage);
        }

        // 获取播放状态
        PlayDataCenter dataCenter = this.playerHost != null ? this.playerHost.getDataCenter() : null;
        // Every input is null-checked because this runs from engine callbacks that can arrive
        // after onDestroy has cleared playerHost and playerController.
        PlayerStateFlags flags = this.playerController != null ? this.playerController.getPlayState() : null;
        VideoModel model = dataCenter != null ? dataCenter.getActiveVideo() : null;

        // 尝试重试播放
        boolean canRetry, valid = dataCenter != null && model != null && flags != null && !flags.isFinished() &&
                0 == haveRetryPlay && playerEngine != null && playerEngine.hasPlayData() &&
                NetWorkTypeUtils.getNetworkStatus(AppContextHolder.getAppContext()) != NetWorkTypeUtils.NetworkStatus.OFF;
        // A retry is tried only when all of these hold: data, model and play state exist and play
        // is not finished. haveRetryPlay must be 0, the engine must hold play data and the network
        // must not be off. Because retries set haveRetryPlay to 1, a second failure on the same
        // attempt ends up in the stop path.
        if (valid) {
            // 在线视频的处理
            if (model.getVideoType() == VideoType.OnlineVideo) {

                // The expiry time comes from the model's URL valid time, or, when that is 0, from
                // the play URL timeout, video first and then audio. Only values above 1000000000
                // are compared with ClockUtils.currentTime.
                long time = 0L;
                if (dataCenter.getActiveVideo() != null || dataCenter.getPlayInfo() != null) {
                    VideoModel videoData = dataCenter.getActiveVideo();
                    PlayResult playResult = dataCenter.getPlayInfo();
                    time = videoData != null ? videoData.getUrlValidTime() : 0L;
                    if (0 == time && playResult != null) {
                        if (playResult.getVideoPlayUrl() != null) {
                            time = playResult.getVideoPlayUrl().getTimeout();
                        } else if (playResult.getAudioPlayUrl() != null) {
                            time = playResult.getAudioPlayUrl().getTimeout().intValue();
                        }
                    }

                    // Expired: paths and valid time are cleared and the retry count raised. A
                    // restart with source 2 and state 2 then drops the play info, and startVideo
                    // returns the state to 0 before a normal engine play.
                    if (time > 1000000000L && ClockUtils.currentTime() >= time) {
                        model.setVideoPath(null);
                        model.setVideoPathBackup(null);
                        model.setLocalVideoPath(null);
                        model.setUrlValidTime(0L);
                        model.increaseRetryPlayTimes();
                        this.haveRetryPlay = 2;
                        this.startVideo(model, 2, true, null);
                        return true;
                    }
                }

                PlayResult playResult = dataCenter.getPlayInfo();
                String backupUrl = playResult != null ? playResult.getBackupUriStr() : null;
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "在线视频，取备用地址重试 uri = " + backupUrl);
                }

                // A load timeout with no backup URI retries the main URI instead; for other error
                // types an empty backup means no retry.
                if (-1 == errorType && TextUtils.isEmpty(backupUrl)) {
                    backupUrl = playResult != null ? playResult.getUriStr() : null;
                }

                if (!TextUtils.isEmpty(backupUrl)) {
                    PlayStatistics.getInstance().startAutoRetry();
                    this.haveRetryPlay = 1;
                    // Mode 1281 shows the loading tip and stops and resets the player before the
                    // URI is switched.
                    this.changePlayUri(backupUrl, 1281);
                    canRetry = true;
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "playerControlLogic", "retryLogic backup uri is empty,so ignore retry");
                    }
                    canRetry = false;
                }

                // 本地视频的处理
            } else if (model.getVideoType() == VideoType.LocalVideo) {
                // A downloaded local video restarts with source 3, which sets the state to 1. It
                // also clears the local path and sets the history time to -100, so the retry does
                // not replay the same file.
                if (dataCenter.getActiveVideo().isHasDownload()) {
                    this.startVideo(null, 3, true, null);
                    canRetry = true;
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "playerControlLogic", "retryLogic local video,so ignore retry");
                    }
                    canRetry = false;
                }

                // 好友视频的处理
            } else if (model.getVideoType() == VideoType.FriendVideo) {

                // Friend videos retry only for error types -1, 0 and 403. Such a retry always
                // counts as started: a fresh fetch on 403 or an expired URL, otherwise the backup
                // URI, otherwise a fresh fetch.
                boolean urlForbidden = -1 == errorType
                        || 0 == errorType
                        || 403 == errorType;
                if (urlForbidden) {

                    boolean handled = false;
                    if (403 == errorType || dataCenter.getActiveVideo() != null || dataCenter.getPlayInfo() != null) {
                        VideoModel videoModel = dataCenter.getActiveVideo();
                        PlayResult playResult = dataCenter.getPlayInfo();
                        long time = videoModel != null ? videoModel.getUrlValidTime() : 0L;
                        if (0 == time && playResult != null) {
                            if (playResult.getVideoPlayUrl() != null) {
                                time = playResult.getVideoPlayUrl().getTimeout();
                            } else if (playResult.getAudioPlayUrl() != null) {
                                time = playResult.getAudioPlayUrl().getTimeout().intValue();
                            }
                        }

                        // && binds tighter than ||, so 403 alone forces the fresh fetch and the
                        // expiry test applies only to the other error types.
                        if (403 == errorType || time > 1000000000L && ClockUtils.currentTime() >= time) {
                            if (DebugLog.isDebug()) {
                                DebugLog.d(TAG, "playerControlLogic", "retryLogic friend to online re get path because start url out of date");
                            }

                            model.setVideoPath(null);
                            model.setVideoPathBackup(null);
                            model.setLocalVideoPath(null);
                            model.setUrlValidTime(0L);
                            model.increaseRetryPlayTimes();
                            PlayStatistics.getInstance().startAutoRetry();
                            this.haveRetryPlay = 1;
                            this.retryFriendsPlay();
                            handled = true;
                        }
                    }

                    // Reached for -1 or 0 with an unexpired URL; the backup URI is switched to
                    // with a full restart.
                    if (!handled && dataCenter.getPlayInfo() != null && !TextUtils.isEmpty(dataCenter.getPlayInfo().getBackupUriStr())) {
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "playerControlLogic", "retryLogic friend to backup path");
                        }

                        model.increaseRetryPlayTimes();
                        PlayStatistics.getInstance().startAutoRetry();
                        this.haveRetryPlay = 1;
                        this.changePlayUri(dataCenter.getPlayInfo().getBackupUriStr(), 1281);
                        handled = true;
                    }

                    // Neither a refetch nor a backup was possible, so the paths are cleared and
                    // the video replayed through the engine anyway.
                    if (!handled) {
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "playerControlLogic", "retryLogic friend to online re get path");
                        }
                        model.setVideoPath(null);
                        model.setVideoPathBackup(null);
                        model.setLocalVideoPath(null);
                        model.setUrlValidTime(0L);
                        model.increaseRetryPlayTimes();
                        PlayStatistics.getInstance().startAutoRetry();
                        this.haveRetryPlay = 1;
                        this.retryFriendsPlay();
                    }

                    canRetry = true;
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "playerControlLogic", "retryLogic friends not is timeout,so ignore retry");
                    }
                    canRetry = false;
                }

                // 其他类型视频的处理
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "playerControlLogic", "retryLogic unsupported video type " + model.getVideoType() + ",so ignore retry");
                }
                canRetry = false;
            }

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "playerControlLogic", "retryLogic retry = " + canRetry);
            }

            if (canRetry) {
                return true;
            }
        }

        // Reached when retry conditions fail or a branch declined; canRetry is always assigned
        // inside the valid block before this point.
        this.stopPlayer(0);
        if (this.playerHost != null) {
            playerHost.notifyEvent(3);
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "playerControlLogic", "retryLogic not allow retry");
        }

        return false;
    }

    public void updatePlayContent(int contentMode) {
        // Mode 3 marks the active video as content 2, the suffix ad, and keeps its ad. Every other
        // mode marks main content and drops the suffix ad, so it can't play twice. Modes seen here
        // are 0 for a normal start, 1 for a restart, 2 for a handoff and 3 for a suffix ad.
        // playerHost and an active video must exist.
        VideoModel videoModel = playerHost.getDataCenter().getActiveVideo();
        if (contentMode == 3) {
            videoModel.setPlayContent(2);
        } else {
            videoModel.setPlayContent(1);
            videoModel.setSuffixAd(null);
        }

        if (playerController != null) {
            playerController.resetPlayback(contentMode);
        }

        if (currentUi != null) {
            currentUi.onPrepared();
        }
    }

    /**
     * Callbacks from the logic manager back into this instance; they read the outer fields
     * directly, so they see the values current at call time.
     */
    private class PlaybackCallback implements PlayerControls {

        @Override
        public boolean isUseBackupUri() {
            // True exactly while a backup-URI or refetch retry is in progress.
            return haveRetryPlay == 1;
        }

        @Override
        public void onLoadTimeout() {
            // Uses error type -1 so an online video can fall back to its main URI. If no retry
            // starts, retryPlayback has already stopped playback and the timeout tip is shown on
            // top.
            if (!retryPlayback(-1, null)) {
                showTipLayer(AbsUiPlayerTipLayer.TipLayerType.ErrorRetry, context.getResources().getString(R.string.tip_video_view_loading_time_out), false);
            }
        }

        @Override
        public void reloadPlayUrl() {
            // Source 2 drives the retry state in startVideo: the first reload uses the backup URI,
            // the second drops play info.
            startVideo(null, 2, true, null);
        }

        @Override
        public boolean onPlayError(int type, String param) {
            return retryPlayback(type, param);
        }

        @Override
        public void onNetworkBlocked() {
            // The engine is cancelled directly as well as through stopPlayer, so it is cancelled
            // even after playerController has been cleared.
            if (playerEngine != null) {
                playerEngine.cancel();
            }
            stopPlayer(0);
        }

        @Override
        public boolean canPlayNext() {
            // Next play is allowed only when the host answers action 137 with exactly 1.
            return playerHost != null && 1 == playerHost.requestAction(137);
        }

        @Override
        public void onStalledChanged(boolean isLocked) {
            if (playerHost != null) {
                playerHost.notifyEvent(isLocked ? 6 : 7);
            }
        }

        @Override
        public int getCompletionAction() {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onPlayComplete mPlayStyle == " + PlayerModuleNativeImpl.this.playStyle);
            }

            VideoModel videoModel = playerHost.getDataCenter().getActiveVideo();
            // Content 1 is the main video; after updatePlayContent(3) it is 2, so the ad's own
            // completion neither reports action 136 nor starts another ad.
            boolean isMainContent = videoModel != null && videoModel.getPlayContent() == 1;
            if (isMainContent) {
                playerHost.requestAction(136);
            }

            boolean retry = true;
            if (playStyle == PlayStyle.Default || playStyle == PlayStyle.Square) {
                if (isMainContent && videoModel.getSuffixAd() != null) {
                    AdBeanContract adModel = videoModel.getSuffixAd();
                    if (adModel.getCreative_type() == 1) {
                        if (currentUi != null) {
                            updatePlayContent(3);
                            currentUi.onShowControls(6, true);
                            currentUi.onTouchStart();
                            retry = false;
                        }

                    } else if (adModel.getCreative_type() == 2) {

                        String path = adModel.getVideo_url();
                        updatePlayContent(3);

                        DownloadController downloadController = (DownloadController) ComponentManager.getInstance().
                                getProvider("component.bobo.download");
                        // Download tasks are keyed by the ad's creative id; when none exists, one
                        // is built for the component's install directory.
                        DownloadTask task = downloadController != null ? downloadController.findTask(adModel.getCreative_id()) : null;
                        if (task == null && downloadController != null) {
                            task = ShareHelper.adToDownloadWithExtra(adModel,
                                    downloadController.getInstallDir(AppContextHolder.getAppContext()));
                        }

                        boolean isLocalAd = false;
                        if (task != null) {
                            String filePath = task.getFilePath();
                            // The local file is used only if it already exists on disk; otherwise
                            // the ad's video URL is kept and a loading tip is shown.
                            if (new File(filePath).exists()) {
                                isLocalAd = true;
                                path = filePath;
                            }
                        }

                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "ad",
                                    "isLocalAd = " + isLocalAd);
                        }

                        // An empty path leaves retry true, so the completion tip is shown even
                        // though content was switched to the ad above.
                        if (!TextUtils.isEmpty(path)) {

                            if (!isLocalAd) {
                                showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Loading, context.getString(R.string.play_tip_completion), false);
                            }

                            playerEngine.playForAd(path);
                            retry = false;
                        }
                    }
                }
            }

            if (!retry) {
                return 100;
            }

            showTipLayer(AbsUiPlayerTipLayer.TipLayerType.PlayCompletion, context.getString(R.string.play_tip_completion), false);
            return 0;
        }

        @Override
        public void onProgressUpdate(int progress, int total) {
            if (playerHost != null) {
                // Progress reaches the host only while playerHost is set, which stops after
                // onDestroy.
                playerHost.notifyProgress(progress, total);
            }
        }

        @Override
        public void onPlayStarted() {
            if (playerHost != null) {
                playerHost.notifyEvent(4);
            }
        }

        @Override
        public void onPlayPaused() {
            if (playerHost != null) {
                playerHost.notifyEvent(5);
            }
        }

        @Override
        public void onPrepareUi() {
            if (playerHost != null) {
                playerHost.notifyEvent(2);
            }
        }
    }

    /**
     * Receives engine view events; startVideo also calls onVideoViewCreated and onStartPlay
     * directly when it adopts a handed-over view.
     */
    private class PlayerEngineListener implements PlayerController.PlayerViewCallback {
        @Override
        public void onVideoViewCreated(@NonNull AbsVideoView player) {
            ViewGroup container = PlayerModuleNativeImpl.this.contentContainer;
            if (container != null) {
                container.removeAllViews();
            }

            if (player.getVideoView().getParent() != null) {
                ((ViewGroup) player.getVideoView().getParent()).removeAllViews();
            }

            if (container != null) {
                container.addView(player.getVideoView());
            }

            if (playerController != null) {
                playerController.bindPlayer(player);
            }

            PlayDataCenter dataCenter = playerHost != null ? playerHost.getDataCenter() : null;
            VideoModel model = dataCenter != null ? dataCenter.getActiveVideo() : null;
            if (model != null) {
                if (playStyle == PlayStyle.WelcomeAd) {
                    player.sendCommand(261, Integer.valueOf(3));
                } else if (model.getMediaType() == 11) {
                    if (playStyle == PlayStyle.BbFriendsFeed) {
                        player.sendCommand(261, Integer.valueOf(3));
                    } else {
                        player.sendCommand(261, Integer.valueOf(2));
                    }
                }
            }
        }

        @Override
        public void onError(String message) {
            // Records error code -457 for statistics before the play info is reported, so the
            // report carries that code.
            PlayStatistics.getInstance().setErrorCode(-457);
            if (playerController != null) {
                playerController.reportPlayInfo();
            }
            showErrorTip(message);
        }

        @Override
        public void onPlayInfoReady(@NonNull AbsVideoView engine, @NonNull PlayResult playerSource) {
            playerHost.getDataCenter().setPlayInfo(playerSource);
            if (playerController != null) {
                playerController.startLoadTimeout();
            }
            playerHost.notifyEvent(1);
        }

        @Override
        public void onStartPlay(@NonNull AbsVideoView videoView, int arg) {
            // arg 2 marks an adopted view that is already playing, so no load timeout is started;
            // host event 1 is sent either way.
            if (arg != 2 && playerController != null) {
                playerController.startLoadTimeout();
            }
            playerHost.notifyEvent(1);
        }

    }
}
