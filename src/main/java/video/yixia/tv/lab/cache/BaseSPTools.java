package video.yixia.tv.lab.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file under a fixed name. The put methods commit at once; the *Async
 * variants apply, so the write finishes in the background. Reads see both at once.
 */
public class BaseSPTools {

    private final SharedPreferences sp;

    protected BaseSPTools(Context context, String name) {
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSP() {
        return sp;
    }

    public SharedPreferences getPreferences() {
        return sp;
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public float getFloat(String key, float def) {
        return sp.getFloat(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public void putFloat(String key, float value) {
        sp.edit().putFloat(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void putStringAsync(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putIntAsync(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLongAsync(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void putFloatAsync(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void putBooleanAsync(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        sp.edit().clear().commit();
    }
}
