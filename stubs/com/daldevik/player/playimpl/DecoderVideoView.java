/*
 * Stand-in for the video decoder and its render view (the system player or the downloaded ACOS
 * library, a device): a black view that prepares what it opens on the main thread and then runs a
 * play clock, so the player logic above it runs. It decodes nothing and knows no duration.
 */
package com.daldevik.player.playimpl;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;

import java.util.Map;

public class DecoderVideoView extends View implements IVideoView {

    private final int decodeType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bundle burden;
    private String path;
    private long openTime;
    private long prepareCost;
    private boolean prepared;
    private boolean playing;
    /**
     * Position at the last pause or seek, and the clock time playback went on from it.
     */
    private int basePosition;
    private long resumeTime;

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private ACOSMediaPlayer.OnDoingPrepareAsyncListener doingPrepareAsyncListener;
    private ExtraCallBack extraCallBack;

    public DecoderVideoView(Context context, int decodeType) {
        super(context);
        this.decodeType = decodeType;
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public Bundle getBurden() {
        if (burden == null) {
            burden = new Bundle();
        }
        return burden;
    }

    @Override
    public void setBurden(Bundle burden) {
        if (burden != null) {
            getBurden().putAll(burden);
        }
    }

    @Override
    public int getDecodeType() {
        return decodeType;
    }

    @Override
    public View getVideoView() {
        return this;
    }

    @Override
    public boolean isAudioOnly() {
        return false;
    }

    @Override
    public void setVideoPath(String path) {
        open(path, null, null);
    }

    @Override
    public void open(final String path, Map<String, String> headerMap, Bundle extras) {
        this.path = path;
        prepared = false;
        playing = false;
        basePosition = 0;
        openTime = SystemClock.elapsedRealtime();
        if (doingPrepareAsyncListener != null) {
            doingPrepareAsyncListener.OnDoingPrepareAsync();
        }
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path)) {
                    if (errorListener != null) {
                        errorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                prepared = true;
                prepareCost = SystemClock.elapsedRealtime() - openTime;
                if (preparedListener != null) {
                    preparedListener.onPrepared(null);
                }
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(null, 100);
                }
            }
        });
    }

    @Override
    public void stopPlayback(boolean release) {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        path = null;
    }

    @Override
    public void release(boolean clearTargetState) {
        stopPlayback(true);
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight, boolean sar) {
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(null, videoWidth, videoHeight);
        }
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        videoSizeChangedListener = l;
    }

    @Override
    public void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener l) {
        doingPrepareAsyncListener = l;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    @Override
    public void setExtraCallback(ExtraCallBack extraCallBack) {
        this.extraCallBack = extraCallBack;
    }

    @Override
    public void setHardWareFlag(boolean hardWareFlag) {
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean canPause() {
        return prepared;
    }

    @Override
    public boolean canSeekForward() {
        return prepared;
    }

    /**
     * 259 answers where the video comes from (1 a local file, 0 online), 260 how long preparing
     * took in ms; other commands answer 0.
     */
    @Override
    public int invoke(int what, Object data) {
        if (what == 259) {
            return path != null && path.startsWith("/") ? 1 : 0;
        } else if (what == 260) {
            return (int) prepareCost;
        }
        return 0;
    }

    @Override
    public void start() {
        if (prepared && !playing) {
            playing = true;
            resumeTime = SystemClock.elapsedRealtime();
            if (infoListener != null) {
                infoListener.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    @Override
    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
        }
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return playing ? basePosition + (int) (SystemClock.elapsedRealtime() - resumeTime) : basePosition;
    }

    @Override
    public void seekTo(int msec) {
        basePosition = msec;
        resumeTime = SystemClock.elapsedRealtime();
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(null);
        }
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return prepared ? 100 : 0;
    }

    @Override
    public MediaPlayer.OnPreparedListener getOnPreparedListener() {
        return preparedListener;
    }

    @Override
    public MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
        return bufferingUpdateListener;
    }

    @Override
    public MediaPlayer.OnCompletionListener getOnCompletionListener() {
        return completionListener;
    }

    @Override
    public MediaPlayer.OnErrorListener getOnErrorListener() {
        return errorListener;
    }

    @Override
    public MediaPlayer.OnInfoListener getOnInfoListener() {
        return infoListener;
    }

    @Override
    public MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
        return seekCompleteListener;
    }

    @Override
    public MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
        return videoSizeChangedListener;
    }

    @Override
    public ACOSMediaPlayer.OnDoingPrepareAsyncListener getOnDoingPrepareAsyncListener() {
        return doingPrepareAsyncListener;
    }

    @Override
    public ExtraCallBack getOnExtraCallBack() {
        return extraCallBack;
    }
}
