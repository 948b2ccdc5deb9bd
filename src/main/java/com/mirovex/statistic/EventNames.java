/*
 * Declares the string values used as statistic event identifiers, grouped loosely by feature, and
 * inherits every constant of LoggerKeys so one interface exposes both sets. All fields are
 * implicitly public, static and final compile-time constants. Their values are copied into each
 * caller's class file at compile time, so a changed value only reaches callers that are
 * recompiled. A name declared here that matches one in LoggerKeys hides the inherited field when
 * read through EventNames. Values mix snake_case and camelCase and are compared case-sensitively,
 * so each must be kept character for character.
 */
package com.mirovex.statistic;

import app.logger.LoggerKeys;

/**
 * note:<br/>
 * 该接口用于统计数据遍历
 * 特别注意，通用的事件提取到这里
 */
public interface EventNames extends LoggerKeys {
  String USER_VIDEOS = "userVideos";

  // 播放事件
  String EVENT_CLICK_PLAY = "event_click_play";
  /**
   * The next and previous values share the event_click_ prefix and the _play suffix with
   * EVENT_CLICK_PLAY and differ only in the word between them.
   */
  String EVENT_CLICK_NEXT_PLAY = "event_click_next_play";
  String EVENT_CLICK_PREVIOUS_PLAY = "event_click_previous_play";
  /**
   * Starts with statistics_ rather than event_, so a test for the event_ prefix does not match it.
   */
  String STATISTICS_PLAY = "statistics_play";

  // 推荐曝光
  String EVENT_CLIENT_SHOW = "event_clientshow";

  // 启动
  String APP_START = "app_start";
  /**
   * Formed by appending _finish to the APP_START value, so a startsWith test on app_start matches
   * both.
   */
  String APP_START_FINISH = "app_start_finish";

  // 站内深度链接点击
  String EVENT_DEEP_LINK = "event_deep_link";
  /**
   * The ad variant inserts ad_ into the EVENT_DEEP_LINK value rather than appending to it, so
   * neither value is a prefix of the other.
   */
  String EVENT_AD_DEEP_LINK = "event_ad_deep_link";
  /**
   * The click, show and error values share the event_back_oppo_ stem and differ only in their
   * final word.
   */
  String EVENT_BACK_OPPO_CLICK = "event_back_oppo_click";
  String EVENT_BACK_OPPO_SHOW = "event_back_oppo_show";
  String EVENT_BACK_OPPO_ERROR = "event_back_oppo_error";
  /**
   * FLOAT_WINDOW_PLAY_TO_FULL extends this value with _to_full, so a startsWith test on
   * float_window_play matches both.
   */
  String FLOAT_WINDOW_PLAY = "float_window_play";
  String FLOAT_WINDOW_PLAY_TO_FULL = "float_window_play_to_full";

  // 播放暂停
  String USER_CLICK_PAUSE_PLAY = "user_click_pause_play";

  // 播放全屏
  String FULLSCREEN_CLICK = "fullscreen_click";

  // 分享
  String SHARE_CLICK_SHARE_BTN = "share_click_share_btn";

  // 搜索
  String SEARCH_PAGE_SHOW = "search_page_show";
  /**
   * Every search value begins with search_, including SEARCH_PAGE_SHOW above and the results-user
   * and result-card values declared much later. Those two use results and result respectively.
   */
  String SEARCH_CLICK_BTN = "search_click_btn";
  String SEARCH_DROPDOWN_CLICK = "search_dropdown_click";
  String SEARCH_RESULTS_CLICK = "search_results_click";

  // 分享方式
  String SHARE_CLICK_WAY = "share_click_way";
  /**
   * Shares the share_ prefix and the _way suffix with SHARE_CLICK_WAY; only the middle word
   * differs.
   */
  String SHARE_SUCCESS_WAY = "share_success_way";

  // 收藏
  String FAVORITE_CLICK = "favorite_click";

  // 评论
  String COMMENT_CLICK = "comment_click";

  // 崩溃
  String APP_CRASH = "app_crash";

  // 登录
  String LOGIN_FROM_MY_VIDEO = "login_from_my_video";
  /**
   * More login_from_ values, for comment, reply and follow, are declared later outside this block,
   * so a search by prefix must cover the whole interface.
   */
  String LOGIN_FROM_SIGNIN = "login_from_signin";
  String LOGIN_FROM_SETTING = "login_from_setting";
  String LOGIN_FROM_MESSAGE = "login_from_message";
  String LOGIN_FROM_FEED = "login_from_feed";
  String LOGIN_FROM_REDPACKET = "login_from_redpacket";
  String LOGIN_FROM_SUPERMAN = "login_from_superman";
  String LOGIN_FROM_PUSH_GOLD = "login_from_push_gold";
  /**
   * The bare value login is complete on its own and is also the leading word of every login_ value
   * around it.
   */
  String LOGIN = "login";
  String LOGIN_ERROR = "login_error";
  String REGISTER_SUCCEED = "register_succeed";
  String LOGOUT = "logout";

