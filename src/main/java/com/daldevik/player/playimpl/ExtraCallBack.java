package com.daldevik.player.playimpl;

/**
 * Player events beyond MediaPlayer's own listeners: play state changes, numbered events and the
 * local copy of the playing video.
 */
public interface ExtraCallBack {

    void onPlayStatusChange(int status);

    String queryLocalPath();

    void onEvent(int what, int arg1, int arg2, Object obj);
}
