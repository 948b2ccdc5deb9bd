package tv.yixia.bbgame.model;

/**
 * A picture of a game's prepare page: its link and its size, which sets the shown aspect ratio.
 */
public class ImageModel {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
