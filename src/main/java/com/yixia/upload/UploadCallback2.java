/*
 * Receives the events of one upload task: VSUploadManager calls these methods only on the callback
 * stored under that task's id, except onNetWorkChanged, which reaches every stored per-task
 * callback.
 */
package com.yixia.upload;

import com.yixia.upload.entities.VSUploadEntity;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

public interface UploadCallback2 {
    void onAdd(VSUploadEntity entity);

    void onProgress(VSUploadEntity entity, float progress);

    void onFailed(VSUploadEntity entity, CodeException e);

    void onNetWorkChanged(Device.NetType netType);

    void onStart(VSUploadEntity entity);

    void onError(VSUploadEntity entity, CodeException e);

    void onRetry(VSUploadEntity entity);

    void onCanceled(VSUploadEntity entity);

    void onSuccess(VSUploadEntity entity);
}
