package com.download.v1;

import core.AdItem;

import java.util.List;

/**
 * Events of the download engine's downloaders, received by DownloadCenterService.
 */
public interface DownloadTaskListener {
    void onLoad2(List tasks);

    void onAdd2(List tasks);

    void onDelete2(List tasks);

    void onUpdate2(List tasks, int type);

    void onStart2(AdItem task);

    void onPause2(AdItem task);

    void onTaskCancel(AdItem task);

    void onComplete2(AdItem task);

    void onError2(AdItem task);

    void onTaskSkip(AdItem task);

    void onPauseAll();

    void onFinishAll2();

    void onNoDowningTask();

    void onNoNetwork2();

    void onNetworkNotWifi2();

    void onNetworkWifi2();

    void onMountedSdCard2();

    void onUnmountedSdCard2(boolean started);

    void onPrepare2();
}
