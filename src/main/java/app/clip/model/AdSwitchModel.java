/*
 * Holds two integer switches that Gson parses from the JSON keys "api" and "ad". @Expose keeps
 * both fields in use when Gson is built to skip fields without that annotation.
 */
package app.clip.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdSwitchModel {
    @Expose
    @SerializedName("api")
    private int apiStatus;
    @Expose
    @SerializedName("ad")
    private int adStatus;

    public int getApiStatus() {
        return apiStatus;
    }

    public void setApiStatus(int apiStatus) {
        this.apiStatus = apiStatus;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }
}
