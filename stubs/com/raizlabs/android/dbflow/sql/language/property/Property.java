package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Stand-in for DBFlow's Property: one column of a model's table, which
 * makes the conditions of a query. Values are bound as parameters.
 */
public class Property<T> implements IProperty {
    private final Class<?> table;
    private final String name;

    public Property(Class<?> table, String name) {
        this.table = table;
        this.name = name;
    }

    @Override
    public String getQuery() {
        return "`" + name + "`";
    }

    /** The column's name (getNameAlias). */
    public Property<T> e() {
        return this;
    }

    /** The bare column name. */
    public String k() {
        return name;
    }

    /** is: column = value */
    public Operator a(Object value) {
        return Operator.of(this, "=", value);
    }

    /** eq: column = value, or = (subquery) */
    public Operator b(Object value) {
        return Operator.of(this, "=", value);
    }

    /** like: column LIKE pattern */
    public Operator e(String value) {
        return Operator.of(this, "LIKE", value);
    }

    /** greaterThan */
    public Operator f(T value) {
        return Operator.of(this, ">", value);
    }

    /** greaterThanOrEq */
    public Operator g(T value) {
        return Operator.of(this, ">=", value);
    }

    /** lessThan */
    public Operator h(T value) {
        return Operator.of(this, "<", value);
    }

    /** lessThanOrEq */
    public Operator i(T value) {
        return Operator.of(this, "<=", value);
    }

    public Operator is(T value) {
        return a(value);
    }

    public Operator eq(T value) {
        return b(value);
    }

    public Operator notEq(T value) {
        return Operator.of(this, "!=", value);
    }

    public Operator like(String value) {
        return e(value);
    }

    public Operator glob(String value) {
        return Operator.of(this, "GLOB", value);
    }

    public Operator above(T value) {
        return f(value);
    }

    public Operator below(T value) {
        return h(value);
    }
}
