/*
 * Gson model of a share reward result with two coin amounts, share_coins and coins, and a tip
 * text.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiShareReward {
    @Expose
    @SerializedName("share_coins")
    private int share_coins;
    @Expose
    @SerializedName("coins")
    private int coins;
    @Expose
    @SerializedName("tip")
    private String tip;

    public int getShare_coins() {
        return share_coins;
    }

    public int getCoins() {
        return coins;
    }

    public String getTip() {
        return tip;
    }
}
