package bobo.config;

import android.content.Context;

import app.common3.AppInfo2;

import video.yixia.tv.lab.cache.BaseSPTools;

/**
 * bobo的全局配置信息
 */

public class BoboConfigStore extends BaseSPTools {
    /**
     * GLOBAL_CONFIG_NAME is declared further down, but as a compile-time constant it is inlined,
     * so it is already set here. The context is read once, when the class is first loaded.
     */
    private static BoboConfigStore INSTANCE = new BoboConfigStore(AppInfo2.getApplicationContext(), BoboConfigStore.GLOBAL_CONFIG_NAME);

    private BoboConfigStore(Context context, String configName) {
        super(context, configName);
    }

    /**
     * 获取单例实例
     *
     * @return 单例
     */
    public static BoboConfigStore getInstance() {
        return INSTANCE;
    }

    /**
     * 拍摄答题是否展示
     */
    public static final String VLOG_ANSWER_INTERACTIVE_SWITCH = "vlog_answer_interactive_switch";

    /**
     * 评论引导文描述
     */
    public static final String COMMENT_INPUT_BOX_GUIDE_DESCRIPTION = "comment_input_box_guide_description";

    /**
     * 评论引导标题
     */
    public static final String COMMENT_INPUT_BOX_TOP_TITLE = "comment_input_box_top_title";

    /**
     * 达人标签数组
     */
    public static final String AUTHOR_TAG_CONTENT_CONFIG = "author_tag_content_config";

    /**
     * 关注feed需加载的本地缓存视频数
     */
    public static final String FOLLOW_FEED_LOCAL_CACHE_SIZE = "follow_feed_local_cache_size";

    /**
     * 跑批画质配置
     */
    public static final String KK_VIDEO_CFG = "kk_video_cfg";

    //整个feed流配置
    public static final String BOBO_FEED_UI_CONFIG = "bobo.feed.UI.config";
    //首页tab任务
    public static final String BOBO_HOMEPAGE_TAB_TASK = "bobo.homepage.tab.task";
    /**
     * Every constant below is a stored key string. Changing a value leaves data saved under the
     * old key unreachable.
     */
    public static final String BOBO_HOMEPAGE_TAB_CONFIG = "bobo.homepage.tab.config";
    //首页tab任务的配置信息
    public static final String BOBO_HOMEPAGE_TAB_TASK_CONFIG = "bobo.homepage.tab.task.config";
    //红包课 配置信息
    public static final String BOBO_REDPACK_COURSE = "bobo.redpack.course";
    // 兴趣配置
    public static final String BOBO_INTEREST_CONFIG = "bobo.interest.config";
    /**
     * Has the same value as BOBO_INTEREST_CONFIG, so both names read and write one stored entry.
     */
    public static final String BOBO_INTEREST_CONFIG_ALT =  "bobo.interest.config";

    //广告scheme配置
    public static final String BOBO_AD_SCHEMED = "bobo.ad.schemed";
   //三方广告scheme设置
    public static final String BOBO_AD_THIRD_SCHEMED = "bobo.ad.third.schemed";
    //带协议的广告直接跳转不显示启动页
    public static final String BOBO_AD_SCHEMED_SKIP_WELCOME = "bobo.ad.schemed.skip.welcome";

    public static final String BOBO_REDPACKET_URL_WHITELIST = "bobo.redpacket.url.whitelist";

    public static final String KG_REPORT_CONTENT_ARRAY = "kg_report_content_array";

    /**
     * 播放页评论功能开关
     */
    public static final String PLAYER_COMMENT_FUNCTION_SWITCH_ON = "player_comment_function_switch_on";

    /**
     * 播放页评论开关状态
     */
    public static final String PLAYER_COMMENT_SWITCH_STATUS = "player_comment_switch_status";

