package tv.yixia.bbgame.model;

/**
 * The prize of a ranking place: its name and picture.
 */
public class PrizeData {
    private String title;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