  // 新消息通知
  String PUSH_SHOW_NOTIFY = "push_show_notify";
  /**
   * The values in this group that start with push_origin_ also start with push_, so grouping them
   * apart from the plain push_ values needs the second word as well.
   */
  String PUSH_ARRIVE = "push_arrive";
  String PUSH_SHOW_IGNORE = "push_show_ignore";
  String PUSH_MSG_FORMAT_ERR = "push_msg_format_err";
  String PUSH_ORIGIN_MSG_FORMAT_ERR = "push_origin_msg_format_err";
  String PUSH_ORIGIN_MSG_ARRIVE = "push_origin_msg_arrive";
  String PUSH_CLICK_NOTIFY = "push_click_notify";
  String PUSH_DEL_BY_SYS = "push_del_by_sys";
  String PUSH_SHOW_EXCEPTION = "push_show_exception";
  /**
   * The three push_gold_ values continue the push_ prefix. LOGIN_FROM_PUSH_GOLD above uses the
   * same gold wording under login_from_.
   */
  String PUSH_GOLD_NOT_LOG_BANNER_SHOW = "push_gold_not_log_banner_show";
  String PUSH_GOLD_BANNER_CLOSE = "push_gold_banner_close";
  String PUSH_GOLD_LEAD_LOG_SUCCESS = "push_gold_lead_log_success";

  // 本地消息通知
  String LOCAL_PUSH_SHOW_NOTIFY = "local_push_show_notify";

  /**
   * Begins with superman_ rather than push_, so it is not grouped with the push_ values by prefix.
   * SUPERMAN_PUSH_SHOW_CLICK further down shares its prefix.
   */
  String SUPERMAN_PUSH_SHOW_NOTIFY = "superman_push_show_notify";

  // 访问评论附件的点击详情
  String COMMENT_ANNEX_CLICK = "comment_annex_click";
  /**
   * The comment_ values are split across several blocks in this interface, here and in the
   * comment-content block that follows.
   */
  String COMMENT_CANCEL = "comment_cancel";

  String COMMENT_DETAIL_CLICK = "comment_detail_click";

  // 评论面板分享
  String COMMENT_SHARE = "comment_share";

  String BLANK_AREA_CLICK_PLAY = "blank_area_click_play";
  String PGC_AREA_CLICK = "pgc_area_click";

  // 评论内容统计
  String COMMENT_SHOW = "comment_show";
  /**
   * The comment-content values all begin with comment_. The v and c view values differ only in
   * that single letter.
   */
  String COMMENT_POST = "comment_post";
  String COMMENT_V_VIEW = "comment_v_view";
  String COMMENT_C_VIEW = "comment_c_view";
  String COMMENT_RAISE = "comment_raise";
  String COMMENT_DELETE = "comment_delete";
  String COMMENT_SWITCH = "comment_switch";

