/*
 * Gson model of an enter-room response with a title, a tip, a status and the list of users in the
 * room.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiMatchGameEnterRoom {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("tip")
    private String tip;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("users")
    private List<MatchGameUserData> users;

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public String getStatus() {
        return status;
    }

    public List<MatchGameUserData> getUsers(){
        return this.users;
    }

    /**
     * Valid only with at least one user; title, tip and status are not checked.
     */
    public boolean isValid(){
        return users != null && !users.isEmpty();
    }

}
