package com.danikula.videocache;

import com.danikula.videocache.headers.HeaderInjector;

import java.io.File;

import cache.CacheLimiter;
import cache.FileNameGenerator;

/**
 * Settings of the news pre-cache: the folder, file names and limit of its cached pages.
 */
public class ProxyConfig {

    public final File cacheDir;
    public final FileNameGenerator fileNameGenerator;
    public final CacheLimiter cacheLimiter;
    public final SourceInfoStorage sourceInfoStorage;
    public final HeaderInjector headerInjector;

    public ProxyConfig(File cacheDir, FileNameGenerator fileNameGenerator, CacheLimiter cacheLimiter, SourceInfoStorage sourceInfoStorage, HeaderInjector headerInjector) {
        this.cacheDir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
        this.cacheLimiter = cacheLimiter;
        this.sourceInfoStorage = sourceInfoStorage;
        this.headerInjector = headerInjector;
    }

    public File getCacheFile(String key) {
        return new File(cacheDir, fileNameGenerator.generate(key));
    }
}
