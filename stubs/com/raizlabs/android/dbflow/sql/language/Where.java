package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's From and Where: a query on one table, with its conditions, order and
 * limit, run on Android's SQLite with every value bound as a parameter.
 */
public class Where<T> {
    private final Select head;
    private final Class<T> table;
    private final List<SQLOperator> conditions = new ArrayList<>();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;

    Where(Select head, Class<T> table) {
        this.head = head;
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            this.conditions.add(condition);
        }
        return this;
    }

    public Where<T> and(SQLOperator condition) {
        return where(condition);
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> orderBy(IProperty column, boolean ascending) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ",").append(column.getQuery())
                .append(ascending ? " ASC" : " DESC");
        return this;
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    private void appendWhere(StringBuilder sql, List<Object> args) {
        sql.append(" FROM ").append(adapter().getTableName());
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            for (int i = 0; i < conditions.size(); i++) {
                if (i > 0) {
                    sql.append(" AND ");
                }
                conditions.get(i).appendConditionToQuery(sql, args);
            }
        }
    }

    void appendSelect(StringBuilder sql, List<Object> args) {
        sql.append("SELECT ");
        if (head.columns.length == 0) {
            sql.append('*');
        }
        for (int i = 0; i < head.columns.length; i++) {
            sql.append(i > 0 ? "," : "").append(head.columns[i].getQuery());
        }
        appendWhere(sql, args);
        sql.append(orderBy);
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
    }

    private FlowCursor query(DatabaseWrapper wrapper, StringBuilder sql, List<Object> args) {
        String[] values = new String[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(args.get(i));
        }
        return wrapper.rawQuery(sql.toString(), values);
    }

    private DatabaseWrapper database() {
        return adapter().getDatabaseDefinition().getWritableDatabase();
    }

    public List<T> queryList() {
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        appendSelect(sql, args);
        List<T> models = new ArrayList<>();
        ModelAdapter<T> adapter = adapter();
        FlowCursor cursor = query(database(), sql, args);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** The first row, or null */
    public T querySingle() {
        limit = 1;
        List<T> models = queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    public long count() {
        return count(database());
    }

    private long count(DatabaseWrapper wrapper) {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*)");
        List<Object> args = new ArrayList<>();
        appendWhere(sql, args);
        FlowCursor cursor = query(wrapper, sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    /** Deletes the rows this query names, for a delete; the count */
    public long executeUpdateDelete() {
        if (!head.delete) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("DELETE");
        List<Object> args = new ArrayList<>();
        appendWhere(sql, args);
        DatabaseStatement statement = database().compileStatement(sql.toString());
        try {
            for (int i = 0; i < args.size(); i++) {
                Object value = args.get(i);
                if (value instanceof Number && !(value instanceof Float || value instanceof Double)) {
                    statement.bindLong(i + 1, ((Number) value).longValue());
                } else {
                    statement.bindStringOrNull(i + 1, String.valueOf(value));
                }
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public void execute() {
        executeUpdateDelete();
    }

    public AsyncQuery async() {
        return new AsyncQuery(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }
}
