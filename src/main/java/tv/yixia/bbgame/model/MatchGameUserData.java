/*
 * Describes one player in a match-found message: avatar, nickname, VIP level, props, open id,
 * equipment and match id, all filled by Gson. IMApiMatchGame holds a list of these, and this class
 * offers only getters.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchGameUserData {
    @Expose
    @SerializedName("face_img")
    private String faceImg;
    @Expose
    @SerializedName("nick_name")
    private String nickName;
    @Expose
    @SerializedName("vip_level")
    private int vipLevel;
    /**
     * Stays null when the JSON has no props key, so getProps can return null rather than an empty
     * list.
     */
    @Expose
    @SerializedName("props")
    private List<String> props = null;
    @Expose
    @SerializedName("open_id")
    private String openId;
    @Expose
    @SerializedName("equip")
    private String equip;
    @Expose
    @SerializedName("match_id")
    private String matchId;


    public String getFaceImg() {
        return faceImg;
    }

    public String getNickName() {
        return nickName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public List<String> getProps() {
        return props;
    }

    public String getOpenId() {
        return openId;
    }

    public String getEquip() {
        return equip;
    }

    public String getMatchId() {
        return matchId;
    }

}
