/*
 * Receives upload progress as a percentage, then a final result string with an error message;
 * ResultCode holds two codes, 16 and 17.
 */
package app.component.upload;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ProgressListener {

    void onProgress(int percentage);

    void onResult(String result, String errorMsg);

    @Retention(RetentionPolicy.SOURCE)
    @interface ResultCode {

        int codeFirst = 16;
        int codeSecond = 17;
    }
}
