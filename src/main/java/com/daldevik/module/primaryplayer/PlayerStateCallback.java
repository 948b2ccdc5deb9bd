/*
 * Reports a pull-down release, and pull-down or pull-up moves that return boolean results.
 */
package com.daldevik.module.primaryplayer;

public interface PlayerStateCallback {
    void onPullDownRelease(boolean isFullScreen);

    boolean onPullDownMove(int code);

    boolean onPullUpMove(int code);
}
