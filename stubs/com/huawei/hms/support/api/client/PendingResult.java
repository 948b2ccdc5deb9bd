package com.huawei.hms.support.api.client;

/**
 * Stand-in for Huawei HMS's PendingResult: a result that is handed to its callback once set.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
