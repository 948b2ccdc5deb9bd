package cl;

/**
 * Queue listener of app.download.manager.DownloadManager2 for tasks of type T.
 */
public interface QueueListener<T> {
}
