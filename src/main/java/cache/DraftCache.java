package cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A named SharedPreferences file for drafts and small local records. One instance per file name;
 * init opens the file and must run before the first read or write.
 */
public class DraftCache {

    private static final String DEFAULT_NAME = "draft_cache";

    private static final Map<String, DraftCache> INSTANCES = new HashMap<>();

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

    public static synchronized DraftCache getInstance(String name, int mode) {
        DraftCache cache = INSTANCES.get(name);
        if (cache == null) {
            cache = new DraftCache(name, mode);
            INSTANCES.put(name, cache);
        }
        return cache;
    }

    public static DraftCache create(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    /**
     * Opens the file; later calls keep the file already open.
     */
    public void init(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getApplicationContext().getSharedPreferences(name, mode);
        }
    }

    public String getString(String key, String defValue) {
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public int getInt(String key, int defValue) {
        return preferences == null ? defValue : preferences.getInt(key, defValue);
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
