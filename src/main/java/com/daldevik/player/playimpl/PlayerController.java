package com.daldevik.player.playimpl;

import android.os.Bundle;

import java.util.Map;

/**
 * Controls of a media player that plays without a view of its own.
 */
public interface PlayerController {

    void openVideo(PlayerListeners listener, String url, Map<String, String> headers, Bundle extra);

    int getVideoWidth();

    int getVideoHeight();

    boolean isInPlaybackState();

    int getDecodeType();

    void stopPlayback(boolean release);

    void setHardWareFlag(boolean isHardWare);

    boolean isPlaying();

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);

    int getBufferPercentage();
}
