package tv.yixia.bbgame.model;

/**
 * One game or book of a category module on the game-centre index.
 */
public class CategoryNode {

    private String name;
    private String title;
    private String icon;
    private String scheme;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getScheme() {
        return scheme;
    }
}