  // 电话登录
  String CLICK_SEND_VERIFICATION_CODE_FOR_PHONE_LOGIN = "click_send_verification_code_for_phone_login";
  /**
   * These phone-login values all end with _for_phone_login, except the exit value, which ends with
   * _page.
   */
  String SEND_VERIFICATION_CODE_SUCCESS_FOR_PHONE_LOGIN = "send_verification_code_success_for_phone_login";
  String SEND_VERIFICATION_CODE_FAIL_FOR_PHONE_LOGIN = "send_verification_code_fail_for_phone_login";
  String EXIT_PHONE_LOGIN_PAGE = "exit_phone_login_page";
  // 我的-点击事件
  String MYSETTING_LOGSTATUS = "mystetting_logstatus";
  String MYSETTING_CLICK = "mystetting_click";
  /**
   * The money variants extend red_me_click and red_me_show, the values held by RED_ME_CLICK and
   * RED_ME_SHOW further down.
   */
  String RED_ME_CLICK_MONEY = "red_me_click_money";
  String RED_ME_SHOW_MONEY = "red_me_show_money";
  // 登录点击维度
  String LOGIN_CLICK = "login_click";
  // 登录方式维度
  String LOGIN_WAY = "login_way";
  // 评论页登录
  String LOGIN_FROM_COMMENT = "login_from_comment";
  // 我的回复页登录
  String LOGIN_FROM_REPLY = "login_from_reply";
  // 关注登录
  String LOGIN_FROM_FOLLOW = "login_from_follow";
  // 接口错误
  String EVENT_CLIENT_API_ERROR = "event_client_api_error";
  // 首页安卓返回按钮 刷新
  String REFRESH_BY_HOME_ANDROID_BACK_BTN = "refresh_by_home_android_back_btn";
  // 主页底部tab点击
  String MAIN_TAB_CLICK = "main_tab_click";
  // 主页底部tab切换
  String MAIN_TAB_CHANGED = "main_tab_changed";
  // 首页分类列表频道大图展示
  String CATE_LIST_IMAGE_SHOW = "cate_list_image_show";
  // 首页展示
  String INDEX_PAGE_SHOW = "index_page_show";
  // 首页频道列表访问
  String CATE_LIST_VISIT = "cate_list_visit";
  // 首页数据加载成功
  String CATE_LOAD_DATA_SUCCESS = "cate_load_data_success";
  // 首页数据加载失败
  String CATE_LOAD_DATA_FAIL = "cate_load_data_fail";
  // 首页数据加载为空
  String CATE_LOAD_DATA_EMPTY = "cate_load_data_empty";
  // 首页使用默认数据
  String CATE_LOAD_DEFAULT_DATA = "cate_load_default_data";
  // 首页主频道切换
  String MAIN_CHANNEL_CHANGED = "main_channel_changed";
  // 视频赞
  String VIDEO_UP = "video_up";
  // 视频踩
  String VIDEO_DOWN = "video_down";
  // 播放结束，下载提示框显示次数
  String DOWNLOAD_TIP_SHOW_AFTER_PLAY = "download_tip_show_after_play";
  // 播放结束，下载提示框点击次数
  String DOWNLOAD_TIP_CLICK_AFTER_PLAY = "download_tip_click_after_play";
  // 视频播放失败，弹出重试播放框显示次数
  String VIDEO_RETRY_PLAY_SHOW = "video_retry_play_show";
  // 视频播放失败，弹出转发重试播放框显示次数
  String VIDEO_RETRY_SHARE_SHOW = "video_retry_share_show";
  // 视频播放失败，弹出重试播放框，点击播放次数
  String VIDEO_RETRY_PLAY_CLICK = "video_retry_play_click";
  // 清理缓存
  String CLEAR_CACHE = "clear_cache";
  // 视频下载
  String ADD_DOWNLOAD_VIDEO = "add_download_video";
  // 视频下载情况统计
  String DOWNLOAD_VIDEO_STATUS = "download_video_status";
  // 升级弹窗展示
  String APP_UPGRADE_DIALOG_SHOW_EVENT = "app_upgrade_dialog_show_event";

  // 自动下载
  String UPDATE_AUTO_DOWNLOAD = "update_auto_download";
  // 自动下载通知点击
  String UPDATE_AUTO_NOTIFY_CLICK = "update_auto_notify_click";
  // 自动下载通知取消
  String UPDATE_AUTO_NOTIFY_CANCEL = "update_auto_notify_cancel";
  // 自动下载安装
  String UPDATE_AUTO_INSTALL = "update_auto_install";
  // Superman推送消息点击
  String SUPERMAN_PUSH_SHOW_CLICK = "superman_push_show_click";
  // 本地推送点击消息
  String LOCAL_PUSH_CLICK_NOTIFY = "local_push_click_notify";
  // 设置中推送开关
  String PUSH_SWITCH_OPTION = "push_switch_option";
  // 设置中奖励提醒开关
  String SETTING_REWARD_REMIND = "setting_reward_remind";
  // 奖励提醒开关数据变更
  String WATCH_REWARD_SWITCH_OPTION = "watch_reward_switch_option";

  // 通知栏推送加载图片失败
  String PUSH_LOAD_IMG_ERR = "push_load_img_err";
  // 通知栏推送加载图片成功
  String PUSH_LOAD_IMG_SUCC = "push_load_img_succ";

  // u首页关注
  String FOLLOW_FROM_U_HOME = "follow_from_u_home";
  /**
   * Each follow_from_ value has an unfollow_from_ counterpart formed by prefixing un. The three
   * pairs cover u_home, detail and home.
   */
  String UNFOLLOW_FROM_U_HOME = "unfollow_from_u_home";
  // 详情页关注
  String FOLLOW_FROM_DETAIL = "follow_from_detail";
  String UNFOLLOW_FROM_DETAIL = "unfollow_from_detail";
  // 首页关注
  String FOLLOW_FROM_HOME = "follow_from_home";
  String UNFOLLOW_FROM_HOME = "unfollow_from_home";

  // 展示关注list页面
  String FOLLOW_TAB_SHOW = "follow_tab_show";
  // 关注list页面pv数
  String FOLLOW_TAB_PV = "follow_tab_pv";
  // 关注list页面点击视频
  String FOLLOW_TAB_CLICK = "follow_tab_click";
  // 关注list页面刷新次数
  String FOLLOW_TAB_REFRESH = "follow_tab_refresh";
  // 关注list页面浏览视频
  String FOLLOW_TAB_VIEW = "follow_tab_view";
  // 头像点击
  String HEAD_CLICK = "head_click";
  // 推荐关注展示
  String FOLLOW_RECOMMEND_SHOW = "follow_recommend_show";

