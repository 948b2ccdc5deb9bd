package tv.yixia.bbgame.model;

import java.util.List;

/**
 * The game-centre index: its modules in screen order and the config.
 */
public class IndexModel {

    private List<ModuleData> modules;
    private ConfigData config;

    public List<ModuleData> getModules() {
        return modules;
    }

    public ConfigData getConfig() {
        return config;
    }
}
