package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import java.util.List;

/**
 * Stand-in for DBFlow's Operator: "column op value", with the value bound as a parameter, or a
 * subquery in parentheses.
 */
public class Operator implements SQLOperator {
    private final IProperty column;
    private final String operation;
    private final Object value;

    private Operator(IProperty column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    public static Operator of(IProperty column, String operation, Object value) {
        return new Operator(column, operation, value);
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append(column.getQuery());
        if (value == null) {
            sql.append("!=".equals(operation) ? " IS NOT NULL" : " IS NULL");
        } else if (value instanceof Where) {
            sql.append(' ').append(operation).append(" (");
            ((Where<?>) value).appendSelect(sql, args);
            sql.append(')');
        } else {
            sql.append(' ').append(operation).append(" ?");
            args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
        }
    }
}
