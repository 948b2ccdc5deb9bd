/*
 * Holds a match-found message parsed by Gson: the room id, a server IP and the matched users.
 * Unlike the other IM models it is not Parcelable. isValid guards against a missing room or an
 * empty user list.
 */
package tv.yixia.bbgame.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IMApiMatchGame {
    @Expose
    @SerializedName("users")
    private List<MatchGameUserData> users;


    @Expose
    @SerializedName("room_id")
    private String roomId;
    @Expose
    @SerializedName("server_ip")
    private String server_ip;


    /**
     * A missing server_ip key gives "" here rather than null.
     */
    public String getServerIp() {
        return server_ip == null ? "" : server_ip;
    }

    public String getRoomId() {
        return roomId;
    }

    public List<MatchGameUserData> getUsers() {
        return users;
    }

    /**
     * A room id with an empty users list still fails.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(roomId) && users != null && !users.isEmpty();
    }
}
