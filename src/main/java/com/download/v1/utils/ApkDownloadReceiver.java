package com.download.v1.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirovex.commponent.download.DownloadManager2;

/**
 * Receives the pause, resume, restart and install actions of ApkDownloadNotification and hands
 * them with the task id to the download component's listener.
 */
public class ApkDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager2.getInstance().requestInstall(context, null,
                intent.getStringExtra("downApkId"), intent.getAction());
    }
}
