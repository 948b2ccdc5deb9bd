/*
 * Declares the contract for a queue of download tasks over object type B: adding, inserting and
 * removing tasks, querying queue and per-task state, tracking a current task and per-task
 * progress, and registering listeners. The task list is set through setTaskList and read back
 * through getTaskList. Queue, status and error listeners each have a setter, while
 * TaskEventListener instances are added, removed and listed as a collection.
 */
package app.download.manager;

import core.DownloadObject;
import cl.QueueListener;
import cl.StatusListener;
import cl.TaskRecord;

import com.download.v1.DownloadErrorListener;
import com.download.v1.bean.TaskBean;

import java.util.List;

/**
 * Tasks are reached by list index, by a string title or name, or by a TaskBean. The current
 * task is held as a TaskRecord.
 */
public interface DownloadManager2<B extends DownloadObject> {
    boolean isAnyRunning();

    boolean addTask(String share_title, boolean checked);
    void insertTask(String task);
    void createTask(TaskBean<B> bean);
    void createTasks(List<String> tasks);

    boolean hasErrors();
    boolean isSaved();
    boolean isTaskFailed(String share_title);

    void resetQueue();
    boolean isTaskDone(String share_title);
    boolean isTaskPending(String share_title);

    boolean isReady();

    boolean checkTaskFile(int i, String path);
    boolean isLoaded();
    boolean isStarted();

    void removeTaskAt(int i);
    void removeTask(String task);
    boolean cancelTaskAt(int i);
    void removeTasks(List<TaskBean<B>> completedTasks);

    boolean isComplete();
    boolean isEmpty();
    boolean isIdle();
    boolean isCancelled();
    boolean hasTask(TaskBean<B> task);

    /**
     * Unlike the bean-based queries, this check and containsTask take a TaskRecord, the same type
     * held as the current task.
     */
    boolean isTaskActive(TaskRecord<B> paused);
    void setPaused(boolean b);
    void setQueueListener(QueueListener<TaskBean<B>> queueListener);
    void setStatusListener(StatusListener<TaskBean<B>> statusListener);
    void setErrorListener(DownloadErrorListener<B> errorListener);
    TaskRecord<B> getCurrentTask();
    void setCurrentTask(TaskRecord<B> current);
    /**
     * Progress is reported against the bare object B rather than its TaskBean wrapper, unlike
     * updateTaskState.
     */
    void setTaskProgress(B task, int progress);
    void updateTaskState(TaskBean<B> task, boolean isFinished);
    void addListener(TaskEventListener<B> listener);
    void removeListener(TaskEventListener<B> listener);
    List<TaskEventListener<B>> getListeners();

    void setTaskList(List<TaskBean<B>> tasks);
    int getTaskCount();
    TaskBean<B> getTaskByName(String name);
    String getTaskKey(TaskBean<B> paramegers);
    List<TaskBean<B>> getTaskList();

    boolean containsTask(TaskRecord<B> currentTask);
    QueueListener<TaskBean<B>> getQueueListener();
}
