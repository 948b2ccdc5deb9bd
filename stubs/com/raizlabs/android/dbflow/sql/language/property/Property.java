package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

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

    public NameAlias getNameAlias() {
        return new NameAlias(name);
    }

    /** column = value */
    public Operator is(Object value) {
        return Operator.of(this, "=", value);
    }

    /** column = value, or = (subquery) */
    public Operator eq(Object value) {
        return Operator.of(this, "=", value);
    }

    public Operator notEq(T value) {
        return Operator.of(this, "!=", value);
    }

    public Operator like(String value) {
        return Operator.of(this, "LIKE", value);
    }

    public Operator glob(String value) {
        return Operator.of(this, "GLOB", value);
    }

    public Operator greaterThan(T value) {
        return Operator.of(this, ">", value);
    }

    public Operator greaterThanOrEq(T value) {
        return Operator.of(this, ">=", value);
    }

    public Operator lessThan(T value) {
        return Operator.of(this, "<", value);
    }

    public Operator lessThanOrEq(T value) {
        return Operator.of(this, "<=", value);
    }
}
