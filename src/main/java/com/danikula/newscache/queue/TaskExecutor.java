package com.danikula.newscache.queue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that download pre-cached news pages.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
