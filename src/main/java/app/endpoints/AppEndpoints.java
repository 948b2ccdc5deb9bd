/*
 * Gathers server base addresses and full request URLs as interface constants, grouped by host:
 * main API, logs, config, red-packet service and a few fixed literal hosts. Each full URL appends
 * a path to a base that ends in "/", so every base must keep its trailing slash. Values built only
 * from literals are compile-time constants and are copied into the classes that read them. The
 * DNSManger-based bases, and everything derived from them, are computed once when the interface,
 * or a nested interface that uses them, is first initialized, and keep that value for the rest of
 * the process.
 */
package app.endpoints;

import tv.yixia.component.third.net.bb.DNSManger;

/**
 * API 端点统一管理中心
 *
 * 服务器地址和 API 路径常量。
 * 按服务器域名分组：主 API、配置、日志、红包。
 */
public interface AppEndpoints {

    // ═══════════════════════════════════════════════════════════════
    // 通用业务常量
    // ═══════════════════════════════════════════════════════════════

    String KEY_CODE = "code";
    /**
     * As string literals, these are inlined at compile time into every class that reads them, so
     * changing one means recompiling those classes.
     */
    String KEY_MSG = "msg";
    String KEY_DATA = "data";
    /**
     * SUCCESS_CODE, CODE_ZERO and STATUS_OK are three unrelated literals: "0" equals CODE_ZERO but
     * not SUCCESS_CODE, so compare against the one that matches the field being checked.
     */
    String SUCCESS_CODE = "A0000";
    String CODE_ZERO = "0";
    String STATUS_OK = "ok";

    // ═══════════════════════════════════════════════════════════════
    // 固定地址
    // ═══════════════════════════════════════════════════════════════

    String ALT_SERVER_URL = "http://203.0.113.10:9111/";

    /** 日志测试环境 */
    String TEST_LOG_URL = "http://test-log.videoapp.example:80/";

    /**
     * Uses a fixed host and port rather than a DNSManger domain, so it is unaffected by whatever
     * domain DNSManger returns.
     */
    String LPM_LOG_URL = "http://collector.partner.example:8888/";

    /**
     * Like ALT_SERVER_URL, a literal address with an explicit port (20001) that does not go
     * through DNSManger.
     */
    String BACKUP_API_URL = "http://203.0.113.11:20001/";

    /**
     * A test host with no port given, so http's default port 80 applies.
     */
    String TEST_WXRB_URL = "http://web-test.videoapp.example/";

    /**
     * A staging base on the default http port; nothing in this interface builds a path from it.
     */
    String STAGING_API_URL = "http://api.staging.example/";

    // ═══════════════════════════════════════════════════════════════
    // API / 广告日志 / 协议地址
    // ═══════════════════════════════════════════════════════════════

    /** API 服务 */
    String API_BASE_URL = "http://api.videoapp.example/";

    /** 校验码接口 */
    String CHECK_CODE_URL = "http://api.videoapp.example/check-code";

    /** 测试 adLog（85 端口） */
    String TEST_AD_LOG_URL_85 = "http://test-ad-log.videoapp.example:85/";

    /** adLog */
    String AD_LOG_URL = "http://adlog.videoapp.example/";

    /** 测试 adLog（86 端口） */
    String TEST_AD_LOG_URL_86 = "http://test-ad-log.videoapp.example:86/";

    /** adLogTp */
    String AD_LOG_TP_URL = "http://adlogtp.videoapp.example/";

    /** 用户协议页 */
    String USER_AGREEMENT_URL = "http://docs.legal.example/app/useragreement";

    // ═══════════════════════════════════════════════════════════════
    // 业务接口地址
    // ═══════════════════════════════════════════════════════════════

    // ── 统计事件接口（adLog / adLogTp）────────────────────────────

    /**
     * 统计事件 URL（嵌套子接口）
     */
    interface EventLogEndpoints {
        String EVENT_LOG_URL = AppEndpoints.AD_LOG_URL + "log/event";

