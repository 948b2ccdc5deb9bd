package com.raizlabs.android.dbflow.sql.saveable;

/**
 * Stand-in for DBFlow's AutoIncrementModelSaver: a saver whose inserts let SQLite
 * assign the id of a model that has none yet.
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    protected boolean autoIncrement() {
        return true;
    }
}
