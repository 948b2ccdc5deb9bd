package tv.yixia.bbgame.model;

/**
 * The title bar of an H5 game: title, icon and scheme for the shortcut, and the share data.
 */
public class GameNavConfigData {

    private String title;
    private String icon;
    private String scheme;
    private ShareData share_data;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getScheme() {
        return scheme;
    }

    public ShareData getShare_data() {
        return share_data;
    }
}
