package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's SQLite: where queries start, as select(), selectCountOf() or delete().
 */
public class SQLite {

    /** Rows to delete, once the table is named; read with queryList, it selects them. */
    public static Select delete() {
        return new Select(true);
    }

    public static Select select(IProperty... columns) {
        return new Select(false, columns);
    }

    public static Select selectCountOf(IProperty... columns) {
        return new Select(false, Method.count(columns));
    }

    public static <T> Where<T> delete(Class<T> table) {
        return delete().from(table);
    }
}
