/*
 * Holds the coin task settings that Gson fills from JSON. Each field is marked with Expose and
 * mapped to a JSON key that can differ from the field name, for example "viewOnOff" to
 * viewEnabled. Two parallel groups of settings exist, one prefixed view and one prefixed video.
 * Each group has an on/off switch, a limit, a finish count, a list of CoinRange tiers and a
 * per-item count. Only the four reward-gold values have setters, so the rest stay as the JSON left
 * them.
 */
package tv.yixia.bobo.coins;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoinTaskConfig {

    /**
     * Stays false when the JSON omits the key, since Gson leaves unset primitives at their Java
     * defaults. The same holds for each int field here, which stays 0.
     */
    @Expose
    @SerializedName("viewOnOff")
    private boolean viewEnabled;

    @Expose
    @SerializedName("viewLimit")
    private int viewLimit;

    @Expose
    @SerializedName("viewFinishNum")
    private int viewFinishNum;

    @Expose
    @SerializedName("videoOnOff")
    private boolean videoEnabled;

    @Expose
    @SerializedName("videoLimit")
    private int videoLimit;

    @Expose
    @SerializedName("videoFinishNum")
    private int videoFinishNum;

    /**
     * Stays null when the JSON omits "graphics", and getGraphics returns it unchanged. Callers
     * must check for null, and the same goes for videoList through getVideo.
     */
    @Expose
    @SerializedName("graphics")
    private List<CoinRange> graphicsList;

    @Expose
    @SerializedName("video")
    private List<CoinRange> videoList;

    @Expose
    @SerializedName("perViewCount")
    private int perViewCount;

    @Expose
    @SerializedName("perVideoCount")
    private int perVideoCount;

    /**
     * Stays null when the JSON omits "skillURL"; check hasSkillUrl before using getSkillUrl.
     */
    @Expose
    @SerializedName("skillURL")
    private String skillUrl;

    @Expose
    @SerializedName("videoMaxRewardGold")
    private int videoMaxRewardGold;

    @Expose
    @SerializedName("imgTextMaxRewardGold")
    private int imgTextMaxRewardGold;

    @Expose
    @SerializedName("userVideoRewardGold")
    private int userVideoRewardGold;

    @Expose
    @SerializedName("userImgTextRewardGold")
    private int userImgTextRewardGold;

    public int getVideoMaxRewardGold() {
        return videoMaxRewardGold;
    }

    /**
     * Lets code overwrite the value read from the JSON after parsing. It is one of four such
     * setters, and each stores its argument without any check.
     */
    public void setVideoMaxRewardGold(int videoMaxRewardGold) {
        this.videoMaxRewardGold = videoMaxRewardGold;
    }

    public int getImgTextMaxRewardGold() {
        return imgTextMaxRewardGold;
    }

    public void setImgTextMaxRewardGold(int imgTextMaxRewardGold) {
        this.imgTextMaxRewardGold = imgTextMaxRewardGold;
    }

    public int getUserVideoRewardGold() {
        return userVideoRewardGold;
    }

    public void setUserVideoRewardGold(int userVideoRewardGold) {
        this.userVideoRewardGold = userVideoRewardGold;
    }

    public int getUserImgTextRewardGold() {
        return userImgTextRewardGold;
    }

    public void setUserImgTextRewardGold(int userImgTextRewardGold) {
        this.userImgTextRewardGold = userImgTextRewardGold;
    }

    public boolean isViewEnabled() {
        return viewEnabled;
    }

    public int getViewLimit() {
        return viewLimit;
    }

    public int getViewFinishNum() {
        return viewFinishNum;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public int getVideoLimit() {
        return videoLimit;
    }

    public int getVideoFinishNum() {
        return videoFinishNum;
    }

    public List<CoinRange> getGraphics() {
        return graphicsList;
    }

    public List<CoinRange> getVideo() {
        return videoList;
    }

    public int getPerViewCount() {
        return perViewCount;
    }

    public int getPerVideoCount() {
        return perVideoCount;
    }

    /**
     * TextUtils.isEmpty is true for both null and zero-length text, so this is false in either
     * case.
     */
    public boolean hasSkillUrl() {
        return !TextUtils.isEmpty(skillUrl);
    }

    public String getSkillUrl() {
        return skillUrl;
    }
}
