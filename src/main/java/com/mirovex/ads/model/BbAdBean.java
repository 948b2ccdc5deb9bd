/*
 * Holds one ad record: Gson fills the @Expose fields from JSON, and the BaseModel parent lets the
 * object be saved, updated and deleted as a database row. Ads served through a third-party SDK
 * carry a ThridSdkAdBean, and updataThirdSdkAdBean copies its image, texts, package, source and
 * jump type into the ordinary fields, so the rest of the code reads one shape. setVaildCreativeId
 * fills in a missing app name, creative id and package name and stores monitor_info as JSON text.
 * saveBean uses the creative id as its lookup key to merge into an existing row or insert a new
 * one. Static helpers query and delete rows, most of them only rows whose source is 0, and
 * updateDownloadCardView turns a DownloadTask into the progress text and status used for display.
 */
package com.mirovex.ads.model;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.lanveto.ad.ThridSdkAdBean;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import app.context.AppContextHolder;
import clock.ClockUtils;

import java.io.Serializable;
import java.util.List;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.perfection.com.commonbusiness.R;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.system.WebPUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Ad entity, parsed from JSON and stored in the local database.
 */
public class BbAdBean extends BaseModel implements AdBeanContract, Serializable {

    /**
     * Row id; getOverEndTimeStartupAds orders its results by the id column.
     */
    private int _id;
    @Expose
    @SerializedName("click_url")
    private String click_url;
    @Expose
    @SerializedName("conversion_url")
    private String conversion_url;
    @Expose
    @SerializedName("impression_url")
    private String impression_url;
    @Expose
    @SerializedName("creative_id")
    private String creative_id;

    @Expose
    @SerializedName("monitor_info")
    private BbAdMonitorInfo monitor_info;
    /**
     * JSON text of monitor_info, written by setVaildCreativeId through GsonUtils and carried over
     * by updateAdBean, which copies this string but not the monitor_info object.
     */
    private String monitor_info_raw_data;

    /**
     * Origin code of the ad. Value 0 marks the rows that the static expiry and clear helpers
     * delete, isSdkAd(int) tests it against a fixed list, and showShareButton needs it to be 0.
     */
    @Expose
    @SerializedName("source")
    private int source;


    @Expose
    @SerializedName("unit_id")
    private String unit_id;
    @Expose
    @SerializedName("campaign_id")
    private String campaign_id;
    @Expose
    @SerializedName("ad_user_id")
    private String ad_user_id;
    @Expose
    @SerializedName("view_id")
    private String view_id;
    @Expose
    @SerializedName("landing_url")
    private String landing_url;
    @Expose
    @SerializedName("download_url")
    private String download_url;
    @Expose
    @SerializedName("img_url")
    private String img_url;
    @Expose
    @SerializedName("video_url")
    private String video_url;
    @Expose
    @SerializedName("video_size")
    private long video_size;
    @Expose
    @SerializedName("creative_type")
    private int creative_type;
    @Expose
    @SerializedName("strategy")
    private String strategy;
    @Expose
    @SerializedName("creative_title")
    private String creative_title;
    /**
     * Gson writes this field directly, so a value read from JSON keeps its number; only
     * setPosition shifts it by one.
     */
    @Expose
    @SerializedName("position")
    private int position;
    @Expose
    @SerializedName("width")
    private int width;
    @Expose
    @SerializedName("height")
    private int height;
    @Expose
    @SerializedName("monitor_url")
    private String monitor_url;
    @Expose
    @SerializedName("start_time")
    private long start_time;
    @Expose
    @SerializedName("end_time")
    private long end_time;
    @Expose
    @SerializedName("webp_url")
    private String webp_url;//webp Ad image url
    @Expose
    @SerializedName("duration")
    private int duration;
    @Expose
    @SerializedName("schema_url")
    private String schema_url;
    @Expose
    @SerializedName("jump_type")
    private int jump_type; // 1: H5 page, 3: direct app download
    @Expose
    @SerializedName("sponsor_icon")
    private String sponsor_icon;
    @Expose
    @SerializedName("phone_number")
    private String phone_number;
    @Expose
    @SerializedName("sponsor_name")
    private String sponsor_name;
    @Expose
    @SerializedName("app_size")
    private String app_size;
    @Expose
    @SerializedName("app_name")
    private String app_name;
    @Expose
    @SerializedName("app_icon")
    private String app_icon;
    @Expose
    @SerializedName("app_version")
    private String app_version;
    @Expose
    @SerializedName("app_version_code")
    private String app_version_code;
    @Expose
    @SerializedName("app_package_name")
    private String app_package_name;
    @Expose
    @SerializedName("app_md5")
    private String app_md5;
    @Expose
    @SerializedName("btn_text")
    private String btn_text;
    /**
     * Read by isShowSponsorIcon, which treats only the value 1 as "show".
     */
    @Expose
    @SerializedName("if_show_sponsor_icon")
    private int if_show_sponsor_icon;
    @Expose
    @SerializedName("score")
    private String score;
    @Expose
    @SerializedName("img_url_arry")
    private String[] img_url_arry;
    @Expose
    @SerializedName("webp_url_arry")
    private String[] webp_url_arry;
    private String channelId;
    @Expose
    @SerializedName("pre_cache")
    private boolean pre_cache;
    @Expose
    @SerializedName("auto_install")
    private boolean autoInstall;
    @Expose
    @SerializedName("clickDuraiton")
    private int clickDuration;
    @Expose
    @SerializedName("downPosX")
    private int downPosX;
    @Expose
    @SerializedName("downPosY")
    private int downPosY;
    @Expose
    @SerializedName("upPosX")
    private int upPosX;
    @Expose
    @SerializedName("upPosY")
    private int upPosY;
    @Expose
    @SerializedName("clickinfo")
    private int clickInfo;
    @Expose
    @SerializedName("displayWidth")
    private int adWidth;
    @Expose
    @SerializedName("displayHeight")
    private int adHeight;
    @Expose
    @SerializedName("statisticFromSource")
    private int statisticFromSource;

