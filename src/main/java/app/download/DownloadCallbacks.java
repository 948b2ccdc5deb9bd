package app.download;

import java.util.List;

/**
 * Callback interfaces for download task repository operations.
 */
public interface DownloadCallbacks {
    /**
     * Callback for single task result.
     */
    interface TaskCallback {
        /**
         * Receives the stored task or null; BaseDownloadManager skips null.
         */
        void onTask(DownloadTask task);
    }

    /**
     * Callback for task list query operation.
     */
    interface TaskListCallback {
        void onTaskList(List<DownloadTask> tasks);
    }

    /**
     * Callback for boolean result operation.
     */
    interface BooleanCallback {
        /**
         * exists is the answer for the queried URL and local path.
         */
        void onResult(boolean exists);
    }

    /**
     * Callback for task list load operation.
     */
    interface TaskListLoadCallback {
        /**
         * Same shape as TaskListCallback, used by refreshTasks. BaseDownloadManager treats a null
         * list as no result and keeps its current tasks.
         */
        void onTaskList(List<DownloadTask> tasks);
    }

    /**
     * Callback for single task query by URL and path.
     */
    interface TaskItemCallback {
        void onTask(DownloadTask task);
    }

    /**
     * Queries tasks of the specified type.
     */
    void queryTasks(int type, TaskListCallback callback);

    /**
     * Loads tasks of the specified type.
     */
    void refreshTasks(int type, TaskListLoadCallback callback);

    /**
     * Adds a new download task.
     */
    void addTask(int type, String url, String localPath, TaskCallback callback);

    /**
     * Checks if a task exists for the given URL and path.
     */
    void checkTaskExists(String url, String localPath, BooleanCallback callback);

    /**
     * Queries a specific task by URL and local path.
     */
    void queryTask(String url, String localPath, TaskItemCallback callback);
}