    /**
     * 消息页默认封面url
     */
    public static final String BB_MESSAGE_DEFAULT_COVER_URL = "bb_message_default_cover_url";
    /**
     * 视频默认描述
     */
    public static final String BB_VIDEO_DEFAULT_DESCRIPTION = "bb_video_default_description";
    /**
     * BB活动展示图片
     */
    public static final String BB_ACTIVITY_GUIDE_IMGURL = "bb_activity_guide_imgurl";
    /**
     * BB活动跳转链接
     */
    public static final String BB_ACTIVITY_GUIDE_LINKURL = "bb_activity_guide_linkurl";
    /**
     * 每天活动弹窗次数
     */
    public static final String BB_ACTIVITY_GUIDE_TIMES_EACHDAY = "bb_activity_guide_times_eachday";
    public static final String BB_MAIN_FEED_SHOW_TOP_ITEM = "bb_main_feed_show_top_item";
    //举报原因
    public static final String FEEDBACK_REPORT_REASON = "feedbackReportReason";

    /**
     * BOBO 主搜索框配置
     */
    public static final String BOBO_SEARCH_OPEN = "bobo.search.open";

    /**
     * 设定用户性别策略配置
     */
    public static final String BOBO_GUIDE_SEX_SELECTE = "bobo.guide.sex.selecte";
    /**
     * 点赞引导文案配置
     */
    public static final String BOBO_GUIDE_LIKE_TEXT = "bobo.guide.like.text";
    /**
     * 点赞引导的最大弹出次数
     */
    public static final String BB_PRAISE_GUIDED_MAX_TIMES = "bb_praise_guided_max_times";
    /**
     * 点赞引导开关
     */
    public static final String BOBO_GUIDE_LIKE_SWITCH = "bobo.guide.like.switch";
    /**
     * 锁屏总开关
     */
    public static final String BOBO_SCREEN_LOCK_OPEN = "bobo.screen_lock.open";
    /**
     * 锁屏推荐弹窗标题
     */
    public static final String BOBO_SCREEN_LOCK_TITLE = "bobo_screen_lock_title";
    /**
     * 锁屏推荐弹窗内容
     */
    public static final String BOBO_SCREEN_LOCK_CONTENT = "bobo_screen_lock_content";
    /**
     * 锁屏推荐弹窗确认按钮
     */
    public static final String BOBO_SCREEN_LOCK_CONFIRM = "bobo_screen_lock_confirm";
    /**
     * 锁屏推荐弹窗取消按钮
     */
    public static final String BOBO_SCREEN_LOCK_CANCEL = "bobo_screen_lock_cancel";
    /**
     * 锁屏频道id
     */
    public static final String BOBO_SCREEN_LOCK_CHANNEL_ID = "bobo_screen_lock_channel_id";
    /**
     * 激励弹窗的策略
     */
    public static final String BOBO_EXCITATION_POPUP = "bobo.excitation.popup";

    public static final String BOBO_INCENTIVE_POPUP = "bobo_incentive_popup";

    /**
     * Deprecated, but it still resolves to the same stored key, so reads through it see existing
     * data.
     */
    @Deprecated
    public static final String BOBO_FEED_IS_PLAY = "bobo.feed.is.play";

    /**
     * Deprecated, but still a valid key for any value already stored under it.
     */
    @Deprecated
    public static final String TAOTAO_APP_CONFIG = "taotao.app.config";

    /**
     * 卡片app样式设定
     */
    public static final String BOBO_CARD_APP_STYLE = "bobo.card.app.style";
    // 贴片广告请求的比例%
    public static final String PASTER_AD_REQ_PERCENT = "paster_ad_req_percent";
    /**
     * Stored under its own key, separate from the other paster ad entries; its meaning is not
     * shown here.
     */
    public static final String PASTER_AD_PWT = "paster_ad_pwt";
    // 视频时长控制
    public static final String PASTER_AD_DURATION_LIMIT = "paster_ad_durationLimit";
    // 观看视频次数限制
    public static final String PASTER_AD_WATCH_COUNT_LIMIT = "paster_ad_watchCountLimit";
    // 观看视频次数
    public static final String PASTER_AD_WATCH_COUNT = "paster_ad_watchCount";
    /**
     * A separate key from the watch count entries above, even though it shares the paster_ad
     * prefix.
     */
    public static final String PASTER_AD_24H_WHEN = "paster_ad_24h_when";

