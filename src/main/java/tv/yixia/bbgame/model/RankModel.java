package tv.yixia.bbgame.model;

/**
 * One player of a game's ranking on its prepare page: place, score, nick name and avatar.
 */
public class RankModel {
    private String rank;
    private String score;
    private String nickName;
    private String faceImg;

    public String getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceImg() {
        return faceImg;
    }
}
