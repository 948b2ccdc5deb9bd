package com.download.v1;

import core.DownloadObject;

import java.util.List;

/**
 * Events of the download engine's downloaders, received by DownloadCenterService.
 */
public interface DownloadTaskListener {
    void onLoad2(List tasks);

    void onAdd2(List tasks);

    void onDelete2(List tasks);

    void onUpdate2(List tasks, int type);

    void onStart2(DownloadObject task);

    void onPause2(DownloadObject task);

    void onTaskCancel(DownloadObject task);

    void onComplete2(DownloadObject task);

    void onError2(DownloadObject task);

    void onTaskSkip(DownloadObject task);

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