    @Expose
    @SerializedName("viewTime")
    private long viewTime;
    /**
     * playDuration and totalDuration have only the setters and getters below and are not read
     * anywhere else in this class.
     */
    private long playDuration;
    private long totalDuration;

    @Expose
    @SerializedName("sdk_candidate")
    private int[] sdk_candidate;

    /**
     * Attached for third-party SDK ads. When it is non-null, getBtn_text returns null, and isGdtAd
     * and isBaiDuAd look at its SDK type.
     */
    private ThridSdkAdBean mThridSdkAdBean;

    private int fromSource;
    private int refreshTimes;
    private long last_show_time;

    private long goldCoin;

    /**
     * Status written both by setAppDownloadStatus and setAppStatus, and read by both getters, so
     * the two pairs are interchangeable.
     */
    private DownloadStatus appStatus;
    /**
     * Display text such as "<downloaded>/<total>", built by updateDownloadCardView from byte
     * counts formatted with StringUtils.byte2XB.
     */
    private String appDownloadProgress;

    public BbAdBean() {

    }

    @Override
    public ThridSdkAdBean getThridSdkAdBean() {
        return mThridSdkAdBean;
    }

    @Override
    public void setThridSdkAdBean(ThridSdkAdBean mThridSdkAdBean) {
        this.mThridSdkAdBean = mThridSdkAdBean;
    }

    @Override
    public int[] getSdk_candidate() {
        return sdk_candidate;
    }

