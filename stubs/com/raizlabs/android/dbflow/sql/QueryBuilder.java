package com.raizlabs.android.dbflow.sql;

/**
 * Stand-in for DBFlow's QueryBuilder under its own name; the same as c_2.
 */
public class QueryBuilder extends c_2 {
}
