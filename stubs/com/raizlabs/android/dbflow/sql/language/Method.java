package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's Method: an SQL function over columns, such as
 * COUNT or MIN, usable where a column is.
 */
public class Method implements IProperty {
    private final String query;

    protected Method(String function, IProperty... columns) {
        StringBuilder sql = new StringBuilder(function).append('(');
        if (columns.length == 0) {
            sql.append('*');
        }
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? "," : "").append(columns[i].getQuery());
        }
        query = sql.append(')').toString();
    }

    /** COUNT(*) without columns */
    public static Method count(IProperty... columns) {
        return new Method("COUNT", columns);
    }

    public static Method min(IProperty... columns) {
        return new Method("MIN", columns);
    }

    @Override
    public String getQuery() {
        return query;
    }
}
