package app.util;

import app.context.AppContextHolder;

/**
 * The game center's stored settings, in PreferenceStore's default file "game_ps_bb".
 */
public class ConfigManager extends PreferenceStore {

    private static ConfigManager instance;

    private ConfigManager() {
        super(AppContextHolder.getAppContext(), "game_ps_bb");
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void putLong(String name, long value) {
        applyLong(name, value);
    }
}
