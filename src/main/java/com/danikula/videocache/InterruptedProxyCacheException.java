package com.danikula.videocache;

/**
 * Reading the source was interrupted, usually because the request was stopped.
 */
public class InterruptedProxyCacheException extends ProxyCacheException {

    public InterruptedProxyCacheException(int errorDef, String message, Throwable cause) {
        super(errorDef, message, cause);
    }
}
