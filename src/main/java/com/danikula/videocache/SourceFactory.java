package com.danikula.videocache;

import storage.SourceInfoStore;
import com.danikula.videocache.headers.EmptyHeadersInjector;
import com.danikula.videocache.headers.HeaderInjector;

/**
 * Every overload returns an HttpUrlSource. The two-argument form passes a new
 * EmptyHeadersInjector.
 */
public class SourceFactory {

    private static final boolean LOGGING_ENABLED = true;

    public static Source createSource(String url) {
        return new HttpUrlSource(url);
    }

    public static Source createSource(String url, SourceInfoStore sourceInfoStore) {
        return new HttpUrlSource(url, sourceInfoStore, new EmptyHeadersInjector());
    }

    public static Source createSource(String url, SourceInfoStore sourceInfoStore, HeaderInjector headersGenerator) {
        return new HttpUrlSource(url, sourceInfoStore, headersGenerator);
    }

    /**
     * Builds the new source from an existing Source.
     */
    public static Source createSource(Source source) {
        return new HttpUrlSource(source);
    }
}
