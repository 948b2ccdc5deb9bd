/*
 * Parses a URI string and acts on it. A third-party scheme is handed to SchemeJumpHelper2 to open
 * as a deep link. A supported in-app scheme whose authority is "bb.web" is decoded by path into a
 * new SchemeJumpInfo, which then goes to SchemeRouter or, if the router does not take it, to the
 * feed player. openScheme wraps this and, when nothing claimed the URL, starts a login flow or an
 * in-app web view. Two static fields are shared between calls: backFlag, written when the feed
 * player is launched, and vivoBackUrl, stored while parsing a "pg=vivo" URI and used once by
 * returnToBrowser.
 */
package com.ads.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.component.game.GameComponentImpl;
import app.flavor.FlavorManager;
import app.friends.BbFriendsUtils;
import app.share.MineComponentProxy;
import bobo.config.BoboConfigStore;
import scheme.SchemeRouter;
import statistics.StatisticsReporter;

import com.kg.v1.eventbus.BackBrowserEvent;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.webview.WebViewLauncher;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 处理外部以Scheme方式拉起应用后的业务逻辑
 */
public class SchemeJumpHelper {

    public static final String SCHEME_HOST = "bb.web";

    // from source
    public final static int DEFAULT_FROM_SOURCE = -1;
    /**
     * fromSource values recorded in SchemeJumpInfo.fromSource; resolveSchemeJump changes its
     * behaviour only for SOURCE_GAME_CENTER.
     */
    public final static int SOURCE_FEED = 1;
    public final static int SOURCE_PLAYER = 2;
    /**
     * With this source, resolveSchemeJump only fills in the info object and leaves launching to
     * the caller: no game launch, no router call and no feed player.
     */
    public final static int SOURCE_GAME_CENTER = 3;
    /**
     * Passed by openScheme as the web view's business type.
     */
    public final static int SOURCE_WEBVIEW = 4;

    // Paths
    public static final String PATH_WEBVIEW = "/h";
    public static final String PATH_ARTICLE = "/a";
    public static final String PATH_ALBUM = "/album";
    public static final String PATH_VIDEO = "/v";
    public static final String PATH_BOBO = "/t";
    public static final String PATH_CHANNEL = "/c";
    public static final String PATH_SUPERMAN = "/s";
    public static final String PATH_COMMENT = "/cmt";
    /**
     * Holds the same string as PATH_WEBVIEW, so listing both in SUPPORTED_PATHS matches the same
     * single path.
     */
    public static final String PATH_WEBVIEW_ALT = PATH_WEBVIEW;
    public static final String PATH_GAME = "/game";
    public static final String PATH_TRADE = "/trade";
    public static final String PATH_ACCOUNT = "/account";
    public static final String PATH_MINI_PROGRAM = "/miniprog"; // 小程序
    public static final String PATH_WX = "/wx"; // 跳转微信公众号
    public static final String PATH_QQ = "/qq"; // 跳转QQ群
    public static final String PATH_HOMEPAGE = "/homepage"; // 跳转主页
    public static final String PATH_BF_ARTICLE = "/bfa"; // 商品详情 | 图文详情
    public static final String PATH_BF_VIDEO = "/bfv"; // 视频商品详情
    public static final String PATH_MUSIC="/m";//音乐首页
    public static final String PATH_TOPIC = "/topic";
    public static final String PATH_SHOOT = "/shoot";

    /**
     * Paths are compared with exact, case-sensitive equality against Uri.getPath(), so "/v/" or
     * "/V" do not match "/v"; "/wx" and "/qq" are not in this list, so isBoboSchemeUrl returns
     * false for them even though resolveSchemeJump parses them.
     */
    private static String[] SUPPORTED_PATHS = {PATH_WEBVIEW, PATH_ARTICLE, PATH_ALBUM, PATH_VIDEO, PATH_BOBO,
            PATH_MUSIC, PATH_CHANNEL, PATH_SUPERMAN, PATH_COMMENT, PATH_WEBVIEW_ALT, PATH_GAME, PATH_TRADE,
            PATH_ACCOUNT, PATH_BF_ARTICLE, PATH_BF_VIDEO, PATH_MINI_PROGRAM, PATH_HOMEPAGE, PATH_TOPIC, PATH_SHOOT};

