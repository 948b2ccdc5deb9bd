/*
 * Declares the contract a download component provides through ComponentProvider: starting single
 * or batch downloads, installing the results, pausing, resuming, cancelling and retrying tasks,
 * and looking tasks up by key, id, name, URL or package. Observers and callbacks are registered
 * under a string key and removed with the matching unregister methods, so a caller should
 * unregister with the same key it registered with. Network policy is set through setWifiOnly,
 * setMobileAllowed and setMaxConcurrent, and how those combine is left to the implementation.
 */
package com.mirovex.commponent.download;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import app.component.core.ComponentProvider;

public interface DownloadController extends ComponentProvider {

    int getTaskIntValue(String key, int defaultValue);

    String getDownloadDir(Context context);

    void setMaxConcurrent(int max);

    void bindActivity(Activity activity);

    void startDownload(Context context, DownloadTask task, DownloadCallback callback);

    /**
     * The boolean chooses between sequential and non-sequential handling of the batch, while
     * startDownloadsInOrder instead takes a reverse flag ahead of the list.
     */
    void startDownloads(Context context, List<DownloadTask> tasks, DownloadCallback callback, boolean sequential);

    void startDownloadsInOrder(Context context, boolean reverse, List<DownloadTask> list, DownloadCallback callback);

    void addTask(DownloadTask task);

    void removeTask(String taskId);

    void registerObserver(String key, DownloadObserver observer);

    void registerListener(String key, DownloadCallback listener);

    void setWifiOnly(boolean wifiOnly);

    boolean isEnabled();

    boolean hasStatus(String key, DownloadStatus status);

    int getActiveCount();

    String getInstallDir(Context context);

    void installTask(Context context, DownloadTask task, DownloadCallback callback);

    void installTasks(Context context, List<DownloadTask> taskList, DownloadCallback callback, boolean order);

    void pauseTask(DownloadTask task);

    void unregisterObserver(String key, DownloadObserver observer);

    void unregisterListener(String key, DownloadCallback listener);

    void setMobileAllowed(boolean allowed);

    DownloadObserver getObserver(String key);

    /**
     * Returns a raw List, as getFinishedTasks also does, so callers cast each element themselves;
     * getTaskList returns a typed List<DownloadTask>.
     */
    List getAllTasks();

    void resumeTask(DownloadTask task);

    void replaceObserver(String key, DownloadObserver observer);

    boolean isPaused(String key);

    List getFinishedTasks();

    void cancelTask(DownloadTask task);

    String[] getPaths(String key);

    int getCompletedCount();

    String[] getTaskUrls(String key);

    boolean hasActiveTasks();

    String[] getTaskIds(String key);

    DownloadTask findTask(String key);

    void clearAll();

    DownloadTask getTaskByName(String name);

    boolean isDownloading();

    void refreshTasks();

    boolean isInstalled(String key);

    int getFailedCount();

    void deleteFile(String key);

    void cancelAllTasks();

    void retryTask(String taskId);

    int getTotalCount();

    DownloadObserver findObserver(String key);

    void pauseAll();

    boolean hasTask(String key);

    List<DownloadTask> getTaskList();

    boolean isCompleted(String key);

    DownloadTask getTaskByUrl(String url);

    void resumeAll();

    DownloadTask getTaskByPackage(String packageName);

    DownloadTask getTaskById(String id);

    void removeFile(String key);

    DownloadObserver getObserverById(String id);
}
