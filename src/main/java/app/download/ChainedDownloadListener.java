/*
 * Download listener that logs library events and passes started, pending, completed, paused and
 * error on to an optional next listener of the same type, so several listeners can be chained
 * through setNextListener. Progress is only logged and warn is ignored, so neither reaches the
 * next listener.
 */
package app.download;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public class ChainedDownloadListener extends FileDownloadListener {

    private static final String TAG = ChainedDownloadListener.class.getSimpleName();

    private ChainedDownloadListener nextListener;

    /**
     * A null listener ends the chain; each listener holds at most one successor, so calling this
     * again replaces the previous one.
     */
    public void setNextListener(ChainedDownloadListener listener) {
        this.nextListener = listener;
    }

    @Override
    protected void started(BaseDownloadTask task) {
        super.started(task);
        Log.d(TAG, "started!");
        if (nextListener != null) {
            nextListener.started(task);
        }
    }

    @Override
    public void warn(BaseDownloadTask task) {
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Log.d(TAG, "pending!");
        if (nextListener != null) {
            nextListener.pending(task, soFarBytes, totalBytes);
        }
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Log.d(TAG, "soFarBytes: " + soFarBytes + ", totalBytes: " + totalBytes);
    }

    @Override
    public void completed(BaseDownloadTask task) {
        Log.d(TAG, "download completed! file name: " + task.getFilename());
        Log.d(TAG, "file path: " + task.getTargetFilePath());
        if (nextListener != null) {
            nextListener.completed(task);
        }
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Log.d(TAG, "paused!");
        if (nextListener != null) {
            nextListener.paused(task, soFarBytes, totalBytes);
        }
    }

    /**
     * Unlike the other forwarded events, errors are not logged here and only reach the next
     * listener.
     */
    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        if (nextListener != null) {
            nextListener.error(task, e);
        }
    }

}
