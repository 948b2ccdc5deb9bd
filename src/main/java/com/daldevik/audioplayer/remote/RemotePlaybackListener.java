package com.daldevik.audioplayer.remote;

import com.daldevik.player.RemoteAudioBean;

/**
 * Callbacks for the playback lifecycle and for screen events, implemented by the fan-out
 * dispatcher and by the notification controller.
 */
public interface RemotePlaybackListener {
    public void onMediaPrepared(RemoteAudioBean bean);

    public void onPlayStateChanged(boolean isPlaying, RemoteAudioBean bean);

    public void onMediaChanged(RemoteAudioBean bean);

    public void onStop();

    public void onMediaUpdated(RemoteAudioBean bean);

    public void onScreenOff();

    public void onScreenOn();

    public void onUserPresent();

}
