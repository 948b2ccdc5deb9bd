/*
 * Runs pre-cache work on one shared executor whose threads come from a PriorityThreadFactory under
 * a fixed name; callers get the singleton from getInstance and submit runnables, receiving
 * Futures.
 */
package com.danikula.videocache.queue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import video.yixia.tv.lab.thread.PriorityThreadFactory;

public class PreCacheThreadPool {
    private static final String THREAD_NAME = "kg_pre_cache_pools";
    private ExecutorService executor;

    private PreCacheThreadPool() {
        ThreadFactory threadFactory = new PriorityThreadFactory(10, THREAD_NAME);
        // With an unbounded work queue, the pool keeps four core threads and queues further tasks
        // rather than growing toward six.
        executor = new ThreadPoolExecutor(4, 6,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
    }

    //单例创建
    public static PreCacheThreadPool getInstance() {
        if (ThreadPoolHolder.INSTANCE == null) {
            synchronized (PreCacheThreadPool.class) {
                if (ThreadPoolHolder.INSTANCE == null) {
                    ThreadPoolHolder.INSTANCE = new PreCacheThreadPool();
                }
            }
        }
        return ThreadPoolHolder.INSTANCE;
    }

    public Future<?> submitTask(Runnable task) {
        return executor.submit(task);
    }

    public void shutdown() {
        // Queued tasks still run, but the shared instance is never recreated, so later submissions
        // are rejected.
        executor.shutdown();
    }

    private static class ThreadPoolHolder {
        static PreCacheThreadPool INSTANCE = new PreCacheThreadPool();
    }
}