    @Override
    public void setChannelId(String channel) {
        this.channelId = channel;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public void setRefreshTimes(int times) {
        this.refreshTimes = times;
    }

    @Override
    public int getRefreshTimes() {
        return refreshTimes;
    }

    @Override
    public void setStatisticFromSource(int statisticFromSource) {
        this.statisticFromSource = statisticFromSource;
    }

    @Override
    public int getStatisticFromSource() {
        return statisticFromSource;
    }

    public void setAppDownloadProgress(String appDownloadProgress) {
        this.appDownloadProgress = appDownloadProgress;
    }

    @Override
    public String getAppDownloadProgress() {
        return appDownloadProgress;
    }

    @Override
    public void setAppDownloadStatus(DownloadStatus downloadStatus) {
        this.appStatus = downloadStatus;
    }

    @Override
    public DownloadStatus getAppDownloadStatus() {
        return appStatus;
    }

    @Override
    public void setViewTime(long viewTime) {
        this.viewTime = viewTime;
    }

    @Override
    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    @Override
    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    @Override
    public long getPlayDuration() {
        return playDuration;
    }

    @Override
    public long getTotalDuration() {
        return totalDuration;
    }

    @Override
    public long getViewTime() {
        return viewTime;
    }

    @Override
    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    @Override
    public int getAdWidth() {
        return adWidth;
    }

    public void setClickInfo(int clickInfo) {
        this.clickInfo = clickInfo;
    }

    @Override
    public int getClickInfo() {
        return clickInfo;
    }

    @Override
    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    @Override
    public int getAdHeight() {
        return adHeight;
    }

    @Override
    public int getClickDuration() {
        return clickDuration;
    }

    @Override
    public int getDownPosX() {
        return downPosX;
    }

    @Override
    public int getDownPosY() {
        return downPosY;
    }

    @Override
    public int getUpPosX() {
        return upPosX;
    }

    @Override
    public int getUpPosY() {
        return upPosY;
    }

    public long getLast_show_time() {
        return last_show_time;
    }

    public void setLast_show_time(long last_show_time) {
        this.last_show_time = last_show_time;
    }

    public DownloadStatus getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(DownloadStatus appStatus) {
        this.appStatus = appStatus;
    }

    public String getMonitor_info_raw_data() {
        return monitor_info_raw_data;
    }

    public void setMonitor_info_raw_data(String monitor_info_raw_data) {
        this.monitor_info_raw_data = monitor_info_raw_data;
    }

    @Override
    public int getFromSource() {
        return fromSource;
    }

    @Override
    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    @Override
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setCreative_id(String creative_id) {
        this.creative_id = creative_id;
    }


    @Override
    public String getCreative_id() {
        return creative_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    @Override
    public String getUnit_id() {
        return unit_id;
    }

    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    @Override
    public String getCampaign_id() {
        return campaign_id;
    }

    public void setAd_user_id(String ad_user_id) {
        this.ad_user_id = ad_user_id;
    }

    @Override
    public String getAd_user_id() {
        return ad_user_id;
    }

    public void setView_id(String view_id) {
        this.view_id = view_id;
    }

    @Override
    public String getView_id() {
        return view_id;
    }

    @Override
    public void setLanding_url(String landing_url) {
        this.landing_url = landing_url;
    }

    @Override
    public String getLanding_url() {
        return landing_url;
    }

    @Override
    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    @Override
    public String getDownload_url() {
        return download_url;
    }

    public void setCreative_title(String creative_title) {
        this.creative_title = creative_title;
    }

    @Override
    public String getCreative_title() {
        return creative_title;
    }

    public void setSponsor_name(String sponsor_name) {
        this.sponsor_name = sponsor_name;
    }

    @Override
    public String getSponsor_name() {
        return sponsor_name;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    @Override
    public String getImg_url() {
        return img_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    @Override
    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_size(long video_size) {
        this.video_size = video_size;
    }

    @Override
    public long getVideo_size() {
        return video_size;
    }

    @Override
    public void setCreative_type(int creative_type) {
        this.creative_type = creative_type;
    }

    @Override
    public int getCreative_type() {
        return creative_type;
    }

    public void setMonitor_url(String monitor_url) {
        this.monitor_url = monitor_url;
    }

    public String getMonitor_url() {
        return monitor_url;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getStrategy() {
        return strategy;
    }

    @Override
    public void setPosition(int position) {
        // Stores the given position plus one, so setPosition(0) makes getPosition() return 1;
        // callers pass a zero-based index and get a one-based value back.
        this.position = position + 1;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    @Override
    public int getJump_type() {
        return jump_type;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setSponsor_icon(String sponsor_icon) {
        this.sponsor_icon = sponsor_icon;
    }

    @Override
    public String getSponsor_icon() {
        return sponsor_icon;
    }

    public void setIf_show_sponsor_icon(int if_show_sponsor_icon) {
        this.if_show_sponsor_icon = if_show_sponsor_icon;
    }

    public int getIf_show_sponsor_icon() {
        return if_show_sponsor_icon;
    }

    @Override
    public boolean isShowSponsorIcon() {
        // Only the exact value 1 gives true; 0, 2 or any other stored value gives false.
        return if_show_sponsor_icon == 1;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    @Override
    public String getApp_icon() {
        return app_icon;
    }

    @Override
    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    @Override
    public String getApp_name() {
        return app_name;
    }

    public void setApp_package_name(String app_package_name) {
        this.app_package_name = app_package_name;
    }

    @Override
    public String getApp_package_name() {
        return app_package_name;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    @Override
    public String getPhone_number() {
        return phone_number;
    }

    @Override
    public void setSchema_url(String schema_url) {
        this.schema_url = schema_url;
    }

    @Override
    public String getSchema_url() {
        return schema_url;
    }

    @Override
    public int getSource() {
        return source;
    }

    public String getClick_url() {
        return click_url;
    }

    @Override
    public String getConversion_url() {
        return conversion_url;
    }

    public void setConversion_url(String conversion_url) {
        this.conversion_url = conversion_url;
    }

    public String getImpression_url() {
        return impression_url;
    }

    public void setImpression_url(String impression_url) {
        this.impression_url = impression_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setMonitor_info(BbAdMonitorInfo monitor_info) {
        this.monitor_info = monitor_info;
    }

    @Override
    public BbAdMonitorInfo getMonitor_info() {
        return monitor_info;
    }

    @Override
    public void setSource(int source) {
        this.source = source;
    }


    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    @Override
    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    @Override
    public String getApp_version() {
        return app_version;
    }


    @Override
    public String getApp_version_code() {
        return app_version_code;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_md5() {
        return app_md5;
    }

    public void setApp_md5(String app_md5) {
        this.app_md5 = app_md5;
    }


    @Override
    public String getApp_size() {
        return app_size;
    }

    public void setApp_size(String app_size) {
        this.app_size = app_size;
    }


    public String getWebp_url() {
        return webp_url;
    }

    public void setWebp_url(String webp_url) {
        this.webp_url = webp_url;
    }

    public void setWebp_url_arry(String[] webp_url_arry) {
        this.webp_url_arry = webp_url_arry;
    }

    public String[] getWebp_url_arry() {
        return webp_url_arry;
    }

    public void setImg_url_arry(String[] img_url_arry) {
        this.img_url_arry = img_url_arry;
    }

    public String[] getImg_url_arry() {
        return img_url_arry;
    }

    @Override
    public boolean isPre_cache() {
        return pre_cache;
    }

    @Override
    public String getBtn_text() {
        // An attached SDK ad hides the button text, even when btn_text came from JSON.
        if (mThridSdkAdBean != null) {
            return null;
        }
        return btn_text;
    }

    @Override
    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    @Override
    public void setGoldCoin(long goldCoin) {
        this.goldCoin = goldCoin;
    }

    @Override
    public long getGoldCoin() {
        return goldCoin;
    }

    @Override
    public boolean showShareButton() {
        // Share is offered only for ads with source 0 whose jump type is not 6. For example,
        // source 0 with jump_type 1 gives true, and source 1 with jump_type 1 gives false.
        return source == 0 && jump_type != 6;
    }

    @Override
    public String getLogo() {
        // The WebP image wins only when its URL is non-empty and the device supports lossless and
        // transparent WebP. Otherwise img_url is returned, which may itself be null or empty.
        if (!StringUtils.isEmpty(webp_url) && WebPUtils.supportLosslessAndTransparentWebp(AppContextHolder.getAppContext())) {
            return webp_url;
        }
        return img_url;
    }

    @Override
    public String getThreeCover(int index) {
        // Picks the cover for slot index in three tiers: the WebP entry at that index, then the
        // plain image entry at that index, then the single logo. For example, with three WebP
        // URLs, WebP support and index 1, webp_url_arry[1] is returned. Without WebP support,
        // img_url_arry[1] is returned if that array has at least two entries.
        if (webp_url_arry != null && webp_url_arry.length > 0) {
            if (index < webp_url_arry.length && !StringUtils.isEmpty(webp_url_arry[index])
                    && WebPUtils.supportLosslessAndTransparentWebp(AppContextHolder.getAppContext())) {
                return webp_url_arry[index];
            }
        }
        // Unlike the WebP tier, this entry is returned without an emptiness check, so a null or
        // empty string in the array comes back as it is.
        if (img_url_arry != null && img_url_arry.length > 0 && index < img_url_arry.length) {
            return img_url_arry[index];
        }
        // Reached when neither array has an entry at index, for example index 3 with three-entry
        // arrays, or when both arrays are null or empty.
        return getLogo();

    }

    /**
     * Overwrites this bean's content fields with those of sourceAdBean; saveBean uses it to
     * refresh a stored row from newly parsed data. Fields not copied here, such as width, height,
     * position, video_size, btn_text, pre_cache, autoInstall, app_version_code, the monitor_info
     * object and the local tracking fields, keep their current values. A null source leaves the
     * bean unchanged.
     */
    public void updateAdBean(BbAdBean sourceAdBean) {
        if (sourceAdBean == null)
            return;
        this.setApp_name(sourceAdBean.getApp_name());
        this.setVideo_url(sourceAdBean.getVideo_url());
        this.setSponsor_name(sourceAdBean.getSponsor_name());
        this.setCampaign_id(sourceAdBean.getCampaign_id());
        this.setDuration(sourceAdBean.getDuration());
        this.setSponsor_icon(sourceAdBean.getSponsor_icon());
        this.setMonitor_url(sourceAdBean.getMonitor_url());
        this.setCreative_id(sourceAdBean.getCreative_id());
        this.setUnit_id(sourceAdBean.getUnit_id());
        this.setDownload_url(sourceAdBean.getDownload_url());
        this.setStrategy(sourceAdBean.getStrategy());
        this.setScore(sourceAdBean.getScore());
        this.setAd_user_id(sourceAdBean.getAd_user_id());
        this.setApp_version(sourceAdBean.getApp_version());
        this.setImg_url(sourceAdBean.getImg_url());
        this.setWebp_url(sourceAdBean.getWebp_url());
        this.setStart_time(sourceAdBean.getStart_time());
        this.setPhone_number(sourceAdBean.getPhone_number());
        this.setJump_type(sourceAdBean.getJump_type());
        this.setApp_icon(sourceAdBean.getApp_icon());
        this.setView_id(sourceAdBean.getView_id());
        this.setApp_package_name(sourceAdBean.getApp_package_name());
        this.setApp_md5(sourceAdBean.getApp_md5());
        this.setLanding_url(sourceAdBean.getLanding_url());
        this.setEnd_time(sourceAdBean.getEnd_time());
        this.setCreative_title(sourceAdBean.getCreative_title());
        this.setSchema_url(sourceAdBean.getSchema_url());
        this.setApp_size(sourceAdBean.getApp_size());
        this.setSource(sourceAdBean.getSource());
        this.setClick_url(sourceAdBean.getClick_url());
        this.setImpression_url(sourceAdBean.getImpression_url());
        this.setConversion_url(sourceAdBean.getConversion_url());
        this.setCreative_type(sourceAdBean.getCreative_type());
        // Only the JSON text of the monitoring data is carried over, not the monitor_info object
        // itself.
        this.setMonitor_info_raw_data(sourceAdBean.getMonitor_info_raw_data());
    }

    @Override
    public void updataThirdSdkAdBean() {
        // Does nothing when no SDK bean is attached. Otherwise it overwrites the listed fields, so
        // the SDK values replace anything parsed from JSON.
        if (mThridSdkAdBean != null) {
            this.setApp_package_name(mThridSdkAdBean.getAppPackage());
            this.setSource(mThridSdkAdBean.getAdSource());
            // The SDK's download flag decides between the two jump types named in the field
            // comment: 3 for an app download, 1 for an H5 page.
            this.setJump_type(mThridSdkAdBean.isDownloadApp() ? 3 : 1);
            this.setImg_url(mThridSdkAdBean.getImageUrl());
            this.setCreative_title(mThridSdkAdBean.getDesc());
            this.setSponsor_name(mThridSdkAdBean.getTitle());
            this.setSponsor_icon(mThridSdkAdBean.getIconUrl());
        }
    }

    /**
     * Records the geometry of one click, for tracking URLs that are filled from these values.
     * Width and height go through their setters and the touch points are assigned directly; each
     * call replaces the previous click's values.
     */
    @Override
    public void setTrackReplaceForXy(int clickDuration, int downPosX, int downPosY, int upPosX, int upPosY, int adWidth, int adHeight) {
        this.setAdWidth(adWidth);
        this.setAdHeight(adHeight);
        this.clickDuration = clickDuration;
        this.downPosX = downPosX;
        this.downPosY = downPosY;
        this.upPosX = upPosX;
        this.upPosY = upPosY;
    }

    @Override
    public void setVaildCreativeId() {
        // A missing app name falls back to the host app's own name from resources.
        if (TextUtils.isEmpty(app_name)) {
            setApp_name(AppContextHolder.getAppContext().getString(R.string.app_name));
        }
        // A creative id that is empty or "0" is replaced by the decimal hash of view_id. For
        // example, view_id "abc" gives creative id "96354". This derived id is then the key
        // saveBean and querySingleAdById look up.
        if (StringUtils.isEmpty(creative_id) || TextUtils.equals(creative_id, "0")) {
            setCreative_id(String.valueOf(view_id.hashCode()));
        }
        // With no package name, the creative id stands in for it. updateDownloadCardView detects
        // this case by comparing the two and then swaps in the real package name from a finished
        // download.
        if (StringUtils.isEmpty(app_package_name)) {
            setApp_package_name(creative_id);
        }
        // Takes a fresh JSON copy of monitor_info each call, so later changes to that object are
        // not reflected until this runs again.
        setMonitor_info_raw_data(GsonUtils.toJson(getMonitor_info()));
    }

    public static boolean isSdkAd(int source) {
        // True only for the nine source codes listed; any other code, 0 and 1 included, gives
        // false.
        return source == 900001
                || source == 900002
                || source == 900003
                || source == 900009
                || source == 900004
                || source == 900005
                || source == 900006
                || source == 900007
                || source == 900008;
    }

    @Override
    public boolean isGdtAd() {
        // Matches either a source of 1 or an attached SDK bean of type 3, so a plain JSON ad and
        // an SDK ad can both qualify.
        return source == 1
                || (mThridSdkAdBean != null && mThridSdkAdBean.getSdkAdType() == 3);
    }

    @Override
    public boolean isBaiDuAd() {
        return mThridSdkAdBean != null && mThridSdkAdBean.getSdkAdType() == 2;
    }

    @Override
    public boolean isSdkAd() {
        // Tests only the source field, so an attached ThridSdkAdBean has no effect unless
        // updataThirdSdkAdBean has already copied its source in.
        return isSdkAd(source);
    }

    @Override
    public void updateDownloadCardView(Context context, DownloadTask task) {
        // Clamps both byte counts to at least 0 and caps the downloaded count at the total. For
        // example, total -1 and downloaded 500 give 0 and 0, and total 1000 and downloaded 1200
        // give 1000 and 1000, so the progress text never shows more downloaded than the file size.
        long fileSize = Math.max(0, task.totalSize);
        long downloadSize = Math.max(0, task.getDownloadedSize());
        downloadSize = Math.min(downloadSize, fileSize);


        String byte2XB = StringUtils.byte2XB(downloadSize);
        String fileStr = StringUtils.byte2XB(fileSize);
        setAppDownloadProgress(byte2XB + "/" + fileStr);
        // The task's raw status is stored first; the two checks below can raise it to INSTALL.
        setAppDownloadStatus(task.status);
        if (task.status == DownloadStatus.FINISHED && !TextUtils.isEmpty(task.appPackageName)
                && TextUtils.equals(getApp_package_name(), getCreative_id())) {
            setApp_package_name(task.appPackageName);
            setAppDownloadStatus(DownloadStatus.INSTALL);
        }
        // Runs after the check above, so it tests the package name that check may have just
        // replaced. A finished download whose package is already present on the device is shown as
        // INSTALL.
        if (task.status == DownloadStatus.FINISHED && (AppUtils.isInstalled(context, getApp_package_name()))) {
            setAppDownloadStatus(DownloadStatus.INSTALL);
        }
    }

    @Override
    public void deleteBean() {
        // Removes this bean's row asynchronously, so the row may still be present right after the
        // call returns.
        async().delete();
    }

    @Override
    public AdBeanContract saveBean() {
        BbAdBean ad = null;
        // Looks for an existing row with the same creative id. A row found with a non-empty
        // creative id is refreshed from this bean through updateAdBean and updated, and that
        // stored instance is returned instead of this one. Otherwise this bean is inserted and
        // returned. Callers should keep the returned object, since it is the one tied to the
        // stored row.
        ad = querySingleAdById(getCreative_id());
        if (ad != null && !TextUtils.isEmpty(ad.getCreative_id())) {
            ad.updateAdBean(this);
            ad.updateBean();
        } else {
            ad = this;
            save();
        }
        return ad;
    }

    @Override
    public void updateBean() {
        update();
    }

    public static List<BbAdBean> getOverEndTimeStartupAds() {
        // Selects rows whose end_time is earlier than now and whose source is 0, in ascending id
        // order; the same filter as deleteExpiredAd, but it reads the rows instead of deleting
        // them.
        long currentTime = ClockUtils.currentTimeMillis();
        return SQLite.select().from(BbAdBean.class).where(
                BbAdBeanAdapter.endTimeProperty.lessThan(currentTime))
                .and(BbAdBeanAdapter.sourceProperty.eq(0))
                .orderBy(BbAdBeanAdapter.idProperty, true).queryList();
    }


    /**
     * @param msValue time in milliseconds
     * @return Returns true if the time value is at the current time day
     */
    public static boolean isToday(long msValue) {
        // Compares the year, month and day of the month of both instants in the default time zone
        // that Time uses. For example, 23:59 yesterday against any time today gives false, even
        // though they are only minutes apart.
        Time t = new Time();
        t.set(msValue);
        int thenYear = t.year;
        int thenMonth = t.month;
        int thenMonthDay = t.monthDay;
        t.set(ClockUtils.currentTimeMillis());
        return (thenYear == t.year)
                && (thenMonth == t.month)
                && (thenMonthDay == t.monthDay);
    }

    public synchronized void deleteAdByAdBean() {
        try {
            // Deletes every row with the same view_id, not only this bean's row. The delete runs
            // asynchronously, and any exception thrown by the call is ignored.
            SQLite.delete(BbAdBean.class).where(BbAdBeanAdapter.viewIdProperty.eq(view_id)).async().execute();
        } catch (Exception e) {

        }
    }

    public synchronized static BbAdBean querySingleAdById(String id) {

        // Returns the first row whose creative id equals id, or null when none matches. It is
        // synchronized on the class, so two of these lookups never run at once.
        return SQLite.select().from(BbAdBean.class).where(
                BbAdBeanAdapter.creativeIdProperty.eq(id)).querySingle();
    }

    public static void deleteExpiredAd() {
        try {
            // Deletes asynchronously the rows of source 0 whose end_time is before now; rows of
            // other sources are kept whatever their end time. Any exception thrown by the call is
            // ignored.
            long currentTime = ClockUtils.currentTimeMillis();
            SQLite.delete(BbAdBean.class).where(
                    BbAdBeanAdapter.endTimeProperty.lessThan(currentTime)).and(BbAdBeanAdapter.sourceProperty.eq(0)).async()
                    .execute();
        } catch (Exception e) {

        }
    }

    public static void clearAd() {
        try {
            // Deletes every row of source 0 whatever its end time, leaving rows of other sources
            // in place; any exception thrown by the call is ignored.
            SQLite.delete(BbAdBean.class).where(BbAdBeanAdapter.sourceProperty.eq(0)).async().execute();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean checkAvailable() {
        // An ad counts as usable only when view_id is non-empty, whatever the other fields hold.
        return StringUtils.isEmpty(view_id) ? false : true;
    }


    public void setApp_version_code(String app_version_code) {
        this.app_version_code = app_version_code;
    }


}
