package com.daldevik.player.impl;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.daldevik.player.playimpl.ExtraCallBack;
import com.daldevik.player.playimpl.IVideoView;

import java.util.Map;

/**
 * The player the UI logic binds: it drives one decoder's {@link IVideoView} and keeps the play
 * state from the decoder's callbacks, which it passes on to the listeners set here.
 */
public class AbsVideoView implements PlayerEngine {

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private final IVideoView videoView;
    private int state = STATE_IDLE;
    /**
     * The media id and url of what is played, set before the path.
     */
    private Bundle extraParams = new Bundle();

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    public AbsVideoView(IVideoView videoView) {
        this.videoView = videoView;
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (state == STATE_PREPARING) {
                    state = STATE_PREPARED;
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(AbsVideoView.this);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = STATE_COMPLETED;
                if (completionListener != null) {
                    completionListener.onCompletion(AbsVideoView.this);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = STATE_ERROR;
                return errorListener != null && errorListener.onError(AbsVideoView.this, what, extra);
            }
        });
    }

    public int getDecodeType() {
        return videoView.getDecodeType();
    }

    public View getVideoView() {
        return videoView.getVideoView();
    }

    /**
     * The video's own size, known before it is decoded.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        videoView.setVideoSize(videoWidth, videoHeight);
    }

    /**
     * The size the view has to show the video in; fitParent when it is the parent's size.
     */
    public void setVideoSize(int width, int height, boolean fitParent) {
        videoView.onVideoSizeChanged(width, height, fitParent);
    }

    public void setExtraParams(Bundle params) {
        extraParams = params != null ? params : new Bundle();
        videoView.setBurden(extraParams);
    }

    public Bundle getExtraData() {
        return extraParams;
    }

    public void setVideoPath(String path, Map<String, String> headerMap, Bundle options) {
        state = STATE_PREPARING;
        videoView.open(path, headerMap, options);
    }

    public void start() {
        if (isInPlaybackState()) {
            videoView.start();
            state = STATE_PLAYING;
        }
    }

    public void pause() {
        if (isInPlaybackState()) {
            videoView.pause();
            state = STATE_PAUSED;
        }
    }

    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    public boolean isPlaying() {
        return isInPlaybackState() && videoView.isPlaying();
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    /**
     * True from preparation's end until an error, a stop or a release.
     */
    public boolean isInPlaybackState() {
        return state >= STATE_PREPARED;
    }

    public int getDuration() {
        return isInPlaybackState() ? videoView.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? videoView.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    /**
     * Hands a numbered command or query to the decoder and returns its answer.
     */
    public int sendCommand(int what, Object data) {
        return videoView.invoke(what, data);
    }

    public void stopPlayback(boolean release) {
        state = STATE_IDLE;
        videoView.stopPlayback(release);
    }

    public void release(boolean clearTargetState) {
        state = STATE_IDLE;
        videoView.release(clearTargetState);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        this.preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        this.completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        this.errorListener = l;
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener l) {
        videoView.setOnVideoSizeChangedListener(l == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                l.onVideoSizeChanged(AbsVideoView.this, width, height);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
        videoView.setOnBufferingUpdateListener(l == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                l.onBufferingUpdate(AbsVideoView.this, percent);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener l) {
        videoView.setOnInfoListener(l == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return l.onInfo(AbsVideoView.this, what, extra);
            }
        });
    }

    public void setExtraCallBack(ExtraCallBack extraCallBack) {
        videoView.setExtraCallback(extraCallBack);
    }
}
