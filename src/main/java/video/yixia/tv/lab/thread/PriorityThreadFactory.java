package video.yixia.tv.lab.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its daemon threads and runs them at the given android.os.Process priority.
 */
public class PriorityThreadFactory implements ThreadFactory {

    private final int priority;
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public PriorityThreadFactory(int priority, String name) {
        this.priority = priority;
        this.name = name;
    }

    @Override
    public Thread newThread(final Runnable r) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    android.os.Process.setThreadPriority(priority);
                } catch (Throwable ignore) {
                }
                r.run();
            }
        }, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
