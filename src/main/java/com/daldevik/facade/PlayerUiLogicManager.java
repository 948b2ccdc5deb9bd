/*
 * Turns the callbacks of a bound AbsVideoView into player UI behaviour. The constructor creates
 * the engine listeners and bindPlayer attaches them; their prepare, completion, error, info,
 * buffering and size events then update the PlayerStateFlags in playState, the PlayerUi, the
 * PlayerControls host, play statistics and messages sent through the mediator. Timed work runs on
 * one main-looper handler: one-second progress ticks, a five-second controller auto-hide, the load
 * timeout, a 100 ms error retry, the ten-second auto-play-next delay and a delayed loading tip.
 * Play data is looked up lazily through the mediator colleague, so setMediator must run before
 * anything that needs the current video, while setPlayerView, setPrimaryPlayer and bindPlayer
 * supply the view, host and player. stopPlayback is the shared teardown that releases the player
 * and reports finished-play statistics, and release empties the handler queue and drops the
 * collaborators.
 */
package com.daldevik.facade;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanveto.push.PushClient;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.statistic.ForegroundChecker;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.prompt.ToastManager;
import com.daldevik.audioplayer.BackgroundPlayManager;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PlayerControls;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.player.PlayResult;
import com.daldevik.player.impl.AbsVideoView;
import com.daldevik.player.impl.PlayerEngine;
import com.daldevik.player.playimpl.ExtraCallBack;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.logic.AutoPlayNextWorker;
import com.kg.v1.logic.BufferChecker;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.logic.PlayerInteractiveAwardLayer;
import com.kg.v1.logic.PlayerStateFlags;
import com.kg.v1.logic.RewardManager;
import com.kg.v1.logic.TimedTrigger;
import com.kg.v1.model.InteractiveQuestion;
import com.kg.v1.player.design.Colleague;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.Mediator;
import com.kg.v1.player.design.MessageData;
import com.kg.v1.player.design.ProviderType;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareHelper;
import com.kg.v1.share.ShareView;

import java.lang.ref.WeakReference;

import app.context.AppContextHolder;
import app.context.StateFlags;
import bobo.config.BoboConfigStore;
import app.videocard.VideoCardStyle;
import app.component.core.ComponentManager;
import config.ConfigManager;
import dynamicso.DynamicSoManager;
import imageloader.ImageLoader;
import app.share.MineComponentProxy;
import app.component.precache.PreCacheService;
import app.common3.AppInfo2;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import statistics.PlayStatistics;
import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;
import clock.ClockUtils;
import tv.yixia.bobo.coins.CoinRewardManager;
import tv.yixia.bobo.coins.CoinServerConfig;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.CommonUtils;

public class PlayerUiLogicManager implements PlayerConstants{

    private static final String TAG = "PlayerUiLogicManager";

    public static final String UI_HANDLE_TOKEN = "ui_handle_Token";

    /**
     * Used for system services, string resources and the landscape checks; it is also handed to
     * AutoPlayNextWorker, and to CardEventHandler when a next-video model is built.
     */
    private Context context;

    /**
     * Selects the statistics codes, which styles get coin and timeout rewards, which styles feed
     * progress to the next-video worker, and whether auto play next is allowed; Remote disables
     * auto play entirely.
     */
    private PlayStyle playStyle;

    /**
     * The engine bound by bindPlayer. stopPlayback releases it and sets it to null, and
     * detachPlayer drops it without releasing, so every use checks for null.
     */
    private AbsVideoView player;

    /**
     * UI that receives tips, progress, control and play-state events; setPlayerView links it back
     * to this manager. May be null, and several branches skip UI work or refuse to act when it is.
     */
    private PlayerUi playerView;

    /**
     * Flag set shared by every method and listener here. The paused, prepared, buffering, muted,
     * ended, stopped, fullscreen and locked flags record why playback was interrupted or what is
     * pending, so the matching resume path knows whether to restart.
     */
    private PlayerStateFlags playState;

    private PlayerControls primaryPlayer;

    /**
     * Receives each playing position from reportProgress and the duration on prepare; its
     * BufferListener is LogicEventCallback, and stopPlayback reads its last position and duration
     * for statistics.
     */
    private BufferChecker progressLogic;

    /**
     * Started on every progress tick; its listener, EmptyLogicCallback, does nothing with the
     * triggers.
     */
    private TimedTrigger preloadLogic;

    /**
     * Supplies the next media item, is told the play progress and duration, and reports data
     * results back through NextVideoCallback.
     */
    private AutoPlayNextWorker nextVideoLogic;

    /**
     * Checked on each tick for a due interactive award; its AwardListener forwards questions
     * through the mediator.
     */
    private PlayerInteractiveAwardLayer interactiveLogic;

    /**
     * Main-looper handler built first in initLogic, so all timers and delayed steps below run on
     * the UI thread.
     */
    private PlayerMessageHandler handler;

    /**
     * Mediator colleague created by setMediator. It is null until then, which makes getPlayData
     * return null and skips every mediator message guarded by a null check.
     */
    private Colleague eventDispatcher;

    /**
     * Cached by getPlayData on the first successful lookup and never refreshed afterwards.
     */
    private PlayDataCenter playData;

    /**
     * Video remembered when a new intent resets the play data, so statistics in stopPlayback and
     * reportPlayInfo still name the video that was playing; stopPlayback clears it.
     */
    private VideoModel pendingVideo;

    /**
     * The seven listener fields below are created by initListeners and attached to each player by
     * bindPlayer.
     */
    private PlayerEngine.OnCompletionListener completionListener;

    private PlayerEngine.OnPreparedListener prepareListener;

    private PlayerEngine.OnErrorListener errorListener;

    private PlayerEngine.OnVideoSizeChangedListener sizeListener;

    private PlayerEngine.OnBufferingUpdateListener bufferingListener;

    private ExtraCallBack extraCallBack;

    private PlayerEngine.OnInfoListener eventListener;

    /**
     * When true, onStopPlay returns without stopping playback or reporting anything.
     */
    private boolean ignoreOperationForRemotePlay = false;

    /**
     * Counts how often info event 22201 has been handled since resetPlayback set it to zero; every
     * finished-play statistic carries it.
     */
    private int recyclePlayCount = 0;

    public PlayerUiLogicManager(Context context, PlayStyle playStyle) {
        this.context = context;
        this.playStyle = playStyle;

        // initLogic must run here: it creates the handler, helpers, playState and listeners that
        // every other method dereferences.
        initLogic();
    }

    public void setPlayStyle(PlayStyle playStyle) {
        this.playStyle = playStyle;
    }

    public void setIgnoreOperationForRemotePlay(boolean ignoreOperationForRemotePlay) {
        Log.w("remotePlay", "needIgnoreOperationForRemotePlay = " + ignoreOperationForRemotePlay);
        this.ignoreOperationForRemotePlay = ignoreOperationForRemotePlay;
    }

    public void resumePlay() {
        // Clearing paused matters because PrepareListener pauses again whenever it finds the flag
        // set. Progress ticks restart, and the loading tip comes back if the video was still
        // loading.
        playState.setPaused(false);
        scheduleHideController(true);
        if (playState.isLoading()) {
            showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Loading, null, false);
        }

        // 判断url是否过期，过期则重新请求url
        if (primaryPlayer != null && getPlayData() != null && getPlayData().getCurrentVideo() != null
                && getPlayData().getCurrentVideo().getUrlValidTime() > 1000000000l
                && getPlayData().getCurrentVideo().getUrlValidTime() < ClockUtils.getCurrentTime()) {
            // Reached only when the current video's URL valid time is above 1000000000 and earlier
            // than ClockUtils.getCurrentTime(), so a zero or small valid time never counts as
            // expired. The backup flag picks which of the two URIs in the play info is checked.
            boolean isUseBackupUri = primaryPlayer.isUseBackupUri();

            String uriStr = null;
            if (getPlayData().getPlayInfo() != null) {
                uriStr = isUseBackupUri ?
                        getPlayData().getPlayInfo().getBackupUriStr() :
                        getPlayData().getPlayInfo().getUriStr();
            }

            // Only an http URI is refetched: the play info is set to null and
            // primaryPlayer.reloadPlayUrl is asked for a new one. An empty or non-http URI falls
            // through to the normal resume check instead.
            if (!TextUtils.isEmpty(uriStr) && (uriStr.startsWith("http") || uriStr.startsWith("https"))) {
                getPlayData().setPlayInfo((PlayResult) null);
                primaryPlayer.reloadPlayUrl();
            } else if ((playState.isEnded() ||
                    playState.isPrepared() ||
                    playState.isBuffering() ||
                    playState.isMuted()) && player != null) {
                // Reached when ended, prepared, buffering or muted shows playback was interrupted
                // here. Behind the lock screen nothing starts; ended is set instead, so
                // resumeIfPending can start it later.
                if (isKeyguardLocked()) {
                    //锁屏时不直接播放
                    playState.setEnded(true);
                    if (DebugLog.isDebug())
                        DebugLog.d("PlayerUiLogicManager", "not resume start because present a");
                } else {
                    // Not locked: ended is consumed and showController starts the player.
                    if (playState.isEnded()) {
                        playState.setEnded(false);
                    }
                    showController();
                }
            }
        } else if ((playState.isEnded() ||
                playState.isPrepared() ||
                playState.isBuffering() ||
                playState.isMuted()) && player != null) {
            // Same resume rule for a URL that has not expired: a locked screen defers through
            // ended, otherwise playback starts.
            if (isKeyguardLocked()) {
                //锁屏时不直接播放
                playState.setEnded(true);
                if (DebugLog.isDebug())
                    DebugLog.d("PlayerUiLogicManager", "not resume start because present b");
            } else {
                if (playState.isEnded()) {
                    playState.setEnded(false);
                }
                showController();
            }
        }

