package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's Select: the head of a query, naming its columns
 * (all when none), before the table is named. A head from delete() makes execute() delete rows.
 */
public class Select {
    final IProperty[] columns;
    final boolean delete;

    public Select(IProperty... columns) {
        this(false, columns);
    }

    Select(boolean delete, IProperty... columns) {
        this.delete = delete;
        this.columns = columns;
    }

    public <T> Where<T> from(Class<T> table) {
        return new Where<>(this, table);
    }
}
