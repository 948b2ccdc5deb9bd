package com.tencent.sonic.sdk;

/**
 * Stand-in for Sonic's SonicConfig: the engine's settings, kept with no effect, since pages load
 * directly.
 */
public class SonicConfig {
    long cacheMaxAge;
    boolean verifyWithSha1;

    public static class Builder {
        private final SonicConfig config = new SonicConfig();

        public Builder setCacheVerifyWithSha1(boolean verify) {
            config.verifyWithSha1 = verify;
            return this;
        }

        public Builder setSonicCacheMaxAge(long maxAge) {
            config.cacheMaxAge = maxAge;
            return this;
        }

        public SonicConfig build() {
            return config;
        }
    }
}
