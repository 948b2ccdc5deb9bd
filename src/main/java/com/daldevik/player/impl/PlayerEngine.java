package com.daldevik.player.impl;

/**
 * A player as its listeners see it: each event names the player it comes from.
 */
public interface PlayerEngine {

    interface OnPreparedListener {
        void onPrepared(PlayerEngine playerEngine);
    }

    interface OnCompletionListener {
        void onCompletion(PlayerEngine playerEngine);
    }

    interface OnErrorListener {
        boolean onError(PlayerEngine playerEngine, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(PlayerEngine playerEngine, int event, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PlayerEngine playerEngine, int width, int height);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(PlayerEngine playerEngine, int percent);
    }
}
