package cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
<<<<<<< HEAD
 * A named SharedPreferences file for drafts and small local records. One instance per file name;
 * init opens the file and must run before the first read or write.
=======
 * 草稿等零散数据的SharedPreferences缓存, 文件在init时才打开
>>>>>>> core
 */
public class DraftCache {

    private static final String DEFAULT_NAME = "draft_cache";

<<<<<<< HEAD
    private static final Map<String, DraftCache> INSTANCES = new HashMap<>();
=======
    private static final Map<String, DraftCache> instances = new HashMap<>();
>>>>>>> core

    private final String name;
    private final int mode;
    private SharedPreferences preferences;

    private DraftCache(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    public static DraftCache getInstance() {
        return getInstance(DEFAULT_NAME, Context.MODE_PRIVATE);
    }

<<<<<<< HEAD
    public static synchronized DraftCache getInstance(String name, int mode) {
        DraftCache cache = INSTANCES.get(name);
        if (cache == null) {
            cache = new DraftCache(name, mode);
            INSTANCES.put(name, cache);
=======
    /**
     * One instance per file name; the mode of the first call is kept.
     */
    public static synchronized DraftCache getInstance(String name, int mode) {
        DraftCache cache = instances.get(name);
        if (cache == null) {
            cache = new DraftCache(name, mode);
            instances.put(name, cache);
>>>>>>> core
        }
        return cache;
    }

    public static DraftCache create(String name) {
<<<<<<< HEAD
        return getInstance(name, Context.MODE_PRIVATE);
    }

    /**
     * Opens the file; later calls keep the file already open.
     */
=======
        return new DraftCache(name, Context.MODE_PRIVATE);
    }

>>>>>>> core
    public void init(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getApplicationContext().getSharedPreferences(name, mode);
        }
    }

<<<<<<< HEAD
    public String getString(String key, String defValue) {
        return preferences == null ? defValue : preferences.getString(key, defValue);
=======
    public String getString(String key, String def) {
        return preferences == null ? def : preferences.getString(key, def);
>>>>>>> core
    }

    public void putString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

<<<<<<< HEAD
    public int getInt(String key, int defValue) {
        return preferences == null ? defValue : preferences.getInt(key, defValue);
=======
    public int getInt(String key, int def) {
        return preferences == null ? def : preferences.getInt(key, def);
>>>>>>> core
    }

    public void putInt(String key, int value) {
        if (preferences != null) {
            preferences.edit().putInt(key, value).apply();
        }
    }

    public boolean contains(String key) {
        return preferences != null && preferences.contains(key);
    }

    public void remove(String key) {
        if (preferences != null) {
            preferences.edit().remove(key).apply();
        }
    }
}
