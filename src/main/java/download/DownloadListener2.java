package download;

/**
 * Told what happens to each item of the plug-in download engine.
 */
public interface DownloadListener2 {

    void onAdded(BaseDownloadItem item);

    void onStarted(BaseDownloadItem item);

    void onProgress(BaseDownloadItem item, long alreadyDown, long totalSize);

    void onFinished(BaseDownloadItem item);

    /**
     * errorCode: 100 the download failed, otherwise what processing the file returned.
     */
    void onError(BaseDownloadItem item, int errorCode);

    void onCancelled(BaseDownloadItem item);
}
