package cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 草稿等零散数据的SharedPreferences缓存, 文件在init时才打开
 */
public class DraftCache {

    private static final String DEFAULT_NAME = "draft_cache";

    private static final Map<String, DraftCache> instances = new HashMap<>();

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

    /**
     * One instance per file name; the mode of the first call is kept.
     */
    public static synchronized DraftCache getInstance(String name, int mode) {
        DraftCache cache = instances.get(name);
        if (cache == null) {
            cache = new DraftCache(name, mode);
            instances.put(name, cache);
        }
        return cache;
    }

    public static DraftCache create(String name) {
        return new DraftCache(name, Context.MODE_PRIVATE);
    }

    public void init(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getApplicationContext().getSharedPreferences(name, mode);
        }
    }

    public String getString(String key, String def) {
        return preferences == null ? def : preferences.getString(key, def);
    }

    public void putString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public int getInt(String key, int def) {
        return preferences == null ? def : preferences.getInt(key, def);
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
