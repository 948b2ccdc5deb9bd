package com.huawei.hms.api;

/**
 * Stand-in for Huawei HMS's ConnectionResult: why a connection to HMS failed.
 */
public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
