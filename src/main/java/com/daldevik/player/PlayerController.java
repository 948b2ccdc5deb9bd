/*
 * Drives one playback request at a time. play() builds a PerVideoData from the VideoModel,
 * choosing its URL by video type, and hands it to PlayModeResolver; the resolver's callback
 * creates a BasePlayMode session and runs it. The session reports back through PlayTaskListener,
 * and on success the decode type is resolved and doPlay creates and configures an AbsVideoView for
 * the PlayerViewCallback. The cancelled flag and the current playTask are shared by these
 * callbacks, so results arriving after cancel() or stop() are dropped. playUri and playForAd skip
 * mode resolution and go straight to doPlay, so they produce a view only while perVideoData from
 * an earlier play() is still set.
 */
package com.daldevik.player;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mirovex.commponent.feedplayer.VideoType;
import com.daldevik.player.impl.AbsVideoView;
import com.daldevik.simpleplayer.DecodeType;
import com.kg.v1.player.model.VideoModel;

import playmode.BasePlayMode;
import app.videocard.VideoCardStyle;
import statistics.PlayStatistics;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 播放控制：选择PlayMode，执行播放任务，然后创建并配置播放View。
 */
public class PlayerController {
    private final String     logTag = "PlayerController";
    /**
     * Optional receiver of views and errors; every notification is skipped while it is null.
     */
    private PlayerViewCallback viewCallback;

    /**
     * 选择PlayMode
     */
    private PlayModeResolver modeLoader;

    /**
     * 当前的播放任务
     */
    private BasePlayMode                  playTask;
    /**
     * Receives the chosen play mode from modeLoader; it is created once and reused for every
     * request.
     */
    private PlayModeResolver.PlayModeListener   playModeCallback;
    /**
     * The same listener instance is passed to every session created in onPlayModeChanged.
     */
    private PlayerCallback                      playModeListener;
    /**
     * 当前的播放协议
     */
    private DecodeType                          decodeType;
    private DecodeTypeResolver                decodeTypeSelector; // 选择DecodeType
    /**
     * 是否取消了
     */
    private boolean                             cancelled = false;
    /**
     * 播放数据
     */
    private PerVideoData perVideoData;

    private Context context;

    /**
     * The helpers are built here, so play() can use modeLoader right away; the context is also
     * used for error strings and view creation.
     */
    public PlayerController(@NonNull Context context) {
        this.context = context;
        initPlayModes();
    }


    /**
     * Sets cancelled before cancelling the task, so later callbacks from the resolver or the task
     * are ignored until play() clears the flag.
     */
    public void cancel() {
        cancelled = true;
        if (playTask != null) {
            playTask.cancel();
        }
    }