  // 视频列表自动刷新
  String REFRESH_AUTO = "refresh_auto";
  // 视频列表下拉刷新
  String REFRESH_BY_PULL_DOWN = "refresh_by_pull_down";
  // 视频列表顶部点击刷新
  String REFRESH_BY_HOME_TOP_TAB = "refresh_by_home_top_tab";
  // 视频列表底部点击刷新
  String REFRESH_BY_HOME_BOTTOM_TAB = "refresh_by_home_bottom_tab";
  // 视频列表上拉刷新
  String REFRESH_BY_PULL_UP = "refresh_by_pull_up";
  // 视频列表最后提示刷新
  String REFRESH_BY_LAST_TIP = "refresh_by_last_tip";

  //OCPA数据回传
  String EVENT_OCPA_DELIVER = "event_ocpa_deliver";

  // 红包
  String RED_POPUP_SHOW = "red_popup_show";
  /**
   * The icon values come in click and show pairs. The _2 variants insert 2 before the action word.
   */
  String RED_APP_HOME_ICON_CLICK = "red_app_home_icon_click";
  String RED_APP_HOME_ICON_2_CLICK = "red_app_home_icon_2_click";
  String RED_APP_HOME_ICON_SHOW = "red_app_home_icon_show";
  String RED_APP_HOME_ICON_2_SHOW = "red_app_home_icon_2_show";

  String RED_APP_LOGIN_CLICK = "red_app_login_click";
  String RED_APP_LOGIN_SHOW = "red_app_login_show";
  /**
   * Holds the same string as RED_ME_CLICK_2 declared further down, so the two constants are
   * interchangeable at every use.
   */
  String RED_ME_CLICK = "red_me_click";
  /**
   * Holds the same string as RED_ME_SHOW_2 declared further down, so either constant yields the
   * same identifier.
   */
  String RED_ME_SHOW = "red_me_show";

  /**
   * The dbhb_app_clipboard_ values differ only in their last word: show, login or auto.
   */
  String DBHB_APP_CLIPBOARD_SHOW = "dbhb_app_clipboard_show";
  String DBHB_APP_CLIPBOARD_LOGIN = "dbhb_app_clipboard_login";
  String DBHB_APP_CLIPBOARD_AUTO = "dbhb_app_clipboard_auto";

  /**
   * The click value is the show value with show replaced by click; the bb_login_popup_ stem is
   * shared.
   */
  String BB_LOGIN_POPUP_SHOW = "bb_login_popup_show";
  String BB_LOGIN_POPUP_CLICK = "bb_login_popup_click";

  String RED_HOME_IMAGE_CLICK = "red_home_image_click";
  String RED_HOME_IMAGE_SHOW = "red_home_image_show";

  String APK_PULL_UP_SOURCE = "apk_pull_up_source";

  String WEBP_SUPPORT_CHECK = "webp_support_check";

  //工具栏
  String TOOLBAR_SHOW = "toolbar_show";
  /**
   * Every toolbar value begins with toolbar_, including TOOLBAR_ACTIVITY_CLICK and
   * TOOLBAR_ACTIVITY_SHOW, which are declared much later in the interface.
   */
  String TOOLBAR_CLOSE = "toolbar_close";
  String TOOLBAR_SETTING_CLICK = "toolbar_setting_click";//设置

  String TOOLBAR_BTN_APP_CLICK = "toolbar_btn_app_click";//app显示关闭
  String TOOLBAR_BTN_WIFI_CLICK = "toolbar_btn_wifi_click";//wifi显示关闭
  String TOOLBAR_BTN_DATE_CLICK = "toolbar_btn_date_click";//流量显示关闭

  String TOOLBAR_PERFECT_CLICK = "toolbar_perfect_click";//加速点击
  String TOOLBAR_PERFECT_DOWNLOAD_CLICK = "toolbar_perfect_download_click";//加速强制下载数

  //版本升级统计
  String UPDATE_CHECK_CLICK_UPDATE = "update_check_click_update";
  /**
   * Like the update_auto_ values above, this group covers download and install, but it uses the
   * update_check_ prefix, so the two groups do not share a prefix.
   */
  String UPDATE_CHECK_DOWNLOAD = "update_check_download";
  String UPDATE_CHECK_INSTALL = "update_check_install";

  //个人主页-我的上传
  String UGC_MY_VIDEO_TAB = "ugc_my_video_tab";

  // 防作弊状态上传
  String ANTI_CHEATING_EVENT = "anti_cheating_event";

