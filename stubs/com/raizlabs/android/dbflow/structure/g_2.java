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
 * Stand-in for DBFlow's ModelAdapter (obfuscated name g_2): the generated mapping of one model
 * class to its table. Subclasses (the *Adapter and *_Table classes of the project) give the SQL
 * and the bindings; this class saves, inserts, updates and deletes through them.
 */
public abstract class g_2<T> {
    private final DatabaseDefinition databaseDefinition;
    private ModelSaver<T> modelSaver;

    public g_2(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    /** The model class. */
    public abstract Class<T> a();

    /** The quoted table name. */
    public abstract String b();

    /** A new, empty model. */
    public abstract T n();

    /** Conflict action of inserts. */
    public abstract ConflictAction d();

    /** Conflict action of updates. */
    public abstract ConflictAction e();

    /** The property of a quoted column name. */
    public abstract Property a(String columnName);

    /** Stores the row id SQLite gave an inserted model. */
    public abstract void a(T model, Number id);

    /** The model's auto-increment id. */
    public abstract Number a_(T model);

    /** The auto-increment column. */
    public abstract String f();

    /** A new saver for this table. */
    public abstract ModelSaver<T> g();

    /** All columns. */
    public abstract IProperty[] h();

    /** Column values without the auto-increment id. */
    public abstract void b(ContentValues values, T model);

    /** All column values. */
    public abstract void a(ContentValues values, T model);

    /** Binds the columns of i() from position start + 1. */
    public abstract void a(DatabaseStatement statement, T model, int start);

    /** Binds all columns of j(). */
    public abstract void a(DatabaseStatement statement, T model);

    /** Binds k(). */
    public abstract void c(DatabaseStatement statement, T model);

    /** Binds l(). */
    public abstract void b(DatabaseStatement statement, T model);

    /** INSERT without the auto-increment id. */
    public abstract String i();

    /** INSERT with every column. */
    public abstract String j();

    /** UPDATE by primary key. */
    public abstract String k();

    /** DELETE by primary key. */
    public abstract String l();

    /** CREATE TABLE. */
    public abstract String m();

    /** Reads a row into the model. */
    public abstract void a(FlowCursor cursor, T model);

    /** Whether the model's row is stored. */
    public abstract boolean a(T model, DatabaseWrapper wrapper);

    /** The primary key condition of the model. */
    public abstract OperatorGroup b(T model);

    public ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = g();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    /** save(model) */
    public boolean c(T model) {
        return getModelSaver().save(model);
    }

    public long insert(T model) {
        return getModelSaver().insert(model);
    }

    public boolean update(T model) {
        return getModelSaver().update(model);
    }

    public boolean delete(T model) {
        return getModelSaver().delete(model);
    }

    public boolean exists(T model) {
        return a(model, databaseDefinition.getWritableDatabase());
    }
}
