package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.sql.SQLiteType;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's AlterTableMigration: the columns that a schema change adds to a model's
 * table, as onPreMigrate() lists them.
 */
public abstract class AlterTableMigration<T> {
    private final Class<T> table;
    private final List<String> columns = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    public abstract void onPreMigrate();

    public void addColumn(SQLiteType type, String name) {
        columns.add("`" + name + "` " + type.name());
    }
}
