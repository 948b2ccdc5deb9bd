/*
 * Listener for upload task events, each carrying the affected VSUploadEntity: start, progress,
 * retry, error, missing file, cancel, success, single and bulk additions, and a separate
 * network-type change.
 */
package com.yixia.upload;

import com.yixia.upload.entities.VSUploadEntity;

import java.util.List;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

public interface UploadListener {
    void onTaskStart(VSUploadEntity entity);
    void onTaskProgress(VSUploadEntity entity, float progress);
    void onTaskError(VSUploadEntity entity, CodeException ex);
    void onTasksAdded(List<VSUploadEntity> entities);
    void onNetworkChanged(Device.NetType type);
    void onTaskRetry(VSUploadEntity entity);
    void onTaskFileMissed(VSUploadEntity entity, CodeException e);
    void onTaskCanceled(VSUploadEntity entity);
    void onTaskSuccess(VSUploadEntity entity);

    void onTaskAdded(VSUploadEntity reuse);
}