        String EVENT_LOG_TP_URL = AppEndpoints.AD_LOG_TP_URL + "log/event";
    }

    // ── 主 API 域名 ─────────────────────────────────────────────

    /** 主 API 地址 */
    String API_URL = "http://" + DNSManger.API_DOMAIN() + "/";
    /** 主 API 地址（与 API_URL 相同） */
    String DEFAULT_API_URL = AppEndpoints.API_URL;

    /**
     * v3 接口路径
     */
    interface V3ApiPaths {
        /**
         * Unlike EventLogEndpoints, these are not compile-time constants, because DEFAULT_API_URL
         * comes from a DNSManger call. Each value is computed when V3ApiPaths is first
         * initialized, which first initializes AppEndpoints.
         */
        String V3_FOLLOW_REC_CATE_USER = AppEndpoints.DEFAULT_API_URL + "v3/follow/rec/cate/user.json";

        /**
         * Every entry in this group sits under v3/ on the main API host and ends in .json; this
         * one resolves to API_URL followed by v3/user/videos.json.
         */
        String V3_USER_VIDEOS = AppEndpoints.DEFAULT_API_URL + "v3/user/videos.json";

        String V3_HISTORY_VIDEO_LIST = AppEndpoints.DEFAULT_API_URL + "v3/history/video/list.json";

        String V3_VIDEO_UP_LIST = AppEndpoints.DEFAULT_API_URL + "v3/video/up/list.json";

        String V3_FOLLOW_FAN_LIST = AppEndpoints.DEFAULT_API_URL + "v3/follow/fan/list.json";

        String V3_FAVORITE_VIDEO_LIST = AppEndpoints.DEFAULT_API_URL + "v3/favorite/video/list.json";

        String V3_RECOMMEND_INDEX = AppEndpoints.DEFAULT_API_URL + "v3/recommend/index.json";

        String V3_MESSAGE_LIST = AppEndpoints.DEFAULT_API_URL + "v3/message/list.json";

        String V3_BAGUA_LIST = AppEndpoints.DEFAULT_API_URL + "v3/bagua/list.json";

        String V3_USER_INFO = AppEndpoints.DEFAULT_API_URL + "v3/user/info.json";

        /**
         * Video search and user search (V3_SEARCH_USER) are separate paths; suggestions are in
         * V2ApiPaths and hot words are in V1ApiPaths.
         */
        String V3_SEARCH_VIDEO = AppEndpoints.DEFAULT_API_URL + "v3/search/video.json";

        String V3_VIDEO_INFOS = AppEndpoints.DEFAULT_API_URL + "v3/video/infos.json";

        String V3_VIDEO_NEXTPLAY = AppEndpoints.DEFAULT_API_URL + "v3/video/nextplay.json";

        String V3_RECOMMEND_VIDEO_ABOUT = AppEndpoints.DEFAULT_API_URL + "v3/recommend/video/about.json";

        String V3_SHARE_CONFIG = AppEndpoints.DEFAULT_API_URL + "v3/share/config.json";

        /**
         * The category list exists in two versions: this v3 path and V1_CATEGORY_LIST
         * (v1/category/list.json), two distinct URLs on the same host.
         */
        String V3_CATEGORY_LIST = AppEndpoints.DEFAULT_API_URL + "v3/category/list.json";

        String V3_USER_HOME = AppEndpoints.DEFAULT_API_URL + "v3/user/home.json";

        String V3_TOPIC_VIDEOS = AppEndpoints.DEFAULT_API_URL + "v3/topic/videos.json";

        String V3_AUDIO_VIDEOS = AppEndpoints.DEFAULT_API_URL + "v3/audio/videos.json";

        /**
         * This is the v3 delete path. V1ApiPaths has separate batch-delete paths for liked videos,
         * history and favorites, so pick by version and resource.
         */
        String V3_VIDEO_DELS = AppEndpoints.DEFAULT_API_URL + "v3/video/dels.json";

