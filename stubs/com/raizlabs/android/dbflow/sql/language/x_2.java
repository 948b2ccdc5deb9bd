package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's SQLite (obfuscated name x_2): where queries start.
 */
public class x_2 {

    /** delete(): rows to delete, once the table is named; read with queryList, it selects them. */
    public static y_2 a() {
        return new y_2(true);
    }

    /** select(columns) */
    public static y_2 a(IProperty... columns) {
        return new y_2(false, columns);
    }

    /** selectCountOf(columns) */
    public static y_2 b(IProperty... columns) {
        return new y_2(false, r_2.b(columns));
    }

    /** delete(table) */
    public static <T> Where<T> c(Class<T> table) {
        return a().a(table);
    }
}
