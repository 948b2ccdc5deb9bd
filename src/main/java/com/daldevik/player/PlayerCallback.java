package com.daldevik.player;

/**
 * 播放任务的回调
 */
public interface PlayerCallback {

    void onPlayStarted(PerVideoData perVideoData);

    void onPlayStopped(PerVideoData perVideoData);

    void onPlayStartedWithOptions(PerVideoData perVideoData, PlayResult result);

    void onPlayStoppedWithOptions(PerVideoData perVideoData, PlayResult result);
}
