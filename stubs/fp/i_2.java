package fp;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for DBFlow's DatabaseWrapper (obfuscated name i_2): the open SQLite database that
 * queries and statements run on.
 */
public class i_2 implements storage.DbWrapper, procinfo.DbWrapper {
    private final SQLiteDatabase database;

    public i_2(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public g_2 compileStatement(String sql) {
        return new g_2(database.compileStatement(sql));
    }

    public j_2 rawQuery(String sql, String[] args) {
        return new j_2(database.rawQuery(sql, args));
    }
}
