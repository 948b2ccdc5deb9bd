/*
 * Wraps one named SharedPreferences store. The typed getters return the given default when the key
 * is null or no preferences are available, and each commit/apply setter pair writes one key. The
 * SharedPreferences and a single Editor are created on first use and then reused, so every write
 * and removal goes through the same Editor. Calls with a null key are ignored.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 功能:使用SharedPreferences保存和获取若干单项数据.
 */
class PreferenceStore {

    //SharedPreferences使用时的上下文,构造函数传入
    private Context appContext;
    //声明变量,用于保存SharedPreferences的名字(唯一标识),默认为"game_ps_bb"
    private String spName = "game_ps_bb";
    /**
     * Despite its name, this holds the SharedPreferences itself, created on the first
     * getPreferences call.
     */
    private SharedPreferences editor;

    /**
     * The one Editor shared by every write, removal and clear.
     */
    private SharedPreferences.Editor sharedEditor;

    public PreferenceStore(Context context, String spName) {
        // A null context or empty name is rejected. Only the application context is kept, so the
        // store outlives any Activity passed in.
        if (context == null || TextUtils.isEmpty(spName)) {
            throw new IllegalArgumentException("context and spName must be not null");
        }
        appContext = context.getApplicationContext();
        this.spName = spName;
    }

    public SharedPreferences getPreferences() {
        // Opens the store in MODE_PRIVATE on first access and returns the cached instance
        // afterwards.
        if (editor == null && appContext != null) {
            editor = appContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return editor;
    }

    private SharedPreferences.Editor getEditor() {
        if (sharedEditor == null) {
            SharedPreferences sharedPreferences = getPreferences();
            if (sharedPreferences != null) sharedEditor = sharedPreferences.edit();
        }
        return sharedEditor;
    }

    //************************************ 获取数据 ********************************
    public boolean getBoolean(String name, boolean def) {
        // A null key skips the lookup and returns def directly; the other getters do the same.
        if (name != null) {
            SharedPreferences sharedPreferences = getPreferences();
            if (sharedPreferences != null) {
                return sharedPreferences.getBoolean(name, def);
            }
        }
        return def;
    }

    public int getInt(String name, int def) {
        if (name != null) {
            SharedPreferences sharedPreferences = getPreferences();
            if (sharedPreferences != null) {
                return sharedPreferences.getInt(name, def);
            }
        }
        return def;
    }

    public long getLong(String name, long def) {
        if (name != null) {
            SharedPreferences sharedPreferences = getPreferences();
            if (sharedPreferences != null) {
                return sharedPreferences.getLong(name, def);
            }
        }
        return def;
    }

    public float getFloat(String name, float def) {
        if (name != null) {
            SharedPreferences sharedPreferences = getPreferences();
            if (sharedPreferences != null) {
                return sharedPreferences.getFloat(name, def);
            }
        }
        return def;
    }

    public String getString(String name, String def) {
        if (name != null) {
            SharedPreferences sharedPreferences = getPreferences();
            if (sharedPreferences != null) {
                return sharedPreferences.getString(name, def);
            }
        }
        return def;
    }

    //************************************ 删除数据 ********************************
    public void clear() {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.clear();
            // clear always commits synchronously, unlike remove, which uses apply unless asked
            // otherwise.
            editor.commit(); // 调用此方法来提交对清除操作的更改
        }
    }

    public void remove(String name) {
        // The one-argument remove uses apply, the asynchronous write.
        remove(name, false);
    }

    public void remove(String name, boolean commit) {
        if (name != null) {
            SharedPreferences.Editor editor = getEditor();
            if (editor != null) {
                editor.remove(name);
                saveEditor(commit, editor);
            }
        }
    }

    //************************************ 保存数据 ********************************
    //1.Commit
    public void commitBoolean(String name, boolean value) {
        // The commit variants write to disk synchronously and ignore the boolean result; the apply
        // variants below queue the write instead.
        putBoolean(name, value, true);
    }

    public void commitInt(String name, int value) {
        putInt(name, value, true);
    }

    public void commitLong(String name, long value) {
        putLong(name, value, true);
    }

    public void commitFloat(String name, float value) {
        putFloat(name, value, true);
    }

    public void commitString(String name, String value) {
        putString(name, value, true);
    }

    //2.Apply
    public void applyBoolean(String name, boolean value) {
        putBoolean(name, value, false);
    }

    public void applyInt(String name, int value) {
        putInt(name, value, false);
    }

    public void applyLong(String name, long value) {
        putLong(name, value, false);
    }

    public void applyFloat(String name, float value) {
        putFloat(name, value, false);
    }

    public void applyString(String name, String value) {
        putString(name, value, false);
    }

    //************************************ 保存数据 ******************************
    private void putBoolean(String name, boolean value, boolean commit) {
        if (name != null) {
            SharedPreferences.Editor editor = getEditor();
            if (editor != null) {
                editor.putBoolean(name, value);
                saveEditor(commit, editor);
            }
        }
    }

    private void putInt(String name, int value, boolean commit) {
        if (name != null) {
            SharedPreferences.Editor editor = getEditor();
            if (editor != null) {
                editor.putInt(name, value);
                saveEditor(commit, editor);
            }
        }
    }

    private void putLong(String name, long value, boolean commit) {
        if (name != null) {
            SharedPreferences.Editor editor = getEditor();
            if (editor != null) {
                editor.putLong(name, value);
                saveEditor(commit, editor);
            }
        }
    }

    private void putFloat(String name, float value, boolean commit) {
        if (name != null) {
            SharedPreferences.Editor editor = getEditor();
            if (editor != null) {
                editor.putFloat(name, value);
                saveEditor(commit, editor);
            }
        }
    }

    private void putString(String name, String value, boolean commit) {
        if (name != null) {
            SharedPreferences.Editor editor = getEditor();
            if (editor != null) {
                editor.putString(name, value);
                saveEditor(commit, editor);
            }
        }
    }

    /**
     * apply is tried first, and commit is used instead when the Editor implementation lacks apply
     * and throws AbstractMethodError.
     */
    private void saveEditor(boolean commit, SharedPreferences.Editor editor) {
        if (commit) {
            editor.commit();
        } else {
            try {
                editor.apply();
            } catch (AbstractMethodError error) {
                editor.commit();
            }
        }
    }

}
