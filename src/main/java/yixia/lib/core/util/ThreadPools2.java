package yixia.lib.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import video.yixia.tv.lab.thread.PriorityThreadFactory;

/**
 * The executors of the plugin and upload modules: general work, file and network io, low
 * priority background work, and the main thread.
 */
public class ThreadPools2 {

    private static final ThreadPools2 INSTANCE = new ThreadPools2();

    private final ExecutorService executor = Executors.newFixedThreadPool(4,
            new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_DEFAULT, "pools2-work"));
    private final ExecutorService ioExecutor = Executors.newCachedThreadPool(
            new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND, "pools2-io"));
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(
            new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_LOWEST, "pools2-bg"));
    private final Executor mainExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static ThreadPools2 getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ExecutorService getIoExecutor() {
        return ioExecutor;
    }

    public ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }
}