    /**
     * 名字搜索时间
     */
    public static final String BB_NAME_SEARCH_TIME = "bb_name_search_time";
    /**
     * 名字搜索开关
     */
    public static final String BB_NAME_SEARCH_OPEN = "bb_name_search_open";
    /**
     * 话题分享url
     */
    public static final String TOPIC_SHARE_URL = "topic_share_url";
    /**
     * 话题分享title
     */
    public static final String TOPIC_SHARE_TITLE = "topic_share_title";
    /**
     * BB推荐页固定置顶条目
     **/
    public static final String BOBO_FEED_STICK_CONFIG = "bobo_feed_stick_config";

    /**
     * BB推荐页固定置顶条目删除
     **/
    public static final String BB_FEED_STICK_CLICK_REMOVE = "bb_feed_stick_click_remove";
    /**
     * BB推荐页固定内部置顶条目
     **/
    public static final String BB_FEED_INNER_TOP_ITEM = "bb_feed_inner_top_item";

    /**
     * 欢迎页请求等待时间
     **/
    public static final String BB_WELCOME_REQUEST_WAIT_TIME = "bb_welcome_request_wait_time";
    /**
     * SDK开屏等待时间
     **/
    public static final String BB_SDK_SPLASH_WAIT_TIME = "bb_sdk_splash_wait_time";
    /**
     * BB开屏广告配置信息
     **/
    public static final String BOBO_OPEN_SCREEN_ADVERT = "bobo_open_screen_advert";

    /**
     * BB是否强制升级
     **/
    public static final String BB_FORCIBLY_UPGRADE = "bb_forcibly_upgrade";
    /**
     * 分享面板样式配置
     */
    public static final String BB_SHARE_BOARD_STYLE_CONFIG = "bb_share_board_style_config";
    public static final String BB_TASK_CENTER_VISIT_TIME = "bb_task_center_visit_time";//任务中心访问时间

    public static final String READ_PHONE_MAX_SHOW_COUNT = "read_phone_max_show_count"; //读取手机权限弹窗最大弹窗数
    public static final String READ_PHONE_MAX_INTERVAL_TIME = "read_phone_max_interval_time"; //读取手机权限弹窗时间间隔

    public static final String BOBO_TOAST_CONFIG = "bobo_toast_config";
    // 发布相关的配置信息
    public static final String BOBO_PUBLISH_CONFIG = "bobo_publish_config";
    public static final String BOBO_HARDWARE_SUPPORT_PLUGIN = "bobo_hardware_support_plugin";
    //广告区域配置
    public static final String BOBO_AD_REGION = "bobo_ad_region";
    //极光推送开关
    public static final String BOBO_AURORA_PUSH = "bobo.aurora.push";
    //跳转视频推送
    public static final String BOBO_JUMP_VIDEO_PUSH = "bobo.jump.video.push";

    public static final String BOBO_LIST_SHOT = "bobo.list.shot";
    /**
     * 分享时给出提示
     */
    public static final String BOBO_SHARE_TIPS = "bobo_share_tips";

    public static final String BOBO_TURNTABLE_CONFIG = "bobo_turntable_config";

    /**
     * 广告sdk 的接入方式
     */
    public static final String BOBO_AD_SDK_CONFIG = "bobo_ad_sdk_config";


    /**
     * 角标广告限制播放时长
     */
    public static final String BOBO_CORNER_AD_LIMIT_DURATION = "bobo_corner_ad_limit_duration";

    /**
     * 角标广告播放过的视频时长
     */
    public static final String BOBO_CORNER_AD_VIDEO_PLAY_TIME = "bobo_corner_ad_video_play_time";

    /**
     * feed 流的deeplink配置
     */
    public static final String BOBO_FEED_DEEPLINK = "bobo_feed_deeplink";

    /**
     * 分享是否支持广告
     */
    public static final String BOBO_SHARE_SUPPORT_AD = "bobo_share_support_ad";