        String V3_AUDIO_UPDATE = AppEndpoints.DEFAULT_API_URL + "v3/audio/update.json";

        String V3_USER_MYINFO = AppEndpoints.DEFAULT_API_URL + "v3/user/myinfo.json";

        String V3_USER_REGISTER = AppEndpoints.DEFAULT_API_URL + "v3/user/register.json";

        /**
         * Plain login and third-party login are separate paths; third-party binding lives in
         * V1ApiPaths under v1/user/bind/third.json.
         */
        String V3_USER_LOGIN = AppEndpoints.DEFAULT_API_URL + "v3/user/login.json";

        String V3_USER_LOGIN_THIRD = AppEndpoints.DEFAULT_API_URL + "v3/user/login/third.json";

        String V3_USER_CAPTCHA = AppEndpoints.DEFAULT_API_URL + "v3/user/captcha.json";

        String V3_ADS_COMMON = AppEndpoints.DEFAULT_API_URL + "v3/ads/common.json";

        String V3_SEARCH_USER = AppEndpoints.DEFAULT_API_URL + "v3/search/user.json";

        /**
         * Collect action and collect list share the v3/collect/ prefix, while favorites use other
         * prefixes (v1/favorite/video/... and v3/favorite/video/list.json).
         */
        String V3_COLLECT_ACTION = AppEndpoints.DEFAULT_API_URL + "v3/collect/action.json";

        String V3_COLLECT_LIST = AppEndpoints.DEFAULT_API_URL + "v3/collect/list.json";

        String V3_GROUP_INIT = AppEndpoints.DEFAULT_API_URL + "v3/group/init.json";

        /**
         * This is the only path in this group with a camel-case segment (hotList), and the string
         * is sent exactly as written.
         */
        String V3_TOPIC_HOT_LIST = AppEndpoints.DEFAULT_API_URL + "v3/topic/hotList.json";
    }

    /**
     * v2 接口路径
     */
    interface V2ApiPaths {
        /** 关键词列表 */
        String V2_VIDEO_KEYWORD = AppEndpoints.DEFAULT_API_URL + "v2/video/keyword.json";
        /** 推荐关注 */
        String V2_FOLLOW_REC_NEW = AppEndpoints.DEFAULT_API_URL + "v2/follow/rec/new.json";
        /** 关注用户排序列表 */
        String V2_FOLLOW_USER_SORTLIST = AppEndpoints.DEFAULT_API_URL + "v2/follow/user/sortlist.json";
        /** 搜索建议词 */
        String V2_SEARCH_SUGGEST = AppEndpoints.DEFAULT_API_URL + "v2/search/suggest.json";
        /** 评论列表 */
        String V2_COMMENT_LIST = AppEndpoints.DEFAULT_API_URL + "v2/comment/list.json";
        /** 评论回复列表 */
        String V2_COMMENT_REPLY_LIST = AppEndpoints.DEFAULT_API_URL + "v2/comment/reply/list.json";
        /** 评论信息 */
        String V2_COMMENT_INFO = AppEndpoints.DEFAULT_API_URL + "v2/comment/info.json";
    }

    /**
     * v1 接口路径
     */
    interface V1ApiPaths {

        /** 首次初始化 */
        String V1_FIRST_INIT = AppEndpoints.DEFAULT_API_URL + "v1/basic/firstInit.json";

        /** 全局推送开关 */
        String V1_PUSH_ONOFF_GLOBAL = AppEndpoints.DEFAULT_API_URL + "v1/device/push/onoff/global.json";

        /** 神评论 */
        String V1_COMMENT_GOD = AppEndpoints.DEFAULT_API_URL + "v1/comment/god.json";

        /**
         * Built on DEFAULT_API_URL like its neighbours, unlike V1_CONFIG_GLOBAL just below, which
         * uses CONFIG_URL over https and has no .json suffix. CONFIG_URL is declared later in the
         * outer interface, but reading it from this nested interface fully initializes
         * AppEndpoints first, so that order does not matter.
         */
        String V1_CHECK_DWK = AppEndpoints.DEFAULT_API_URL + "v1/basic/checkDwk.json";

