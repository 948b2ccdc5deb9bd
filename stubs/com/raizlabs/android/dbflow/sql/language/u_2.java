package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's OperatorGroup (obfuscated name u_2): conditions joined with AND.
 */
public class u_2 implements SQLOperator {
    private final List<w_2> conditions = new ArrayList<>();

    /** clause(): an empty group. */
    public static u_2 i() {
        return new u_2();
    }

    /** and(condition) */
    public u_2 b(w_2 condition) {
        conditions.add(condition);
        return this;
    }

    public u_2 and(w_2 condition) {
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
