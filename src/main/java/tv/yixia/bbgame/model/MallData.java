package tv.yixia.bbgame.model;

/**
 * One tab of the game store: its name, its key and the page it shows.
 */
public class MallData {
    private String name;
    private String key;
    private String url;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