        /** 获取 App 全局配置 */
        String V1_CONFIG_GLOBAL = AppEndpoints.CONFIG_URL + "v1/config/global";

        // ── 用户相关 ──────────────────────────────────────────────

        /** 新增好友关系 */
        String V1_ADD_FRIEND = AppEndpoints.DEFAULT_API_URL + "v1/user/addFriend.json";

        /** 获取好友列表 */
        String V1_GET_FRIEND = AppEndpoints.DEFAULT_API_URL + "v1/user/getFriend.json";

        // ── vlog 问答 ─────────────────────────────────────────────

        /** 获取问题 */
        String V1_VLOG_QUESTION = AppEndpoints.DEFAULT_API_URL + "v1/vlog/question.json";

        /** 回答问题 */
        String V1_VLOG_ANSWER = AppEndpoints.DEFAULT_API_URL + "v1/vlog/answer.json";

        /** 提交投票答案 */
        String V1_VLOG_VOTE_ANSWER = AppEndpoints.DEFAULT_API_URL + "v1/vlog/vote/answer.json";

        /** 获取回答问题得到的红包 */
        String V1_VLOG_REDPACK = AppEndpoints.DEFAULT_API_URL + "v1/vlog/redpack.json";

        /** 排行榜 */
        String V1_VLOG_BOARD = AppEndpoints.DEFAULT_API_URL + "v1/vlog/board.json";

        // ── 推荐/分发/上传 ────────────────────────────────────────

        /** 关注推荐分类 */
        String V1_FOLLOW_REC_CATE = AppEndpoints.DEFAULT_API_URL + "v1/follow/rec/cate.json";

        /** 添加视频 */
        String V1_VIDEO_ADD = AppEndpoints.DEFAULT_API_URL + "v1/video/add.json";

        /** 上传配置 */
        String V1_CONFIG_UPLOAD = AppEndpoints.DEFAULT_API_URL + "v1/config/upload.json";

        /** 设备初始化 */
        String V1_DEVICE_INIT = AppEndpoints.DEFAULT_API_URL + "v1/device/init.json";

        /** 添加下载记录 */
        String V1_HISTORY_DOWNLOAD_ADD = AppEndpoints.DEFAULT_API_URL + "v1/history/video/download/add.json";

        // ── 关注用户 ──────────────────────────────────────────────

        /** 关注用户分页 */
        String V1_FOLLOW_USER_PAGE = AppEndpoints.DEFAULT_API_URL + "v1/follow/user/page.json";

        /** 关注用户列表 */
        String V1_FOLLOW_USER_LIST = AppEndpoints.DEFAULT_API_URL + "v1/follow/user/list.json";

        /** 取消关注 */
        String V1_FOLLOW_USER_DEL = AppEndpoints.DEFAULT_API_URL + "v1/follow/user/del.json";

        /** 关注用户 */
        String V1_FOLLOW_USER_ADD = AppEndpoints.DEFAULT_API_URL + "v1/follow/user/add.json";

        // ── 视频 / 历史 ───────────────────────────────────────────

        /** 删除点赞视频 */
        String V1_VIDEO_UP_DELS = AppEndpoints.DEFAULT_API_URL + "v1/video/up/dels.json";

        /** 删除历史记录 */
        String V1_HISTORY_VIDEO_DELS = AppEndpoints.DEFAULT_API_URL + "v1/history/video/dels.json";

        /** 热门分类列表 */
        String V1_CATEGORY_HOT_LIST = AppEndpoints.DEFAULT_API_URL + "v1/category/hot/list.json";

        // ── 热门视频 ──────────────────────────────────────────────

        /** 热门视频 */
        String V1_HOT_VIDEOS = AppEndpoints.DEFAULT_API_URL + "v1/hot/videos.json";

        /** 获取分类列表 */
        String V1_CATEGORY_LIST = AppEndpoints.DEFAULT_API_URL + "v1/category/list.json";

