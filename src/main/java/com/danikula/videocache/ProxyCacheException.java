package com.danikula.videocache;

/**
 * An error of the cache proxy. errorDef tells where it happened: 100 to 102 the local cache,
 * 200 to 202 the source.
 */
public class ProxyCacheException extends Exception {

    private final int errorDef;

    public ProxyCacheException(String message) {
        this(0, message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        this(0, message, cause);
    }

    public ProxyCacheException(int errorDef, String message) {
        super(message);
        this.errorDef = errorDef;
    }

    public ProxyCacheException(int errorDef, String message, Throwable cause) {
        super(message, cause);
        this.errorDef = errorDef;
    }

    public int getErrorDef() {
        return errorDef;
    }
}
