package logutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import video.yixia.tv.lab.thread.PriorityThreadFactory;

/**
 * The one background thread of the log deliverer, so stored and sent logs keep their order.
 */
public class LogExecutor {

    private static final LogExecutor INSTANCE = new LogExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(
            new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND, "log-deliver"));

    public static LogExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
