package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's OperatorGroup: conditions joined with AND.
 */
public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> conditions = new ArrayList<>();

    /** clause(): an empty group. */
    public static OperatorGroup i() {
        return new OperatorGroup();
    }

    public static OperatorGroup clause() {
        return i();
    }

    /** and(condition) */
    public OperatorGroup b(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    public OperatorGroup and(SQLOperator condition) {
        return b(condition);
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append('(');
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            conditions.get(i).appendConditionToQuery(sql, args);
        }
        sql.append(')');
    }
}
