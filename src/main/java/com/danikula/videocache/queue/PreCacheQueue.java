/*
 * Orders pre-cache models so the one with the largest priority value sits at the head and is
 * polled first.
 */
package com.danikula.videocache.queue;

import app.component.precache.PreCacheModel;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

// 优先级队列
public class PreCacheQueue extends PriorityBlockingQueue<PreCacheModel> {

    private static final Comparator<PreCacheModel> comparator = new Comparator<PreCacheModel>() {

        @Override
        public int compare(PreCacheModel o1, PreCacheModel o2) {
            return compareByPriority(o1, o2);
        }

        public int compareByPriority(PreCacheModel rbSource, PreCacheModel rbDest) {
            // With priorities 10 and 20, compare returns 1, putting 20 first; equal priorities
            // also return -1.
            if (rbDest.getPriority() > rbSource.getPriority()) {
                return 1;
            }

            return -1;
        }
    };

    public PreCacheQueue() {
        super(16, comparator);
    }
}
