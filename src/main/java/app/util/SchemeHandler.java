package app.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import app.api.ApiUrls;
import app.api.CommonConstants;
import app.api.IntentExtras;
import app.game.GameRepository;
import app.game.UserSession;
import app.game2.GameInfoHolder;
import app.game3.MatchGamePresenter;
import app.gamecenter.GameCenterCooperation;
import app.report.EventReporter;
import app.report.PageParams;
import net.lorralin.HttpManager;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.SchemeResult;

/**
 * 专用来处理scheme结果
 *
 * 示例
 * bobo://bb.web/game?page=activeStore&select=live&path=aaa&id=222 活动商店
 * bobo://bb.web/game?page=buy&propId=100 购买道具
 * bobo://bb.web/game?page=prepare&gameId=100 游戏详情
 * bobo://bb.web/game?page=invite&fromWho=1000&gameId=100&gameType=play&gameValue=2 邀请好友 PK 或 周赛
 * bobo://bb.web/game?page=unlock&fromWho=1000&propId=100 主播解锁
 * bobo://bb.web/game?page=match&fromWho=1000&gameId=100&gameType=play&gameValue=2 邀请匹配
 * bobo://bb.web/game?page=unionOperateGame&gameId=100&gameType=play&gameValue=2 第三方活动H5
 * bobo://bb.web/game?bundle=tabIndex=2&className=aaa.bbb&unionType=3
 *
 *
 * bobo://bb.web/game?page=h5&path=https://123.xxx
 */
@SuppressWarnings("ALL")
public class SchemeHandler implements CommonConstants, IntentExtras {
    private static final String HOST                     = "bb.web"; // host
    private static final String GAME_PATH                = "/game"; // path

    /**
     * PAGE's value selects the branch in both parseSchemeUri and dispatchResult. BUNDLE_KEY
     * carries an encoded key=value&... string that is unpacked into SchemeResult.extraBundle.
     */
    public static final  String PAGE                     = "page"; // key.page
    public static final  String BUNDLE_KEY               = "bundle"; // key.bundle 用于开放一些打开其他页面跳转的标准语法

    /**
     * Page values are compared with TextUtils.equals, so matching is case-sensitive. topup,
     * categoryMore and miniProgram have no parse branch of their own and are accepted by the
     * catch-all.
     */
    public static final  String PREPARE                  = "prepare"; // value.prepare (动态/游戏) 准备页
    public static final  String BUY                      = "buy"; // value.buy 购买道具
    public static final  String ACTIVE_STORE             = "activeStore"; // value.activeStore 活动商店
    public static final  String INVITE                   = "invite"; // value.invite 邀请好友 PK 或 周赛
    public static final  String UNLOCK                   = "unlock"; // value.unlock 主播解锁
    public static final  String MATCH2                   = "match"; // value.match 生成邀请匹配码
    public static final  String UNION_OPERATE_GAME       = "unionOperateGame"; // value.operate 第三方活动H5
    public static final  String UNION_GAME               = "unionGame"; // value.unionGame 第三方H5
    public static final  String GAME_COINS_LOG_LIST      = "gameCoinsLogList"; // value.gameCoinsLogList 充值记录
    public static final  String H5                       = "h5"; // value.h5
    public static final  String MINI_PROGRAM             = "miniProgram"; // value.miniProgram
    public static final  String TOPUP                    = "topup"; // value.topup 充值
    public static final  String CATEGORY_MORE            = "categoryMore"; // value.categoryMore 视频分类

    private static final String TAG6                     = SchemeHandler.class.getSimpleName();

    /**
     * 支持的Scheme标识
     */
    private static final String[] ALLOWED_SCHEMES        = {
            "bobo",
            "boboapp",
            "bobovideo",
            "bobobobo",
            "bobocool",
            "bobosp"
    };

    /**
     * 处理一些系统外特殊入口的拉起
     *
     * @param activity 需要执行内部跳转的上下文
     * @param uri      notnull field
     * @return true, 成功处理条例； false, 忽略执行
     */
    public static boolean handleUri(Activity activity, Uri uri) {
        // Returns false on null inputs. Otherwise it returns whatever dispatchResult reports.
        if (uri == null || activity == null) return false;

        // fromH5 is false, so result.from is "app" on this entry.
        SchemeResult result = parseSchemeUri(uri, false);

        return dispatchResult(activity, result, null);
    }

