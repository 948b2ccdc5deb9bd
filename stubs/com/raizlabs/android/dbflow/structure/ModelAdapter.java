package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Stand-in for DBFlow's ModelAdapter under its own name, with its named methods; the same as g_2,
 * whose short names hand on to these.
 */
public abstract class ModelAdapter<T> extends g_2<T> {

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    public abstract Class<T> getModelClass();

    @Override
    public final Class<T> a() {
        return getModelClass();
    }

    public abstract String getTableName();

    @Override
    public final String b() {
        return getTableName();
    }

    public abstract T newInstance();

    @Override
    public final T n() {
        return newInstance();
    }

    public abstract ConflictAction getInsertOnConflictAction();

    @Override
    public final ConflictAction d() {
        return getInsertOnConflictAction();
    }

    public abstract ConflictAction getUpdateOnConflictAction();

    @Override
    public final ConflictAction e() {
        return getUpdateOnConflictAction();
    }

    public abstract Property getProperty(String columnName);

    @Override
    public final Property a(String columnName) {
        return getProperty(columnName);
    }

    public abstract void updateAutoIncrement(T model, Number id);

    @Override
    public final void a(T model, Number id) {
        updateAutoIncrement(model, id);
    }

    public abstract Number getAutoIncrementingId(T model);

    @Override
    public final Number a_(T model) {
        return getAutoIncrementingId(model);
    }

    public abstract String getAutoIncrementingColumnName();

    @Override
    public final String f() {
        return getAutoIncrementingColumnName();
    }

    public abstract ModelSaver<T> createSingleModelSaver();

    @Override
    public final ModelSaver<T> g() {
        return createSingleModelSaver();
    }

    public abstract IProperty[] getAllColumnProperties();

    @Override
    public final IProperty[] h() {
        return getAllColumnProperties();
    }

    public abstract void bindToInsertValues(ContentValues values, T model);

    @Override
    public final void b(ContentValues values, T model) {
        bindToInsertValues(values, model);
    }

    public abstract void bindToContentValues(ContentValues values, T model);

    @Override
    public final void a(ContentValues values, T model) {
        bindToContentValues(values, model);
    }

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    @Override
    public final void a(DatabaseStatement statement, T model, int start) {
        bindToInsertStatement(statement, model, start);
    }

    public abstract void bindToStatement(DatabaseStatement statement, T model);

    @Override
    public final void a(DatabaseStatement statement, T model) {
        bindToStatement(statement, model);
    }

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    @Override
    public final void c(DatabaseStatement statement, T model) {
        bindToUpdateStatement(statement, model);
    }

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    @Override
    public final void b(DatabaseStatement statement, T model) {
        bindToDeleteStatement(statement, model);
    }

    public abstract String getInsertStatementQuery();

    @Override
    public final String i() {
        return getInsertStatementQuery();
    }

    public abstract String getCompiledStatementQuery();

    @Override
    public final String j() {
        return getCompiledStatementQuery();
    }

    public abstract String getUpdateStatementQuery();

    @Override
    public final String k() {
        return getUpdateStatementQuery();
    }

    public abstract String getDeleteStatementQuery();

    @Override
    public final String l() {
        return getDeleteStatementQuery();
    }

    public abstract String getCreationQuery();

    @Override
    public final String m() {
        return getCreationQuery();
    }

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    @Override
    public final void a(FlowCursor cursor, T model) {
        loadFromCursor(cursor, model);
    }

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    @Override
    public final boolean a(T model, DatabaseWrapper wrapper) {
        return exists(model, wrapper);
    }

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    @Override
    public final OperatorGroup b(T model) {
        return getPrimaryConditionClause(model);
    }
}