        // ── 基础 / 账号 ───────────────────────────────────────────

        /** 升级 App */
        String V1_UPGRADE_BOOT = AppEndpoints.DEFAULT_API_URL + "v1/basic/upgradeBoot.json";

        /** 安装上报 */
        String V1_INSTALLED = AppEndpoints.DEFAULT_API_URL + "v1/basic/installed.json";

        /** 反馈 */
        String V1_FEEDBACK = AppEndpoints.DEFAULT_API_URL + "v1/basic/feedback.json";

        /** 退出登录 */
        String V1_LOGOUT = AppEndpoints.DEFAULT_API_URL + "v1/user/logout.json";

        /** 更新用户信息 */
        String V1_USER_UPDATE = AppEndpoints.DEFAULT_API_URL + "v1/user/update.json";

        // ── 绑定 / 密码 ───────────────────────────────────────────

        /** 绑定手机号 */
        String V1_BIND_PHONE = AppEndpoints.DEFAULT_API_URL + "v1/user/bind/phone.json";

        /** 找回密码 */
        String V1_FIND_PASSWORD = AppEndpoints.DEFAULT_API_URL + "v1/user/findpassword.json";

        /** 用户设置密码 */
        String V1_SET_PASSWORD = AppEndpoints.DEFAULT_API_URL + "v1/user/setpassword.json";

        /** 重置密码 */
        String V1_RESET_PASSWORD = AppEndpoints.DEFAULT_API_URL + "v1/user/resetpassword.json";

        /** 绑定第三方登录 */
        String V1_BIND_THIRD = AppEndpoints.DEFAULT_API_URL + "v1/user/bind/third.json";

        /** 仅绑定第三方账号 */
        String V1_BIND_THIRD_ONLY = AppEndpoints.DEFAULT_API_URL + "v1/user/bind/third/only.json";

        /** 解绑第三方登录 */
        String V1_BIND_THIRD_REMOVE = AppEndpoints.DEFAULT_API_URL + "v1/user/bind/third/remove.json";

        // ── 搜索 ──────────────────────────────────────────────────

        /** 热门搜索关键词 */
        String V1_SEARCH_HOTWORDS = AppEndpoints.DEFAULT_API_URL + "v1/search/hotwords.json";

        // ── 评论 ──────────────────────────────────────────────────

        /** 评论点赞 */
        String V1_COMMENT_UP = AppEndpoints.DEFAULT_API_URL + "v1/comment/up.json";

        /** 发评论 */
        String V1_COMMENT_ADD = AppEndpoints.DEFAULT_API_URL + "v1/comment/add.json";

        /** 删除评论 */
        String V1_COMMENT_DEL = AppEndpoints.DEFAULT_API_URL + "v1/comment/del.json";

        // ── 消息 ──────────────────────────────────────────────────

        /** 删除消息 */
        String V1_MESSAGE_DEL = AppEndpoints.DEFAULT_API_URL + "v1/message/del.json";

        /** 获取新消息 */
        String V1_MESSAGE_NEW = AppEndpoints.DEFAULT_API_URL + "v1/message/new.json";

        // ── 评论点赞用户 ──────────────────────────────────────────

        /** 评论点赞用户列表 */
        String V1_COMMENT_UPUSERS = AppEndpoints.DEFAULT_API_URL + "v1/comment/upusers.json";

        // ── 收藏 ──────────────────────────────────────────────────

        /** 收藏视频 */
        String V1_FAVORITE_VIDEO_ADD = AppEndpoints.DEFAULT_API_URL + "v1/favorite/video/add.json";

        /** 取消收藏 */
        String V1_FAVORITE_VIDEO_DEL = AppEndpoints.DEFAULT_API_URL + "v1/favorite/video/del.json";

        /** 批量删除收藏 */
        String V1_FAVORITE_VIDEO_DELS = AppEndpoints.DEFAULT_API_URL + "v1/favorite/video/dels.json";

        // ── 视频顶踩 ──────────────────────────────────────────────

