package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow's ITransaction: work run inside one database transaction.
 */
public interface ITransaction {

    void execute(DatabaseWrapper wrapper);
}