    public static boolean handleUrl(Activity activity, String url) {
        return handleUrlWithBundle(activity, url, null);
    }

    /**
     * @param bundle   scheme启动时自定义的参数
     */
    public static boolean handleUrlWithBundle(Activity activity, String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) return false;

        Uri uri;
        // Any exception from parsing is logged and treated as not handled.
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        SchemeResult result = parseSchemeUri(uri, false);

        // The caller's bundle reaches only the prepare branch of dispatchResult; every other page
        // ignores it.
        return dispatchResult(activity, result, bundle);
    }

    /**
     * 根据跳转规则执行相对应的跳转
     */
    private static boolean dispatchResult(Activity activity, SchemeResult result, Bundle bundle) {
        // Once isOk holds, dealResult becomes true after whichever branch runs, even if that
        // branch's own checks open nothing. Only a null result, a null activity or isOk false give
        // false, and that case is logged when Logger is enabled.
        boolean dealResult = false;
        if (result != null && activity != null && result.isOk) {
            String page = result.page;

            if (TextUtils.equals(page, PREPARE)) {
                // 游戏准备页
                GameExtraData data = GameRepository.getInstance().findGameByName(result.gameId);
                JumpUtils.openGamePrepareWithOptions(activity, data, bundle);
            } else if (TextUtils.equals(page, ACTIVE_STORE)) {
                // 跳转到活动商店
                HashMap<String, String> option = new HashMap<>();
                // The store column id travels in a string map under _intent_activeStoreTabId,
                // while the select parameter becomes the tab argument.
                option.put("_intent_activeStoreTabId", result.activeStoreColId);
                JumpUtils.openGameActiveStore(activity, result.tab, option);
            } else if (TextUtils.equals(page, BUY)) {
                try {
                    // propId comes straight from the query. A missing or non-numeric value makes
                    // parseInt throw NumberFormatException, which is logged, and the call still
                    // counts as handled.
                    JumpUtils.openPropDetail(activity, Integer.parseInt(result.propId),"","0","0");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }else if(TextUtils.equals(page, INVITE)){
                //(邀请好友 PK 或 周赛)
                JumpUtils.openInviteTip(activity, result);
            }else if(TextUtils.equals(page, UNLOCK)){
                //(主播解锁)
                JumpUtils.openInviteTip(activity,result);
            }else if(TextUtils.equals(page, MATCH2)){
                //(生成邀请匹配码)
                GameExtraData data = GameRepository.getInstance().findGameByName(result.gameId);
                // The type model is built from gameValue and gameType. The jump happens only when
                // the game is found and isValid accepts the pair. The args carry the game, its
                // type, the origin (app or h5), the inviter uid and a fixed _from marker, with
                // request code 0.
                GameTypeModel type = new GameTypeModel();
                type.setValue(result.gameValue);
                type.setType(result.gameType);
                if(data != null && type.isValid()) {
                    Bundle args = new Bundle();
                    args.putParcelable("_intent_gameMeta", data);
                    args.putParcelable("_intent_gameType", type);
                    args.putString("Params_from", result.from);
                    args.putString("Params_inviteUid", result.userId);
                    args.putString("_from", "scheme_forBattleGame");
                    JumpUtils.openGamePrepareForResult(activity, args, 0);
                }
            }else if(TextUtils.equals(page, UNION_OPERATE_GAME)){
                //(第三方活动H5)
                GameExtraData data = GameRepository.getInstance().findGameByName(result.gameId);
                GameTypeModel type = new GameTypeModel();
                type.setValue(result.gameValue);
                type.setType(result.gameType);
                // Only games whose type is "h5" open from this page; any other type does nothing.
                if(data != null && TextUtils.equals(data.getType(), "h5") && type.isValid()) {
                    JumpUtils.openGamePrepare(activity, data, type);
                }
            }else if(TextUtils.equals(page, UNION_GAME)){
                //(第三方H5)
                GameExtraData data = GameRepository.getInstance().findGameByName(result.gameId);
                if(data != null) {
                    // The play report is posted before the type check, so it fires for every game
                    // found, including types neither branch opens.
                    reportGameOpen(data.getName());
                    if(TextUtils.equals(data.getType(), "h5")){
                        Bundle args = new Bundle();
                        args.putParcelable("_intent_gameMeta", data);
                        args.putString("webUrl", data.getUrl());
                        JumpUtils.openH5GameForResult(activity, args, 0);
                    }else if(TextUtils.equals(data.getType(), "js") || TextUtils.equals(data.getType(), "apk")){
                        // js and apk games start with the session openId and data.judgeScreen(),
                        // and extraBundle is forwarded (null when no bundle parameter was given).
                        // The show event is reported whatever launchGame returns, but
                        // GameInfoHolder records the game only when it returned true.
                        boolean done = MatchGamePresenter.launchGame(activity, "0", UserSession.getInstance().getOpenId(), data.judgeScreen(), "", "0", data, result.extraBundle);
                        PageParams params = new PageParams();
                        params.setGameId(data.getName());
                        params.setGameVersion(""+data.getVersion());
                        params.setFrom("10");
                        EventReporter.reportAppHomeShow(params);
                        if(done) GameInfoHolder.getInstance().setGameData(data);
                    }
                }
            }else if(TextUtils.equals(page, GAME_COINS_LOG_LIST)){
                //充值记录
                JumpUtils.openPayRecord(activity);
            }else if(TextUtils.equals(page, H5)){
                Uri uri = result.originUri;
                String fullScreen = "0";
                // fullScreen starts as "0", but getQueryParameter can replace it with null. The
                // option is then set only when a value is present, true just for "1", so an absent
                // parameter leaves the flag unset rather than false.
                if (uri != null) fullScreen = uri.getQueryParameter("fullScreen");
                Bundle opt = new Bundle();
                if (!TextUtils.isEmpty(fullScreen)) opt.putBoolean("fullScreen", TextUtils.equals(fullScreen, "1"));
                JumpUtils.openCommonWebView(activity, result.path, opt);
            }else if (TextUtils.equals(page, TOPUP)) {
                //打开充值页面
                if(GameUtils.hasToken()) {
                    JumpUtils.openReCharge(activity, "game-coins");
                } else {
                    JumpUtils.startHomeForResult(activity);
                }
            }else if(TextUtils.equals(page, CATEGORY_MORE)){
                Uri uri = result.originUri;
                if (uri != null) {
                    // id and type are read from the original URI because the parser stores nothing
                    // for this page; either may be null.
                    String id = uri.getQueryParameter("id");
                    String type = uri.getQueryParameter("type");
                    JumpUtils.openCategoryDetail(activity, id, type);
                }
            }else if(TextUtils.equals(page, MINI_PROGRAM)){
                Uri uri = result.originUri;
                if (uri != null) {
                    String id = uri.getQueryParameter("id");
                    String path = uri.getQueryParameter("path");
                    Bundle active = new Bundle();
                    active.putString("program_name", id);
                    active.putString("program_path", path);
                    // The mini program's id and path are passed as program_name and program_path
                    // with action code 1.
                    GameCenterCooperation.getInstance().callWithContext(activity,
                            1,
                            active);
                }
            } else {
                // Any other page, including a null page, opens the game center.
                JumpUtils.openGameCenter(activity);

            }
            dealResult = true;
        } else if (Logger.isEnabled()) {
            Logger.logWarn("SchemeUtils", "ignore dealWithScheme because dirty data");
        }

        return dealResult;
    }

    /**
     * Posts the game name under key "name" to ApiUrls.getPlayUrl() and does not wait on a result.
     */
    private static void reportGameOpen(String gameId){
        Map<String, String> params = new HashMap<>();
        params.put("name", gameId);
        HttpManager.getInstance().post("", ApiUrls.getPlayUrl(), params, null);
    }

    /**
     * 解析出Scheme结果链接
     *
     * @param url      可能为Scheme标准的url
     * @param fromH5   是否从web页面跳转
     * @return 返回跳转结果实体对象
     */
    public static SchemeResult parseUrl(String url, boolean fromH5) {
        // Returns null for empty text, for parse failures and for URIs that fail the scheme, host
        // or path checks. Otherwise it returns a result whose isOk tells whether the page's
        // required parameters were found.
        if (TextUtils.isEmpty(url)) return null;

        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return parseSchemeUri(uri, fromH5);
    }

    /**
     * @param uri Uri
     * @return true, 判定为Scheme的Uri标准格式； false, 判断为非Scheme的Uri
     */
    public static boolean isSchemeUri(Uri uri) {
        if (uri == null) return false;
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();

        return isAllowedScheme(scheme) && TextUtils.equals(HOST, authority);
    }

    /**
     * @return true, 判定为Scheme标准的url； false, 判定为非Scheme-url
     */
    public static boolean isSchemeUrl(String url) {
        // An empty string still parses, then fails the scheme check because its scheme is null.
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        return isSchemeUri(uri);
    }

    /**
     * 获得返回结果
     */
    private static SchemeResult parseSchemeUri(Uri uri, boolean fromH5) {

        SchemeResult schemeResult = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            String authority = uri.getAuthority();
            String path = uri.getPath();

            if (isAllowedScheme(scheme) && TextUtils.equals(HOST, authority) && TextUtils.equals(GAME_PATH,
                    path)) {

                schemeResult = new SchemeResult();
                // isOk starts false and is raised per page below. originUri is kept so
                // dispatchResult can read parameters the parser does not copy.
                schemeResult.isOk = false;
                schemeResult.originUri = uri;

                String page = uri.getQueryParameter(PAGE);// page 取值
                schemeResult.page = page;

                if(fromH5){
                    schemeResult.from = "h5";
                }else{
                    schemeResult.from = "app";
                }

                String bundle = uri.getQueryParameter(BUNDLE_KEY);//bundle 取值
                String gameId = uri.getQueryParameter("gameId");//附加参数处理所有的
                // The value is URL-decoded, split on "&" and then on "=". Pairs lacking a key or a
                // value are dropped, and text after a second "=" is lost, so "a=b=c" keeps a→b.
                // For gameId answerliveVideo the page key is stored as an int through
                // ConvertUtils.objectToIntOr, with fallback 1. Every other pair is stored as a
                // string. Any exception leaves extraBundle unset.
                if(!TextUtils.isEmpty(bundle)){
                    Bundle b = new Bundle();
                    try {
                        bundle = URLDecoder.decode(bundle, "utf-8");
                        String[] pairs = bundle.split("&");
                        for (String pair : pairs) {
                            if (!TextUtils.isEmpty(pair)) {
                                String[] arr = pair.split("=");
                                if (arr.length >= 2 && !TextUtils.isEmpty(arr[0]) && !TextUtils.isEmpty(arr[1])) {
                                    // 默认是 1
                                    if(TextUtils.equals(gameId, "answerliveVideo") && TextUtils.equals(PAGE, arr[0])){
                                        b.putInt(PAGE, ConvertUtils.objectToIntOr(arr[1], 1));
                                    }else {
                                        b.putString(arr[0], arr[1]);
                                    }
                                }
                            }
                        }
                        schemeResult.extraBundle = b;
                    } catch (Exception e) {}
                }

                // prepare and unionGame need gameId. invite needs gameId, fromWho and gameType.
                // match and unionOperateGame need gameId and gameType. unlock needs fromWho and
                // propId, and h5 needs path. activeStore, buy and gameCoinsLogList need nothing,
                // so buy passes even with a null propId.
                if (TextUtils.equals(page, PREPARE)) {
                    String gameId1 = uri.getQueryParameter("gameId");
                    if (!TextUtils.isEmpty(gameId1)) {
                        schemeResult.gameId = gameId1;
                        schemeResult.isOk = true;
                    }
                } else if (TextUtils.equals(page, ACTIVE_STORE)) {
                    String tab = uri.getQueryParameter("select");
                    String path1 = uri.getQueryParameter("path");
                    String id = uri.getQueryParameter("id");
                    schemeResult.tab = tab;
                    schemeResult.path = path1;
                    schemeResult.isOk = true;
                    schemeResult.activeStoreColId = id;
                } else if (TextUtils.equals(page, BUY)){
                    String propId = uri.getQueryParameter("propId");
                    schemeResult.propId = propId;
                    schemeResult.isOk = true;
                }else if(TextUtils.equals(page, INVITE)){
                    String inviteUserId = uri.getQueryParameter("fromWho");
                    String gameId1 = uri.getQueryParameter("gameId");
                    String gameType = uri.getQueryParameter("gameType");
                    String gameValue = uri.getQueryParameter("gameValue");
                    if(!TextUtils.isEmpty(gameId1) && !TextUtils.isEmpty(inviteUserId) && !TextUtils.isEmpty(gameType)) {
                        schemeResult.userId = inviteUserId;
                        schemeResult.gameId = gameId1;
                        schemeResult.gameValue = gameValue;
                        schemeResult.gameType = gameType;
                        schemeResult.isOk = true;
                    }
                }else if(TextUtils.equals(page, UNLOCK)){
                    String inviteUserId = uri.getQueryParameter("fromWho");
                    String propId = uri.getQueryParameter("propId");
                    if(!TextUtils.isEmpty(inviteUserId) && !TextUtils.isEmpty(propId)) {
                        schemeResult.userId = inviteUserId;
                        schemeResult.propId = propId;
                        schemeResult.isOk = true;
                    }
                }else if(TextUtils.equals(page, MATCH2)){
                    String inviteUserId = uri.getQueryParameter("fromWho");
                    String gameId1 = uri.getQueryParameter("gameId");
                    String gameType = uri.getQueryParameter("gameType");
                    String gameValue = uri.getQueryParameter("gameValue");
                    if(!TextUtils.isEmpty(gameId1) && !TextUtils.isEmpty(gameType)) {
                        schemeResult.userId = inviteUserId;
                        schemeResult.gameId = gameId1;
                        schemeResult.gameValue = gameValue;
                        schemeResult.gameType = gameType;
                        schemeResult.isOk = true;
                    }
                }else if(TextUtils.equals(page, UNION_OPERATE_GAME)){
                    String gameId1 = uri.getQueryParameter("gameId");
                    String gameType = uri.getQueryParameter("gameType");
                    String gameValue = uri.getQueryParameter("gameValue");
                    if(!TextUtils.isEmpty(gameId1) && !TextUtils.isEmpty(gameType)) {
                        schemeResult.gameId = gameId1;
                        schemeResult.gameValue = gameValue;
                        schemeResult.gameType = gameType;
                        schemeResult.isOk = true;
                    }
                }else if(TextUtils.equals(page, UNION_GAME)){
                    String gameId1 = uri.getQueryParameter("gameId");
                    if(!TextUtils.isEmpty(gameId1)) {
                        schemeResult.gameId = gameId1;
                        schemeResult.isOk = true;
                    }
                }else if(TextUtils.equals(page, GAME_COINS_LOG_LIST)){
                    schemeResult.isOk = true;
                }else if(TextUtils.equals(page, H5)){
                    String path1 = uri.getQueryParameter("path");
                    if(!TextUtils.isEmpty(path1)) {
                        schemeResult.path = path1;
                        schemeResult.isOk = true;
                    }
                } else {
                    // Any other page, including null when the page key is absent, is accepted;
                    // dispatchResult handles it in its own branch or sends it to the game center.
                    schemeResult.isOk = true;
                }
            }
        }

        return schemeResult;
    }

    /**
     * @return true, 判定为支持的scheme; false, 不支持
     */
    private static boolean isAllowedScheme(String scheme) {
        boolean isAllowed = false;

        String[] allowedSchemes = ALLOWED_SCHEMES;
        int length = allowedSchemes.length;
        // A linear scan with TextUtils.equals, so a null scheme matches no entry and yields false.
        for (int i = 0; i < length; i++) {
            String str = allowedSchemes[i];
            if (TextUtils.equals(str, scheme)) {
                isAllowed = true;
                break;
            }
        }
        return isAllowed;
    }
}