    /**
     * @param videoModel 要播放的视频
     */
    public void play(VideoModel videoModel, boolean isRetry) {
        // 取消之前的播放任务
        if (playTask != null) {
            playTask.cancel();
        }

        // A null model reports an error and returns before cancelled is reset and before
        // perVideoData is replaced, so the previous data stay in place.
        if (videoModel == null) {
            notifyError(context.getString(R.string.play_tip_error_because_params));
            return;
        }

        if (DebugLog.isDebug()) {
            DebugLog.w("playerControlLogic", "watchPreCache", "Player Controller doPlayLogic");
        }

        // Reset so that callbacks for this new request are not dropped; the fresh PerVideoData
        // replaces the old one for doPlay and hasPlayData.
        cancelled = false;
        perVideoData = new PerVideoData();

        /**********************************计算将要播放的URI************************************/
        if (videoModel.getVideoType() == VideoType.OnlineVideo) {
            // 网络视频
            if (TextUtils.isEmpty(videoModel.getLocalVideoPath())) {
                // A non-empty local path takes precedence; otherwise the video id itself is stored
                // as the URL value.
                perVideoData.setVideo_url(videoModel.getVideoId());
            } else {
                perVideoData.setVideo_url(videoModel.getLocalVideoPath());
            }
        } else if (videoModel.getVideoType() == VideoType.LocalVideo) {
            // 本地视频
            if (!TextUtils.isEmpty(videoModel.getLocalVideoPath())) {
                // Local videos prefer the local path, then the video id, then the video path; for
                // example, an empty local path with id "abc" stores "abc".
                perVideoData.setVideo_url(videoModel.getLocalVideoPath());
            } else if (!TextUtils.isEmpty(videoModel.getVideoId())) {
                perVideoData.setVideo_url(videoModel.getVideoId());
            } else {
                perVideoData.setVideo_url(videoModel.getVideoPath());
            }
        } else if (videoModel.getVideoType() == VideoType.FriendVideo) {
            // 友直播视频
            if (!TextUtils.isEmpty(videoModel.getLocalVideoPath())) {
                perVideoData.setVideo_url(videoModel.getLocalVideoPath());
            } else {
                perVideoData.setVideo_url(videoModel.getVideoPath());
            }
        } else if (videoModel.getVideoType() == VideoType.ADVideo) {
            // 广告视频
            perVideoData.setVideo_url(videoModel.getVideoPath());
        } else {
            // Any other type, including a null type, uses the video path, just as ad videos do.
            perVideoData.setVideo_url(videoModel.getVideoPath());
        }

        // The backup path is set for every type, whichever primary URL was chosen above.
        perVideoData.setVideo_url2(videoModel.getVideoPathBackup());
        perVideoData.setContentId(videoModel.getContentId());
        perVideoData.setVideoId(videoModel.getVideoId());
        // Any retry count above zero forbids the proxy URI for this attempt: a count of 1 stores
        // true, 0 stores false.
        perVideoData.setForbiddenUseProxyUri(videoModel.getRetryPlayTimes() > 0);

        perVideoData.setVideoWidth(videoModel.getVideoWidth());
        perVideoData.setVideoHeight(videoModel.getVideoHeight());

        perVideoData.setMediaType(videoModel.getMediaType());
        perVideoData.setVideoType(videoModel.getVideoType());
        perVideoData.setLoopPlay(videoModel.isLoopPlay());
        perVideoData.setUseSystemPlay(videoModel.isPreferUseSystemPlay());
        // The result comes back through PlayModeResultHandler.onPlayModeChanged, which passes
        // isRetry on to the session factory.
        modeLoader.notifyPlayMode(playModeCallback, perVideoData, isRetry);
    }

    /**
     * Clears the decode type and the play data before cancelling, so hasPlayData() turns false and
     * later playUri or playForAd calls produce no view until play() runs again.
     */
    public void stop() {
        decodeType = null;
        perVideoData = null;
        cancel();
    }

    public void setCallback(PlayerViewCallback callback) {
        this.viewCallback = callback;
    }

    public void setDecodeType(DecodeType decodeType) {
        this.decodeType = decodeType;
    }

    public DecodeType getDecodeType() {
        return decodeType;
    }

    public boolean hasPlayData() {
        return this.perVideoData != null;
    }

    /**
     * Overrides decodeType, unlike playForAd; when perVideoData is null, doPlay returns null and
     * the callback gets an error instead of a view.
     */
    public void playUri(String uriStr, DecodeType decodeType) {
        if (decodeType == null || TextUtils.isEmpty(uriStr)) {
            throw new IllegalArgumentException("params illegal");
        }
        this.decodeType = decodeType;
        AbsVideoView absVideoView = doPlay(null, uriStr, false);
        if (viewCallback != null) {
            if (absVideoView == null) {
                viewCallback.onError("absVideoView is empty");
            } else {
                viewCallback.onStartPlay(absVideoView, PlayerViewCallback.MODE_NORMAL);
            }
        }
    }

