/*
 * Receives an upload task's events, each tagged with the upload id of the task's entity; no event
 * arrives after the task is destroyed.
 */
package app.upload2;

import com.yixia.upload.entities.VSConfigDataEntity;
import com.yixia.upload.entities.VSUploadDataEntity;

import yixia.lib.core.exception.CodeException;

public interface UploadCallback {

    void onStart(String uploadId);

    void onEntityUploaded(String uploadId, VSUploadDataEntity entity);

    /**
     * Progress runs from 0 to 100 for each file.
     */
    void onProgress(String uploadId, VSUploadDataEntity entity, float progress);

    void onConfigured(String uploadId, VSUploadDataEntity entity, VSConfigDataEntity configDataEntity);

    void onSuccess(String uploadId, String result);

    void onResult(String uploadId, String scid, String storage);

    void onFailure(String uploadId, CodeException e);


    void onRetry(String uploadId);

    void onCancel(String uploadId);


}