  //消息中心
  String MESSAGE_COMMENT_DELETE = "message_comment_delete";
  /**
   * Extends the MESSAGE_COMMENT_DELETE value with _success, so a startsWith test on
   * message_comment_delete matches both.
   */
  String MESSAGE_COMMENT_DELETE_SUCCESS = "message_comment_delete_success";
  String MESSAGE_CLICK = "message_click"; //消息小铃铛点击
  String MYMESSAGE_CLICK = "mymessage_click";//消息我的消息点击
  String GOSSIP_SHOW = "gossip_show";//消息小铃铛展示
  String MESSAGE_SHOW = "message_show";//消息我的消息展示
  String GOSSIP_VIEW = "gossip_view";//消息小铃铛-查看;
  String MESSAGE_VIEW = "message_view";//消息我的消息-查看;

  /**
   *  全局配置请求失败统计
   */
  String GLOBAL_REQUEST_NEW_CONFIG_FAIL = "global_request_new_config_fail";

  /**
   *  MP4预缓存开关统计
   */
  String MP4_PRE_CACHE = "mp4PreCache";

  /**
   *   播放设置项统计
   */
  String SETTING_PLAY_MODE = "setting_play_mode";
  /**
   * Both variants extend the SETTING_PLAY_MODE value with one more word, so setting_play_mode is a
   * prefix of all three.
   */
  String SETTING_PLAY_MODE_HARDCODEC = "setting_play_mode_hardcodec";
  String SETTING_PLAY_MODE_PRELOAD = "setting_play_mode_preload";

  /**
   *  手机字体大小
   */
  String SYSTEM_FONT_SCALE = "system_font_scale";

  /**
   * so 文件加载失败
   */
  String SO_LOAD_FAILURE = "soLoadFailure";

  /**
   *  开启通知提醒引导页面统计
   */
  String PUSH_GUIDE_OPEN_CLICK = "push_guide_open_click";
  String PUSH_GUIDE_OPEN_SHOW = "push_guide_open_show";

  /**
   *  插件安装统计
   */
  String PLUGIN_INSTALL_SUCC = "plugin_install_succ";
  /**
   * REPLUGIN_INSTALL_FAIL further down is a separate value with a different prefix that uses fail
   * instead of err.
   */
  String PLUGIN_INSTALL_ERR = "plugin_install_err";


  /**
   *  网络质量探测
   */
  String NET_CHECK_EVENT = "net_check_event";

  /**
   * 红包弹窗点击
   */
  String RED_POPUP_CLICK = "red_popup_click";

  /**
   * 播放连贯展示
   */
  String PLAYER = "player";
  /**
   * Starts with play_, not with the player value held by PLAYER just above.
   */
  String PLAY_CONTINUOUS_PAGE_SHOW = "play_continuous_page_show";

  /**
   *  频道编辑管理 [导航栏]频道管理点击
   */
  String CHANNEL_MANAGEMENT_CLICK = "channel_management_click";
  /**
   * 频道编辑管理 [频道管理页]频道管理页面打开
   */
  String CHANNEL_MANAGE_PAGE_CLICK = "channel_manage_page_click";
  /**
   * 频道编辑管理 [频道管理页]频道顶部tab点击
   */
  String CHANNEL_TAB_CLICK = "channel_tab_click";
  /** 频道编辑管理 [频道管理页]我的频道发生变化 */
  String CHANNEL_MINE_CHANGE = "channel_mine_change";
  /** 图片下载 */
  String NEWS_PICTURE_DOWNLOAD = "news_picture_download";
  /** 图片查看 */
  String NEWS_PICTURE_VIEW = "news_picture_view";
  /** 图片双击 */
  String NEWS_PICTURE_DBLCLICK = "news_picture_dblclick";
  /** 图集图片点击 */
  String ALBUM_PICTURE_CLICK = "album_picture_click";
  /**
   * Completes the news_picture_ family with the download, view and dblclick values above.
   * ALBUM_PICTURE_CLICK between them uses album_ instead.
   */
  String NEWS_PICTURE_SHOW = "news_picture_show";
  /** 文章详情页停留时间 */
  String NEWS_DETAIL_DURATION = "news_detail_duration";
  /** 额外查看 */
  String NEWS_MORE_CLICK = "news_more_click";
  /** 字体设置 */
  String NEWS_FONT_SET = "news_font_set";
  /** 夜间模式开关 */
  String NEWS_NIGHT_SET = "news_night_set";
  /** 文章详情页视频播放统计 */
  String FEED_MEDIA_CLICK = "feed_media_click";
  /** 文章详情页加载统计 */
  String NEWS_DETAIL_LOAD = "news_detail_load";