    /**
     * Written by launchFeedPlayer from SchemeJumpInfo.toSuperman and read through getBackFlag;
     * static, so the last launch wins.
     */
    private static boolean backFlag = false;

    /**
     * Set while parsing a URI whose "pg" parameter is "vivo" (to null if it has no "backurl"), and
     * cleared by returnToBrowser after one use.
     */
    private static String vivoBackUrl = null;

    /**
     * SchemeJumpHelper拉起应用内建，每次拉起都要new 一个实例对象，
     */
    public static class SchemeJumpInfo implements Serializable {

        /**
         * 用于标记是否完成了拉起动作,默认为false
         */
        public boolean flag;
        /**
         * 标记是否跳转到超人盒子
         */
        public boolean toSuperman = false;

        /**
         * 标记是否跳转到游戏大厅
         */
        public boolean toGameCenter = false;

        /**
         * bb交易,默认不拉起"交易";
         */
        public boolean toBBTrade = false;

        /**
         * 来自Scheme -> "chid"
         */
        public String schemeBackChannelId = "-1";
        /**
         * 来自Scheme -> 父应用标识
         */
        public String schemeFromPageName;

        /**
         * 来自Scheme -> "/h:path"
         */
        public String fromSchemeWebviewPath;

        // ----------------打开文章详情页面，对应的文章id------------------------//
        public String fromSchemeArticleId;

        // ----------------打开视频播放,对应的视频id------------------------//
        public String fromSchemeVideoId;

        // ----------------打开视频播放,是否自动播放------------------------//
        public boolean isAutoPlay=true;

        // ----------------打开Bf视频播放,对应的视频id------------------------//
        public String fromSchemeBfVideoId;

        // ----------------打开Bf图文详情页,对应的文章id------------------------//
        public String fromSchemeBfArticleId;

        // ----------------对应的用户token------------------------//
        public String fromSchemeUserToken;

        // ----------------打开播单,对应的播单id------------------------//
        public String fromSchemeAlbumId;

        // ----------------打开Bobo(帖子)详情页,对应的话题id------------------------//
        public String fromSchemeBoBoId;

        // ----------------打开频道详情页,对应的频道id------------------------//
        public String fromSchemeChannelId;

        // ----------------跳转到主页的tab------------------------//
        public int schemeHomePageTabIndex = -1;
        // ----------------跳转到视频评论区------------------------//
        public boolean isJumpToCommentArea = false;

        // ----------------跳转到视频评论区,对应的评论id------------------------//
        public String fromSchemeCommentId;

        // ----------------------小程序 start-------------------------//
        /**
         * 小程序启动的入口路径
         */
        public String fromSchemeMiniProgramPath;
        /**
         * 小程序 id
         */
        public String fromSchemeMiniProgramId;
        /**
         * 小程序对应的应用 appid
         */
        public String fromSchemeAppClientWxId;
        /**
         * 小程序的运行模式
         */
        public String fromSchemeMiniProgramRuntimeType;
        /**
         * 拉起小程序的来源
         */
        public String fromSchemeMiniProgramTarget;
        /**
         * 音乐首页对应的id
         */
        public String fromSchemeMusicHome;

        /***
         * 跳转到哪个拍摄模块
         */
        public int fromSchemeCallShootPluginType;
        /**
         * Filled from the "id" query parameter of a /wx URI.
         */
        public String fromSchemeWxPublicId;
        /**
         * Filled from the "id" query parameter of a /qq URI.
         */
        public String fromSchemeQQId;
        /** 话题id **/
        public String fromSchemeTopicId;

