/*
 * Holds one shared key-value store, opened through the BaseSPTools base under the name in
 * PREFS_NAME, together with the string keys the app reads and writes in it. Callers reach the
 * store only through getInstance, which hands out a single shared instance. The constants are only
 * keys, so each value's type and meaning are set by the code that uses it. DeviceInfo, for
 * example, keeps the analytics id under UMENG_ID and the CPU hardware name under HARDWARE_INFO,
 * and reads them back through this instance.
 */
package app.common3;

import video.yixia.tv.lab.cache.BaseSPTools;

/**
 * Each key string is stored data. Renaming a Java constant is harmless, but changing its string
 * value strands whatever was saved under the old key. The prefixes differ from group to group and
 * are part of the key, so a new key must not reuse an existing string.
 */
public class AppPreferences extends BaseSPTools {

    public static final String FEED_DEFAULT_VIDEO_DATA = "kg_feed_default_video_data";//保存默认视频数据

    public static final String REDPACKET_GUIDE_SHOW_DATA = "bb_redpacket_guide_show_data";//保存是否展示过红包引导数据

    /**
     * This is a separate key from REDPACKET_GUIDE_SHOW_DATA, so a flag saved under the older key
     * does not carry over to this one.
     */
    public static final String REDPACKET_GUIDE_SHOW_DATA_NEW = "bb_redpacket_guide_show_data_new";
    public static final String REDPACKET_HOME_SHOW_DATA = "bb_redpacket_home_show_data";


    public static final String NEWS_DETAILS_FONT_SIZE = "bb_news_details_font_size";

    public static final String MAIN_FEED_DATA_SYNC = "bb_main_feed_data_sync";//保存mainfeed 数据


    /**
     * The floating-coin reward keys form one set: a last reward date, separate read counts for
     * articles and videos, and a separate locally saved coin total for each.
     */
    public static final String FLOAT_COIN_REWARD_LAST_DATE = "bb_float_coin_reward_last_date";//上次领取回数的日期
    public static final String FLOAT_COIN_REWARD_ARTICLE_COUNT = "bb_float_coin_reward_article_count";//记录累计读的文章数几次了
    public static final String FLOAT_COIN_REWARD_VIDEO_COUNT = "bb_float_coin_reward_video_count";//记录累计观看视频数几次了
    public static final String FLOAT_COIN_REWARD_ARTICLE_COIN = "bb_float_coin_reward_article_coin";//回数特效本地保存的回数
    public static final String FLOAT_COIN_REWARD_VIDEO_COIN = "bb_float_coin_reward_video_coin";//回数特效本地保存的回数
    public static final String FLOAT_COINS_AB_OPEN = "bb_float_coins_ab_open";
    public static final String FLOAT_COINS_SAVE_TIMESTAMP = "bb_floatcoins_cointsavetimestamp";//悬浮窗保存的时间戳

    public static final String SIGNED = "bb_signed";//签到

    public static final String INDEX_CATE_NEW = "KgIndexCateNew";

    public static final String LAST_SHARED_TYPE = "KgLastSharedType";

    public static final String YOUKU_SEE_MORE_OPEN = "KgYouKuSeeMoreOpen";  // 优酷查看更多开关

    public static final String YOUKU_BANNER_ICON = "bb_youku_banner_icon"; // 优酷banner图片地址缓存

    public static final String YOUKU_BANNER_DATA  = "bb_youku_banner_data"; // 优酷广告数据缓存

    public static final String PRAISE_GUIDED_TIMES    = "bb_praise_guided_times";//引导好评次数

    /**
     * Unlike the other constants, this one ends in an underscore and is a key prefix rather than a
     * complete key.
     */
    public static final String AD_REQUEST_SHOW_PREFIX = "bb_ad_request_show_";



    public static final String WIFI_SCREEN_LOCK_SETTING_OPEN = "kg_wifi_screen_lock_setting_open";//锁屏 开关是否开启

    public static final String SCREEN_LOCK_SHOW_FLAG = "kg_screen_lock_show_flag";

    public static final String SCREEN_LOCK_GUIDE_SHOW_FLAG = "kg_screen_lock_guide_show_flag";//锁屏主动引导是否展示过

    public static final String FRIEND_SHOT_GUIDE_SHOW = "bb_friend_shot_guide_show";//friendshot 开始引导 展示

    public static final String FRIEND_SHOT_GUIDE_INTERVAL_SHOW_TIME = "bb_friend_shot_guide_interval_show_time";//friendshot 间隔几次持续展示

    public static final String PLAY_SETTING_USER_DECODER_TYPE = "play_setting_user_decoder_type";

    public static final String FRIEND_SHOT_GUIDE_SHOW_TIME = "bb_friend_shot_guide_show_time";

    public static final String FRIEND_SHOT_GUIDE_LAST_SHOW_TIME = "bb_friend_shot_guide_last_show_time";

    public static final String FRIEND_SHOT_GUIDE_ACTION_TIP = "bb_friend_shot_guide_action_tip";//friendshot是否是action tip 引导的关注

