package tv.yixia.bbgame.model;

/**
 * The result of an H5 game round: title and brief, the player's place and its change, avatar,
 * score with its unit, and the share offered with the coins it rewards.
 */
public class H5Result {
    private String title;
    private String brief;
    private int rank;
    private int rank_change_value;
    private String face_img;
    private String score;
    private String unit;
    private ShareData share_data;
    private int share_coins;

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public int getRank() {
        return rank;
    }

    public int getRank_change_value() {
        return rank_change_value;
    }

    public String getFace_img() {
        return face_img;
    }

    public String getScore() {
        return score;
    }

    public String getUnit() {
        return unit;
    }

    public ShareData getShare_data() {
        return share_data;
    }

    public int getShare_coins() {
        return share_coins;
    }
}
