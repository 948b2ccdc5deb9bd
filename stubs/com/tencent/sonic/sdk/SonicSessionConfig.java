package com.tencent.sonic.sdk;

import java.util.Map;

/**
 * Stand-in for Sonic's SonicSessionConfig: a page session's settings, kept with no effect, since
 * pages load directly.
 */
public class SonicSessionConfig {
    boolean supportCacheControl;
    boolean supportLocalServer;
    boolean supportEtag;
    boolean supportCachePage;
    SonicCacheInterceptor cacheInterceptor;
    Map<String, String> requestHeaders;
    Map<String, String> responseHeaders;

    public static class Builder {
        private final SonicSessionConfig config = new SonicSessionConfig();

        public Builder setSupportCacheControl(boolean support) {
            config.supportCacheControl = support;
            return this;
        }

        public Builder setSupportLocalServer(boolean support) {
            config.supportLocalServer = support;
            return this;
        }

        public Builder setSupportEtagWay(boolean support) {
            config.supportEtag = support;
            return this;
        }

        public Builder setSupportCachePage(boolean support) {
            config.supportCachePage = support;
            return this;
        }

        public Builder setCacheInterceptor(SonicCacheInterceptor interceptor) {
            config.cacheInterceptor = interceptor;
            return this;
        }

        public Builder setCustomRequestHeaders(Map<String, String> headers) {
            config.requestHeaders = headers;
            return this;
        }

        public Builder setCustomResponseHeaders(Map<String, String> headers) {
            config.responseHeaders = headers;
            return this;
        }

        public SonicSessionConfig build() {
            return config;
        }
    }
}