  /**  用户打开话题详情页 */
  String TOPIC_CLICK = "topic_click";
  /** 话题详情页浏览 */
  String TOPIC_PRINCIPAL_VIEW = "topic_principal_view";
  /** 停留时间*/
  String TOPIC_PRINCIPAL_DURATION = "topic_principal_duration";
  /** 点击关注按钮统计*/
  String ATTEND_BUTTON_CLICK = "attend_button_click";
  /** 参与话题按钮统计*/
  String TOPIC_JOIN_CLICK = "topic_join_click";
  /** 我的话题页面展示 */
  String MYTOPIC_PAGE_SHOW = "myTopic_page_show";

  /** 新闻详情页原创缩略图展示 */
  String NEWS_DETAIL_THUMBNAIL_SHOW = "news_detail_thumbnail_show";
  /** 新闻详情页原创缩略图点击 */
  String NEWS_DETAIL_THUMBNAIL_CLICK = "news_detail_thumbnail_click";
  /** 新闻详情页原创页展示 */
  String NEWS_DETAIL_ORIGINAL_SHOW = "news_detail_original_show";
  /** 新闻详情页原创页点击 */
  String NEWS_DETAIL_ORIGINAL_CLICK = "news_detail_original_click";

  /** 工具栏活动入口点击统计*/
  String TOOLBAR_ACTIVITY_CLICK = "toolbar_activity_click";
  /** 工具栏活动入口显示统计*/
  String TOOLBAR_ACTIVITY_SHOW = "toolbar_activity_show";

  //------------------------------------------短视频------------------------------------------
  /** 短视频安卓返回按钮刷新 */
  String REFRESH_BY_SVIDEO_ANDROID_BACK_BTN = "refresh_by_svideo_android_back_btn";
  /** 短视频主页底部tab 刷新 */
  String REFRESH_BY_SVIDEO_BOTTOM_TAB = "refresh_by_svideo_bottom_tab";
  /** 短视频tab首页展示*/
  String SVIDEO_TAB_HOME_SHOW= "svideo_tab_home_show";
  //--------------------------------------------------------------------------------------

  /**  插件安装失败*/
  String REPLUGIN_INSTALL_FAIL = "replugin_install_fail";
  /** RePlugin 启动 activity 失败 */
  String REPLUGIN_OPEN_ACT_FAIL = "replugin_open_act_fail";

  /** 我不感兴趣 */
  String VIDEO_UNINTERESTED_BTN_CLICK = "video_uninterested_btn_click";
  /** 我不感兴趣--弹窗 */
  String VIDEO_UNINTERESTED_BTN_CLICK_POP = "video_uninterested_btn_click_pop";
  /** 举报 */
  String VIDEO_REPORT = "video_report";

  /** 免流王卡统计 */
  String EVENT_PLAY_FREE_KING_CARD_SHOW = "event_play_free_king_card_show";
  /**
   * Both play-related values start with event_play_free_king_card_, while the user-status value
   * drops the play_ part.
   */
  String EVENT_PLAY_FREE_KING_CARD_CLICK = "event_play_free_king_card_click";
  String EVENT_FREE_KING_CARD_USER_STATUS = "event_free_king_card_user_status";

  /**
   * 帐号管理点击
   */
  String ACCOUNTMANAGER_CLICK = "accountManager_click";
  /***
   * [帐号管理页面]帐号管理页面展示
   */
  String ACCOUNTMANAGER_SHOW = "accountManager_show";
  /** [帐号管理页]帐号信息是否变化 */
  String ACCOUNTMANAGER_CHANGE = "accountManager_change";
  /**
   * Shares the accountManager_ prefix with the click, show and change values. The prefix keeps its
   * capital M, and comparison is case-sensitive.
   */
  String ACCOUNTMANAGER_INTEREST_CHANGE = "accountManager_interest_change";

  /** [6.6互动页面]浏览页面 */
  String INTERACT_66_PAGE_SHOW = "66_interact_page_show";
  /** [6.6互动页面]点击跳转按钮 */
  String INTERACT_66_PAGE_CLICK = "66_interact_page_click";
  /** [6.6互动页面]点击登录/注册按钮 */
  String INTERACT_66_PAGE_LOGIN = "66_interact_page_login";
  /** [6.6互动页面]账号登录/注册成功 */
  String INTERACT_66_PAGE_LOGIN_SUCCESS = "66_interact_page_login_success";
  /** [6.6互动页面]点击关注按钮 */
  String INTERACT_66_FOLLOW = "66_interact_follow";

  /**
   * app全局唯一 id  初始化统计
   */
  String APP_GIUID_INIT = "app_giuid_init";

