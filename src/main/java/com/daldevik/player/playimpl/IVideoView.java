package com.daldevik.player.playimpl;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.lanveto.media.ACOSMediaPlayer;

import java.util.Map;

/**
 * A player view of one decoder: it opens a path, plays it on its view and reports through the
 * listeners it was given, which it hands back as {@link PlayerListeners}.
 */
public interface IVideoView extends PlayerListeners {

    Bundle getBurden();

    void setBurden(Bundle burden);

    /**
     * 1 system, 2 soft, 3 hardware decoding.
     */
    int getDecodeType();

    void setVideoPath(String path);

    void open(String path, Map<String, String> headerMap, Bundle extras);

    void stopPlayback(boolean release);

    void release(boolean clearTargetState);

    void onVideoSizeChanged(int videoWidth, int videoHeight, boolean sar);

    void setVideoSize(int videoWidth, int videoHeight);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener l);

    void setOnErrorListener(MediaPlayer.OnErrorListener l);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener l);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l);

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l);

    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l);

    void setOnDoingPrepareAsyncListener(ACOSMediaPlayer.OnDoingPrepareAsyncListener l);

    void setOnInfoListener(MediaPlayer.OnInfoListener l);

    void setExtraCallback(ExtraCallBack extraCallBack);

    void setHardWareFlag(boolean hardWareFlag);

    boolean isPlaying();

    boolean canPause();

    boolean canSeekForward();

    int invoke(int what, Object data);

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);

    boolean isCompleted();

    int getBufferPercentage();
}
