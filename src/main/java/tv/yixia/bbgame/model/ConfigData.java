/*
 * Mutable configuration holder for a platform entry, tab configs, a game list, a red bag url and a
 * preload list. Each list getter creates and stores an empty list when its field is null, and
 * getRed_bag_url returns "" for null, so these reads never yield null. getJs_platform can return
 * null.
 */
package tv.yixia.bbgame.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置数据
 */

public class ConfigData {

    private GameExtraData js_platform;
    private List<MallData> tabs_config;
    private List<GameExtraData> game;
    private String red_bag_url;
    private List<String> preload;

    public GameExtraData getJs_platform() {
        return js_platform;
    }

    public void setJs_platform(GameExtraData js_platform) {
        this.js_platform = js_platform;
    }

    public List<MallData> getTabs_config() {
        if (tabs_config == null) {
            tabs_config = new ArrayList<>();
        }
        return tabs_config;
    }

    public void setTabs_config(List<MallData> tabs_config) {
        this.tabs_config = tabs_config;
    }

    public List<GameExtraData> getGame() {
        if (game == null) {
            game = new ArrayList<>();
        }
        return game;
    }

    public void setGame(List<GameExtraData> game) {
        this.game = game;
    }

    public String getRed_bag_url() {
        // Returns an empty string without storing it, unlike the list getters.
        return red_bag_url == null ? "" : red_bag_url;
    }

    public void setRed_bag_url(String red_bag_url) {
        this.red_bag_url = red_bag_url;
    }

    public List<String> getPreload() {
        if (preload == null) {
            preload = new ArrayList<>();
        }
        return preload;
    }

    public void setPreload(List<String> preload) {
        this.preload = preload;
    }
}
