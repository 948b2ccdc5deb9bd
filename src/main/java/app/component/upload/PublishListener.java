/*
 * Receives publish progress and completion; PublishCode holds the same 16 and 17 values as
 * ProgressListener.ResultCode.
 */
package app.component.upload;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PublishListener {

    void onProgress(int precent);

    void onComplete();

    @Retention(RetentionPolicy.SOURCE)
    @interface PublishCode {

        int codeFirst = 16;
        int codeSecond = 17;
    }
}
