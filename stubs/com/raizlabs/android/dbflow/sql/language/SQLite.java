package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's SQLite: where queries start, as select(), selectCountOf() or delete().
 */
public class SQLite {

    /** delete(): rows to delete, once the table is named; read with queryList, it selects them. */
    public static Select a() {
        return new Select(true);
    }

    /** select(columns) */
    public static Select a(IProperty... columns) {
        return new Select(false, columns);
    }

    /** selectCountOf(columns) */
    public static Select b(IProperty... columns) {
        return new Select(false, Method.b(columns));
    }

    /** delete(table) */
    public static <T> Where<T> c(Class<T> table) {
        return a().a(table);
    }

    public static Select select(IProperty... columns) {
        return a(columns);
    }

    public static Select delete() {
        return a();
    }

    public static <T> Where<T> delete(Class<T> table) {
        return c(table);
    }
}
