package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's SQLite under its own name; the same as x_2, with the named entry points.
 */
public class SQLite extends x_2 {

    public static y_2 select(IProperty... columns) {
        return a(columns);
    }

    public static y_2 delete() {
        return a();
    }

    public static <T> Where<T> delete(Class<T> table) {
        return c(table);
    }
}
