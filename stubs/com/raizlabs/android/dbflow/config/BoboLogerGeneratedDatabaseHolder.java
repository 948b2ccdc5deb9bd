package com.raizlabs.android.dbflow.config;

import logdb.LogDatabase;
import logdb.LogItem_Table;

/**
 * Stand-in for the holder DBFlow generates for the log database (LogDatabase) and its one table.
 */
public final class BoboLogerGeneratedDatabaseHolder extends DatabaseHolder {

    public BoboLogerGeneratedDatabaseHolder() {
        DatabaseDefinition database = new DatabaseDefinition(LogDatabase.NAME, LogDatabase.VERSION);
        database.addModelAdapter(new LogItem_Table(database));
        putDatabase(LogDatabase.class.getName(), database);
    }
}
