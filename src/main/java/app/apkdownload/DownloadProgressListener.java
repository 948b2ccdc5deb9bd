/*
 * Callback receiving a download task's total and downloaded sizes as doubles.
 */
package app.apkdownload;

import com.mirovex.commponent.download.DownloadTask;

public interface DownloadProgressListener {

    void onProgress(DownloadTask task, double total, double downloaded);
}
