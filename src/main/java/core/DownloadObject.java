package core;

import com.mirovex.commponent.download.DownloadStatus;

/**
 * Base of every item the download engine (DownloadCenterService) handles: its title, state, sizes
 * and whether its download keeps the service in the foreground.
 */
public abstract class DownloadObject {

    public String title;
    public DownloadStatus status = DownloadStatus.DEFAULT;
    public long totalSize;
    public long downloadedSize;
    public boolean foreground;

    public String getTitle() {
        return title;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public boolean isForeground() {
        return foreground;
    }
}
