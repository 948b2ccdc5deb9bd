/*
 * Reports publish success, or failure with a code annotated as UploadState, whose constants run
 * from 100 to 103. With source retention, nothing checks the code at runtime.
 */
package app.component.upload;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public interface UploadCallback {

    void onSuccess();

    void onFailure(@UploadCallback.UploadState int code);

    @Retention(RetentionPolicy.SOURCE)
    @interface UploadState {

        int stateStart = 100;
        int stateUploading = 101;
        int stateDone = 102;
        int stateError = 103;
    }
}
