package com.mirovex.ads.model;

import android.content.Context;

import com.lanveto.ad.ThridSdkAdBean;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;

/**
 * 广告数据：服务端广告（BbAdBean）与挂在其上的第三方 SDK 广告共用的读写接口
 */
public interface AdBeanContract {

    ThridSdkAdBean getThridSdkAdBean();

    void setThridSdkAdBean(ThridSdkAdBean thridSdkAdBean);

    int[] getSdk_candidate();

    void setChannelId(String channel);

    String getChannelId();

    void setRefreshTimes(int times);

    int getRefreshTimes();

    void setStatisticFromSource(int statisticFromSource);

    int getStatisticFromSource();

    String getAppDownloadProgress();

    void setAppDownloadStatus(DownloadStatus downloadStatus);

    DownloadStatus getAppDownloadStatus();

    void setViewTime(long viewTime);

    void setPlayDuration(long playDuration);

    void setTotalDuration(long totalDuration);

    long getPlayDuration();

    long getTotalDuration();

    long getViewTime();

    void setAdWidth(int adWidth);

    int getAdWidth();

    int getClickInfo();

    void setAdHeight(int adHeight);

    int getAdHeight();

    int getClickDuration();

    int getDownPosX();

    int getDownPosY();

    int getUpPosX();

    int getUpPosY();

    int getFromSource();

    void setFromSource(int fromSource);

    int get_id();

    String getCreative_id();

    String getUnit_id();

    String getCampaign_id();

    String getAd_user_id();

    String getView_id();

    void setLanding_url(String landing_url);

    String getLanding_url();

    void setDownload_url(String download_url);

    String getDownload_url();

    String getCreative_title();

    String getSponsor_name();

    String getImg_url();

    String getVideo_url();

    long getVideo_size();

    void setCreative_type(int creative_type);

    int getCreative_type();

    void setPosition(int position);

    int getPosition();

    void setJump_type(int jump_type);

    int getJump_type();

    int getHeight();

    int getWidth();

    String getSponsor_icon();

    boolean isShowSponsorIcon();

    String getApp_icon();

    void setApp_name(String app_name);

    String getApp_name();

    String getApp_package_name();

    String getPhone_number();

    void setSchema_url(String schema_url);

    String getSchema_url();

    int getSource();

    String getConversion_url();

    BbAdMonitorInfo getMonitor_info();

    void setSource(int source);

    long getEnd_time();

    int getDuration();

    String getApp_version();

    String getApp_version_code();

    String getApp_size();

    boolean isPre_cache();

    String getBtn_text();

    boolean isAutoInstall();

    void setGoldCoin(long goldCoin);

    long getGoldCoin();

    boolean showShareButton();

    String getLogo();

    String getThreeCover(int index);

    void updataThirdSdkAdBean();

    void setTrackReplaceForXy(int clickDuration, int downPosX, int downPosY, int upPosX, int upPosY, int adWidth, int adHeight);

    void setVaildCreativeId();

    boolean isGdtAd();

    boolean isBaiDuAd();

    boolean isSdkAd();

    void updateDownloadCardView(Context context, DownloadTask task);

    void deleteBean();

    AdBeanContract saveBean();

    void updateBean();

    boolean checkAvailable();
}
