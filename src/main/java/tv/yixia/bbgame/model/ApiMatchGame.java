/*
 * Gson model of a match response: the matched user, a title, a tip, a timeout and a query
 * frequency. isValid accepts it only when a user is present and the timeout is positive; title,
 * tip and frequency are not checked.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiMatchGame {

    @Expose
    @SerializedName("timeout")
    private int timeout;
    @Expose
    @SerializedName("user")
    private MatchGameUserData user;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("tip")
    private String tip;
    @Expose
    @SerializedName("query_frequency_time")
    private int query_frequency_time;
    public int getTimeout() {
        return timeout;
    }

    public MatchGameUserData getUser() {
        return user;
    }

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public int getQuery_frequency_time() {
        return query_frequency_time;
    }

    public boolean isValid(){
        return (user != null && timeout > 0 );
    }
}
