package yixia.lib.core.util;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the SQL of one table from its columns: create, select all, select by columns, and
 * added columns on upgrade. Names are quoted; values go as ? arguments.
 */
public class SQLCreator {

    public enum Format {
        TEXT, INTEGER, LONG, FLOAT, DOUBLE;

        String sqlType() {
            switch (this) {
                case INTEGER:
                case LONG:
                    return "INTEGER";
                case FLOAT:
                case DOUBLE:
                    return "REAL";
                default:
                    return "TEXT";
            }
        }
    }

    private final String table;
    private final List<String> columns = new ArrayList<>();

    private SQLCreator(String table) {
        this.table = table;
    }

    public static SQLCreator forTable(String table) {
        return new SQLCreator(table);
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public SQLCreator primaryKey(String name, Format format) {
        columns.add(quote(name) + " " + format.sqlType() + " PRIMARY KEY");
        return this;
    }

    public SQLCreator column(String name, Format format, boolean nullable) {
        columns.add(quote(name) + " " + format.sqlType() + (nullable ? "" : " NOT NULL"));
        return this;
    }

    public SQLCreator build() {
        return this;
    }

    public String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(columns.get(i));
        }
        return sb.append(")").toString();
    }

    public String selectAllSql() {
        return "SELECT * FROM " + quote(table);
    }

    public String selectWhereSql(String[] whereColumns) {
        StringBuilder sb = new StringBuilder(selectAllSql());
        for (int i = 0; i < whereColumns.length; i++) {
            sb.append(i == 0 ? " WHERE " : " AND ").append(whereColumns[i]);
        }
        return sb.toString();
    }

    public void addColumn(SQLiteDatabase db, String name, Format format) {
        db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(name) + " " + format.sqlType());
    }
}
