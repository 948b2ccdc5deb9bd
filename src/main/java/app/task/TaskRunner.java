package app.task;

import video.yixia.tv.lab.thread.UIHandlerUtils;

/**
 * Starts a task with its parameters. The task's results reach the callback on the main thread.
 */
public class TaskRunner {

    private static final TaskRunner INSTANCE = new TaskRunner();

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public <P extends TaskBase.TaskParams, R extends TaskBase.TaskResult> void execute(
            TaskBase<P, R> task, P params, final TaskBase.ResultCallback<R> callback) {
        task.setCallback(callback == null ? null : new TaskBase.ResultCallback<R>() {
            @Override
            public void onSuccess(final R result) {
                UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public void onFailed() {
                UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed();
                    }
                });
            }

            @Override
            public void onError() {
                UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
            }

            @Override
            public void onFailure() {
                UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
        });
        task.execute(params);
    }

    public <P extends TaskBase.TaskParams, R extends TaskBase.TaskResult> void run(
            TaskBase<P, R> task, P params, TaskBase.ResultCallback<R> callback) {
        execute(task, params, callback);
    }
}