    public static final String FRIEND_SHOT_ACTION_ID = "bb_friend_shot_action_id";//action 逻辑关联的id

    public static final String FRIEND_SHOT_LAST_SHOW_ACTION_ID = "bb_friend_shot_last_show_action_id";//action 逻辑关联的id

    /**
     * Dots separate its parts instead of underscores, and the exact string is the stored key, so
     * it has to stay as written.
     */
    public static final String FEEDBACK_MINI_PROGRAM = "bobo.feedback.mini.program";

    public static final String TOPIC_SHOW_LABEL = "bb_topic_show_label";//显示话题标签

    public static final String TOPIC_IMAGE_BLUR_SUFFIX = "bb_topic_image_blur_suffix";//图片模糊化

    public static final String TOPIC_GIF_BLUR_SUFFIX = "bb_topic_gif_blur_suffix";//gif模糊化
    public static final String CACHE_TOPIC_LIST = "bb_cache_topic_list";



    /**
     * Passed to the base class in the constructor. Changing it points the instance at a different
     * store, so values saved earlier are no longer read.
     */
    private static final String PREFS_NAME = "ps_nbzd_wen";
    public static final  String PLAY_SETTING_PRE_CACHE_MP4 = "play_setting_pre_cache_mp4";

    public static final String WEBP_SUPPORT = "webpSupport";
    //每日签到配置
    public static final String SIGN_CONFIG = "kg_sign_config";

    //自动闭屏开关
    public static final String WIFI_CALENDAR_CLOSED = "kg_wifi_calendar_closed";

    //下载任务编号
    public static final String WIFI_CALENDAR_DOWNLOAD_TASK_ID = "kg_wifi_calendar_download_task_id";

    //日历编辑更新
    public static final String WIFI_CALENDAR_CONFIG = "kg_wifi_calendar_config";
    public static final String WIFI_CALENDAR_CONFIG_OPEN = "kg_wifi_calendar_config_open";
    public static final String WIFI_CALENDAR_CONFIG_CRASH = "kg_wifi_calendar_config_crash";

    //通知栏功能
    public static final String NOTIFICATION_WIFI = "bobo_notification_v1_wifi";//WIFI
    /**
     * The notification keys share the same versioned prefix as part of their stored strings.
     */
    public static final String NOTIFICATION_CALENDAR = "bobo_notification_v1_calender";//日历
    public static final String NOTIFICATION_ACTIVITY = "bobo_notification_v1_activity";//活动
    public static final String NOTIFICATION_ACTIVITY_FLAG = "bobo_notification_v1_activity_flag";//活动标志

    public static final String NOTIFICATION_VIDEO = "bobo_notification_v1_video";//视频
    public static final String NOTIFICATION_CLOSE = "bobo_notification_v1_close";//通知栏关闭的时间戳


    public static final String CHANNEL_FIXED = "bobo_channel_fixed";//通知栏分类已经固化


    //自动闭屏精细化
    public static final String WIFI_CALENDAR_PERFECT_SHOW = "kg_wifi_calendar_perfect_show";

    //锁屏页面开关
    public static final String WIFI_CALENDAR_SETTING_OPEN = "kg_wifi_calendar_setting_open";

    //友盟id
    public static final String UMENG_ID = "kg_umeng_id";

    //硬件指纹
    public static final String HARDWARE_INFO = "kg_hardware_info";

    //正则表达式
    public static final String REGULAR_EXPRESSION = "regularExpression";

    //sdk请求次数和总请求次数
    public static final String HOMEPAGE_REQUEST_CHANCE_CONFIG = "homepage_request_chance_config";

    //启动页广告配置缓存
    public static final String HOMEPAGE_AD_CONFIG_CACHE = "homepage_ad_config_cache";

    public static final String FREEFLOW_ACTIVATION_STATUS = "kg_v2_freeflow_activation_status";

    public static final String REDPACKET_CONFIG_CACHE  = "cache_redpacket_config";

    public static final String AUDIO_PERMISSION_SHOW_FLOAT_PLAY = "check_audio_permission_showfloatplay";


    /**
     * Private, so instances come only from SingletonHolder or getInstance. The constructor reads
     * the application context from AppInfo2 when it runs, so the store is bound to whatever
     * context is available at the first getInstance call.
     */
    private AppPreferences() {
        super(AppInfo2.getApplicationContext(), PREFS_NAME);
    }

    /**
     * Reading SingletonHolder.INSTANCE loads the holder class, whose initializer already builds
     * the instance, so both null checks normally pass straight through. The synchronized block
     * builds a new instance only if the field is null. The second check inside the block stops two
     * threads from each building one.
     */
    public static AppPreferences getInstance() {
        if (SingletonHolder.INSTANCE == null) {
            synchronized (AppPreferences.class) {
                if (SingletonHolder.INSTANCE == null) {
                    SingletonHolder.INSTANCE = new AppPreferences();
                }
            }
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which the JVM does once and without races
         * on the first access from getInstance.
         */
        static AppPreferences INSTANCE = new AppPreferences();
    }
}
