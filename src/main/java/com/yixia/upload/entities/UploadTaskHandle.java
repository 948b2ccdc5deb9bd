/*
 * Ties one upload entity to the task running it and to that task's Future, so callers can stop the
 * upload or poll it. A handle may be made with the entity alone and bound later.
 */
package com.yixia.upload.entities;

import java.util.concurrent.Future;

import app.upload2.BaseUploadTask;

public class UploadTaskHandle {
    private VSUploadEntityImpl entity;
    private BaseUploadTask task;
    private Future<?> future;

    public UploadTaskHandle(VSUploadEntityImpl entity) {
        this.entity = entity;
    }

    public UploadTaskHandle(VSUploadEntityImpl entity, BaseUploadTask task, Future<?> future) {
        this.entity = entity;
        this.task = task;
        this.future = future;
    }

    public VSUploadEntityImpl getEntity() {
        return entity;
    }

    public void bind(BaseUploadTask task, Future<?> future) {
        this.task = task;
        this.future = future;
    }

    /**
     * Interrupts the Future, then asks the task to cancel. The `&=` still calls task.cancel when
     * the first step failed. Both references are cleared, so a second call returns true.
     */
    public boolean cancel() {
        boolean result = true;
        if (future != null) {
            result = future.cancel(true);
            future = null;
        }
        if (task != null) {
            result &= task.cancel();
            task = null;
        }
        return result;
    }

    /**
     * Works like cancel, but destroys the task instead of cancelling it.
     */
    public boolean forceCancel() {
        boolean result = true;
        if (future != null) {
            result = future.cancel(true);
            future = null;
        }
        if (task != null) {
            result &= task.destroy();
            task = null;
        }
        return result;
    }

    public boolean isFinished() {
        // Counts as finished whenever either reference is missing, which includes before bind and
        // after any cancel.
        return future == null || future.isCancelled() || task == null || task.isCancelled2() || task.isDestroyed();
    }
}
