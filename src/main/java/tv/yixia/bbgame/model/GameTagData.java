package tv.yixia.bbgame.model;

/**
 * A tag of a game: a text, or an image whose URL is the source.
 */
public class GameTagData {

    private String type;
    private String source;

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public boolean isText() {
        return "text".equals(type);
    }

    public boolean isImage() {
        return "image".equals(type);
    }
}
