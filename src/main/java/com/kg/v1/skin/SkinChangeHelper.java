package com.kg.v1.skin;

import android.content.Context;
import android.content.SharedPreferences;

import org.qcode.qskinloader.SkinManager;

import java.io.File;

/**
 * 皮肤切换：日间、夜间和主题皮肤三种模式，当前模式保存在 SharedPreferences 中。
 */
public class SkinChangeHelper {

    private static final String PREFS_NAME = "kg_skin_change";
    private static final String KEY_MODE = "skin_mode";

    private static final int MODE_DEFAULT = 0;
    private static final int MODE_NIGHT = 1;
    private static final int MODE_THEME = 2;

    private static SkinChangeHelper instance;

    private SharedPreferences prefs;
    private int mode = MODE_DEFAULT;

    public interface OnSkinChangeListener {
        void onSuccess();

        void onError();
    }

    private SkinChangeHelper() {
    }

    public static synchronized SkinChangeHelper getInstance() {
        if (instance == null) {
            instance = new SkinChangeHelper();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mode = prefs.getInt(KEY_MODE, MODE_DEFAULT);
        SkinManager.getInstance().setNightMode(mode == MODE_NIGHT);
    }

    /** 非夜间模式（日间或主题皮肤） */
    public boolean isDefaultMode() {
        return mode != MODE_NIGHT;
    }

    public boolean isThemetMode() {
        return mode == MODE_THEME;
    }

    /** 日间与夜间之间切换 */
    public void switchSkinMode(OnSkinChangeListener listener) {
        changeMode(isDefaultMode() ? MODE_NIGHT : MODE_DEFAULT, listener);
    }

    /** 切到主题皮肤，皮肤包不存在时回调 onError */
    public void switchThemeSkinMode(OnSkinChangeListener listener, String themeApkPath) {
        if (themeApkPath == null || !new File(themeApkPath).isFile()) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        changeMode(MODE_THEME, listener);
    }

    public void refreshSkin(OnSkinChangeListener listener) {
        changeMode(mode, listener);
    }

    public void refreshThemeSkin(OnSkinChangeListener listener, String themeApkPath) {
        switchThemeSkinMode(listener, themeApkPath);
    }

    private void changeMode(int newMode, OnSkinChangeListener listener) {
        mode = newMode;
        if (prefs != null) {
            prefs.edit().putInt(KEY_MODE, newMode).apply();
        }
        SkinManager.getInstance().setNightMode(newMode == MODE_NIGHT);
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