  /**  启动页面展示*/
  String WELCOME_PAGE_SHOW = "welcome_page_show";
  /** 详情页展示*/
  String DETAIL_PAGE_SHOW = "detail_page_show";
  /** 	视频点播页播放结束页面统计*/
  String PLAY_END_PAGE_SHOW = "play_end_page_show";
  /**
   * CHANNEL and FAVORITE hold single words with no action suffix such as _show or _click, unlike
   * most values around them.
   */
  String CHANNEL = "channel";

  String FAVORITE = "favorite";

  String POST_BUTTON_CLICK = "post_button_click";
  /** 点击朋友tab */
  String FRIEND_BUTTON_CLICK = "friend_button_click";
  String RELEASE_BUTTON_CLICK = "release_button_click";
  /**  用户手动关闭角标广告 */
  String PLAY_AD_CORNER_CLOSE = "play_ad_corner_close";

  /**
   * The play_ad_corner_ family holds close, click, show and auto_close. Because auto_ comes before
   * close, the close value is not a prefix of the auto_close value.
   */
  String PLAY_AD_CORNER_CLICK = "play_ad_corner_click";

  String PLAY_AD_CORNER_SHOW = "play_ad_corner_show";

  String PLAY_AD_CORNER_AUTO_CLOSE = "play_ad_corner_auto_close";
  /** 我的页面展示 */
  String MYPAGE_SHOW = "myPage_show";

  String MYPAGE_CLICK = "myPage_click";

  String NONWIFI_POP_SHOW = "nonWifi_pop_show";
  /** 非wifi弹窗点击 */
  String NONWIFI_POP_CLICK = "nonWifi_pop_click";
  /** 重新播放点击 */
  String REPLAY_BUTTON_CLICK = "replay_button_click";
  /**
   * These values keep the capitals of myFollowed and myFans, so lower-cased spellings would be
   * different strings.
   */
  String MYFOLLOWED_BUTTON_CLICK = "myFollowed_button_click";
  String MYFOLLOWED_PAGE_SHOW = "myFollowed_page_show";
  String MYFANS_PAGE_SHOW = "myFans_page_show";
  /** 弹幕展示 */
  String BARRAGE_SHOW = "barrage_show";
  /** 弹幕点击 */
  String BARRAGE_CLICK = "barrage_click";
  /** 弹幕发射 */
  String BARRAGE_RAISE = "barrage_raise";
  String AD_SDK_PLUGIN_LOAD = "ad_sdk_plugin_load";

  /**
   * The skip and end values share the play_ad_paster_ stem and differ only in their last word.
   */
  String PLAY_AD_PASTER_SKIP = "play_ad_paster_skip";

  String PLAY_AD_PASTER_END = "play_ad_paster_end";
  String PLAY_VOICE = "play_voice";
  /** 更多内容展现 */
  String YOUKU_SEE_MORE_SHOW = "youku_see_more_show";
  /** 更多内容点击 */
  String YOUKU_SEE_MORE_CLICK = "youku_see_more_click";
  /** banner展现 */
  String YOUKU_BANNER_SHOW = "youku_banner_show";
  /** banner点击 */
  String YOUKU_BANNER_CLICK = "youku_banner_click";
  String NEWS_LARGE_CLICK = "news_large_click";
  /** 我的-现金卡片点击 */
  String RED_ME_CLICK_2 = "red_me_click";
  /** 我的-现金卡片展示 */
  String RED_ME_SHOW_2 = "red_me_show";
  /** 观看奖励金币 */
  String WATCH_EVENT_REWARD_COINS = "watch_event_reward_coins";
  /** 红包详情页转盘展示 */
  String RED_DETAIL_WHEEL_SHOW = "red_detail_wheel_show";
  /** 红包详情页转盘点击 */
  String RED_DETAIL_WHEEL_CLICK = "red_detail_wheel_click";
  /**
   * The show and button-click values share the telephone_floating_ stem. SYSTEM_FLOATING_CLICK
   * uses system_ instead.
   */
  String TELEPHONE_FLOATING_SHOW = "telephone_floating_show";

  String TELEPHONE_FLOATING_BUTTON_CLICK = "telephone_floating_button_click";

