package com.danikula.videocache.headers;

import java.util.Map;

/**
 * Adds headers to each request made to a source.
 */
public interface HeaderInjector {

    Map<String, String> getHeaders(String url);
}
