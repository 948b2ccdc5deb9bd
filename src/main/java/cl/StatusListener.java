package cl;

/**
 * Status listener of app.download.manager.DownloadManager2 for tasks of type T.
 */
public interface StatusListener<T> {
}
