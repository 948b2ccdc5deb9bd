package com.huawei.hms.support.api.client;

/**
 * Stand-in for Huawei HMS's ResultCallback: receives the result of an HMS call.
 */
public interface ResultCallback<R> {

    void onResult(R result);
}