    /**
     * 视频是否播放
     */
    public static final String BOBO_VIDEO_IS_PLAY = "bobo.video.is.play";
    /**
     * 拉黑原因
     */
    public static final String FEEDBACK_BLACKLIST_REASON = "FeedbackBlackListReason";
    //话题分享描述
    public static final String TOPIC_SHARE_DESCRIBE = "topic_share_describe";
    /**
     * bobo的参数存储的位置信息
     */
    private static final String GLOBAL_CONFIG_NAME = "bobo_global_config";
    //不感兴趣配置结果
    public static final String FEEDBACK_DISLIKE_REASON = "Feedback_DislikeReason";
    //不想看配置：
    public static final String FEEDBACK_SHIELD_REASON = "Feedback_ShieldReason";
    //bobo下载地址
    public static final String BOBO_DOWNLOAD_URL = "bobodownloadurl";
    //userFriend 标题
    public static final String USER_FRIEND_TITLE = "userFriend.title";
    // 腾讯王卡流量引导
    public static final String FREEFLOW_TENCENT_KING_CARD_CONFIG = "freeflow.tencentKingCard.config";

    // 腾讯王卡总开关
    public static final String FREEFLOW_TENCENT_KING_CARD_SWITCH = "freeflow.tencentKingCard.switch";

    // 腾讯王卡轮询请求链接
    public static final String FREEFLOW_TENCENT_KING_CARD_LINK = "freeflow.tencentKingCard.link";


    // OPPO手机backKey 总开关
    public static final String OPPO_BACKKEY_SWITCH = "oppo.backkey.switch";

    // Vivo手机backKey 总开关
    public static final String BOBO_VIVO_BACKKEY_SWITCH = "bobo.vivo.backkey.switch";

    // tab展示配置
    public static final String BOBO_TAB_SHOW_CONFIG_SWITCH = "boboTabShowConfig.switch";

    //八卦TAB文案配置
    public static final String BOBO_BAGUA_DEFAULT_TITLE = "bobo.baGua.default.title";

    //MZPush  SDK Push
    public static final String BOBO_MZPUSH_SDK_PUSH = "bobo.mzpush.SDK.push";
    /**
     * The mixed-case value is the stored key as written and must be kept character for character.
     */
    public static final String BOBO_IMGLOAD_MAILING = "bobo.imgLoad.mailing";

    // vlog答题互动视频配置

    //沉浸式播放器答题引导弹窗Tips信息
    public static final String VLOG_ANSWER_INTERACTIVE_WINDOW_TIP="vlog_answer_interactive_window_tip";
    //沉浸式播放器投票引导弹窗Tips信息
    public static final String VLOG_VOTE_INTERACTIVE_WINDOW_TIP="vlog_vote_interactive_window_tip";
    //答题面板展示时长
    public static final String VLOG_ANSWER_INTERACTIVE_DISPLAY_DURATION="vlog_answer_interactive_display_duration";
    //关注面板展示时长
    public static final String VLOG_FOLLOW_INTERACTIVE_DISPLAY_DURATION="vlog_follow_interactive_display_duration";
    //关注面板展示时间间隔
    public static final String VLOG_FOLLOW_INTERACTIVE_DISPLAY_INTERVAL="vlog_follow_interactive_display_interval";
    //答错Toast文案
    public static final String VLOG_ANSWER_INTERACTIVE_ERROR_TIP="vlog_answer_interactive_error_tip";
    //再次点击答题Toast文案
    public static final String VLOG_ANSWER_INTERACTIVE_HAVE_WON_TIP="vlog_answer_interactive_have_won_tip";
    //答对了未达到瓜分标准Toast文案
    public static final String VLOG_ANSWER_INTERACTIVE_NOWIN_TIP="vlog_answer_interactive_nowin_tip";
    //迟到了Toast文案
    public static final String VLOG_ANSWER_INTERACTIVE_LATE_TIP="vlog_answer_interactive_late_tip";
    //分享提示一 Toast文案
    public static final String VLOG_ANSWER_INTERACTIVE_SHARE_TIP_1="vlog_answer_interactive_share_tip_1";
    //分享提示二 Toast文案
    public static final String VLOG_ANSWER_INTERACTIVE_SHARE_TIP_2="vlog_answer_interactive_share_tip_2";
}
