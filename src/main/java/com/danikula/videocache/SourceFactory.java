package com.danikula.videocache;

import com.danikula.videocache.headers.EmptyHeadersInjector;
import com.danikula.videocache.headers.HeaderInjector;

/**
 * Every overload returns an OkHttpSource, the HttpUrlSource that makes the requests. The
 * two-argument form passes a new EmptyHeadersInjector.
 */
public class SourceFactory {

    private static final boolean LOGGING_ENABLED = true;

    public static Source createSource(String url) {
        return new OkHttpSource(url);
    }

    public static Source createSource(String url, SourceInfoStorage sourceInfoStore) {
        return new OkHttpSource(url, sourceInfoStore, new EmptyHeadersInjector());
    }

    public static Source createSource(String url, SourceInfoStorage sourceInfoStore, HeaderInjector headersGenerator) {
        return new OkHttpSource(url, sourceInfoStore, headersGenerator);
    }

    /**
     * Builds the new source from an existing Source.
     */
    public static Source createSource(Source source) {
        return new OkHttpSource((HttpUrlSource) source);
    }
}
