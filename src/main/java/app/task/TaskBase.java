package app.task;

/**
 * One step of work with its parameters and result, run by TaskRunner. A task overrides execute
 * (or run) and ends with exactly one call on getCallback(): onSuccess with its result, or onFailed
 * / onError.
 */
public abstract class TaskBase<P extends TaskBase.TaskParams, R extends TaskBase.TaskResult> {

    public interface TaskParams {
    }

    public interface TaskResult {
    }

    /**
     * The receiving side. The success names (onSuccess, onResult) and the failure names
     * (onFailed, onError, onFailure) each lead to one another, so a caller overrides whichever
     * it uses.
     */
    public static abstract class ResultCallback<R> {

        public void onSuccess(R result) {
            onResult(result);
        }

        public void onResult(R result) {
        }

        public void onFailed() {
            onError();
        }

        public void onError() {
            onFailure();
        }

        public void onFailure() {
        }
    }

    public static abstract class ResultCallback2<R> extends ResultCallback<R> {
    }

    private ResultCallback<R> callback;

    void setCallback(ResultCallback<R> callback) {
        this.callback = callback;
    }

    /**
     * Never null: without a caller's callback the results are dropped.
     */
    protected ResultCallback<R> getCallback() {
        if (callback == null) {
            callback = new ResultCallback<R>() {
            };
        }
        return callback;
    }

    protected void execute(P params) {
        run(params);
    }

    protected void run(P params) {
    }
}
