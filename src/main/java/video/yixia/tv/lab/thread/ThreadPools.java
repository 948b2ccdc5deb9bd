package video.yixia.tv.lab.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The shared background pool for short jobs (saving, parsing, small requests).
 */
public class ThreadPools {

    private static final ThreadPools INSTANCE = new ThreadPools();

    private final ScheduledExecutorService executor =
            Executors.newScheduledThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()),
                    new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND, "ThreadPools"));

    public static ThreadPools getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }

    public void postDelay(Runnable task, long delayMillis) {
        if (task != null) {
            executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        }
    }
}