        // The interruption flags are consumed on every resume, whether or not playback restarted,
        // so a later resume does not act on stale reasons.
        playState.setSeeking(false);
        playState.setPrepared(false);
        playState.setBuffering(false);
        playState.setMuted(false);
    }

    /**
     * Starts playback that resumePlay deferred behind the lock screen; consuming ended makes it
     * act once, and a null playState is tolerated.
     */
    public void resumeIfPending() {
        if (null != playState && playState.isEnded()) {
            playState.setEnded(false);
            showController();
        }
    }

    /**
     * True while the keyguard restricts input; a missing KeyguardManager counts as unlocked.
     */
    private boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) context.
                getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Sets only the paused flag and leaves the player untouched; a later prepare sees the flag and
     * pauses instead of starting.
     */
    public void setHoldFlag(boolean holdFlag) {
        playState.setPaused(holdFlag);
    }

    public void pausePlay() {
        // paused makes PrepareListener hold the video, and ticks stop. stopPlayerWithReason
        // returns true on every path, so prepared is set whenever the player was playing, which
        // lets resumePlay restart it.
        playState.setPaused(true);
        scheduleHideController(false);
        if (player != null && player.isPlaying() && stopPlayerWithReason(1)) {
            playState.setPrepared(true);
        }
    }

    public void onHostStop() {
        // For decode type 1 the seeking flag is set; resumePlay clears it again. A queued error
        // retry is dropped so handleError does not run for it while the host is stopped.
        if(player != null && player.getDecodeType() == 1) {
            playState.setSeeking(true);
        }
        if (handler.hasMessages(MSG_ERROR_RETRY)) {
            handler.removeMessages(MSG_ERROR_RETRY);
        }
    }

    /**
     * 释放数据操作
     */
    public void release() {

        // A null token removes every queued message and runnable, so no tick, timeout or auto-play
        // step reaches the fields nulled below.
        handler.removeCallbacksAndMessages(null);

        // eventDispatcher is dereferenced without a check, so setMediator must have run before
        // release.
        eventDispatcher.unregister();
        completionListener = null;
        bufferingListener = null;
        errorListener = null;
        prepareListener = null;
        player = null;
        progressLogic = null;
        nextVideoLogic = null;
        interactiveLogic = null;
        playerView = null;
        eventDispatcher = null;
        primaryPlayer = null;
        preloadLogic = null;
        extraCallBack = null;
    }

    public void setPrimaryPlayer(PlayerControls primaryPlayer) {
        this.primaryPlayer = primaryPlayer;
    }

    public void setPlayerView(PlayerUi playerView) {
        // The view gets a back reference and the interactive award controller; passing null only
        // clears the field.
        this.playerView = playerView;
        if (this.playerView != null) {
            this.playerView.setPlayerUiLogicManager(this);
            this.playerView.setPlayerInteractiveController(interactiveLogic);
        }
    }

    public void bindPlayer(@NonNull AbsVideoView player) {
        // Each newly bound player receives the same listener instances, so callbacks from any
        // bound player land in this manager.
        this.player = player;
        this.player.setOnCompletionListener(completionListener);
        this.player.setOnPreparedListener(prepareListener);
        this.player.setOnErrorListener(errorListener);
        this.player.setOnVideoSizeChangedListener(sizeListener);
        this.player.setOnBufferingUpdateListener(bufferingListener);
        this.player.setExtraCallBack(extraCallBack);
        this.player.setOnInfoListener(eventListener);

        // When the engine renders into an ImageView, the current video's cover image is loaded
        // into it with a transparent drawable as placeholder; nothing is loaded without a current
        // video.
        if (this.player.getVideoView() instanceof ImageView) {
            PlayDataCenter dataCenter = getPlayData();
            VideoModel videoModel = dataCenter != null ? dataCenter.getCurrentVideo() : null;
            if (videoModel != null) {
                ImageLoader.getInstance().loadImage(context, (ImageView) this.player.getVideoView(),
                        videoModel.getVideoImg(), R.drawable.transparent);
            }
        }
    }

    /**
     * 开启加载超时处理
     */
    public void startLoadTimeout() {
        // Skipped once the finished flag is set, which PrepareListener does on prepare, so a
        // prepared video gets no load timeout.
        if (!playState.isFinished()) {
            startLoadTimeoutTimer();
        }
    }

    public void detachPlayer() {
        // Only forgets the reference: the engine is neither paused nor released and keeps its
        // listeners.
        player = null;
    }

    public void onViewReady() {
        // Posted with zero delay so it runs after the current main-looper message. started is set
        // first, which makes the prepare path schedule the overlay. onPrepared gets a null engine,
        // which PrepareListener never reads, and it ignores the call if no player or current video
        // is bound.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                playState.setStarted(true);
                // 开始准备
                prepareListener.onPrepared(null);
            }

        }, 0);
    }

    /**
     * All tips go through the view; with no view they are dropped.
     */
    private void showTipLayer(AbsUiPlayerTipLayer.TipLayerType type, String content, boolean tryHint) {
        if (playerView != null) {
            playerView.onTipLayerEvent(type, content, tryHint, null);
        }
    }

    /**
     * 返回事件操作
     */
    public boolean onBackKey() {

        // Returns true when the back key resumed playback, meaning the key was used here.
        boolean onBackAction = false;

        // forceShown is copied from the global ad flag; when set, checkNetworkBeforePlay lets a
        // cellular network play.
        playState.setForceShown(StateFlags.adShown);
        playState.setHidden(false);
        // Resumes when the stopped flag (set by onNetworkChange) is on or the player is paused;
        // stopped is cleared first.
        if (playState.isStopped() || (player != null && player.isPaused())) {
            playState.setStopped(false);
            showController();
            onBackAction = true;
        }

        return onBackAction;
    }

    public void resetPlayback(int reason) {
        // Pending overlay, load timeout, loading tip and auto-play-next messages are removed
        // before the state resets, so none of them fires against the new video.
        handler.removeMessages(MSG_OVERLAY_SHOW);
        cancelLoadTimeout();
        cancelAutoPlayNext(); // 删除自动播放切换操作
        recyclePlayCount = 0;
        // Reason 1 resets with false and every other reason with true; reason 3 keeps the
        // next-video worker's data, and reason 0 also starts a new play statistic.
        playState.reset(reason != 1);
        progressLogic.reset(); // 清空进度更新
        if (reason != 3) {
            nextVideoLogic.reset(); // 重置播放下一个相关数据
        }
        interactiveLogic.reset();

        // The worker is given the current video, or null when there is none.
        PlayDataCenter playData = getPlayData();
        if (playData != null && playData.getCurrentVideo() != null) {
            nextVideoLogic.recordVideo(playData.getCurrentVideo());
        } else {
            nextVideoLogic.recordVideo(null);
        }

        preloadLogic.reset();
        // Progress ticks stop; they restart through scheduleHideController(true).
        scheduleHideController(false);

        if (reason == 0) {
            PlayStatistics.getInstance().onPlayStart();
        }
    }

    /**
     * Returns -1 with no player, otherwise the engine's answer to command 259; stopPlayback
     * compares it with 0 and ErrorListener with 2.
     */
    private int getPlayerInfo() {
        int info = -1;
        if (player != null) {
            info = player.sendCommand(259, null);
        }
        return info;
    }

    private void stopPlayback(boolean completed, boolean isListenerMode) {
        // For styles with coin rewards, the count reward is switched off and rescheduled with
        // false.
        if (CoinServerConfig.getInstance().isCoinRewardEnabled()
                && CoinRewardManager.getInstance().isPlayStyleSupported(playStyle)) {
            CoinRewardManager.getInstance().setCountRewardEnabled(false);
            CoinRewardManager.getInstance().scheduleCountReward(1, false);
        }

        // Pending timers for this video are removed so the overlay, timeout, loading tip or
        // auto-play step cannot act after the stop.
        if (handler.hasMessages(MSG_OVERLAY_SHOW)) {
            handler.removeMessages(MSG_OVERLAY_SHOW);
        }
        cancelLoadTimeout();
        cancelAutoPlayNext(); // 删除自动播放切换操作
        if (playerView != null) {
            playerView.onPlayStop();
        }

        // Player info, server address and decode type are read before release, because the player
        // field is null afterwards and the statistics below still need them.
        int playerInfo = getPlayerInfo();
        String serverIp = "";
        int decodeType = -1;

        if (player != null) {
            serverIp = player.getExtraData().getString("_url", "");
            decodeType = player.getDecodeType();
            View videoView = player.getVideoView();
            // The video view's parent is emptied before release; release receives false in
            // listener mode.
            if (videoView != null && videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeAllViews();
            }
            player.release(!isListenerMode);
            player = null;
        }

        int playType = 0;
        // Only when finished or loading is flagged does AppContextHolder.playStatus return to -1,
        // with foreground (1) or background (2) reported to the push client.
        if (playState.isFinished() || playState.isLoading()) {
            playType = getStatisticPlayType(context, playStyle);
            // 恢复为默认状态
            AppContextHolder.playStatus = -1;

            PushClient.shared().reportState(
                    ForegroundChecker.isAppOnForeground(AppContextHolder.getAppContext()) ? 1 : 2);
        }

        if (playState.isFinished()) {
            PushClient.shared().setPlayerPlaying(false);
        }

        if (playState.isStarted()) {
            CommentDataManager.getInstance().clearComments();
        }

        // Statistics are reported only for a stop that is neither completed, as onStopPlay type 1
        // marks it, nor in listener mode.
        if (!completed && !isListenerMode) {
            if (playState.isFinished()) {
                PlayStatistics.getInstance().onPause();

                // Position handed to the download controller: the last position, or -1 when that
                // is under 5000 ms from the end. Example: duration 60000 with last position 56000
                // gives -1, while last position 50000 gives 50000.
                int durationTime = progressLogic.getLastPosition();
                PlayDataCenter playData = getPlayData();
                if (progressLogic.getDuration() - progressLogic.getLastPosition() < 5000) {
                    durationTime = -1;
                }

                DownloadController downloadController = (DownloadController)
                        ComponentManager.getInstance().getProvider("component.bobo.download");
                if (downloadController != null && playData.getCurrentVideo() != null) {
                    downloadController.getTaskIntValue(playData.getCurrentVideo().getVideoId(), durationTime);
                }

                // 视频完成结束事件上报
                VideoModel videoModel = pendingVideo != null ? pendingVideo : playData.getCurrentVideo();

                // The last position is saved under the video id; restoreHistoryPosition later
                // seeks to it.
                PlayerExtras.putInt(videoModel != null ? videoModel.getVideoId() : null,
                        progressLogic.getLastPosition());

                PlayStatistics.getInstance().reportPlayStatistic(videoModel);
                boolean isBackgroundFlag = primaryPlayer != null && primaryPlayer.isUseBackupUri();
                // Pre-cached data is cleared only when pre-cache is enabled, getPlayerInfo
                // returned 0 and PlayStatistics holds a pre-cache try, which ErrorListener marks.
                if (!ConfigManager.isPreCacheDisabled() && playerInfo == 0
                        && PlayStatistics.getInstance().hasTriedPreCache()) {
                    PreCacheService preCacheService = (PreCacheService)
                            ComponentManager.getInstance().getProvider("component.bobo.preCache");
                    if (preCacheService != null) {
                        preCacheService.clearAll();
                    }

                }

                // Position and duration are reported in whole seconds by integer division, so
                // 125400 ms becomes 125; the playState state and recyclePlayCount go along.
                PlayStatistics.getInstance().onPlayFinished(
                        videoModel,
                        progressLogic.getLastPosition() / 1000,
                        progressLogic.getDuration() / 1000,
                        playState.getState(),
                        isBackgroundFlag ? 1 : 0,
                        serverIp,
                        playType,
                        decodeType,
                        playerInfo,
                        recyclePlayCount);
                StateFlags.feedLoaded = false;
            } else if (playState.isLoading()) {
                // A stop while still loading reports zero position and duration, with state 0
                // replaced by -456.
                PlayDataCenter playData = getPlayData();
                VideoModel videoModel = pendingVideo != null ? pendingVideo : playData.getCurrentVideo();
                boolean isBackgroundFlag = primaryPlayer != null && primaryPlayer.isUseBackupUri();
                PlayStatistics.getInstance().onPlayFinished(
                        videoModel,
                        0,
                        0,
                        playState.getState() == 0 ? -456 : playState.getState(),
                        isBackgroundFlag ? 1 : 0,
                        serverIp,
                        playType,
                        decodeType,
                        playerInfo,
                        recyclePlayCount);
                StateFlags.feedLoaded = false;
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "PlayerLogic", "in background play, so ignore statistic");
            }
        }
        // pendingVideo serves a single stop.
        pendingVideo = null;

        // A completed stop keeps its state flags; every other stop clears them with softReset.
        if (!completed) {
            playState.softReset();
        }

        scheduleHideController(false);
    }

    /**
     * 在通知栏播放视频信息时,需要告诉Statistic是不是正在在通知栏播放
     */
    public static int getStatisticPlayType(Context context, PlayStyle playStyle) {
        // Default 1. Float gives 2 in the foreground and 3 in the background; Friends 5, BbFriends
        // 7, BbFriendsFeed 6; Square gives 0 when the push helper's play status is 1, else 4 in
        // landscape; any other style gives 4 in landscape. Example: Square in portrait with status
        // 0 stays 1.
        int playType = 1;

        if (playStyle == PlayStyle.Float) {
            playType = ForegroundChecker.isAppOnForeground(context) ? 2 : 3;
        } else if (playStyle == PlayStyle.Friends) {
            playType = 5;
        }  else if (playStyle == PlayStyle.BbFriends) {
            playType = 7;
        } else if (playStyle == PlayStyle.BbFriendsFeed) {
            playType = 6;
        }  else if (playStyle == PlayStyle.Square) {
            if (PushNotificationHelper.getInstance().getPlayStatus() == 1) {
                playType = 0;
            } else if (CommonTools.isLandscape(context)) {
                playType = 4;
            }
        } else if (CommonTools.isLandscape(context)) {
            playType = 4;
        }
        return playType;
    }

    /**
     * Display code handed to the next-video worker: Float 4, Friends 5, and Square with push play
     * status 1 gives 1; every other case gives 3 in landscape and 2 in portrait.
     */
    private int getDisplayType() {
        int displayTypeForStatistics = 1;
        if (playStyle == PlayStyle.Float) {
            displayTypeForStatistics = 4;
        } else if (playStyle == PlayStyle.Friends) {
            displayTypeForStatistics = 5;
        } else if (playStyle == PlayStyle.Square) {
            if (PushNotificationHelper.getInstance().getPlayStatus() == 1) {
                displayTypeForStatistics = 1;
            } else {
                displayTypeForStatistics = CommonTools.isLandscape(context) ? 3 : 2;
            }
        } else {
            displayTypeForStatistics = CommonTools.isLandscape(context) ? 3 : 2;

        }
        return displayTypeForStatistics;
    }

    public void onStopPlay(int playStopEventType) {
        // Does nothing while remote play is being ignored.
        if (!ignoreOperationForRemotePlay) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "remotePlay", "onStopPlay execute");
            }
            boolean isListenerMode = false;
            // Type 2 counts as listener mode when the background play manager holds the current
            // video; the player is then released with false and no statistics are sent. Type 1
            // marks the stop as completed, which also skips statistics and keeps the state flags.
            if (playStopEventType == 2) {
                PlayDataCenter playDataCenter = getPlayData();
                isListenerMode = playDataCenter != null && playDataCenter.getCurrentVideo() != null &&
                        BackgroundPlayManager.getInstance().isCurrentVideo(playDataCenter.getCurrentVideo());
                if (isListenerMode) {
                    DebugLog.w(TAG, "PlayerLogic", "play in background,so need ignore endPlay deliver");
                }
            }
            boolean isPlayCompletedStatus = playStopEventType == 1;
            stopPlayback(isPlayCompletedStatus, isListenerMode);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "remotePlay", "ignore onStopPlay");
            }
        }
    }

    /**
     * Check network before play boolean.
     *
     * @param checkNetworkFrom the check network from
     * @param canAdjustQuality the can adjust quality
     * @return the boolean
     */
    public boolean checkNetworkBeforePlay(int checkNetworkFrom, boolean canAdjustQuality, boolean isPlayCheck, boolean isContinueAutoPlay) {
        // Checks run in order and the first match decides. No play data, or locally playable
        // media, plays without a network check; no network shows the no-connection tip and
        // refuses; Wi-Fi, or BbFriends styles outside the card style, plays; an accepted global
        // prompt plays; then come the freeflow case, forceShown and the cellular auto-play
        // preference; otherwise the stop-for-network tip is shown and false returned.
        boolean canPlay = false;

        PlayDataCenter playData = getPlayData();
        if (playData == null || playData.isPlayableLocally()) {
            canPlay = true;
        } else {

            NetWorkTypeUtils.NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(AppContextHolder.getAppContext());

            // Only caller type 1 clears the view's cached tip and may set forceShown: on a
            // cellular network, with the guide shown, no ad, auto play continuing, and
            // canAdjustQuality true.
            if (checkNetworkFrom == 1) {

                if (playerView != null) {
                    playerView.onMessage("what_clearTipLayerCache", 0, null);
                }

                if (canAdjustQuality
                        && (networkStatus != NetWorkTypeUtils.NetworkStatus.OFF)
                        && (networkStatus != NetWorkTypeUtils.NetworkStatus.WIFI)
                        && StateFlags.guideShown
                        && !StateFlags.adShown
                        && isContinueAutoPlay) {
                    playState.setForceShown(true);
                }
            }

            if (networkStatus == NetWorkTypeUtils.NetworkStatus.OFF) {
                showTipLayer(AbsUiPlayerTipLayer.TipLayerType.NetNone,
                        AppContextHolder.getAppContext().getString(R.string.net_tip_no_connect),
                        canAdjustQuality);
            } else if (networkStatus == NetWorkTypeUtils.NetworkStatus.WIFI
                    || (!VideoCardStyle.isBoboCardStyle() && ((playStyle == PlayStyle.BbFriends) || (playStyle == PlayStyle.BbFriendsFeed)))) {
                canPlay = true;
            } else if (playState.isGlobalShown()) {
                canPlay = true;
            } else if (NetWorkTypeUtils.is4G(AppContextHolder.getAppContext())
                    && CommonUtils.isChinaUnicom(AppContextHolder.getAppContext())
                    && AppPreferences.getInstance().getInt("kg_v2_freeflow_activation_status", 0) > 0) {
                // 4G with the carrier check and a positive freeflow activation status plays after
                // a toast; markGlobalShown makes later checks pass at the global step, before this
                // toast branch is reached.
                ToastManager.getInstance().showToast(context, R.string.player_module_freeflow_enabled_tip);
                playState.markGlobalShown();
                canPlay = true;
            } else if (playState.isForceShown() ||
                    PrefsStore.getInstance().getBoolean("autoPlayOnCellularNetwork", false)) {
                canPlay = true;
            } else {
                showTipLayer(AbsUiPlayerTipLayer.TipLayerType.StopLoad4NetWork, null, canAdjustQuality);
            }
        }
        return canPlay;
    }

    /**
     * Show network tip.
     * 只显示各种状态 不停止播放不加载
     */
    public void showNetworkTip(boolean tryHint) {
        // Shows a tip only; playback is neither stopped nor loaded. The cellular tip is left out
        // while an ad shows or a remote player exists.
        NetWorkTypeUtils.NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(AppContextHolder.getAppContext());
        if (networkStatus == NetWorkTypeUtils.NetworkStatus.OFF) {
            showTipLayer(AbsUiPlayerTipLayer.TipLayerType.NetNone, null, tryHint);
        } else if (networkStatus == NetWorkTypeUtils.NetworkStatus.WIFI) {
            showTipLayer(AbsUiPlayerTipLayer.TipLayerType.NetWifi, null, tryHint);
        } else if (!StateFlags.adShown && !PlayerModuleNativeImpl.hasRemotePlayer()) {
            showTipLayer(AbsUiPlayerTipLayer.TipLayerType.StopLoad4NetWork, null, tryHint);
        }
    }

    public boolean onNetworkChange() {
        // Returns false only for BbFriends or BbFriendsFeed before the finished flag is set, when
        // the network check passes and the player is not paused; every other path returns true.
        boolean notifyMenu = true;
        // Before prepare, other styles only refresh the tip, and only while the view reports
        // playing.
        if (!playState.isFinished() &&
                playStyle != PlayStyle.BbFriends
                && playStyle != PlayStyle.BbFriendsFeed) {
            DebugLog.w(TAG, "ignore network change, because not start");
            if (playerView != null && playerView.isPlayingNow()) {
                showNetworkStateTip(false);
            }
        } else if (checkNetworkBeforePlay(3, false, false, false)) {

            // Network allows play: a paused player gets its tip hidden, and if this method had
            // stopped it, it resumes. If the host paused it, buffering is set instead so
            // resumePlay restarts it.
            if (player != null && player.isPaused()) {

                showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Hide, null, false);
                if (playState.isStopped()) {
                    playState.setStopped(false);

                    if (playState.isPaused()) {
                        playState.setBuffering(true);
                    } else {
                        showController();
                    }
                }

            } else {
                // Player not paused: hidden, which is set when loading was blocked, is cleared.
                // The network tip then shows except for the two cases below.
                if (playState.isHidden()) {
                    playState.setHidden(false);
                }

                // 朋友页信息流暂不显示切换网络提示
                if (!playState.isFinished() &&
                        (playStyle == PlayStyle.BbFriends
                        || playStyle == PlayStyle.BbFriendsFeed)) {
                    notifyMenu = false;
                } else if (playState.isFinished() && playState.isForceShown()) {
                    DebugLog.w(TAG, "ignore network change, this maybe is system video view wait for resume");
                } else {
                    showNetworkStateTip(false);
                }
            }
        } else if (playState.isFinished()) {

            // Network refuses play: a playing video is paused with reason 2 and stopped marks it,
            // so the allowing branch above resumes it later.
            if (player != null && player.isPlaying()) {
                playState.setStopped(true);
                stopPlayerWithReason(2);
            }

        } else if (playState.isLoading()) {
            // Still loading: hidden is set and the host is told the network blocks loading.
            playState.setHidden(true);
            if (primaryPlayer != null) {
                primaryPlayer.onNetworkBlocked();
            }
        } else if (getPlayData() == null || getPlayData().getCurrentVideo() == null) {
            DebugLog.w(TAG, "ignore network change");
        } else {
            showNetworkStateTip(false);
        }

        return notifyMenu;
    }

    public AbsVideoView getPlayer() {
        return player;
    }

    public PlayerStateFlags getPlayState() {
        return playState;
    }

    /**
     * Shared so that outside code can post to the same main-looper queue as the timers here.
     */
    public Handler getHandler() {
        return handler;
    }

    public void onVisibilityChanged(boolean visible) {
        // muted marks a pause caused here, so the opposite call resumes only those pauses;
        // resumePlay also accepts muted and clears it.
        if (visible && player != null && player.isPlaying()) {
            playState.setMuted(true);
            stopPlayerWithReason(4);
        } else if (!visible && playState.isMuted()) {
            playState.setMuted(false);
            showController();
        }
    }

    protected void showControllerView(int autoHideDelay, boolean isUser) {
        // Acts for user requests, when playState is null, or after prepare. hidden is true for
        // user requests and otherwise follows whether the player is playing. Example: the hide
        // timer calls (2, true), giving show true and hidden true.
        if (isUser || playState == null || playState.isFinished()) {
            showControllerAndHide(autoHideDelay, isUser, isUser ? true : isPlaying());
        } else {
            DebugLog.w(TAG, "ignore show controller view cmd");
        }
    }

    // 开启或停止进度刷新
    protected void scheduleHideController(boolean isRestart) {
        // Removing first keeps a single tick chain. With isRestart the first tick comes after 1000
        // ms, and the handler posts the next one for as long as reportProgress returns true.
        handler.removeMessages(MSG_PROGRESS_TICK);
        if (isRestart) {
            handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, PROGRESS_INTERVAL_MS);
        }
    }

    // 切换播放与暂停
    protected void reportPlayClick() {
        // Toggles play and pause. A pause uses reason 3, which lets the coin reward reschedule,
        // shows the controls with key 6, counts the pause and reports the click.
        if (player != null) {
            // Display code for the pause report: Float keeps 3; Square with push play status 1
            // gives 1; otherwise 4 in landscape and 2 in portrait. getDisplayType uses different
            // codes, such as 4 for Float.
            int displayType = 3;
            if (player.isPlaying()) {
                stopPlayerWithReason(3);
                showControllerAndHide(6, false, false);
                PlayerStats.getInstance().increasePauseTimes();

                if (PlayStyle.Float != playStyle) {
                    if (PlayStyle.Square == playStyle
                            && PushNotificationHelper.getInstance().getPlayStatus() == 1) {
                        displayType = 1;
                    } else if (CommonTools.isLandscape(context)) {
                        displayType = 4;
                    } else {
                        displayType = 2;
                    }
                }

                if (getPlayData() != null) {
                    VideoModel videoModel = getPlayData().getCurrentVideo();
                    if (videoModel != null) {
                        StatisticsReporter.getInstance().reportPauseClick(videoModel, displayType);
                    }
                }

            } else {
                showController();
            }
        }
    }

    // 开始播放
    public void showController() {
        // Type 0: start the player if it is not playing, and do the start bookkeeping only in that
        // case.
        showControls(0);
    }

    private void showControls(int type) {
        // Type 1 comes from the prepare path and forces the bookkeeping even when already playing;
        // type 2 comes from the extra callback. start runs only when the player is not playing,
        // whatever the type.
        if (player != null) {
            boolean isPlaying = player.isPlaying();

            if ((!isPlaying || type == 2)
                    && !isPlaying
                    && player != null) {
                player.start();
            }

            // 更新播放状态
            if (!isPlaying || type == 1) {
                // Restarts ticks, arms the 5000 ms controller hide, enables the coin count reward
                // only for online content, and marks playing for statistics and the push client.
                scheduleHideController(true);
                handler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_VIEW, CONTROL_LAYOUT_MAX_DISPLAY_DURATION);
                if (CoinServerConfig.getInstance().isCoinRewardEnabled()
                        && CoinRewardManager.getInstance().isPlayStyleSupported(playStyle)) {
                    CoinRewardManager.getInstance().setCountRewardEnabled(isOnlineContent(getPlayData()));
                    CoinRewardManager.getInstance().scheduleCountReward(1, false);
                }

                PlayStatistics.getInstance().onResume();
                PushClient.shared().setPlayerPlaying(true);

                AppContextHolder.playStatus = 3;
                PushClient.shared().reportState(3);
            }
        }

        // The view and the host are told playback started even when no player is bound.
        if (playerView != null) {
            playerView.onPlayStateChanged(true);
        }

        if (primaryPlayer != null) {
            primaryPlayer.onPlayStarted();
        }
    }

    protected boolean stopPlayerWithReason(int reason) {
        // Reasons from callers: 1 pausePlay or prepare while paused, 2 network loss, 3 user click,
        // 4 visibility, 5 share dialog, 6 extra callback. Reason 6 runs the pause bookkeeping even
        // when the player is not playing; any other reason needs a playing player.
        if (player != null && (player.isPlaying() || reason == 6)) {
            if (player.isPlaying()) {
                player.pause();
                // 暂停计时任务
                if (CoinServerConfig.getInstance().isCoinRewardEnabled()
                        && CoinRewardManager.getInstance().isPlayStyleSupported(playStyle)) {
                    CoinRewardManager.getInstance().setCountRewardEnabled(false);
                    // Only a user pause (reason 3) reschedules the coin count reward with true;
                    // other reasons just disable it.
                    if (reason == 3) {
                        CoinRewardManager.getInstance().scheduleCountReward(1, true);
                    }
                }
            }

            scheduleHideController(false);

            // Ticks stop and the controls are shown with key 6; the hide timer is armed only if
            // the view answers 1.
            showControllerAndHide(6, false, false);

            PlayStatistics.getInstance().onPause();
            PushClient.shared().setPlayerPlaying(false);

            AppContextHolder.playStatus = 3;
            PushClient.shared().reportState(3);
        }

        // The view and the host are notified and true is returned on every path, even with no
        // player.
        if (playerView != null) {
            playerView.onPlayStateChanged(false);
        }

        if (primaryPlayer != null) {
            primaryPlayer.onPlayPaused();
        }

        return true;
    }

    public void reportPlayInfo() {
        // Reports against pendingVideo when set, otherwise the current video, with the URI chosen
        // by the backup flag. A non-zero statistics error code wins over the playState state,
        // which is why handleLoadTimeout sets -458 first.
        PlayDataCenter playData = getPlayData();
        if (playData != null) {
            VideoModel videoModel = pendingVideo == null ? playData.getCurrentVideo() : pendingVideo;
            PlayResult result = playData.getPlayInfo();
            String videoId = videoModel == null ? null : videoModel.getVideoId();
            boolean isBackgroundFlag = primaryPlayer != null && primaryPlayer.isUseBackupUri();
            String uri = isBackgroundFlag ? (result == null ? null : result.getBackupUriStr())
                    : (result == null ? null : result.getUriStr());
            String serverIp = PlayStatistics.getInstance().getServerIp();
            int state = playState.getState();

            StatisticsDeliver.sendVideoErrorStatistics(videoId,
                    uri,
                    PlayStatistics.getInstance().getErrorCode() != 0?
                            PlayStatistics.getInstance().getErrorCode() : state,
                    serverIp);
        }
    }

    protected boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    protected void seekTo(int msec) {
        if (player != null) {
            try {
                player.seekTo(msec);
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Acts only while a hide is pending: type 1 cancels it, and any other type restarts the 5000
     * ms countdown. With no pending hide nothing is scheduled.
     */
    protected void rescheduleHideController(int noticyType) {
        if (handler.hasMessages(MSG_HIDE_CONTROLLER_VIEW)) {
            handler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);
            if (noticyType != 1) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_VIEW, CONTROL_LAYOUT_MAX_DISPLAY_DURATION);
            }
        }
    }

    protected PlayStyle getPlayStyle() {
        return playStyle;
    }

    protected void shareVideo(Activity activity, int shareType) {
        // A null source means the active video is shared, and from -1 lets shareVideoModel choose
        // the position itself.
        shareVideoModel(activity, null, shareType, -1);
    }

    protected void shareVideoModel(Activity activity, VideoModel source, int shareType, int from) {
        // Nothing happens without an activity, or when ShareHelper cannot build a bean from the
        // video.
        if (activity != null) {
            VideoModel videoModel = source;
            if (videoModel == null) {
                PlayDataCenter playDataCenter = getPlayData();
                if (playDataCenter != null) {
                    videoModel = playDataCenter.getActiveVideo();
                }
            }

            ShareBean shareBean = ShareHelper.fromVideoModel(videoModel, 3);

            if (shareBean == null) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "dirty data for share");
                }
                return;
            }

            // 设置直接分享来源
            if (from > 0) {
                shareBean.setFrom(from);
            } else {
                boolean isLandscape = CommonTools.isLandscape(activity);
                boolean isPushDeskTop = PushNotificationHelper.getInstance().getPlayStatus() == 2;
                if (shareType == 2) {
                    if (isLandscape) {
                        shareBean.setSharePosition(6);
                    }
                } else {
                    if (playerView != null && playerView.isAdShowing()) {
                        if (isPushDeskTop) {
                            if (isLandscape) {
                                shareBean.setSharePosition(7);
                            } else {
                                shareBean.setSharePosition(5);
                            }
                        } else {
                            shareBean.setSharePosition(2);
                        }
                    }
                }
            }

            // Share types 18, 19 and 26 open the share view directly with modes 2, 1 and 5 and
            // report that same value; any other type opens the dialog.
            if (18 == shareType) {
                MineComponentProxy.getInstance().createShareView(activity, 2, shareBean);
                StatisticsReporter.getInstance().reportShare(shareBean, 2);
            } else if (19 == shareType) {
                MineComponentProxy.getInstance().createShareView(activity, 1, shareBean);
                StatisticsReporter.getInstance().reportShare(shareBean, 1);
            } else if (26 == shareType) {
                MineComponentProxy.getInstance().createShareView(activity, 5, shareBean);
                StatisticsReporter.getInstance().reportShare(shareBean, 5);
            } else {
                openShareDialog(activity, shareBean);
            }

        }
    }

    /**
     * Open share dialog.
     *
     * @param activity the activity
     */
    private void openShareDialog(Activity activity, ShareBean shareBean) {
        if (shareBean != null && activity != null) {

            // Reported with the bean's rec type before the dialog appears.
            StatisticsReporter.getInstance().reportShare(shareBean, shareBean.getRecType());

            ShareView shareView = MineComponentProxy.getInstance()
                    .createShareView(activity, 0, shareBean);

            if (shareView != null) {
                // fullscreen marks a pause caused by the dialog. When the dialog hides, the flag
                // is cleared and playback resumes; if the host paused it, buffering is set instead
                // so resumePlay restarts it.
                shareView.setHideListener(new ShareView.OnShareViewHideListener() {
                    @Override
                    public void onShareViewHide() {
                        if (playState.isFullscreen()) {
                            playState.setFullscreen(false);
                            if (playState.isPaused()) {
                                playState.setBuffering(true);
                            } else {
                                showController();
                            }
                        }
                    }
                });
            }

            // The flag is set only if the video was playing, so the hide listener does not start a
            // video that was already paused.
            if (isPlaying()) {
                playState.setFullscreen(true);
                stopPlayerWithReason(5);
            }
        }
    }

    protected PlayDataCenter getPlayData() {
        // Looked up once through the mediator provider and cached. A null result is not cached, so
        // a later call tries again.
        if (this.playData == null) {
            this.playData = eventDispatcher == null ? null : (PlayDataCenter)eventDispatcher.requestProvider(ProviderType.play_PlayData);
        }
        return this.playData;
    }

    protected void showControllerAndHide(int messageKey, boolean show, boolean hidden) {
        // Any pending hide is dropped first, so only one countdown exists. A new 5000 ms hide is
        // armed when the view returns 1, or when the call passes show false with hidden true; with
        // no view the result is 0.
        handler.removeMessages(MSG_HIDE_CONTROLLER_VIEW);

        int result = playerView != null ? playerView.onShowControls(messageKey, show) : 0;

        if (result == 1 || (!show && hidden)) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_VIEW, CONTROL_LAYOUT_MAX_DISPLAY_DURATION);
        }
    }

    protected void onPlayCompletion() {
        // Teardown with statistics, then the completion tip, then auto play with extra 0, which
        // does not block it.
        stopPlayback(false, false);
        String errorMsg = context.getString(R.string.play_tip_completion);
        showTipLayer(AbsUiPlayerTipLayer.TipLayerType.PlayCompletion, errorMsg, false);
        autoPlayNextIfNeeded(0);
    }

    private void autoPlayNextIfNeeded(int extra) {
        // An extra equal to END_PLAY_EVENT_TYPE_NO_AUTO_PLAY_NEXT (100) stops here. A local video
        // in landscape with no next video goes back instead. If no next video can be scheduled,
        // the coin count reward is rescheduled with true.
        boolean archivePlay = extra == END_PLAY_EVENT_TYPE_NO_AUTO_PLAY_NEXT;
        if (!archivePlay) {
            if (!handleLocalVideoBack()) {
                if (!tryAutoPlayNext(true)
                        && CoinServerConfig.getInstance().isCoinRewardEnabled()
                        && CoinRewardManager.getInstance().isPlayStyleSupported(playStyle)) {
                    CoinRewardManager.getInstance().scheduleCountReward(1, true);
                }
            }
        }
    }

    /**
     * Tries being played to next video.
     *
     * @param activate the activate
     * @return the boolean
     */
    protected boolean tryAutoPlayNext(boolean activate) {

        // With activate true the switch is scheduled; with false the method only reports whether
        // one would be possible, changing nothing.
        boolean success = true;
        PlayDataCenter playData = getPlayData();

        if (playData == null || playData.getCurrentVideo() == null) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "PlayerLogic", "can't auto play next");
            }
            success = false;
        } else if (playData.getCurrentVideo().getStatisticFromSource() == 12 && playData.hasNextVideo()) {
            // Statistic source 12 with a next video: the next one becomes the override, is bound
            // to the view, and auto play follows in 10000 ms. No canAutoPlayNext check applies on
            // this path.
            if (activate) {
                playData.setOverrideVideo(playData.getNextVideo());
                if (playerView != null) {
                    playerView.bindPlayData(playData);
                }
                handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_NEXT, 10000);
            }
        } else {
            // The is_auto_continue_play preference, true by default, can turn auto play off.
            if (!PrefsStore.getInstance().getBoolean("is_auto_continue_play", true)) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "can't auto play next");
                }
                success = false;
            } else {
                // The next history entry wins; the worker's next item is used only when history
                // has none.
                BbMediaItem mediaItem = playData.getNextInHistory();

                if (mediaItem == null) {
                    mediaItem = nextVideoLogic.getNextItem();
                }

                if (mediaItem == null || !BbMediaItem.checkAvailable(mediaItem)) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "can't auto play next");
                    }
                    success = false;
                } else {

                    // A view that reports playing-locked refuses the switch.
                    if (playerView != null && playerView.isPlayingLocked()) {
                        success = false;
                    } else if (activate) {
                        // locked marks an override waiting to play; clearPendingVideo and the
                        // mediator's condition-change event act on it.
                        playState.setLocked(true);
                        playData.setOverrideVideo(CardEventHandler.createVideoModel(context, false, mediaItem));
                        if (playerView != null) {
                            playerView.bindPlayData(playData);
                        }

                        // The override stays bound even when auto play is not allowed; in that
                        // case errored is set and false returned.
                        if (canAutoPlayNext()) {
                            handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_NEXT, 10000);
                        } else {
                            if (DebugLog.isDebug())
                                DebugLog.d(TAG, "can't auto play next execute at once");
                            success = false;
                            playState.setErrored(true);
                        }
                    } else {
                        success = canAutoPlayNext();
                    }
                }
            }
        }
        return success;
    }

    /**
     * Can auto play next boolean.
     *
     * @return the boolean
     */
    protected boolean canAutoPlayNext() {
        boolean allow = true;
        // Remote never auto plays, and Float or landscape always may. Otherwise the host's
        // canPlayNext decides, except that outside the Square push case an errored flag refuses
        // first. No host means false.
        if (PlayStyle.Remote == playStyle) {
            allow = false;
        } else if (PlayStyle.Float != playStyle && !CommonTools.isLandscape(context)) {
            if (PlayStyle.Square == playStyle
                    && PushNotificationHelper.getInstance().getPlayStatus() == 1) {
                allow = primaryPlayer != null && primaryPlayer.canPlayNext();
            } else if (playState.isErrored()) {
                allow = false;
            } else {
                allow = primaryPlayer != null && primaryPlayer.canPlayNext();
            }
        }
        return allow;
    }

    /**
     * Cancel auto play next.
     */
    protected void cancelAutoPlayNext() {
        handler.removeMessages(MSG_AUTO_PLAY_NEXT);
    }

    protected void clearPendingVideo() {
        // Undoes the activate path of tryAutoPlayNext: unlock, cancel the timer, remove the
        // override and rebind the view. getPlayData must return a value here, so the mediator must
        // be set.
        playState.setLocked(false);
        cancelAutoPlayNext();
        getPlayData().setOverrideVideo((VideoModel) null);
        if (playerView != null) {
            playerView.bindPlayData(getPlayData());
        }
        if (CoinServerConfig.getInstance().isCoinRewardEnabled()
                && CoinRewardManager.getInstance().isPlayStyleSupported(playStyle)) {
            CoinRewardManager.getInstance().scheduleCountReward(1, true);
        }
    }

    protected void onAutoPlayNext() {

        // Runs from the 10000 ms message. Source 12 sends auto_play_next with no data; other
        // videos set AutoPlayNextWorker.autoStart and send the worker's next item.
        if (eventDispatcher != null) {
            PlayDataCenter playDataCenter = getPlayData();
            VideoModel videoModel = playDataCenter != null ? playDataCenter.getCurrentVideo() : null;
            if (videoModel != null && videoModel.getStatisticFromSource() == 12) {
                eventDispatcher.sendMessage(EventMessageType.auto_play_next, null);
            } else {
                AutoPlayNextWorker.autoStart = true;

                BbMediaItem mediaItem = nextVideoLogic.getNextItem();
                MessageData message = new MessageData();
                message.setMediaItem(mediaItem);
                eventDispatcher.sendMessage(EventMessageType.auto_play_next, message);
            }
        }
    }

    protected void onPlayNextClick() {
        // Needs the mediator, worker and view. The current play is stopped first with
        // END_PLAY_EVENT_TYPE_NO_AUTO_PLAY_NEXT as argument, then the next item is chosen as in
        // tryAutoPlayNext, history first.
        if (eventDispatcher != null && nextVideoLogic != null && playerView != null) {

            PlayDataCenter playData = getPlayData();

            if (playData != null) {

                AutoPlayNextWorker.autoStart = true;
                MessageData message = new MessageData();
                message.setArg(END_PLAY_EVENT_TYPE_NO_AUTO_PLAY_NEXT);
                eventDispatcher.sendMessage(EventMessageType.user_click_stop_play, message);

                BbMediaItem mediaItem = playData.getNextInHistory();
                if (mediaItem == null) {
                    mediaItem = nextVideoLogic.getNextItem();
                }

                if (mediaItem != null) {
                    message = new MessageData();
                    message.setMediaItem(mediaItem);
                    eventDispatcher.sendMessage(EventMessageType.user_click_play_next, message);
                } else {
                    // No item yet: the view shows a loading tip, its play data is unbound, and
                    // data is fetched. NextVideoCallback plays the result because replayed is set.
                    showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Loading, null, true);
                    if (playerView != null) {
                        playerView.bindPlayData(null);
                    }
                    requestNextVideoData();
                }
            }
        }
    }

    protected void requestNextVideoData() {
        // replayed is set before the request, so NextVideoCallback plays the fetched item or shows
        // the failure tip.
        playState.setReplayed(true);
        nextVideoLogic.requestNextVideo();
    }

    protected void playNextFromRecommend() {
        // Plays the previous history entry; any statistic source other than 1 is rewritten to 22.
        PlayDataCenter playData = getPlayData();
        if (playData != null) {
            AutoPlayNextWorker.autoStart = true;
            BbMediaItem mediaItem = playData.getPreviousInHistory();

            if (mediaItem != null) {
                if (mediaItem.getStatisticFromSource() != 1) {
                    mediaItem.setStatisticFromSource(22);
                }

                MessageData message = new MessageData();
                message.setMediaItem(mediaItem);
                eventDispatcher.sendMessage(EventMessageType.user_click_play_next, message);
            }
        }
    }

    private void initLogic() {
        // The handler must exist before any helper or listener can schedule work; playState and
        // the listeners come last.
        handler = new PlayerMessageHandler(this);

        progressLogic = new BufferChecker();
        progressLogic.setListener(new LogicEventCallback());
        preloadLogic = new TimedTrigger(new EmptyLogicCallback());

        nextVideoLogic = new AutoPlayNextWorker(context, new NextVideoCallback());
        interactiveLogic = new PlayerInteractiveAwardLayer(new InteractiveLayerCallback());

        playState = new PlayerStateFlags();
        initListeners();
    }

    public void setPlayerSize(int width, int height) {
        if (player != null) {
            player.setVideoSize(width, height, false);
        }
    }

    // 按父布局尺寸调整播放器大小
    private void adjustSizeToParent() {
        if (player != null) {
            // Sizes to the parent's current width and height with the flag true; the video view
            // must already have a ViewGroup parent.
            ViewGroup viewGroup = (ViewGroup) player.getVideoView().getParent();
            player.setVideoSize(viewGroup.getWidth(), viewGroup.getHeight(), true);
        }
    }

    private void initListeners() {
        // Each listener is created only when missing, so repeated calls keep the existing
        // instances.
        if (this.completionListener == null) {
            this.completionListener = new CompletionListener();
        }

        if (this.errorListener == null) {
            this.errorListener = new ErrorListener();
        }

        if (this.prepareListener == null) {
            this.prepareListener = new PrepareListener();
        }

        if (this.sizeListener == null) {
            this.sizeListener = new VideoSizeListener();
        }

        if (this.bufferingListener == null) {
            this.bufferingListener = new BufferingListener();
        }

        if (this.extraCallBack == null) {
            this.extraCallBack = new PlayerExtraCallback();
        }

        if (this.eventListener == null) {
            this.eventListener = new PlayerEventListener();
        }
    }

    // 刷新播放进度，返回是否继续刷新
    private boolean reportProgress() {
        // Returns false when no player is playing, which ends the handler's tick chain; ticks
        // restart only through scheduleHideController(true).
        boolean keepTicking = true;
        if (player != null && player.isPlaying()) {
            int currentPosition = player.getCurrentPosition();
            int duration = player.getDuration();
            // The view and the host get the position only when updatePosition returns false.
            if (!progressLogic.updatePosition(currentPosition)) {
                if (playerView != null) {
                    playerView.onProgressUpdate(currentPosition, duration);
                }
                if (primaryPlayer != null) {
                    primaryPlayer.onProgressUpdate(currentPosition, duration);
                }
            }
            preloadLogic.start();
            // Award timing is in whole seconds: 45300 ms of 120000 checks 45 of 120. A due award
            // shows the controller with key 5.
            if (interactiveLogic != null && playerView != null
                    && interactiveLogic.tryTriggerAward(currentPosition / 1000, duration / 1000)) {
                showControllerView(5, true);
            }
            // Only Square, Default and Float feed progress to the next-video worker.
            if (playStyle == PlayStyle.Square || playStyle == PlayStyle.Default || playStyle == PlayStyle.Float) {
                nextVideoLogic.onPlayProgress(currentPosition);
            }
        } else {
            keepTicking = false;
        }
        return keepTicking;
    }

    private class PlayerEventListener implements PlayerEngine.OnInfoListener {

        @Override
        public boolean onInfo(PlayerEngine playerEngine, int event, int extra) {
            // Returns true for every event; codes not listed are ignored.
            if (event == 600) {
                PlayStatistics.getInstance().recordBufferProgress(extra);
            } else if (event == 22201) {
                // For 22201, extra 2 also schedules the loading tip after
                // SHOW_LOADING_DELAY_DURATION.
                if (extra == 2 && handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, SHOW_LOADING_DELAY_DURATION);
                }

                PlayDataCenter playDataCenter = getPlayData();
                if (playDataCenter != null && progressLogic != null) {
                    // 用于统计播放相关数据
                    int decodeType = -1;
                    int duration = -1;
                    int playerInfo = getPlayerInfo();
                    if (player != null) {
                        decodeType = player.getDecodeType();
                        duration = player.getDuration();
                    }
                    // Play time in seconds from the player's duration, or from BufferChecker's
                    // duration when the player reports -1 or is missing; 30500 ms gives 30, which
                    // is sent as both position and duration.
                    int playTime;
                    if (-1 == duration) {
                        playTime = progressLogic == null ? 0 : progressLogic.getDuration() / 1000;
                    } else {
                        playTime = duration / 1000;
                    }

                    PlayStatistics.getInstance().onPause();
                    String videoUri = playDataCenter.getPlayInfo() == null ?
                            null : playDataCenter.getPlayInfo().getUriStr();

                    PlayStatistics.getInstance().onPlayFinished(playDataCenter.getCurrentVideo(), playTime, playTime,
                            playState.getState(), 0, videoUri,
                            getStatisticPlayType(context, playStyle),
                            decodeType, playerInfo, recyclePlayCount);

                    // State is cleared, and a player_recycle_play message carries the count plus
                    // one before the count itself is incremented.
                    playState.softReset();
                    playState.reset(false);

                    // 记录循环播放次数
                    if (eventDispatcher != null) {
                        MessageData message = new MessageData();
                        message.setArg(recyclePlayCount + 1);
                        eventDispatcher.sendMessage(EventMessageType.player_recycle_play, message);
                    }

                    // Extra 2 starts a fresh statistic along with its URI step; any other extra
                    // sets finished, clears loading and resumes the statistic.
                    if (extra == 2) {
                        PlayStatistics.getInstance().onPlayStart();
                        PlayStatistics.getInstance().onSetUriToVideoView();
                    } else {
                        playState.setFinished(true);
                        playState.setLoading(false);
                        PlayStatistics.getInstance().onResume();
                    }
                    recyclePlayCount++;
                }
            } else if (event == 22202) {
                // 22202 stores the extra as the error state, replacing 0 with -459.
                playState.setState(extra == 0 ? -459 : extra);
            } else if (event == 3) {
                // Event 3 shows the overlay only if onViewReady has not marked playback started;
                // events 4 to 8 record timing values in the statistics.
                if (player != null && !playState.isStarted()) {
                    onShowOverlay();
                }
            } else if (event == 4) {
                PlayStatistics.getInstance().setDnsResolve(extra);
            } else if (event == 5) {
                PlayStatistics.getInstance().setSocketConnect(extra);
            } else if (event == 6) {
                PlayStatistics.getInstance().setSocketPacket(extra);
            } else if (event == 7) {
                PlayStatistics.getInstance().setStreamPacket(extra);
            } else if (event == 8) {
                PlayStatistics.getInstance().setDecodeFrame(extra);
            }
            return true;
        }

    }

    /**
     * Both the view and the host prepare their UI; reached from info event 3 or the delayed
     * MSG_OVERLAY_SHOW.
     */
    private void onShowOverlay() {
        if (playerView != null) {
            playerView.onPrepareUi();
        }

        if (primaryPlayer != null) {
            primaryPlayer.onPrepareUi();
        }
    }

    private void handleError() {

        // Runs 100 ms after the first engine error that ErrorListener accepts.
        boolean isOnlineContent = isOnlineContent(getPlayData());

        //测试包需要显示错误代码,线上不需要
        int errorCode = 0;
        // Only the norelease channel shows a code: the playState state, replaced by the statistics
        // error code when that is non-zero. Example: state -459 with statistics code 1023 shows
        // (1023).
        if (TextUtils.equals(AppInfo2.appChannel, "norelease")) {
            errorCode = playState.getState();
            int statisticError = PlayStatistics.getInstance().getErrorCode();
            if (statisticError != 0) {
                errorCode = statisticError;
            }
        }
        // Media that is not online content is treated as finished: the completion tip, then
        // teardown.
        if (!isOnlineContent) {
            String errorMsg = context.getString(R.string.play_tip_completion);
            showTipLayer(AbsUiPlayerTipLayer.TipLayerType.PlayCompletion, errorMsg, false);
            stopPlayback(false, false);
        } else {
            reportPlayInfo();
            // The host may take over by returning true from onPlayError; otherwise the retry tip
            // is shown.
            boolean showErrorTip = primaryPlayer == null || !primaryPlayer.onPlayError(0, null);
            if (showErrorTip) {
                String errorMsg = context.getResources().getString(R.string.play_tip_error);
                if (TextUtils.equals(AppInfo2.appChannel, "norelease")) {
                    errorMsg = errorMsg + "(" + errorCode + ")";
                }
                showTipLayer(AbsUiPlayerTipLayer.TipLayerType.ErrorRetry, errorMsg, false);
            }
        }
    }

    private void notifyCodecError() {
        // Called after the extra callback reported 1023 or 1024 with 403, passing 403 on to the
        // host.
        if (primaryPlayer != null) {
            primaryPlayer.onPlayError(403, null);
        }
    }

    private void startLoadTimeoutTimer() {
        // Any earlier timeout is replaced. Preferences give seconds, default 20, with separate
        // keys for Wi-Fi and other networks; the value becomes milliseconds with a 5000 ms floor.
        // Example: 3 gives 5000, 20 gives 20000.
        handler.removeMessages(MSG_LOAD_TIMEOUT);
        int timeout = NetWorkTypeUtils.getNetworkStatus(context) == NetWorkTypeUtils.NetworkStatus.WIFI ?
                PrefsStore.getInstance().getInt("video_view_out_wifi", 20)
                : PrefsStore.getInstance().getInt("video_view_time_out_3g", 20);
        timeout = Math.max(timeout * 1000, 5000);
        handler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, timeout);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "playerControlLogic", "timeout = " + timeout);
        }
    }

    private void cancelLoadTimeout() {
        // The delayed loading tip is removed together with the timeout.
        handler.removeMessages(MSG_LOAD_TIMEOUT);
        handler.removeMessages(MSG_SHOW_LOADING);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "playerControlLogic", "remove timeout message");
        }
    }

    private void handleLoadTimeout() {
        // 设置超时错误码，再执行上报
        PlayStatistics.getInstance().setErrorCode(-458);
        // The -458 set just before wins over the state in reportPlayInfo because it is non-zero;
        // the host then handles the timeout.
        reportPlayInfo();
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "playerControlLogic", "receive timeout message");
        }

        if (primaryPlayer != null) {
            primaryPlayer.onLoadTimeout();
        }
    }

    private void showNetworkStateTip(boolean tryHint) {
        // Unlike showNetworkTip, the cellular tip is shown without checking ads or remote players.
        NetWorkTypeUtils.NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(AppContextHolder.getAppContext());
        if (networkStatus == NetWorkTypeUtils.NetworkStatus.OFF) {
            showTipLayer(AbsUiPlayerTipLayer.TipLayerType.NetNone, null, tryHint);
        } else if (networkStatus == NetWorkTypeUtils.NetworkStatus.WIFI) {
            showTipLayer(AbsUiPlayerTipLayer.TipLayerType.NetWifi, null, tryHint);
        } else {
            showTipLayer(AbsUiPlayerTipLayer.TipLayerType.StopLoad4NetWork, null, tryHint);
        }
    }

    private boolean handleLocalVideoBack() {
        // True only for a local video with a non-empty id, no next video, landscape orientation
        // and a mediator; a back-key message is then sent and auto play is skipped.
        boolean handled = false;
        PlayDataCenter playData = getPlayData();

        if (playData != null && playData.getCurrentVideo() != null
                && playData.getCurrentVideo().getVideoType() == VideoType.LocalVideo
                && !TextUtils.isEmpty(playData.getCurrentVideo().getVideoId())) {
            if (!playData.hasNextVideo()) {
                boolean isLandscape = CommonTools.isLandscape(context);
                if (isLandscape && eventDispatcher != null) {
                    eventDispatcher.sendMessage(EventMessageType.user_keyBack, null);
                    handled = true;
                }
            }
        }

        return handled;
    }

    // 恢复上次的播放位置
    private void restoreHistoryPosition() {
        // Seeks to the larger of the saved position and the video's history time, only when
        // positive and more than 5000 ms before the end. Example: with duration 100000, position
        // 96000 does not seek while 40000 does. A current video must exist.
        PlayDataCenter playData = getPlayData();
        if (playData != null && player != null) {
            int position = Math.max(PlayerExtras.getInt(playData.getCurrentVideo().getVideoId()),
                    playData.getCurrentVideo().getHistoryPlayTime());
            if (position > 0 && position < player.getDuration() - 5000) {
                seekTo(position);
            }
        }
    }

    public void setMediator(Mediator mediator) {
        // Each call builds and registers a new colleague; getPlayData stays null until this runs.
        eventDispatcher = new PlayerDesignEventHandler(mediator);
    }

    private class VideoSizeListener implements PlayerEngine.OnVideoSizeChangedListener {

        @Override
        public void onVideoSizeChanged(PlayerEngine playerEngine, int width, int height) {
            // The reported size is not used; the player is refitted to its parent.
            adjustSizeToParent();
        }
    }

    private class BufferingListener implements PlayerEngine.OnBufferingUpdateListener {

        @Override
        public void onBufferingUpdate(PlayerEngine playerEngine, int percent) {
            if (playerView != null) {
                playerView.onBufferUpdate(percent);
            }
        }
    }

    private class CompletionListener implements PlayerEngine.OnCompletionListener {
        //播放完成结束监听器
        @Override
        public void onCompletion(PlayerEngine playerEngine) {
            // Teardown with statistics (completed false). The host's completion action, 0 without
            // a host, becomes the auto-play extra, so a value of 100 skips auto play.
            stopPlayback(false, false);
            int isListenerMode = 0;
            if (primaryPlayer != null) {
                isListenerMode = primaryPlayer.getCompletionAction();
            }
            autoPlayNextIfNeeded(isListenerMode);
        }
    }

    private class ErrorListener implements PlayerEngine.OnErrorListener {

        @Override
        public boolean onError(PlayerEngine playerEngine, int what, int extra) {

            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "error what = " + what + "; extra =" + extra);
            }

            // 已经重置无需再进行处理
            if (!playState.isReleased() && (playerView != null || playStyle == PlayStyle.Remote)) {
                playState.setReleased(true);
                // 保存错误状态
                playState.setState(what == 0 ? -459 : what);
                // A pre-cache try is marked when pre-cache is enabled, getPlayerInfo returns 2 and
                // the finished flag is not set; stopPlayback uses the mark to clear pre-cached
                // data.
                if (!ConfigManager.isPreCacheDisabled()
                        && getPlayerInfo() == 2
                        && !playState.isFinished()) {
                    PlayStatistics.getInstance().markTryPreCache();
                }

                // One retry is queued 100 ms later, and handleError shows the tip.
                if (!handler.hasMessages(MSG_ERROR_RETRY)) {
                    handler.sendEmptyMessageDelayed(MSG_ERROR_RETRY, 100);
                }
            } else {
                DebugLog.w(TAG, "should ignore error msg");
            }

            return true;
        }
    }


    private class LogicEventCallback implements BufferChecker.BufferListener {

        @Override
        public void onStalledChanged(boolean stalledStatus) {
            // Stall changes reach the view, the host and the buffering statistic.
            if (playerView != null) {
                playerView.onLoadingChanged(stalledStatus);
            }

            if (primaryPlayer != null) {
                primaryPlayer.onStalledChanged(stalledStatus);
            }

            PlayStatistics.getInstance().recordBuffering(stalledStatus);
        }

        @Override
        public void onTimeout() {
            // 单列页和二级页，超时发放奖励
            PlayDataCenter playData = getPlayData();
            // Rewards only online content with CoinServerConfig.isAbTestOpen false, in Default,
            // Square or Float style, when RewardManager allows it and the video id is non-empty.
            if (isOnlineContent(playData) && !CoinServerConfig.getInstance().isAbTestOpen()
                    && (playStyle == PlayStyle.Default
                    || playStyle == PlayStyle.Square
                    || playStyle == PlayStyle.Float)
                    && RewardManager.getInstance().canShowReward()
                    && playData != null && playData.getCurrentVideo() != null) {
                String videoId = playData.getCurrentVideo().getVideoId();
                if(!TextUtils.isEmpty(videoId)){
                    RewardManager.getInstance().grantReward(videoId);
                }
            }
        }

        @Override
        public void onSearchHint() {
            // Forwarded to the view's onTouchEnd.
            if (playerView != null) {
                playerView.onTouchEnd();
            }
        }

        @Override
        public void onCardShareTrigger() {
            // Online content with a mediator sends the share-tips condition message.
            if (isOnlineContent(getPlayData()) && eventDispatcher != null) {
                eventDispatcher.sendMessage(EventMessageType.play_condition_changed_share_tips, null);
            }
        }

        @Override
        public void onCornerAdTrigger() {
            // Online content calls the view's onSeekStart.
            if (isOnlineContent(getPlayData()) && playerView != null) {
                playerView.onSeekStart();
            }
        }

        @Override
        public void onPasterAdTrigger() {
            // Online content that is not captured calls the view's onSeekEnd.
            if (isOnlineContent(getPlayData()) && !playState.isCaptured() && playerView != null) {
                playerView.onSeekEnd();
            }
        }
    }

    /**
     * Listener with empty bodies for TimedTrigger, so its triggers have no effect here.
     */
    private class EmptyLogicCallback implements TimedTrigger.TriggerListener {

        @Override
        public void onTriggered() {
        }

        @Override
        public void onResultChanged(boolean disabled) {
        }
    }

    private class PrepareListener implements PlayerEngine.OnPreparedListener {
        //视频准备监听器
        @Override
        public void onPrepared(PlayerEngine playerEngine) {

            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "watchPreCache", "outer receive onPrepare");
            }

            // Ignored without a player, BufferChecker or current video, for example when
            // onViewReady fires before anything is bound.
            PlayDataCenter playDataCenter = getPlayData();
            if (player == null || progressLogic == null
                    || playDataCenter == null || playDataCenter.getCurrentVideo() == null) {
                DebugLog.w(TAG, "ignore on prepared message");
            } else {
                cancelLoadTimeout();

                //播放开始统计回调
                PlayStatistics.getInstance().onPlayPrepare();
                // isPreparing keeps the finished flag from before this call; when it was already
                // set, the history position is not restored again.
                boolean isPreparing = playState.isFinished();
                playState.setFinished(true);
                playState.setLoading(false);

                adjustSizeToParent();

                // The duration goes to BufferChecker, the next-video worker and statistics.
                int duration = player.getDuration();
                //视频时长同步
                progressLogic.setDuration(duration);
                nextVideoLogic.setProgress(duration);
                PlayStatistics.getInstance().setSourceDuration(duration);

                // Interactive awards start only for videos with a user name and when the config
                // switch vlog_answer_interactive_switch is 1.
                if (playDataCenter != null && !TextUtils.isEmpty(playDataCenter.getCurrentVideo().getUserName())
                        && BoboConfigStore.getInstance().getInt("vlog_answer_interactive_switch", 0) == 1
                        && interactiveLogic != null) {
                    interactiveLogic.onVideoChanged(playDataCenter.getCurrentVideo());
                }

                // Paused by the host: buffering is set and the player paused with reason 1, so
                // resumePlay restarts it.
                if (playState.isPaused()) {
                    playState.setBuffering(true);
                    stopPlayerWithReason(1);
                } else {
                    // Otherwise the network decides: a refusal sets PlayerModuleFacade.sSuppressed
                    // and leaves the player stopped, while consent starts it with type 1.
                    if (!checkNetworkBeforePlay(2, false, false, false)) {
                        PlayerModuleFacade.sSuppressed = true;
                    } else {
                        PlayerModuleFacade.sSuppressed = false;
                        showControls(1);
                    }
                    scheduleHideController(true);
                    showControllerView(1, true);
                }

                if (!isPreparing) {
                    restoreHistoryPosition();
                }

                // Fills an empty duration text from the player's duration.
                if (TextUtils.isEmpty(playDataCenter.getCurrentVideo().getDuration())) {
                    playDataCenter.getCurrentVideo().setDuration(CommonTools.StringForTime(player.getDuration()));
                }

                // The overlay is shown 100 ms later when onViewReady marked playback started, for
                // decode type 1 below API 17, or for other decode types when the dynamic library
                // version code is below 10090; otherwise info event 3 shows it.
                if (playState.isStarted()
                        || (player.getDecodeType() == 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                        || (player.getDecodeType() != 1 && DynamicSoManager.getInstance().getVersionCode() < 10090)) {
                    handler.sendEmptyMessageDelayed(MSG_OVERLAY_SHOW, 100);
                }
            }
        }
    }

    private class NextVideoCallback implements AutoPlayNextWorker.AutoPlayListener {
        //下一个视频监听器
        @Override
        public void onNextVideoReady() {
            // Announces the loaded data; when the user asked for it (replayed), the worker's next
            // item is played at once.
            if (eventDispatcher != null) {
                eventDispatcher.sendMessage(EventMessageType.request_play_date_load_success, null);
            }

            if (playState != null && playState.isReplayed()) {
                if (eventDispatcher != null && nextVideoLogic != null) {
                    BbMediaItem mediaItem = nextVideoLogic.getNextItem();
                    MessageData messageData = new MessageData();
                    messageData.setMediaItem(mediaItem);
                    eventDispatcher.sendMessage(EventMessageType.user_click_play_next, messageData);
                }
            }
        }

        @Override
        public void onNextVideoFailed() {
            // A failure shows a tip only for a user request.
            if (playState != null && playState.isReplayed()) {
                String hintString = context.getString(R.string.play_next_get_data_fail);
                showTipLayer(AbsUiPlayerTipLayer.TipLayerType.ErrorForRequestNextVideoFail, hintString, false);
            }
        }


        @Override
        public boolean canAutoPlay() {
            // The worker may auto play only when history has no next entry.
            PlayDataCenter playDataCenter = getPlayData();
            return playDataCenter == null || playDataCenter.getNextInHistory() == null;
        }

        @Override
        public int getPlaySource() {
            // Uses the getDisplayType codes.
            return getDisplayType();
        }

        @Override
        public boolean isPlaying() {
            // True for online content that is not an ad.
            PlayDataCenter playDataCenter = getPlayData();
            return !isAdPlayData(playDataCenter) && isOnlineContent(playDataCenter);
        }

    }

    /**
     * Is ad play data boolean.
     *
     * @param playDataCenter the play data center
     * @return the boolean
     */
    public static boolean isAdPlayData(PlayDataCenter playDataCenter) {
        // False for null data.
        return playDataCenter != null && playDataCenter.isAdVideo();
    }

    /**
     * Is online media boolean.
     *
     * @param playData the play data
     * @return the boolean
     */
    public static boolean isOnlineContent(PlayDataCenter playData) {
        // Online means the current video's play content is 1; no data or no video counts as not
        // online.
        VideoModel videoModel = playData != null ? playData.getCurrentVideo() : null;
        return videoModel != null && videoModel.getPlayContent() == 1;
    }

    private class InteractiveLayerCallback implements PlayerInteractiveAwardLayer.AwardListener {
        /**
         * Questions reach the mediator as message payloads.
         */
        @Override
        public void onAwardReady(InteractiveQuestion question) {
            if (eventDispatcher != null) {
                MessageData data = new MessageData();
                data.setPayload(question);

                eventDispatcher.sendMessage(EventMessageType.show_player_interactive_layer, data);
            }
        }

        @Override
        public void onAwardDone(InteractiveQuestion data) {
            if (eventDispatcher != null) {
                MessageData messageData = new MessageData();
                messageData.setPayload(data);

                eventDispatcher.sendMessage(EventMessageType.bind_player_interactive_data, messageData);
            }
        }

        @Override
        public boolean canShowAward() {
            // Awards may show only while the view reports locked.
            return playerView != null && playerView.isLocked();
        }
    }



    private class PlayerExtraCallback implements ExtraCallBack {
        /**
         * Status 1 starts through showControls(2); status 0 pauses with reason 6, which runs the
         * pause bookkeeping even when not playing; 3 asks the mediator to stop play; 5 restores
         * the saved position.
         */
        @Override
        public void onPlayStatusChange(int status) {
            if (status == 1) {
                showControls(2);
            } else if (status == 0) {
                stopPlayerWithReason(6);
            } else if (status == 3) {
                eventDispatcher.sendMessage(EventMessageType.user_click_stop_play, null);
            } else if (status == 5) {
                restoreHistoryPosition();
            }
        }

        @Override
        public String queryLocalPath() {
            // No local path is supplied.
            return null;
        }

        @Override
        public void onEvent(int what, int arg1, int arg2, Object obj) {

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "what = " + what + "; arg1 = " + arg1 + "; arg2 = " + arg2 + "; obj = " + obj);
            }

            // 1022 stores the server address from obj.
            switch (what) {
                case 1022:
                    PlayStatistics.getInstance().setServerIp(String.valueOf(obj));
                    break;
                // Error events append what:arg1:arg2 to the statistics, such as 1023:403:0, and
                // only the first error code is kept. 1023 also stores arg2 as the HTTP code.
                case 1023:
                case 1024:
                case 1025:
                case 1031:
                    if (what == 1023) {
                        PlayStatistics.getInstance().setHttpCode(arg2);
                    }

                    PlayStatistics.getInstance().appendErrorExtra(what + ":" + arg1 + ":" + arg2);
                    if (PlayStatistics.getInstance().getErrorCode() == 0) {
                        PlayStatistics.getInstance().setErrorCode(what);
                    }

                    // 1023 or 1024 with arg1 403 schedule the host notification; removing first
                    // collapses a burst into one call 100 ms after the last event.
                    if ((what == 1023 || what == 1024) && arg1 == 403) {

                        if (handler != null) {
                            handler.removeMessages(MSG_PLAY_ERROR_CHECK);
                            handler.sendEmptyMessageDelayed(MSG_PLAY_ERROR_CHECK, 100);
                        }
                    }
                    break;
                // 1029 records a redirect URL and 1030 the pre-cache value.
                case 1029:
                    PlayStatistics.getInstance().setRedirectUrl(String.valueOf(obj));
                    break;
                case 1030:
                    PlayStatistics.getInstance().setPreCache(arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The type Player message handler.
     */
    private static class PlayerMessageHandler extends Handler {

        /**
         * Weak, so queued messages do not keep the manager alive; messages that arrive after it is
         * collected are dropped.
         */
        private WeakReference<PlayerUiLogicManager> owner;

        PlayerMessageHandler(PlayerUiLogicManager playerLogic) {
            // Bound to the main looper, so messages run on the UI thread whichever thread built
            // the manager.
            super(Looper.getMainLooper());
            owner = new WeakReference<>(playerLogic);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerUiLogicManager playerLogic = owner.get();
            if (msg != null && playerLogic != null) {
                switch (msg.what) {
                    case MSG_OVERLAY_SHOW:
                        playerLogic.onShowOverlay();
                        break;
                    case MSG_PROGRESS_TICK:
                        // A tick posts the next one only while reportProgress returns true.
                        if (playerLogic.reportProgress()) {
                            sendEmptyMessageDelayed(MSG_PROGRESS_TICK, PROGRESS_INTERVAL_MS);
                        }
                        break;
                    case MSG_HIDE_CONTROLLER_VIEW:
                        // The hide timer goes through showControllerView with key 2 as a user
                        // request, so it runs even before prepare.
                        playerLogic.showControllerView(2, true);
                        break;
                    case MSG_ERROR_RETRY:
                        playerLogic.handleError();
                        break;
                    case MSG_LOAD_TIMEOUT:
                        playerLogic.handleLoadTimeout();
                        break;
                    case MSG_AUTO_PLAY_NEXT:
                        playerLogic.onAutoPlayNext();
                        break;
                    case MSG_SHOW_LOADING:
                        playerLogic.showTipLayer(AbsUiPlayerTipLayer.TipLayerType.Loading, null, false);
                        break;
                    case MSG_PLAY_ERROR_CHECK:
                        playerLogic.notifyCodecError();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Mediator colleague: answers the play_videoView provider request with the current player and
     * reacts to five event types, ignoring all others.
     */
    private class PlayerDesignEventHandler extends Colleague {

        PlayerDesignEventHandler(Mediator mediator) {
            super(mediator);
        }

        @Override
        protected void onEventMessage(EventMessageType type, MessageData data) {
            // On a new intent the current video is kept as pendingVideo for the coming stop
            // statistics, then the play data is reset.
            if (type == EventMessageType.user_playNewVideoFromOnNewIntent) {
                PlayDataCenter playDataCenter = getPlayData();
                if (playDataCenter != null) {
                    pendingVideo = playDataCenter.getCurrentVideo();
                    playDataCenter.reset();
                }
                return;
            }

            // Both orientations arm the hide timer through hidden true; portrait shows the
            // controls, while landscape passes show false.
            if (type == EventMessageType.user_changePlayerViewStatus) {
                if (CommonTools.isLandscape(context)) {
                    showControllerAndHide(7, false, true);
                } else {
                    showControllerAndHide(7, true, true);
                }
                return;
            }

            // Acts once per pending override: only while locked and not errored, and setting
            // errored makes repeats a no-op. The flag reschedules auto play in 10000 ms or cancels
            // it.
            if (EventMessageType.auto_play_next_condition_change == type) {
                if (playState.isLocked() && !playState.isErrored()) {
                    playState.setErrored(true);
                    if (data.isFlag()) {
                        handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_NEXT, 10000);
                    } else {
                        cancelAutoPlayNext();
                    }
                }
                return;
            }

            // Updated video data is passed to the interactive award layer.
            if(type == EventMessageType.data_onVideoDataUpdate){
                if (getPlayData() != null) {
                    interactiveLogic.onVideoChanged(getPlayData().getCurrentVideo());
                }
                return;
            }

            if (type == EventMessageType.request_auto_play_next) {
                if (nextVideoLogic != null) {
                    nextVideoLogic.requestNextVideo();
                }
                return;
            }
        }

        @Override
        protected Object provide(ProviderType type) {
            return ProviderType.play_videoView == type ? getPlayer() : null;
        }
    }

    // 视频相关消息类型( 0 - 300 )
    private static final int MSG_RESERVED = 100;
    /**
     * Handler message codes; each value is distinct, so removing one type leaves the others
     * queued.
     */
    private static final int MSG_LOAD_TIMEOUT = 101;
    private static final int MSG_AUTO_PLAY_NEXT = 102;
    private static final int MSG_SHOW_LOADING = 103;
    private static final int MSG_PLAY_ERROR_CHECK = 104;
    /**
     * Delay in ms of the loading tip after info event 22201 with extra 2.
     */
    private static final int SHOW_LOADING_DELAY_DURATION = 1000;
    private static final int MSG_PROGRESS_TICK = 256;
    // 重绘进度条间隔时间
    private static final int PROGRESS_INTERVAL_MS = 1000;
    // 控制布局显示时间
    private static final int CONTROL_LAYOUT_MAX_DISPLAY_DURATION = 5000;

    private static final int AUTO_PLAY_IGNORE_NEXT_DELAY_DURATION = 3000;

    private static final int MSG_OVERLAY_SHOW = 153;

    private static final int MSG_ERROR_RETRY = 258;

    private static final int MSG_HIDE_CONTROLLER_VIEW = 257;

    // 播放结束事件类型
    private static final int END_PLAY_EVENT_TYPE_NO_AUTO_PLAY_NEXT = 100;
}
