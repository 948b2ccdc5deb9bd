package tv.yixia.bbgame.model;

/**
 * One row of a ranking: place, nick name, what is counted and how much, avatar, VIP level (0 for
 * none) and the prize of that place, if any.
 */
public class RankData {
    private int rank;
    private String nick_name;
    private String label;
    private String count;
    private String face_img;
    private int vip_level;
    private PrizeData prize;

    public int getRank() {
        return rank;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getLabel() {
        return label;
    }

    public String getCount() {
        return count;
    }

    public String getFace_img() {
        return face_img;
    }

    public int getVip_level() {
        return vip_level;
    }

    public PrizeData getPrize() {
        return prize;
    }
}
