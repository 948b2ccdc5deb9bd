package com.raizlabs.android.dbflow.sql;

/**
 * Stand-in for DBFlow's SQLiteType: the column types of SQLite.
 */
public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB
}