        /**
         * 跳转游戏大厅的原始scheme
         */
        public String toGameCenterOriginalSchemeUrl;
        /**
         * 是否成功拉起第三方应用scheme
         */
        public boolean toSchemeSuccess;
        /**
         * 来自于哪里 的scheme
         */
        public int fromSource;

        /**
         * Every default comes from the field initializers, for example schemeBackChannelId "-1",
         * isAutoPlay true and schemeHomePageTabIndex -1.
         */
        public SchemeJumpInfo() {

        }
    }

    /**
     * Returns only the flag, but the resolution's side effects still happen: starting activities,
     * opening deep links and storing vivoBackUrl.
     */
    public static boolean tryJumpScheme(Activity activity, String schemeUrl, int fromSource) {
        SchemeJumpInfo info = resolveSchemeJump(activity, schemeUrl, fromSource);
        return info.flag;
    }

    public static void openScheme(final Activity activity, String schemeUrl, Bundle bundle) {
        // A null or empty URL does nothing at all, not even the web fallback.
        if (TextUtils.isEmpty(schemeUrl)) {
            return;
        }
        // DEFAULT_FROM_SOURCE is not SOURCE_GAME_CENTER, so a supported in-app URL is always
        // routed or launched here rather than only parsed.
        boolean jumpSchemeResult = tryJumpScheme(activity, schemeUrl, DEFAULT_FROM_SOURCE);
        // False here means the scheme or authority was not supported, the activity was null, or a
        // third-party deep link failed to open; such URLs are then treated as web pages.
        if (!jumpSchemeResult) {
            //web跳转相关逻辑
            boolean needLogin = RedPacketManager.getInstance().needsLogin(schemeUrl);
            if (needLogin) {
                // -1 is used only when there is no bundle; a bundle without a "from" key gives 0
                // from getInt.
                int fromSource = -1;
                if (bundle != null) {
                    fromSource = bundle.getInt("from");
                }
                RedPacketManager.getInstance().handleLoginRequired(activity,
                        schemeUrl, null, fromSource);
            } else {
                // With no bundle the title is empty and swiping is allowed; a bundle that lacks
                // "swipeable" gives false from getBoolean, which disables swiping.
                new WebViewLauncher.Builder(activity)
                        .setUrl(schemeUrl)
                        .setBusinessType(SOURCE_WEBVIEW)
                        .setOpenTitle(bundle != null ? bundle.getString("openTitle") : "")
                        .setSwipeable(bundle == null ? true : bundle.getBoolean("swipeable"))
                        .build().launch();
            }
        }
    }

    /**
     * 从url中解析出视频id
     *
     * @param url
     * @return
     */
    public static String getVideoIdFromUrl(String url) {
        String vid = null;

        // Non-matching URLs return null; third-party schemes pass this check but yield an id only
        // if their path happens to equal one of the three paths below.
        if (!isBoboSchemeUrl(url)) {
            return vid;
        }

        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (TextUtils.equals(PATH_BF_VIDEO, path)) {
            vid = uri.getQueryParameter("vid");
        } else if (TextUtils.equals(PATH_BF_ARTICLE, path)) {
            vid = uri.getQueryParameter("vid");
        } else if (TextUtils.equals(PATH_VIDEO, path)) {
            vid = uri.getQueryParameter("vid");
        }

        return vid;
    }

