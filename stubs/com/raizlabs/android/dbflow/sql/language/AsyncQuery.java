package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Stand-in for DBFlow's AsyncQuery: runs a query's execute() on the database's background queue.
 */
public class AsyncQuery {
    private final Runnable work;

    AsyncQuery(Runnable work) {
        this.work = work;
    }

    public void execute() {
        FlowManager.post(work);
    }
}
