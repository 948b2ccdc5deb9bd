package com.daldevik.player.playimpl;

/**
 * A player in this process.
 */
public interface VideoPlayer {

    boolean isPlaybackComplete();

    void release(boolean clearTargetState);

    boolean isRemotePlayback();

    int setParameter(int key, Object value);
}
