package yixia.lib.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the core library's SQLite helper: one open helper per database name, whose
 * create, upgrade and downgrade steps are the caller's.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DEFAULT_NAME = "yixia_core.db";
    private static final Map<String, DatabaseHelper> instances = new HashMap<>();
    private final Callback callback;

    private DatabaseHelper(Context context, Config config) {
        super(context, config.name, null, config.version);
        this.callback = config.callback;
    }

    public static synchronized DatabaseHelper getInstance(Context context, Config config) {
        DatabaseHelper helper = instances.get(config.name);
        if (helper == null) {
            helper = new DatabaseHelper(context, config);
            instances.put(config.name, helper);
        }
        return helper;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onDowngrade(db, oldVersion, newVersion);
    }

    public interface Callback {
        void onCreate(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

        void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public static final class Config {
        final String name;
        final int version;
        final Callback callback;

        private Config(String name, int version, Callback callback) {
            this.name = TextUtils.isEmpty(name) ? DEFAULT_NAME : name;
            this.version = version;
            this.callback = callback;
        }

        /** An empty name stands for the library's default database. */
        public static Config create(String name, int version, Callback callback) {
            return new Config(name, version, callback);
        }
    }
}
