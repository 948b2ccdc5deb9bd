/*
 * Tracks pre-cache tasks through three collections: a priority-ordered waiting queue, a
 * synchronized list of running tasks and a list of paused snapshots. addTasks stamps priorities
 * and fills the waiting queue, canStartNewTask checks the active count against the configured
 * limit, startNextTask moves the head into the running list, and onTaskFinished removes it again.
 * pauseTasks copies running tasks aside and resumeTasks feeds them back through addTasks, while
 * reset empties everything.
 */
package com.danikula.videocache.queue;

import android.text.TextUtils;

import app.component.precache.PreCacheModel;

import com.danikula.videocache.VideoCacheLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PreCacheQueueManager {

    public static final String LOG_TAG = "PreCache";
    private static final String MANAGER_TAG = "PreCacheQueueManager";

    /**
     * Counts started tasks separately from the running list; startNextTask raises it,
     * onTaskFinished lowers it and reset zeroes it.
     */
    private AtomicInteger activeTaskCount = new AtomicInteger();
    private PreCacheQueue waitingQueue;
    private final List<PreCacheModel> runningTasks;
    private List<PreCacheModel> pausedTasks;

    public PreCacheQueueManager() {
        this.waitingQueue = new PreCacheQueue();

        this.runningTasks = Collections.synchronizedList(new LinkedList<PreCacheModel>());
        this.pausedTasks = new ArrayList<>();
    }

    public void onTaskFinished(String videoUri, PreCacheModel preCacheModel) {
        // The counter drops once per call whether or not a matching entry is found, so each
        // started task should be reported once.
        activeTaskCount.decrementAndGet();
        // Iterating a synchronized list needs the list's own lock, else concurrent adds could
        // break the iterator.
        synchronized (runningTasks) {
            Iterator<PreCacheModel> it = runningTasks.iterator();//runningTasks存储的是PreCacheModel的集合
            while (it.hasNext()) {
                PreCacheModel tmp = it.next();
                // Matches by URI, where two null URIs count as equal, or by model equality, and
                // removes every match, not just the first.
                if (TextUtils.equals(tmp.getVideoUri(), videoUri) || tmp.equals(preCacheModel)) {
                    tmp.setStatus(3);
                    it.remove();

                    if (VideoCacheLogger.isDebug()) {
                        VideoCacheLogger.logDebug(LOG_TAG, MANAGER_TAG,
                                "remove one finish in executing list");
                    }
                }
            }
        }

        if (VideoCacheLogger.isDebug()) {
            VideoCacheLogger.logDebug(LOG_TAG, MANAGER_TAG, "del current concurrent task = "
                    + activeTaskCount.get() + "; ing = " + runningTasks.size());
        }
    }

    public PreCacheModel findLowestPriorityTask() {
        if (runningTasks.isEmpty()) {
            return null;
        }

        synchronized (runningTasks) {
            // Scans a copy so the loop works on a stable list; ties keep the earliest entry, e.g.
            // priorities 5, 3, 3 return the first 3.
            List<PreCacheModel> tmp = new LinkedList<PreCacheModel>(runningTasks);
            if (!tmp.isEmpty()) {
                int size = tmp.size();

                PreCacheModel rbModel = tmp.get(0);
                for (int i = 1; i < size; i++) {
                    PreCacheModel rbDest = tmp.get(i);

                    if (rbDest.getPriority() < rbModel.getPriority()) {
                        rbModel = rbDest;
                    }
                }

                tmp.clear();
                return rbModel;
            }

            return null;
        }
    }

    public PreCacheModel startNextTask() {
        // poll returns the highest-priority waiting model, or null when the queue is empty, in
        // which case nothing changes.
        PreCacheModel task = waitingQueue.poll();
        if (task != null) {
            activeTaskCount.incrementAndGet();
            task.setStatus(2);

            runningTasks.add(task);//runningTasks存储的是PreCacheModel的集合

            if (VideoCacheLogger.isDebug()) {
                VideoCacheLogger.logDebug(LOG_TAG, MANAGER_TAG, "add current concurrent task = "
                        + activeTaskCount.get() + "; ing = " + runningTasks.size());
            }
        }

        return task;
    }

    public boolean canStartNewTask() {
        // Uses <: with the default limit of 4, returns true while 0 to 3 tasks are active.
        if (activeTaskCount.get() < PreCacheConfig.getConcurrentTaskCount()) {
            return true;
        }

        return false;
    }

    public void addTasks(List<PreCacheModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        int size = list.size();
        long currentTime = System.currentTimeMillis();
        if (VideoCacheLogger.isDebug()) {
            VideoCacheLogger.logDebug(LOG_TAG, MANAGER_TAG, "add task size = " + size);
        }

        PreCacheModel ss;
        // Walking backwards with priority currentTime - i gives earlier list items higher values:
        // for three items at time T, index 0 gets T and index 2 gets T-2, so index 0 is polled
        // first.
        for (int i = size - 1; i >= 0; i--) {
            ss = list.get(i);
            ss.setPriority(currentTime - i);
            ss.setStatus(1);

            // contains and remove use the model's equals, so a re-added task replaces its queued
            // copy and takes the new priority.
            if (waitingQueue.contains(ss)) {//waitingQueue优先级队列  去除重复的
                waitingQueue.remove(ss);

                if (VideoCacheLogger.isDebug()) {
                    VideoCacheLogger.logDebug(LOG_TAG, MANAGER_TAG, "remove some task when add: " + ss);
                }
            }

            waitingQueue.add(ss);
        }

        // Keeps the highest-priority entries up to the maximum queue size and removes the rest;
        // 15 waiting tasks leave 12.
        if (waitingQueue.size() > PreCacheConfig.getMaxQueueSize()) {
            List<PreCacheModel> kept = new ArrayList<>();
            while (kept.size() < PreCacheConfig.getMaxQueueSize()) {
                ss = waitingQueue.poll();
                if (ss == null) {
                    break;
                }
                kept.add(ss);
            }

            // After the kept entries are polled out, everything left is lower priority and is
            // dropped before the kept ones are re-queued.
            Iterator<PreCacheModel> iterator = waitingQueue.iterator();

            while (iterator.hasNext()) {
                ss = iterator.next();
                if (VideoCacheLogger.isDebug()) {
                    VideoCacheLogger.logDebug(LOG_TAG, MANAGER_TAG,
                            "remove some task when too many: " + ss);
                }

                iterator.remove();
            }

            for (PreCacheModel keep : kept) {
                waitingQueue.add(keep);
            }
        }
    }

    public void pauseTasks() {
        if (VideoCacheLogger.isDebug()) {
            VideoCacheLogger.logDebug(LOG_TAG, MANAGER_TAG, "cache current task: "
                    + runningTasks.size());
        }

        if (runningTasks.isEmpty()) {
            return;
        }

        // Replaces any earlier snapshot; running tasks stay in the running list and the active
        // count is left unchanged.
        pausedTasks.clear();
        pausedTasks.addAll(runningTasks);

        for (PreCacheModel ss : pausedTasks) {
            ss.setRetryCount(1);
        }
    }

    public void resumeTasks() {
        if (VideoCacheLogger.isDebug()) {
            VideoCacheLogger.logDebug(LOG_TAG, MANAGER_TAG, "resume current task: "
                    + pausedTasks.size());
        }

        if (pausedTasks.isEmpty()) {
            return;
        }

        // Copies before clearing because addTasks reads the list; resumed tasks get fresh
        // priorities and status 1 and wait again in the queue.
        List<PreCacheModel> tmp = new ArrayList<>(pausedTasks);
        pausedTasks.clear();

        addTasks(tmp);
    }

    public void reset() {
        if (VideoCacheLogger.isDebug()) {
            VideoCacheLogger.logWarn(LOG_TAG, MANAGER_TAG, "reset queue manager");
        }

        waitingQueue.clear();
        runningTasks.clear();
        pausedTasks.clear();

        activeTaskCount.getAndSet(0);
    }
}