        /** 视频点赞/踩 */
        String V1_VIDEO_UPDOWN = AppEndpoints.DEFAULT_API_URL + "v1/video/updown.json";

        // ── app 配置 ─────────────────────────────────────────────

        /** 自定义配置 */
        String V1_CONFIG_CUSTOM = AppEndpoints.CONFIG_URL + "v1/config/custom";
    }

    // ═══════════════════════════════════════════════════════════════
    // 日志域名
    // 用于：采集统计、错误日志、预加载统计
    // ═══════════════════════════════════════════════════════════════

    /** 日志服务 */
    String LOG_URL = "http://" + DNSManger.LOG_DOMAIN() + "/";

    /** 日志端点地址（与 LOG_URL 相同） */
    String LOG_ENDPOINT_URL = "http://" + DNSManger.LOG_DOMAIN() + "/";

    // ═══════════════════════════════════════════════════════════════
    // 配置域名
    // 用于：App 配置拉取
    // ═══════════════════════════════════════════════════════════════

    /** 配置服务 */
    String CONFIG_URL = "https://" + DNSManger.CONFIG_DOMAIN() + "/";

    // ═══════════════════════════════════════════════════════════════
    // 采集日志地址（LOG_ENDPOINT_URL + 路径 suffix）
    // ═══════════════════════════════════════════════════════════════

    /** 采集启动 */
    String COLLECT_START_URL = AppEndpoints.LOG_ENDPOINT_URL + "collect/start/";

    /** 采集退出 */
    String COLLECT_EXIT_URL = AppEndpoints.LOG_ENDPOINT_URL + "collect/exit/";

    /** 采集视频播放 */
    String COLLECT_PLAY_URL = AppEndpoints.LOG_ENDPOINT_URL + "collect/play/";

    /** 采集事件 */
    String COLLECT_EVENT_URL = AppEndpoints.LOG_ENDPOINT_URL + "collect/event/";

    /** API 错误日志 */
    String ERROR_API_URL = AppEndpoints.LOG_ENDPOINT_URL + "error/api/";

    /** 播放错误日志 */
    String ERROR_PLAY_URL = AppEndpoints.LOG_ENDPOINT_URL + "error/play/";

    /** 预加载统计 */
    String COLLECT_PRELOAD_URL = AppEndpoints.LOG_ENDPOINT_URL + "collect/preload/";

    // ═══════════════════════════════════════════════════════════════
    // 红包域名
    // ═══════════════════════════════════════════════════════════════

    /** 红包服务 */
    String REDPACKET_URL = "https://" + DNSManger.REDPACKET_DOMAIN() + "/";

    // 红包域名各路径常量

    // CHECK_ENTRY_URL：查询入口状态
    String CHECK_ENTRY_URL = AppEndpoints.REDPACKET_URL + "api/user/check/entry";

    // SIGNIN_URL：签到
    String SIGNIN_URL = AppEndpoints.REDPACKET_URL + "api/userCenter/signin";

    // GET_ALIPAY_USER_URL：获取支付宝用户
    String GET_ALIPAY_USER_URL = AppEndpoints.REDPACKET_URL + "api/wallet/getAlipayUser";

    // APP_CONFIG_URL：App 配置
    String APP_CONFIG_URL = AppEndpoints.REDPACKET_URL + "config/app";

    // SHARE_ADD_EVENT_URL：分享事件上报
    String SHARE_ADD_EVENT_URL = AppEndpoints.REDPACKET_URL + "api/share/addEvent";

    // ═══════════════════════════════════════════════════════════════
    // 服务条款地址
    // ═══════════════════════════════════════════════════════════════

    /** 服务协议（about/service.html） */
    String SERVICE_AGREEMENT_URL = AppEndpoints.DEFAULT_API_URL + "about/service.html";

    /** mk 服务协议（about/mk-service.html） */
    String MK_SERVICE_AGREEMENT_URL = AppEndpoints.DEFAULT_API_URL + "about/mk-service.html";
}
