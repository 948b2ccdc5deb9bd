package fp;

import android.database.sqlite.SQLiteStatement;

/**
 * Stand-in for DBFlow's DatabaseStatement (obfuscated name g_2): a compiled SQLite statement
 * whose values are bound as parameters, 1-based.
 */
public class g_2 {
    private final SQLiteStatement statement;

    public g_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    /** Binds a long (bindLong). */
    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    /** Binds a string, or null when it is null (bindStringOrNull). */
    public void b(int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /** Binds null (bindNull). */
    public void a(int index) {
        statement.bindNull(index);
    }

    /** Binds a double (bindDouble). */
    public void a(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindLong(int index, long value) {
        a(index, value);
    }

    public void bindString(int index, String value) {
        b(index, value);
    }

    public void bindNull(int index) {
        a(index);
    }

    public void bindDouble(int index, double value) {
        a(index, value);
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public long executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }
}
