/*
 * Callback for one publish request: onSuccess once the upload task has been added, onFailed with a
 * code, where 100 marks an expired login and upload error codes are passed through unchanged.
 */
package com.yixia.publish;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PublishCallback {
    @Retention(RetentionPolicy.SOURCE)
    @interface PublishErrorCode {
        /**
         * 登录信息过期
         */
        int ERROR_LOGIN_EXPIRED = 100;
        int ERROR_CODE_101 = 101;
        int ERROR_CODE_102 = 102;
        int ERROR_CODE_103 = 103;
    }

    /**
     * @param code 失败原因
     */
    void onFailed(@PublishErrorCode int code);

    /**
     * 添加到任务成功
     */
    void onSuccess();
}
