package cl;

import core.DownloadObject;

/**
 * The current task of app.download.manager.DownloadManager2, holding an item of type B.
 */
public interface TaskRecord<B extends DownloadObject> {
}
