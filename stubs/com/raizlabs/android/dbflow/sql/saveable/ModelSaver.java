package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow's ModelSaver: runs a table's insert, update and delete statements for
 * one model, with its values bound as parameters.
 */
public class ModelSaver<T> {
    private ModelAdapter<T> adapter;

    public void setModelAdapter(ModelAdapter<T> adapter) {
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
        if (adapter.exists(model, wrapper)) {
            return update(model);
        }
        return insert(model) > -1;
    }

    /** Inserts the model and gives it the new row id; -1 when nothing was inserted. */
    public long insert(T model) {
        Number id = adapter.getAutoIncrementingId(model);
        boolean withoutId = autoIncrement() && (id == null || id.longValue() == 0);
        DatabaseStatement statement = database().compileStatement(withoutId ? adapter.getInsertStatementQuery() : adapter.getCompiledStatementQuery());
        try {
            if (withoutId) {
                adapter.bindToInsertStatement(statement, model, 0);
            } else {
                adapter.bindToStatement(statement, model);
            }
            long rowId = statement.executeInsert();
            if (rowId > -1) {
                adapter.updateAutoIncrement(model, rowId);
            }
            return rowId;
        } finally {
            statement.close();
        }
    }

    public boolean update(T model) {
        DatabaseStatement statement = database().compileStatement(adapter.getUpdateStatementQuery());
        try {
            adapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    public boolean delete(T model) {
        DatabaseStatement statement = database().compileStatement(adapter.getDeleteStatementQuery());
        try {
            adapter.bindToDeleteStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }
}