    /**
     * Leaves decodeType unchanged and passes isForAd, so doPlay skips the video size and the loop
     * options.
     */
    public void playForAd(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            throw new IllegalArgumentException("params illegal");
        }
        AbsVideoView absVideoView = doPlay(null, uriStr, true);
        if (viewCallback != null) {
            if (absVideoView == null) {
                viewCallback.onError("absVideoView is empty");
            } else {
                viewCallback.onStartPlay(absVideoView, PlayerViewCallback.MODE_NORMAL);
            }
        }
    }

    private void initPlayModes() {
        modeLoader = new PlayModeResolver();
        playModeCallback = new PlayModeResultHandler();
        playModeListener = new PlayTaskListener();
        decodeTypeSelector = new DecodeTypeResolver();
    }

    /**
     * Returns null without doing anything when perVideoData is null; otherwise it creates a new
     * view on each call, announces it through onVideoViewCreated before configuring it, and
     * finally hands it the URI with play options.
     */
    private AbsVideoView doPlay(@Nullable PlayResult result, @NonNull String useUri, boolean isForAd) {
        AbsVideoView absVideoView = null;
        if (perVideoData != null) {
            if (DebugLog.isDebug()) {
                DebugLog.d(logTag, "watchPreCache", "doPlay mDecodeType = " + decodeType + "; isForAd = " + isForAd + "; uri = " + useUri);
            }
            if (DebugLog.isDebug()) {
                DebugLog.w(logTag, "watchPreCache", "Player Controller doPlay check uri and prepare ui");
            }
            // video view，媒体类型2为音频
            absVideoView = MediaPlayerFactory.createPlayer(context, perVideoData.getMediaType() == 2, perVideoData.isUseSystemPlay());

            if (viewCallback != null) {
                viewCallback.onVideoViewCreated(absVideoView);
            }

            // 解码类型不是1时，优先使用代理地址
            if (absVideoView.getDecodeType() != 1 && result != null && !TextUtils.isEmpty(result.getProxyUri())) {
                // The proxy also replaces the _url extra below; calls with a null result (playUri,
                // playForAd) never take this branch.
                useUri = result.getProxyUri();
                if (DebugLog.isDebug()) {
                    DebugLog.d(logTag, "watchPreCache", "doPlay real execute uri = " + useUri);
                }
            }

            if (!isForAd) {
                // The size is applied only when both dimensions are positive; for example, 1280x0
                // is skipped.
                if (perVideoData.getVideoWidth() > 0 && perVideoData.getVideoHeight() > 0) {
                    final int videoWidth = perVideoData.getVideoWidth();
                    final int videoHeight = perVideoData.getVideoHeight();
                    absVideoView.setVideoSize(videoWidth, videoHeight);
                }
            }

            PlayStatistics.getInstance().onSetUriToVideoView();
            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "watchPreCache", "Player Controller prepare uri and ui then setVideoPath");
            }

            // The media id falls back to an empty string when videoId is null; _url carries the
            // final URI after any proxy swap.
            Bundle informationExposureParams = new Bundle();
            informationExposureParams.putString("_mediaId", perVideoData.getVideoId() == null ? "" : perVideoData.getVideoId());
            informationExposureParams.putString("_url", useUri);
            absVideoView.setExtraParams(informationExposureParams);
            Bundle playOptions = new Bundle();
            if (!isForAd) {
                // In MV card style, media type 11 sets checkNeedLoop instead of isLoop, even when
                // loop play was requested; ads get no loop option at all.
                if (VideoCardStyle.isMVVideoCard()) {
                    if (perVideoData.getMediaType() == 11) {
                        playOptions.putBoolean("checkNeedLoop", true);
                    } else {
                        if (perVideoData.isLoopPlay()) {
                            playOptions.putBoolean("isLoop", true);
                        }
                    }
                } else {
                    if (perVideoData.isLoopPlay()) {
                        playOptions.putBoolean("isLoop", true);
                    }
                }
            }

            // playOptions may be empty here, for example for ads or non-looping videos.
            absVideoView.setVideoPath(useUri, null, playOptions);
        }
        return absVideoView;
    }

    private void notifyError(String errorStr) {
        if (viewCallback != null) {
            viewCallback.onError(errorStr);
        }
    }

    /**
     * PlayMode选择结果的处理。
     */
    private class PlayModeResultHandler implements PlayModeResolver.PlayModeListener {
        /**
         * Does nothing once cancelled; a null mode and a null session each report their own error
         * string. The new session replaces playTask so cancel() can reach it, and it runs with the
         * controller's current perVideoData.
         */
        @Override
        public void onPlayModeChanged(PlayModeEnum result, boolean isRetry) {
            if (DebugLog.isDebug()) {
                DebugLog.d(logTag, "watchPreCache", "result = " + result + ", cancel = " + cancelled + "; retry = " + isRetry);
            }
            if (!cancelled) {
                if (result == null) {
                    notifyError(context.getString(R.string.play_tip_error_because_play_mode));
                } else {
                    playTask = PlaybackSessionFactory.createSession(context.getApplicationContext(), result, playModeListener, isRetry);
                    if (playTask == null) {
                        notifyError(context.getString(R.string.play_tip_error_because_task));
                    } else {
                        playTask.execute2(perVideoData);
                    }
                }
            }
        }
    }

    /**
     * 播放任务的回调
     */
    private class PlayTaskListener implements PlayerCallback {

        /**
         * Only logs; the view is created later, in onPlayStartedWithOptions.
         */
        @Override
        public void onPlayStarted(PerVideoData perVideoData) {
            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "watchPreCache", "PlayModeListener onPreExecute");
            }
        }

        @Override
        public void onPlayStopped(PerVideoData perVideoData) {

        }

        /**
         * doPlay reads the controller's own perVideoData field, not the argument, which is passed
         * only to the decode type resolver.
         */
        @Override
        public void onPlayStartedWithOptions(PerVideoData perVideoData, PlayResult result) {
            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "watchPreCache", "PlayModeListener onPostExecute");
            }
            if (!cancelled) {
                // 错误码0表示成功
                if (result.getErrorCode() == 0 && !TextUtils.isEmpty(result.getUriStr())) {
                    // Resolved before the view is created, so getDecodeType() already reflects
                    // this result when onPlayInfoReady fires.
                    decodeType = decodeTypeSelector.resolveDecodeType(perVideoData, result);
                    AbsVideoView absVideoView = doPlay(result, result.getUriStr(), false);

                    if (viewCallback != null) {
                        if (absVideoView == null) {
                            viewCallback.onError("absVideoView is empty");
                        } else {
                            viewCallback.onPlayInfoReady(absVideoView, result);
                        }
                    }
                } else {
                    // A result with errorCode 0 but an empty URI also ends up here, with whatever
                    // error text it carries.
                    notifyError(result.getError());
                }
            }
        }

        @Override
        public void onPlayStoppedWithOptions(PerVideoData data, PlayResult result) {
            // Like the started callback, the error is dropped once cancelled is set.
            if (!cancelled) {
                notifyError(result.getError());
            }
        }
    }

    /**
     * 播放逻辑的 回调用
     */
    public interface PlayerViewCallback {

        /**
         * playUri and playForAd both pass MODE_NORMAL; MODE_ALTERNATE is not passed anywhere in
         * this class.
         */
        int MODE_NORMAL = 1;
        int MODE_ALTERNATE = 2;

        /**
         * Called before the size, extras and URI are set on the view.
         */
        void onVideoViewCreated(@NonNull AbsVideoView view);

        /**
         * Called only on the play() path after a successful result; direct URI plays use
         * onStartPlay instead.
         */
        void onPlayInfoReady(@NonNull AbsVideoView view, @NonNull PlayResult result);

        void onStartPlay(@NonNull AbsVideoView view, int mode);

        void onError(String errorStr);
    }
}
