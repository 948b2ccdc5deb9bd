/*
 * Holds one ad record that fillFromJson fills from a server JSON object and that DBFlow stores,
 * since the class extends BaseModel. The static helpers query the stored rows through the
 * StartupAdBeanAdapter columns. existsForUnit and findById look rows up by creative id. loadToday
 * picks one ad whose time window contains the current moment, unless that ad's timestamp falls on
 * today. deleteExpired removes rows whose end time has passed. All of them compare against
 * ClockUtils.now(), which isSameDay treats as seconds by multiplying it by 1000, so startTime,
 * endTime and timestamp are expected in that same seconds unit.
 */
package com.mirovex.model;

import android.text.format.Time;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import org.json.JSONObject;

import app.context.AppContextHolder;
import clock.ClockUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.WebPUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class AdInfo extends BaseModel {
    /**
     * fillFromJson never sets this, so it keeps whatever the caller assigned, or 0 on a new
     * object.
     */
    private int adType;
    private String creativeId; //  创意id
    private String unitId; // 广告位id
    private String campaignId; // 计划id
    private String adUserId; // 客户id
    private String viewId; // 广告展现id
    private int duration; // 广告展现时间
    /**
     * fillFromJson reads this from start_time as a long, giving 0 when the key is missing.
     * loadToday requires it to be strictly earlier than ClockUtils.now().
     */
    private long startTime; // 广告开始时间
    /**
     * loadToday needs this strictly later than now, and deleteExpired removes the row only once it
     * is strictly earlier. A row whose end equals now is therefore neither shown nor deleted at
     * that moment.
     */
    private long endTime; // 广告结束时间
    private String jumpType; // 跳转方式
    // 落地页路径
    private String landingUrl;
    // 下载路径
    private String downloadUrl;

    // 创意标题
    private String creativeTitle;

    private String sponsorName;

    // 图片路径
    private String imgUrl;
    /**
     * getImageUrl prefers this over imgUrl when it is non-empty and the device supports lossless,
     * transparent WebP.
     */
    private String webpUrl;

    // 视频路径
    private String videoUrl;

    // 监控路径
    private String monitorUrl;
    private String score;

    private String strategy; // 广告策略

    //    应用软件名
    private String appName;

    //     应用包名
    private String appPackageName;

    //    应用图标的http地址
    private String appIcon;

    //   应用的size 下载大小
    private String appSize;

    //    应用版本
    private String appVersion;

    //   应用MD5
    private String appMd5;
    private String phoneNumber;

    /**
     * loadToday reads this as seconds and multiplies it by 1000 before isSameDay. fillFromJson
     * does not set it, so a freshly parsed ad keeps 0, which resolves to a date decades in the
     * past and never counts as today.
     */
    private long timestamp;

    private String schemaUrl;
    private String clickUrl;
    private String impressionUrl;
    private String conversionUrl;

    private int source; // 广告来源

    private int creativeType; // 素材类型

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }


    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getAdUserId() {
        return adUserId;
    }

    public void setAdUserId(String adUserId) {
        this.adUserId = adUserId;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCreativeTitle() {
        return creativeTitle;
    }

    public void setCreativeTitle(String creativeTitle) {
        this.creativeTitle = creativeTitle;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    public void setWebpUrl(String webpUrl) {
        this.webpUrl = webpUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getMonitorUrl() {
        return monitorUrl;
    }

    public void setMonitorUrl(String monitorUrl) {
        this.monitorUrl = monitorUrl;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSchemaUrl() {
        return schemaUrl;
    }

    public void setSchemaUrl(String schemaUrl) {
        this.schemaUrl = schemaUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setConversionUrl(String conversionUrl) {
        this.conversionUrl = conversionUrl;
    }

    public String getConversionUrl() {
        return conversionUrl;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(int creativeType) {
        this.creativeType = creativeType;
    }

    /**
     * Copies the known snake_case keys of jsonObject onto adInfo. A null jsonObject leaves adInfo
     * untouched, while a null adInfo with a non-null object throws NullPointerException. A missing
     * key becomes an empty string for text fields and 0 for numeric ones, because optString,
     * optInt and optLong fall back to those defaults. Values already on adInfo are therefore
     * overwritten even when the key is absent. adType and timestamp are never touched here.
     */
    public static void fillFromJson(AdInfo adInfo, JSONObject jsonObject){
        if(jsonObject != null){
            adInfo.setAppName(jsonObject.optString("app_name"));
            adInfo.setVideoUrl(jsonObject.optString("video_url"));
            adInfo.setSponsorName(jsonObject.optString("sponsor_name"));
            adInfo.setCampaignId(jsonObject.optString("campaign_id"));
            adInfo.setDuration(jsonObject.optInt("duration"));
            adInfo.setMonitorUrl(jsonObject.optString("monitor_url"));
            adInfo.setCreativeId(jsonObject.optString("creative_id"));
            adInfo.setUnitId(jsonObject.optString("unit_id"));
            adInfo.setDownloadUrl(jsonObject.optString("download_url"));
            adInfo.setStrategy(jsonObject.optString("strategy"));
            adInfo.setScore(jsonObject.optString("score"));
            adInfo.setAdUserId(jsonObject.optString("ad_user_id"));
            adInfo.setAppVersion(jsonObject.optString("app_version"));
            adInfo.setImgUrl(jsonObject.optString("img_url"));
            adInfo.setWebpUrl(jsonObject.optString("webp_url"));
            adInfo.setStartTime(jsonObject.optLong("start_time"));
            adInfo.setPhoneNumber(jsonObject.optString("phone_number"));
            adInfo.setJumpType(jsonObject.optString("jump_type"));
            adInfo.setAppIcon(jsonObject.optString("app_icon"));
            adInfo.setViewId(jsonObject.optString("view_id"));
            adInfo.setAppPackageName(jsonObject.optString("app_package_name"));
            adInfo.setAppMd5(jsonObject.optString("app_md5"));
            adInfo.setLandingUrl(jsonObject.optString("landing_url"));
            adInfo.setEndTime(jsonObject.optLong("end_time"));
            adInfo.setCreativeTitle(jsonObject.optString("creative_title"));
            adInfo.setSchemaUrl(jsonObject.optString("schema_url"));
            adInfo.setAppSize(jsonObject.optString("app_size"));
            adInfo.setSource(jsonObject.optInt("source"));
            adInfo.setClickUrl(jsonObject.optString("click_url"));
            adInfo.setImpressionUrl(jsonObject.optString("impression_url"));
            adInfo.setConversionUrl(jsonObject.optString("conversion_url"));
            adInfo.setCreativeType(jsonObject.optInt("creative_type"));
        }
    }

    /**
     * Returns webpUrl only when it is non-empty and WebPUtils reports lossless and transparent
     * WebP support for the application context. Otherwise it returns imgUrl, even if that is
     * itself empty or null, so callers must handle a missing image.
     */
    public String getImageUrl(){
        if(!StringUtils.isEmpty(webpUrl) && WebPUtils.supportLosslessAndTransparentWebp(AppContextHolder.getAppContext())){
            return webpUrl;
        }else{
            return imgUrl;
        }
    }

    // counts the stored rows with this creative id
    public static boolean existsForUnit(String creativeId) {
        // The only filter is creative id. Any count above zero, including duplicate rows, gives
        // true.
        long count = SQLite.select(com.raizlabs.android.dbflow.sql.language.Method.count(StartupAdBeanAdapter.creativeId))
                .from(AdInfo.class)
                .where(StartupAdBeanAdapter.creativeId.eq(creativeId))
                .count();
        return count > 0;
    }

    /**
     * Returns at most one ad. Among rows whose startTime is strictly before now and whose endTime
     * is strictly after it, the query sorts by lastShowTime ascending, breaks ties by id
     * ascending, and takes the first. Only that one row is checked afterwards: if its timestamp
     * falls on today's date, null is returned without trying the next row. Null is also returned
     * when no row's window contains now.
     */
    public static AdInfo loadToday() {
        long now = ClockUtils.now();
        AdInfo adInfo = SQLite.select()
                .from(AdInfo.class)
                .where(StartupAdBeanAdapter.startTime.lessThan(now))
                .and(StartupAdBeanAdapter.endTime.greaterThan(now))
                .orderBy(StartupAdBeanAdapter.lastShowTime, true)
                .orderBy(StartupAdBeanAdapter.idColumn, true)
                .querySingle();
        if (adInfo != null) {
            // The timestamp is held in seconds, so it is scaled to milliseconds for Time.set; for
            // example, 86400 becomes 86400000.
            if (!isSameDay(adInfo.getTimestamp() * 1000)) {
                return adInfo;
            } else {
                DebugLog.v("WelcomeActivity", "当天显示过的广告不再显示");
            }
        }
        return null;
    }

    /**
     * Compares the year, month and day-of-month of the given epoch milliseconds with those of the
     * current ClockUtils time. Both are resolved by android.text.format.Time in the default time
     * zone, so the result depends on the device zone. Hours and minutes are ignored: 23:59 and
     * 00:01 of the next day give false, while 00:01 and 23:59 of the same day give true.
     */
    public static boolean isSameDay(long timeInMillis) {
        Time old = new Time();
        old.set(timeInMillis);
        int oldYear = old.year;
        int oldMonth = old.month;
        int oldDay = old.monthDay;
        // The same Time object is reused, so the old year, month and day must be copied out before
        // this call overwrites them.
        old.set(ClockUtils.now() * 1000);// 设置为当前时间

        int newYear = old.year;
        int newMonth = old.month;
        int newDay = old.monthDay;
        return (oldYear == newYear) && (oldMonth == newMonth) && (oldDay == newDay);
    }

    /**
     * Returns the row with exactly this creative id, or null when no row matches. If several rows
     * share the id, only one of them is returned.
     */
    public static AdInfo findById(String creativeId) {
        return SQLite.select()
                .from(AdInfo.class)
                .where(StartupAdBeanAdapter.creativeId.eq(creativeId))
                .querySingle();
    }

    // 删除过期记录
    public static void deleteExpired() {
        // The delete runs asynchronously, so this method returns before the rows are gone, and
        // findById or existsForUnit called right after may still see them. Only rows whose endTime
        // is strictly below now are removed. Any exception thrown while building or queuing the
        // delete is swallowed.
        try {
            long now = ClockUtils.now();
            SQLite.delete(AdInfo.class)
                    .where(StartupAdBeanAdapter.endTime.lessThan(now))
                    .async()
                    .execute();
        } catch (Exception ignored) {

        }
    }
}
