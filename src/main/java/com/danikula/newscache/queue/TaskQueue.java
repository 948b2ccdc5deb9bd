package com.danikula.newscache.queue;

import java.util.LinkedList;
import java.util.List;

import app.component.precache.PreCacheModel;

/**
 * News pages waiting to be pre-cached. poll hands out the next one while fewer than
 * MAX_RUNNING run; put marks one as done.
 */
public class TaskQueue {

    private static final int MAX_RUNNING = 2;

    private final LinkedList<PreCacheModel> waiting = new LinkedList<>();
    private int running;

    public synchronized void addAll(List<PreCacheModel> models) {
        if (models == null) {
            return;
        }
        for (PreCacheModel model : models) {
            if (model != null && !waiting.contains(model)) {
                waiting.add(model);
            }
        }
    }

    public synchronized boolean hasPending() {
        return !waiting.isEmpty() && running < MAX_RUNNING;
    }

    public synchronized PreCacheModel poll() {
        PreCacheModel model = waiting.poll();
        if (model != null) {
            running++;
        }
        return model;
    }

    public synchronized void put(String key, PreCacheModel model) {
        if (running > 0) {
            running--;
        }
    }

    public synchronized void clear() {
        waiting.clear();
        running = 0;
    }
}
