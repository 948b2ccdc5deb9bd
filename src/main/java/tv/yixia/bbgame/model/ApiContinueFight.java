/*
 * Gson model that holds only the timeout value of a continue-fight response.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiContinueFight {
    @Expose
    @SerializedName("timeout")
    private int timeout;

    public int getTimeout() {
        return timeout;
    }
}
