/*
 * Declares hooks for playback errors, start, pause, UI preparation, load timeout, URL reload,
 * network blocks, stall changes and progress, plus queries for backup URI use, completion action
 * and playing next.
 */
package com.daldevik.module.primaryplayer;

public interface PlayerControls {
    boolean onPlayError(int type, String content);

    void onPlayStarted();

    void onPlayPaused();

    void onPrepareUi();

    boolean isUseBackupUri();

    void onLoadTimeout();

    void reloadPlayUrl();

    void onNetworkBlocked();

    void onStalledChanged(boolean locked);

    int getCompletionAction();

    boolean canPlayNext();

    void onProgressUpdate(int position, int duration);
}
