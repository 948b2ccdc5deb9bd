/*
 * Gson model of a room status: a flag read through isIs_exit and an accompanying text.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiRoomStatus {
    @Expose
    @SerializedName("is_exit")
    private boolean is_exit;
    @Expose
    @SerializedName("text")
    private String text;

    public boolean isIs_exit() {
        return is_exit;
    }

    public String getText() {
        return text;
    }
}
