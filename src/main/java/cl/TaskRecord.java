package cl;

import core.AdItem;

/**
 * The current task of app.download.manager.DownloadManager2, holding an item of type B.
 */
public interface TaskRecord<B extends AdItem> {
}
