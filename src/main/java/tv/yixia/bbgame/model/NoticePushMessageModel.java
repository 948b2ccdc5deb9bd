package tv.yixia.bbgame.model;

import java.util.List;

/**
 * A "notice" push: text whose %id% blocks take the text and colour of the param with that id,
 * shown on game pages, other pages or both (display).
 */
public class NoticePushMessageModel extends PushMessageModel {

    private String text;
    private String scheme;
    private String display;
    private List<ParamsBean> params;

    public String getText() {
        return text;
    }

    public String getScheme() {
        return scheme;
    }

    public List<ParamsBean> getParams() {
        return params;
    }

    /**
     * display "game" shows it on game pages only, "non_game" on other pages only, else on both.
     */
    public boolean canShowInGamePage() {
        return !"non_game".equals(display);
    }

    public boolean canShowInNonGamePage() {
        return !"game".equals(display);
    }

    public static class ParamsBean {

        private String id;
        private String text;
        private String color;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }
    }
}
