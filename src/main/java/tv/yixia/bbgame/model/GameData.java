package tv.yixia.bbgame.model;

import java.util.List;

/**
 * A game of the index's "image-9" module: cover, title, brief, tags and the scheme that opens it.
 */
public class GameData {

    private String game_id;
    private String title;
    private String scheme;
    private String brief;
    private List<GameTagData> tags;
    private String img;
    private String color;

    public String getGame_id() {
        return game_id;
    }

    public String getTitle() {
        return title;
    }

    public String getScheme() {
        return scheme;
    }

    public String getBrief() {
        return brief;
    }

    public List<GameTagData> getTags() {
        return tags;
    }

    public String getImg() {
        return img;
    }

    public String getColor() {
        return color;
    }
}
