package com.mirovex.ads.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Third-party monitor links of an ad, one array per event; parsed from the ad's monitor_info.
 */
public class BbAdMonitorInfo implements Serializable {

    @Expose
    @SerializedName("impression_tracking_url")
    private String[] impression_tracking_url;
    @Expose
    @SerializedName("click_tracking_url")
    private String[] click_tracking_url;
    @Expose
    @SerializedName("app_start_download_url")
    private String[] app_start_download_url;
    @Expose
    @SerializedName("app_download_url")
    private String[] app_download_url;
    @Expose
    @SerializedName("app_start_install_url")
    private String[] app_start_install_url;
    @Expose
    @SerializedName("app_install_url")
    private String[] app_install_url;

    public String[] getImpression_tracking_url() {
        return impression_tracking_url;
    }

    public String[] getClick_tracking_url() {
        return click_tracking_url;
    }

    public String[] getApp_start_download_url() {
        return app_start_download_url;
    }

    public String[] getApp_download_url() {
        return app_download_url;
    }

    public String[] getApp_start_install_url() {
        return app_start_install_url;
    }

    public String[] getApp_install_url() {
        return app_install_url;
    }
}
