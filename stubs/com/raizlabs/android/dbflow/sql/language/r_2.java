package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's Method (obfuscated name r_2): an SQL function over columns, such as
 * COUNT or MIN, usable where a column is.
 */
public class r_2 implements fk.a_2 {
    private final String query;

    protected r_2(String function, fk.a_2... columns) {
        StringBuilder sql = new StringBuilder(function).append('(');
        if (columns.length == 0) {
            sql.append('*');
        }
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? "," : "").append(columns[i].getQuery());
        }
        query = sql.append(')').toString();
    }

    /** count(columns), COUNT(*) without columns */
    public static r_2 b(fk.a_2... columns) {
        return new r_2("COUNT", columns);
    }

    /** min(columns) */
    public static r_2 e(fk.a_2... columns) {
        return new r_2("MIN", columns);
    }

    @Override
    public String getQuery() {
        return query;
    }
}
