package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Stand-in for DBFlow's SQLOperator (obfuscated name w_2): one condition of a WHERE clause, which
 * writes its SQL and adds its values to the bound parameters.
 */
public interface w_2 {

    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
