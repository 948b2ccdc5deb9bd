package tv.yixia.bbgame.model;

/**
 * One icon entry of the game-centre home page: its text, picture, key, the scheme it opens and
 * whether it shows a red dot.
 */
public class AppItemData {
    private String text;
    private String icon;
    private String key;
    private String scheme;
    private boolean red_dot;

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isRed_dot() {
        return red_dot;
    }
}
