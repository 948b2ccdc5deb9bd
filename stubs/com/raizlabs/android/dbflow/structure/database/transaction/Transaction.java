package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Stand-in for DBFlow's Transaction: an ITransaction bound to its database, run on the background
 * queue.
 */
public class Transaction {
    private final ITransaction transaction;
    private final DatabaseDefinition database;

    Transaction(ITransaction transaction, DatabaseDefinition database) {
        this.transaction = transaction;
        this.database = database;
    }

    /** Queued, run in one SQLite transaction. */
    public void execute() {
        FlowManager.post(new Runnable() {
            @Override
            public void run() {
                database.executeTransaction(transaction);
            }
        });
    }

    public static class Builder {
        private final ITransaction transaction;
        private final DatabaseDefinition database;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Transaction build() {
            return new Transaction(transaction, database);
        }
    }
}
