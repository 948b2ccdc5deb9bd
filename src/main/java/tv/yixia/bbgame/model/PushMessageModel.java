package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A game-centre push message; its type ("common", "notice"...) says how it is handled.
 */
public class PushMessageModel {

    @Expose
    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }
}
