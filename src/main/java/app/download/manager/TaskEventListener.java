/*
 * Callbacks for task lifecycle events: most carry the affected item, the batch and remove-all
 * callbacks carry a list, and onStart, onPause, onReset and onStop carry nothing.
 */
package app.download.manager;

import core.DownloadObject;

import java.util.List;

public interface TaskEventListener<T extends DownloadObject> {
  void onBatch(List<T> items);

  void onReady(T item);

  void onStart();

  void onPause();

  void onResume(T item);

  void onCancel(T item);

  void onDelete(T item);

  void onFinish(T item);

  void onError(T item, String logMessage);

  void onProgress(T item, long total);

  void onReset();

  void onStop();

  void onRemove(T item);

  void onRemoveAll(List<T> items);
}