  String SYSTEM_FLOATING_CLICK = "system_floating_click";
  String CARD_DELETE_CLICK = "card_delete_click";
  String FOLLOW_BUTTON_CLICK = "follow_button_click";
  String MUISC_PAGE_PLAY = "muisc_page_play";
  /** 音乐页面 */
  String MUSIC_PAGE_SHOW = "music_page_show";
  /**
   * FOLLOW_BUBBLE_CLICK and FOLLOW_BUBBLE_SHOW below form a pair with the follow_bubble_ stem.
   */
  String PERSONAL_PAGE_SHOW = "personal_page_show";
  String FOLLOW_BUBBLE_CLICK = "follow_bubble_click";
  String FOLLOW_BUBBLE_SHOW = "follow_bubble_show";
  /** 朋友tab页面出现 */
  String FRIEND_TAB_SHOW = "friend_tab_show";
  /**
   * These general follow values are separate from the follow_from_, follow_button_ and
   * follow_bubble_ values declared elsewhere.
   */
  String FOLLOW_CLICK = "follow_click";
  String UNFOLLOW_CLICK = "unfollow_click";
  String CONTINUOUS_BUTTON_CLICK = "continuous_button_click";
  /**
   * The two drafts_ values differ only in enter versus video.
   */
  String DRAFTS_ENTER_CLICK = "drafts_enter_click";
  String DRAFTS_VIDEO_CLICK = "drafts_video_click";
  /**
   * The shoot_page_ values form a show and click pair.
   */
  String SHOOT_PAGE_SHOW = "shoot_page_show";
  String SHOOT_PAGE_CLICK = "shoot_page_click";
  String FULL_PLAY_MUSIC_CLICK = "full_play_music_click";
  String MUSIC_TITLE_CLICK = "music_title_click";
  /**
   * The three gender_ values are page_show, skip_click and click. Only the last has no middle
   * word.
   */
  String GENDER_PAGE_SHOW = "gender_page_show";
  String GENDER_SKIP_CLICK = "gender_skip_click";
  String GENDER_CLICK = "gender_click";
  /**
   * The name_hint and takephotos_guide values below each form a show and click pair.
   */
  String NAME_HINT_SHOW = "name_hint_show";
  String NAME_HINT_CLICK = "name_hint_click";
  String TAKEPHOTOS_GUIDE_SHOW = "takephotos_guide_show";
  String TAKEPHOTOS_GUIDE_CLICK = "takephotos_guide_click";
  /**
   * Note results in the users value and result in the card value; each string must match exactly.
   */
  String SEARCH_RESULTS_USERS_SHOW = "search_results_users_show";
  String SEARCH_RESULT_CARD_SHOW = "search_result_card_show";
  /**
   * These values use user_video_, while USER_VIDEOS at the top holds the camelCase userVideos, so
   * the two do not share a prefix.
   */
  String USER_VIDEO_SHOW = "user_video_show";
  String USER_VIDEO_CLICK = "user_video_click";

  /** 推广卡片 */
  String AD_PROMOTE_SHOW = "ad_promote_show";
  /**
   * The ad_promote_ family holds show, click, close and install_click. The last adds install_
   * before click.
   */
  String AD_PROMOTE_CLICK = "ad_promote_click";
  String AD_PROMOTE_CLOSE = "ad_promote_close";

  String AD_PROMOTE_INSTALL_CLICK = "ad_promote_install_click";
  /** 详情页返回 */
  String DETAIL_RETURN_CLICK = "detail_return_click";
  /**  锁屏页面展示 */
  String LOCKSCREEN_PAGE_SHOW = "lockscreen_page_show";
  /** 退出锁屏页面 */
  String LOCKSCREEN_PAGE_CLOSE_CLICK = "lockscreen_page_close_click";
  /** 查看锁屏使用方法 */
  String LOCKSCREEN_ALERT_CLICK = "lockscreen_alert_click";
  /** 锁屏开关状态 */
  String LOCKSCREEN_SWITCH_STATUS = "lockscreen_switch_status";
  /**
   * From here on, the values are short words or camelCase terms without an action suffix. Like the
   * rest, they are inlined into callers at compile time.
   */
  String HISTORY = "history";
  /**
   * The trailing hyphen is part of the value, so any comparison or concatenation with it sees
   * square- and not square.
   */
  String SQUARE = "square-";
  String SUBSCRIPT = "subscript";
  String HOME_RECOMMEND_SUBSCRIPT = "homeRecommendSubscript";
  String SUBSCRIPT_MORE = "subscriptMore";
  String MINE = "mine";
  String MINE_SUBSCRIPT = "mineSubscript";
  /**
   * The account values share the camelCase account prefix. The set values add Set and then the
   * field name.
   */
  String ACCOUNT_MANAGER = "accountManager";
  String ACCOUNT_SET_SIGNATURE = "accountSetSignature";
  String ACCOUNT_SET_NICKNAME = "accountSetNickname";
  String ACCOUNT_SET_AUTH_NAME = "accountSetAuthName";
  String ACCOUNT_SET_AUTH_ID = "accountSetAuthId";
  /**
   * These camelCase values follow no common prefix, so each is matched only as a whole string.
   */
  String SUPPORT_COMMENT = "supportComment";
  String COMMENT_DETAILS = "commentDetails";
  String FEEDBACK = "feedback";
  String SETTINGS = "settings";
  String SETTINGS_FOR_PLAY = "settingsForPlay";
  String FRIEND_COMMENT = "friendComment";
  String MESSAGE = "message";
  String GOSSIP_MSG = "gossipMsg";
}
