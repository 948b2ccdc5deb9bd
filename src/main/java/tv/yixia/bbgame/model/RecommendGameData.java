package tv.yixia.bbgame.model;

import java.util.List;

/**
 * A game of the index's "recommend-list" module, with its player count and reason tags.
 */
public class RecommendGameData {

    private String game_id;
    private String title;
    private String icon;
    private String scheme;
    private String player;
    private String brief;
    private List<ReaseonData> reason;
    private String color;

    public String getGame_id() {
        return game_id;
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

    public String getPlayer() {
        return player;
    }

    public String getBrief() {
        return brief;
    }

    public List<ReaseonData> getReason() {
        return reason;
    }

    public String getColor() {
        return color;
    }

    public static class ReaseonData {

        private String text;
        private String icon;

        public String getText() {
            return text;
        }

        public String getIcon() {
            return icon;
        }
    }
}
