package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's SQLOperator under its own name; the same as w_2.
 */
public interface SQLOperator extends w_2 {
}