    /**
     * True for any third-party scheme whatever its host or path, or for a supported scheme with
     * authority bb.web and a path listed in SUPPORTED_PATHS; null or empty input gives false.
     */
    public static boolean isBoboSchemeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {

            if (DebugLog.isDebug()) {
                DebugLog.d("intent", "url=" + url);
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String authority = uri.getAuthority();
            String path = uri.getPath();
            if (SchemeJumpHelper2.isThirdPartyScheme(scheme)) {
                return true;
            } else if (isSupportedScheme(scheme) && TextUtils.equals(SCHEME_HOST, authority)) {
                for (String supportedPath : SUPPORTED_PATHS) {
                    if (TextUtils.equals(supportedPath, path)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    public static SchemeJumpInfo resolveSchemeJump(Activity activity, String scheme, int fromSource) {
        SchemeJumpInfo info = new SchemeJumpInfo();
        // Stored before any check so that even the early returns carry the caller's source.
        info.fromSource = fromSource;
        // 判断URI是否合法
        if (TextUtils.isEmpty(scheme) || activity == null) {
            // Returned with flag false, which makes openScheme fall back to its web handling.
            return info;
        }

        Uri uri = Uri.parse(scheme);
        String schemed = uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();
        String query = uri.getQuery();

        if (DebugLog.isDebug()) {
            DebugLog.i("intent", "schemed = " + schemed);
            DebugLog.i("intent", "authority = " + authority);
            DebugLog.i("intent", "path = " + path);
            DebugLog.i("intent", "query = " + query);
        }
        if (SchemeJumpHelper2.isThirdPartyScheme(schemed)) {
            if (DebugLog.isDebug()) {
                DebugLog.i("SchemeJumpHelper", "拉起第三方应用scheme  = " + schemed);
            }
            // For third-party schemes the flag simply mirrors whether the deep link opened; no
            // query parameters are parsed.
            info.toSchemeSuccess = SchemeJumpHelper2.openDeepLink(activity, scheme);
            info.flag = info.toSchemeSuccess;
            return info;
        }

        //----------------处理拉起bobo的逻辑----------------//

        Bundle bundle = new Bundle();
        // A URI with an unsupported scheme or another authority skips everything below and returns
        // with flag false.
        boolean boboScheme = isSupportedScheme(schemed);
        if (boboScheme && TextUtils.equals(SCHEME_HOST, authority)) {

            // A bare /h with no query only pauses the feed player and reports success; /h with a
            // query goes through the general branch, which reads its "path" parameter.
            if (TextUtils.isEmpty(query) && TextUtils.equals(PATH_WEBVIEW, path)) {
                //----------------跳转到webview页面----------------//

                FeedPlayerManager.getInstance().onPause((Context) activity);

                info.flag = true;

            } else {

                // 判断父应用(oppo/vivo)来源
                if (path.toLowerCase().contains("pg=oppo")) {
                    // The oppo test looks inside the path string; a query parameter pg=oppo takes
                    // the else branch instead and is read from "pg", which still gives "oppo".
                    info.schemeFromPageName = "oppo";
                } else {
                    info.schemeFromPageName = uri.getQueryParameter("pg");
                    if ("vivo".equals(info.schemeFromPageName)) {
                        // Overwrites any earlier value, with null if "backurl" is absent.
                        vivoBackUrl = uri.getQueryParameter("backurl");
                    }
                }

                if (DebugLog.isDebug()) {
                    DebugLog.i("intent", "schemeFromPageName = " + info.schemeFromPageName);
                }

                // 判断父应用(oppo/vivo)是否需要弹出启动页
                if (SchemeJumpHelper2.isSkipWelcomeScheme(info.schemeFromPageName)) {
                    // This false survives only when fromSource is SOURCE_GAME_CENTER and the path
                    // is not game, enabled trade or account; every other path sets flag true
                    // further down.
                    info.flag = false;//skip welcome
                } else {
                    info.flag = true;//started
                }

                // The token is read for every path, whichever branch matches.
                info.fromSchemeUserToken = uri.getQueryParameter("token");
                // Only the first matching path is used; a path that matches no branch sets no
                // field but still reaches the router below.
                if (TextUtils.equals(PATH_BF_VIDEO, path)) {
                    // 电商视频详情页
                    info.fromSchemeBfVideoId = uri.getQueryParameter("vid");
                } else if (TextUtils.equals(PATH_BF_ARTICLE, path)) {
                    // 电商商品/文章详情页
                    info.fromSchemeBfArticleId = uri.getQueryParameter("vid");
                } else if (TextUtils.equals(PATH_ARTICLE, path)) {
                    info.fromSchemeArticleId = uri.getQueryParameter("vid");
                } else if (TextUtils.equals(PATH_ALBUM, path)) {
                    info.fromSchemeAlbumId = uri.getQueryParameter("vid");
                } else if (TextUtils.equals(PATH_VIDEO, path)) {
                    info.fromSchemeVideoId = uri.getQueryParameter("vid");
                    // Replaces the "-1" default, and becomes null when "chid" is absent.
                    info.schemeBackChannelId = uri.getQueryParameter("chid");

                    String play = uri.getQueryParameter("play");
                    // Only the literal "0" turns autoplay off; "false", "00" or a missing
                    // parameter keep it on.
                    if (!TextUtils.isEmpty(play) && "0".equals(play)) {
                        info.isAutoPlay = false;
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i("intent", "isAutoPlay = " + info.isAutoPlay + " ,play = " + play);
                    }

                } else if (TextUtils.equals(PATH_BOBO, path)) {
                    info.fromSchemeBoBoId = uri.getQueryParameter("id");
                } else if (TextUtils.equals(PATH_CHANNEL, path)) {
                    info.fromSchemeChannelId = uri.getQueryParameter("cid");
                } else if (TextUtils.equals(PATH_HOMEPAGE, path)) {
                    // -1 is passed as the fallback; for example index=2 gives 2 and a missing
                    // index gives -1.
                    info.schemeHomePageTabIndex = StringUtils.toInt(uri.getQueryParameter("index"), -1);
                } else if (TextUtils.equals(PATH_SUPERMAN, path)) {
                    info.toSuperman = true;
                } else if (TextUtils.equals(PATH_COMMENT, path)) {
                    // The comment path reuses the video id field and also sets the comment id and
                    // isJumpToCommentArea.
                    info.fromSchemeVideoId = uri.getQueryParameter("vid");
                    info.fromSchemeCommentId = uri.getQueryParameter("cmtid");
                    String play = uri.getQueryParameter("play");

                    if (!TextUtils.isEmpty(play) && "0".equals(play)) {
                        info.isAutoPlay = false;
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i("intent", "isAutoPlay = " + info.isAutoPlay + " ,play = " + play);
                    }
                    info.isJumpToCommentArea = true;
                } else if (TextUtils.equals(PATH_WEBVIEW, path)) {
                    // 拉起 H5
                    info.fromSchemeWebviewPath = CommonUtils.decode(uri
                            .getQueryParameter("path"));

                    String fullScreen = uri
                            .getQueryParameter("fullScreen");
                    // Any non-empty value writes both entries into the local bundle: fullScreen is
                    // true only for "1", and swipeable is false in either case.
                    if (!TextUtils.isEmpty(fullScreen)) {
                        bundle.putBoolean("fullScreen", TextUtils.equals(fullScreen, "1"));
                        bundle.putBoolean("swipeable", false);
                    }
                } else if (TextUtils.equals(PATH_GAME, path)) {
                    // 拉起小游戏
                    info.toGameCenter = true;
                    // The full URI string is kept so the game center can process it later.
                    info.toGameCenterOriginalSchemeUrl = scheme;
                    // Requests coming from the game center only mark the game target and do not
                    // launch the game again.
                    if (info.fromSource == SOURCE_GAME_CENTER) {
                        info.flag = true;
                        return info;
                    }
                    // Returns right after launching, so the router and the feed player are
                    // bypassed.
                    GameComponentImpl.getInstance().launchGame(activity, "" + uri, false, null);
                    info.flag = true;
                    return info;
                } else if (TextUtils.equals(PATH_TRADE, path) && FlavorManager.getInstance().isTradeEnabled()) {
                    // The feed player call is skipped for game-center requests; both cases return
                    // flag true.
                    if (info.fromSource != SOURCE_GAME_CENTER) {
                        FeedPlayerManager.getInstance().onActivityResult(activity, info.fromSource);
                    }
                    info.toBBTrade = true;
                    info.flag = true;
                    return info;
                } else if (TextUtils.equals(PATH_ACCOUNT, path)) {
                    // Returns immediately after attaching, so the router and the feed player are
                    // bypassed.
                    MineComponentProxy.getInstance().attachActivity(activity);
                    info.flag = true;
                    return info;
                } else if(TextUtils.equals(PATH_MUSIC, path)){
                    // The music id is stored only while the friend switch is on; otherwise the
                    // field stays null.
                    if(BbFriendsUtils.isFriendSwitchOn()){
                        info.fromSchemeMusicHome=uri.getQueryParameter("vid");
                    }
                }  else if (TextUtils.equals(PATH_SHOOT, path)) {
                    String type = uri.getQueryParameter("type");
                    //跳转到视频录制
                    info.fromSchemeCallShootPluginType = StringUtils.toInt(type, 0);
                } else if (TextUtils.equals(PATH_TOPIC, path)) {
                    // As with music, the topic id is stored only while the friend switch is on.
                    if (BbFriendsUtils.isFriendSwitchOn()) {
                        info.fromSchemeTopicId = uri.getQueryParameter("id");
                    }
                } else if (TextUtils.equals(PATH_MINI_PROGRAM, path)) {
                    //跳转到小程序模块
                    info.fromSchemeAppClientWxId = uri.getQueryParameter("appid");
                    info.fromSchemeMiniProgramId = uri.getQueryParameter("id");
                    String path_mini = uri.getQueryParameter("path");
                    // The mini-program entry path is stored decoded, with the raw query value
                    // passed through StringUtils.decoding.
                    String decodePath = StringUtils.decoding(path_mini); // 解码路径
                    info.fromSchemeMiniProgramPath = decodePath;
                    info.fromSchemeMiniProgramRuntimeType = uri.getQueryParameter("type"); // 打开版本类型
                    info.fromSchemeMiniProgramTarget = uri.getQueryParameter("target"); // 打开来源
                } else if (TextUtils.equals(PATH_WX, path)) {
                    // 跳转微信公众号
                    info.fromSchemeWxPublicId = uri.getQueryParameter("id");
                } else if (TextUtils.equals(PATH_QQ, path)) {
                    // 跳转QQ
                    info.fromSchemeQQId = uri.getQueryParameter("id");
                }

                // Game-center requests get only the parsed info; every other request tries the
                // router first, falls back to the feed player, and reports success either way.
                if (info.fromSource != SOURCE_GAME_CENTER) {
                    if (!SchemeRouter.handleSchemeJump(activity, info)) {
                        //没有被处理，拉起bobo feedPlayer模块
                        launchFeedPlayer(activity, info);
                    }
                    info.flag = true;
                }
            }
        }

        return info;
    }

    /**
     * 拉起bobo feedPlayer模块
     * @param activity
     * @param info
     */
    private static void launchFeedPlayer(Activity activity, SchemeJumpInfo info) {
        // Has nothing to launch without parsed info.
        if (info == null) {
            return;
        }

        // Stores toSuperman in the shared static flag read by getBackFlag.
        setBackFlag(info.toSuperman);
        Bundle bundle = new Bundle();
        bundle.putString("deep_link_channel_id", info.fromSchemeChannelId);
        // True whenever a channel id came from the URI; for example /c?cid=5 gives true, while /v
        // gives false.
        bundle.putBoolean("is_from_scheme_ad", !TextUtils.isEmpty(info.fromSchemeChannelId));
        bundle.putInt("showTab", info.schemeHomePageTabIndex);
        bundle.putBoolean("is_to_gamecenter", info.toGameCenter);
        FeedPlayerManager.getInstance().onResumeWithBundle(activity, bundle);
    }

    public static boolean isSupportedScheme(String scheme) {
        // "bobo" is accepted in any letter case; any other value must equal one of the flavor's
        // tags exactly, including case.
        if (!StringUtils.maskNull(scheme).equalsIgnoreCase("bobo")) {
            String[] tags = FlavorManager.getInstance().getTags();
            for (String tag : tags) {
                if (TextUtils.equals(tag, scheme)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public static boolean isSchemeEnabled() {
        return false;
    }

    /**
     * 是否特定浏览器
     *
     * @param browserName
     * @return
     */
    public static boolean isSpecialBrowser(String browserName) {
        // Case-insensitive, so "OPPO" and "Vivo" also count.
        return !TextUtils.isEmpty(browserName) && ("oppo".equals(browserName.toLowerCase()) || "vivo".equals(browserName.toLowerCase()));
    }

    /**
     * get the browser's back key switch status from config
     *
     * @param browserName
     * @return
     */
    public static boolean isBackKeySwitchOn(String browserName) {
        // Only oppo and vivo can be on; both default to 1 (on) when the config key is missing, and
        // any other name gives false.
        boolean on = false;
        if (!TextUtils.isEmpty(browserName)) {
            if ("oppo".equals(browserName.toLowerCase())) {
                on = BoboConfigStore.getInstance().getInt("oppo.backkey.switch", 1) == 1;
            } else if ("vivo".equals(browserName.toLowerCase())) {
                on = BoboConfigStore.getInstance().getInt("bobo.vivo.backkey.switch", 1) == 1;
            }
        }

        return on;
    }

    public static String getBrowserCode(String browserName) {
        // Maps oppo to "1" and vivo to "2"; empty, null and other names give "".
        String code = "";
        if (TextUtils.isEmpty(browserName)) {
            code = "";
        } else if ("oppo".equals(browserName.toLowerCase())) {
            code = "1";
        } else if ("vivo".equals(browserName.toLowerCase())) {
            code = "2";
        }
        return code;
    }

    /**
     * 返回来源浏览器
     *
     * @param postBackEvent 是否注册事件，支持后退事件
     */
    public static void returnToBrowser(Activity activity, String scheme, boolean postBackEvent) {
        // Any exception, such as no activity being able to handle the back URI, is caught and
        // reported with the browser code.
        try {
            Uri backUri = null;
            if (activity != null) {
                // Unlike the other browser helpers this comparison is case-sensitive, so "OPPO"
                // returns without doing anything.
                if ("oppo".equals(scheme)) {
                    backUri = Uri.parse("oppobrowser://resume?from=" + activity.getPackageName());
                } else if ("vivo".equals(scheme)) {
                    // Vivo can return only if a "backurl" was captured while parsing; otherwise
                    // nothing happens.
                    if (TextUtils.isEmpty(vivoBackUrl)) {
                        return;
                    }
                    backUri = Uri.parse(vivoBackUrl);
                    // Cleared before the activity starts, so a second call does nothing until a
                    // new vivo URI is parsed.
                    vivoBackUrl = null;
                } else {
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, backUri);
                activity.startActivity(intent);
                // Finishes the current activity after handing control to the browser.
                activity.finish();

                if (postBackEvent) {
                    // Posted only after startActivity and finish succeeded, since an exception
                    // skips this line.
                    EventBus.getDefault().post(new BackBrowserEvent());
                }
            }
        } catch (Exception e) {
            // 上报返回浏览器失败
            StatisticsReporter.getInstance().reportBackToBrowserError(getBrowserCode(scheme));
            e.printStackTrace();
        }
    }

    public static boolean getBackFlag() {
        return backFlag;
    }

    public static void setBackFlag(boolean flag) {
        backFlag = flag;
    }
}
