package tv.yixia.bbgame.model;

import java.util.List;

/**
 * The mini-game page: its tip title with count and rate, the recent games and the labels.
 */
public class MiniGameData {

    private String title;
    private String scheme;
    private GameParams params;
    private RecentGameData recent_play;
    private List<GameLabel> labels;

    public String getTitle() {
        return title;
    }

    public String getScheme() {
        return scheme;
    }

    public GameParams getParams() {
        return params;
    }

    public RecentGameData getRecent_play() {
        return recent_play;
    }

    public List<GameLabel> getLabels() {
        return labels;
    }

    public static class GameParams {
        public String count;
        public String rate;
    }

    public static class RecentGameData {
        public String scheme;
        public List<RecentGameItem> list;
    }

    public static class RecentGameItem {
        public String game_id;
        public String scheme;
        public String icon;
        public String background;
    }

    public static class GameLabel {
        public String text;
        public String icon;
        public String scheme;
    }
}
