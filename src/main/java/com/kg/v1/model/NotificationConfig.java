/*
 * Holds push-notification settings for five kinds (wifi, calendar, activity, video and close),
 * each with an open value and a position; the activity kind also has an id, an image and a url.
 * Gson maps the @SerializedName keys, and loadFromPrefs rebuilds the whole config from five JSON
 * strings stored under per-kind preference keys. A separate int preference holds an activity flag.
 * isActivityChanged compares incoming activity JSON with the stored one by id and resets
 * WifiCalendarNotification.bannerActivityShown when they differ.
 */
package com.kg.v1.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.kg.v1.notification.WifiCalendarNotification;

import app.common3.AppPreferences;

/**
 * <pre>
 *     desc  : 推送配置
 * </pre>
 */
public class NotificationConfig {


    @SerializedName("wifi")
    private WifiConfig wifi;

    /**
     * The JSON key is spelled "calender", and the preference key read in loadFromPrefs uses the
     * same spelling. Changing either spelling stops stored or incoming data from being found.
     */
    @SerializedName("calender")
    private CalendarConfig calendar;

    @SerializedName("activity")
    private ActivityConfig activity;

    @SerializedName("video")
    private VideoConfig video;

    @SerializedName("close")
    private CloseConfig close;

    public WifiConfig getWifi() {
        return wifi;
    }

    public void setWifi(WifiConfig wifi) {
        this.wifi = wifi;
    }

    public CalendarConfig getCalendar() {
        return calendar;
    }

    public void setCalendar(CalendarConfig calendar) {
        this.calendar = calendar;
    }

    public ActivityConfig getActivity() {
        return activity;
    }

    public void setActivity(ActivityConfig activity) {
        this.activity = activity;
    }

    public VideoConfig getVideo() {
        return video;
    }

    public void setVideo(VideoConfig video) {
        this.video = video;
    }

    public CloseConfig getClose() {
        return close;
    }

    public void setClose(CloseConfig close) {
        this.close = close;
    }

    public static class WifiConfig {

        @SerializedName("position")
        private int position;
        /**
         * open starts at 1 in the wifi, calendar, video and close configs. A kind with no stored
         * JSON therefore gets open 1, and so does JSON that lacks an "open" key, because Gson
         * builds these classes through their default constructor.
         */
        @SerializedName("open")
        private int open = 1;

        public int getOpen() {
            return open;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public static class CalendarConfig {

        @SerializedName("open")
        private int open = 1;
        @SerializedName("position")
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getOpen() {
            return open;
        }

        public void setOpen(int open) {
            this.open = open;
        }
    }

    public static class ActivityConfig {

        @SerializedName("id")
        private int id;

        /**
         * There is no default here, so an activity config has open 0 unless its JSON sets the
         * value.
         */
        @SerializedName("open")
        private int open;
        @SerializedName("position")
        private int position;
        @SerializedName("img")
        private String img;
        @SerializedName("url")
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getOpen() {
            return open;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class VideoConfig {

        @SerializedName("open")
        private int open = 1;
        @SerializedName("position")
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getOpen() {
            return open;
        }

        public void setOpen(int open) {
            this.open = open;
        }
    }

    public static class CloseConfig {

        @SerializedName("open")
        private int open = 1;
        @SerializedName("position")
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getOpen() {
            return open;
        }

        public void setOpen(int open) {
            this.open = open;
        }
    }

    /**
     * Synchronized on the class, so two callers cannot run this at the same time. Each kind falls
     * back to a newly built default object when its preference key is missing or empty.
     */
    public static synchronized NotificationConfig loadFromPrefs(){
        NotificationConfig config = new NotificationConfig();
        Gson gson =  new Gson();
        // A single try wraps all five reads, in the order wifi, video, calendar, activity, close.
        // If one kind's JSON fails to parse, that kind and every kind after it stay null, and the
        // partly filled config is still returned. For example, bad video JSON leaves video,
        // calendar, activity and close null.
        try {
            String wifiConfig = AppPreferences.getInstance().getString("bobo_notification_v1_wifi",null);
            config.setWifi(TextUtils.isEmpty(wifiConfig)? new WifiConfig():gson.fromJson(wifiConfig,WifiConfig.class));

            String videoConfig = AppPreferences.getInstance().getString("bobo_notification_v1_video",null);
            config.setVideo(TextUtils.isEmpty(videoConfig)? new VideoConfig():gson.fromJson(videoConfig,VideoConfig.class));

            String calendarConfig = AppPreferences.getInstance().getString("bobo_notification_v1_calender",null);
            config.setCalendar(TextUtils.isEmpty(calendarConfig)? new CalendarConfig():gson.fromJson(calendarConfig,CalendarConfig.class));

            String activityConfig = AppPreferences.getInstance().getString("bobo_notification_v1_activity",null);
            config.setActivity(TextUtils.isEmpty(activityConfig)? new ActivityConfig():gson.fromJson(activityConfig,ActivityConfig.class));

            String closeConfig = AppPreferences.getInstance().getString("bobo_notification_v1_close",null);
            config.setClose(TextUtils.isEmpty(closeConfig)? new CloseConfig():gson.fromJson(closeConfig,CloseConfig.class));

        } catch (Throwable e){
            e.printStackTrace();
        }

        return config;
    }

    public static boolean isActivityFlagOn(){
        // Stored as an int with default 0; only the value 1 counts as on, so any other stored
        // number reads as off.
        int flag = AppPreferences.getInstance().getInt("bobo_notification_v1_activity_flag", 0);
        return flag == 1;
    }

    public static void setActivityFlagOn(){
        AppPreferences.getInstance().putInt("bobo_notification_v1_activity_flag", 1);
    }

    public static void clearActivityFlag(){
        AppPreferences.getInstance().putInt("bobo_notification_v1_activity_flag", 0);
    }

    /**
     * Returns true and clears bannerActivityShown when nothing is stored or when the stored id
     * differs from the new one; equal ids return false and leave the banner flag unchanged. The
     * incoming json is not saved here.
     */
    public static boolean isActivityChanged(String json){
        boolean changed = false;
        Gson gson =  new Gson();

        String activityConfig = AppPreferences.getInstance().getString("bobo_notification_v1_activity",null);
        // Gson returns null for a null stored string, which leads into the changed branch.
        ActivityConfig saved = gson.fromJson(activityConfig,ActivityConfig.class);
        if(saved==null){
            changed = true;
            WifiCalendarNotification.bannerActivityShown = false;
        } else {
            ActivityConfig newer = gson.fromJson(json,ActivityConfig.class);
            // Only the ids are compared, so a new image, url, position or open value with the same
            // id counts as unchanged.
            if(saved.getId() != newer.getId()){
                changed = true;
                WifiCalendarNotification.bannerActivityShown = false;
            }
        }

        return changed;
    }
}
