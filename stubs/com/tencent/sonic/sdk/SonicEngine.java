package com.tencent.sonic.sdk;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Stand-in for Sonic's SonicEngine: makes page sessions that load their page straight into the
 * web view, without a cache in between.
 */
public class SonicEngine {
    private static SonicEngine instance;
    final SonicRuntime runtime;
    final SonicConfig config;

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime, config);
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return instance;
    }

    public File getCacheDir() {
        return runtime.getSonicCacheDir();
    }

    static SonicRuntime runtime() {
        return getInstance().runtime;
    }

    public SonicSession createSession(String url, SonicSessionConfig config) {
        return new SonicSession(url, config);
    }

    /** An id for the page: the MD5 of its url, with or without the query. */
    public static String makeSessionId(String url, boolean withQuery) {
        String key = withQuery || url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(key.hashCode());
        }
    }
}
