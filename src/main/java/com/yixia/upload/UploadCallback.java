/*
 * A single-method callback that hands one result of type T back to the caller.
 */
package com.yixia.upload;

/**
 * 回调函数
 */
public interface UploadCallback<T> {
    void onResult(T result);
}
