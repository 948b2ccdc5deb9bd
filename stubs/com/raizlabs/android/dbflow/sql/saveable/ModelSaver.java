package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.g_2;

/**
 * Stand-in for DBFlow's ModelSaver: runs a table's insert, update and delete statements for
 * one model, with its values bound as parameters.
 */
public class ModelSaver<T> {
    private g_2<T> adapter;

    public void setModelAdapter(g_2<T> adapter) {
        this.adapter = adapter;
    }

    /** Whether inserts leave the id out when the model has none yet. */
    protected boolean autoIncrement() {
        return false;
    }

    private DatabaseWrapper database() {
        return adapter.getDatabaseDefinition().getWritableDatabase();
    }

    /** Updates the model's row when it is stored, else inserts it. */
    public boolean save(T model) {
        DatabaseWrapper wrapper = database();
        if (adapter.a(model, wrapper)) {
            return update(model);
        }
        return insert(model) > -1;
    }

    /** Inserts the model and gives it the new row id; -1 when nothing was inserted. */
    public long insert(T model) {
        Number id = adapter.a_(model);
        boolean withoutId = autoIncrement() && (id == null || id.longValue() == 0);
        DatabaseStatement statement = database().compileStatement(withoutId ? adapter.i() : adapter.j());
        try {
            if (withoutId) {
                adapter.a(statement, model, 0);
            } else {
                adapter.a(statement, model);
            }
            long rowId = statement.executeInsert();
            if (rowId > -1) {
                adapter.a(model, rowId);
            }
            return rowId;
        } finally {
            statement.close();
        }
    }

    public boolean update(T model) {
        DatabaseStatement statement = database().compileStatement(adapter.k());
        try {
            adapter.c(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    public boolean delete(T model) {
        DatabaseStatement statement = database().compileStatement(adapter.l());
        try {
            adapter.b(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }
}
