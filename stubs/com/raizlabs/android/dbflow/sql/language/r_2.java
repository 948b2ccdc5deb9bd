package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's Method (obfuscated name r_2): an SQL function over columns, such as
 * COUNT or MIN, usable where a column is.
 */
public class r_2 implements IProperty {
    private final String query;

    protected r_2(String function, IProperty... columns) {
        StringBuilder sql = new StringBuilder(function).append('(');
        if (columns.length == 0) {
            sql.append('*');
        }
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? "," : "").append(columns[i].getQuery());
        }
        query = sql.append(')').toString();
    }

    /** count(columns), COUNT(*) without columns */
    public static r_2 b(IProperty... columns) {
        return new r_2("COUNT", columns);
    }

    /** min(columns) */
    public static r_2 e(IProperty... columns) {
        return new r_2("MIN", columns);
    }

    @Override
    public String getQuery() {
        return query;
    }
}
