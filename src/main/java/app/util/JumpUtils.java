/*
 * Opens the app's screens through explicit Intents, with each method packing its arguments into
 * extras under fixed string keys that the target Activity must read back under the same names.
 * Several screens receive their arguments nested in a Bundle under "_bundle" rather than as
 * top-level extras. The ForResult variants take an Activity so the result can return through
 * startActivityForResult. Null handling differs between methods: some return silently on null or
 * empty input, while others pass values straight through.
 */
package app.util;

import video.yixia.tv.lab.logger.DebugLog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.api.IntentExtras;
import app.game.GameRepository;
import app.gamecenter.GameCenterCooperation;
import tv.yixia.bbgame.activity.BuyStrengthActivity;
import tv.yixia.bbgame.activity.CategoryDetailActivity;
import tv.yixia.bbgame.activity.CommonWebViewActivity;
import tv.yixia.bbgame.activity.EventPopupActivity;
import tv.yixia.bbgame.activity.GameActiveStoreActivity;
import tv.yixia.bbgame.activity.GameCenterActivity;
import tv.yixia.bbgame.activity.GameFinishActivity;
import tv.yixia.bbgame.activity.GameH5ResultActivity;
import tv.yixia.bbgame.activity.GameLaunchActivity;
import tv.yixia.bbgame.activity.GameMatchingActivity;
import tv.yixia.bbgame.activity.GamePayActivity;
import tv.yixia.bbgame.activity.GamePrepareActivity;
import tv.yixia.bbgame.activity.GameScriptActivity;
import tv.yixia.bbgame.activity.H5GameActivity;
import tv.yixia.bbgame.activity.InviteTipActivity;
import tv.yixia.bbgame.activity.LackBalanceActivity;
import tv.yixia.bbgame.activity.MiniGameActivity;
import tv.yixia.bbgame.activity.PayRecordActivity;
import tv.yixia.bbgame.activity.PropDetailActivity;
import tv.yixia.bbgame.activity.ReChargeActivity;
import tv.yixia.bbgame.activity.RecentPlayedGameActivity;
import tv.yixia.bbgame.activity.UnlockPropActivity;
import tv.yixia.bbgame.developer.DeveloperActivity;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.IMApiGameResult;
import tv.yixia.bbgame.model.PopupData;
import tv.yixia.bbgame.model.SchemeResult;

public class JumpUtils implements IntentExtras {
    /**
     * 打开游戏大厅
     */
    public static void openGameCenter(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, GameCenterActivity.class);

        // Starting an Activity from a non-Activity Context, such as an Application or Service,
        // requires FLAG_ACTIVITY_NEW_TASK, or Android throws. An Activity context keeps the new
        // screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * 打开游戏大厅
     */
    public static void openGameCenterWithUrl(Context context, String url, boolean type) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, GameCenterActivity.class);
        // Same launch as openGameCenter, with url and the type flag added as the "_url" and
        // "_type" extras.
        intent.putExtra("_url", url);
        intent.putExtra("_type", type);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void startHomeForResult(final Activity activity) {
        // Only delegates to GameCenterCooperation with 0 as its second argument; no Intent is
        // built here.
        GameCenterCooperation.getInstance().showDialog(activity, 0);
    }

    /**
     * 跳转游戏启动页
     *
     * @param context   不能为null
     */
    public static void openGameLaunch(Context context, String url, boolean type, Bundle gameExtra) {
        // A missing gameExtra is replaced by an empty Bundle so that putExtras below always has
        // something to merge.
        Bundle bundle = gameExtra == null ? new Bundle() : gameExtra;

        Intent intent = new Intent(context, GameLaunchActivity.class);
        intent.putExtra("_type", type);
        intent.putExtra("_url", url);
        // putExtras runs after the two putExtra calls, so a "_url" or "_type" key in gameExtra
        // overwrites the url or type argument set just above. context is not null-checked here.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 游戏准备页
     */
    public static void openGamePrepare(Context context, GameExtraData gameMeta,
                                       GameTypeModel gameType) {
        // All three arguments are required. If any is null, nothing starts, and the log line is
        // written only in debug builds.
        if (context == null || gameMeta == null || gameType == null) {
            if (DebugLog.isDebug()) {
                DebugLog.d("JumpUtils", "ignore startGameAction because dirty data");
            }
            return;
        }

        Intent intent = new Intent(context, GamePrepareActivity.class);
        Bundle bundle = new Bundle();

        bundle.putParcelable("_intent_gameMeta", gameMeta);
        bundle.putParcelable("_intent_gameType", gameType);
        // openGamePrepareWithOptions sets no "_from", so this fixed marker is what separates the
        // two entry points.
        bundle.putString("_from", "scheme_forAloneGame");
        // The arguments are nested under "_bundle" rather than added as top-level extras, so the
        // prepare screen has to read that Bundle first.
        intent.putExtra("_bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * 打开游戏活动中间页.
     *
     * @param params  逐项放入intent extras.
     */
    public static void openGameActiveStore(Context context, String actTag,
                                           HashMap<String, String> params) {
        Intent i = new Intent(context, GameActiveStoreActivity.class);
        i.putExtra("_type", actTag);

        // Each entry becomes its own top-level string extra. This loop runs after "_type" is set,
        // so a params key "_type" replaces actTag. Null or empty params add nothing.
        if (params != null && params.size() > 0) {
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                i.putExtra(entry.getKey(), entry.getValue());
            }
        }

        context.startActivity(i);
    }

    /**
     * 使用第三方浏览器打开地址.
     */
    public static void openUri(Context context, String uri) {
        try {
            // The implicit ACTION_VIEW Intent lets the system pick any app that handles the URI.
            // Failures such as no app being able to handle it are only printed below.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开webview
     */
    public static void openCommonWebView(Context context, String url, Bundle bundle) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("_url", url);
        if (bundle != null) {
            // As in openGameLaunch, the bundle is merged after "_url", so a "_url" key inside it
            // overrides the url argument.
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 打开购买体力页面
     */
    public static void openBuyStrength(Context context, String gameId, String version) {
        Intent intent = new Intent(context, BuyStrengthActivity.class);
        intent.putExtra("_gameId", gameId);
        intent.putExtra("_version", version);
        context.startActivity(intent);
    }

    /**
     * 打开弹窗
     */
    public static void openEventPopup(Context context, PopupData popupData) {
        Intent intent = new Intent(context, EventPopupActivity.class);
        intent.putExtra("_data", popupData);
        context.startActivity(intent);
    }

    /**
     * 打开充值页面
     *
     * @param json    充值页json
     */
    public static void openGamePay(Context context, String json) {
        Intent intent = new Intent(context, GamePayActivity.class);
        intent.putExtra("_data", json);
        context.startActivity(intent);
    }

    /**
     * 打开充值页面
     *
     * @param json        充值页json
     */
    public static void openGamePayForResult(Activity activity, String json, int requestCode) {
        // Unlike openGamePay, a null activity or empty json returns early. No request starts, and
        // no result arrives for requestCode.
        if (null == activity || TextUtils.isEmpty(json)) {
            return;
        }

        Intent intent = new Intent(activity, GamePayActivity.class);
        intent.putExtra("_data", json);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开小游戏页
     */
    public static void openMiniGame(Context context) {
        Intent intent = new Intent(context, MiniGameActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转充值记录
     */
    public static void openPayRecord(Context context) {
        Intent intent = new Intent(context, PayRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * 游戏准备页
     *
     * @param gameMeta 游戏meta.
     * @param options  可为null,从中读取_intent_showCountDown
     */
    public static void openGamePrepareWithOptions(Context context, GameExtraData gameMeta,
                                                  Bundle options) {
        // Only context and gameMeta are required. No game type is passed, unlike openGamePrepare.
        if (context == null || gameMeta == null) {
            if (DebugLog.isDebug()) {
                DebugLog.d("JumpUtils", "ignore startGameAction because dirty data");
            }
            return;
        }

        Intent intent = new Intent(context, GamePrepareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("_intent_gameMeta", gameMeta);

        // Only the "_intent_showCountDown" flag is copied from options, defaulting to false when
        // absent, and all other keys are dropped. With null options the key is left out of the
        // bundle entirely.
        if (options != null) {
            bundle.putBoolean("_intent_showCountDown",
                    options.getBoolean("_intent_showCountDown", false));
        }

        intent.putExtra("_bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * 打开游戏准备页，传递bundle.
     */
    public static void openGamePrepareForResult(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, GamePrepareActivity.class);
        // A null bundle means the started screen finds no "_bundle" extra at all. The same holds
        // for the matching screen below.
        if (bundle != null) {
            intent.putExtra("_bundle", bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开匹配页.
     */
    public static void openGameMatchingForResult(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, GameMatchingActivity.class);
        if (bundle != null) {
            intent.putExtra("_bundle", bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转游戏结果页
     */
    public static void openGameH5ResultForResult(Activity context, String ticket,
                                                 GameExtraData gameMeta) {
        // The ticket is required, but gameMeta is not checked and may be stored as null.
        if (null == context || TextUtils.isEmpty(ticket)) {
            return;
        }

        Intent intent = new Intent(context, GameH5ResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("_intent_ticket", ticket);
        bundle.putParcelable("_intent_gameMeta", gameMeta);
        intent.putExtra("_bundle", bundle);
        // The request code is fixed at 1002 instead of being supplied by the caller, so the
        // calling Activity must match on that value.
        context.startActivityForResult(intent, 1002);
    }

    /**
     * 游戏结束页面跳转函数
     *
     * @param gameResult   结果参数.
     * @param gameMeta     游戏meta数据.
     * @param gameType     游戏类型
     * @param hasRankLabel 是否带有排行榜按钮.
     */
    public static void openGameFinishForResult(Activity activity, int requestCode,
                                               @Nullable IMApiGameResult gameResult, GameExtraData gameMeta, GameTypeModel gameType,
                                               String gameRoomId, String gameRoundId, boolean hasRankLabel) {
        // Keys mix the "Params_" and "_intent_" prefixes and must be read back under exactly these
        // names. gameResult may be null, as annotated.
        Intent intent = new Intent(activity, GameFinishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Params_gameRoomId", gameRoomId);
        bundle.putString("Params_gameRoundId", gameRoundId);
        bundle.putParcelable("Params_gameResult", gameResult);
        bundle.putParcelable("_intent_gameMeta", gameMeta);
        bundle.putParcelable("Params_gameType", gameType);
        bundle.putBoolean("_intent_hasRanking", hasRankLabel);
        intent.putExtra("_bundle", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开邀请弹窗
     */
    public static void openInviteTip(Context context, SchemeResult schemeResult) {
        Intent intent = new Intent(context, InviteTipActivity.class);
        intent.putExtra("_data", schemeResult);
        context.startActivity(intent);
    }

    //-----------------------充值相关----------------------------
    public static void openReCharge(Context context, String gameId) {
        // Passes a null SchemeResult, so the recharge screen receives the game id with a null
        // "PARAM_SchemeResult".
        openReChargeWithResult(context, gameId, null);
    }

    //-----------------------充值相关----------------------------
    public static void openReChargeWithResult(Context context, String gameId, SchemeResult result) {
        Intent intent = new Intent(context, ReChargeActivity.class);
        // gameId is carried under "_type", not under "_gameId" as in openBuyStrength or
        // openPropDetail.
        intent.putExtra("_type", gameId);
        intent.putExtra("PARAM_SchemeResult", result);
        context.startActivity(intent);
    }

    /**
     * 道具详情页
     *
     * @param propId  道具id
     * @param gameId  游戏id
     * @param version 版本号
     */
    public static void openPropDetail(Context context, int propId, String from, String gameId, String version) {
        Intent intent = new Intent(context, PropDetailActivity.class);
        intent.putExtra("_id", propId);
        intent.putExtra("_from", from);
        intent.putExtra("_gameId", gameId);
        intent.putExtra("_version", version);
        context.startActivity(intent);
    }

    /**
     * 余额不足页面
     *
     * @param drawCoin  放入haveCoins
     * @param freezeNum 放入costCoins
     * @param gameId    当前游戏id
     * @param version   当前游戏版本
     */
    public static void openLackBalance(Context context, int drawCoin, int freezeNum, String gameId, String version) {
        // Coin counts go into one Bundle sent as "_data", and the game identity into another sent
        // as "_tag". drawCoin is stored as "haveCoins" and freezeNum as "costCoins".
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("haveCoins", drawCoin);
        dataBundle.putInt("costCoins", freezeNum);

        Bundle tagBundle = new Bundle();
        tagBundle.putString("_gameId", gameId);
        tagBundle.putString("_version", version);

        Intent intent = new Intent(context, LackBalanceActivity.class);
        // LackBalanceActivity serves three entry points that differ in their "_type" value: 1001
        // here, 1002 in openLackBalanceRecharge and 1000 in openLackBalanceCoins. Only this one
        // supplies "_data" and "_tag".
        intent.putExtra("_type", 1001);
        intent.putExtra("_data", dataBundle);
        intent.putExtra("_tag", tagBundle);
        context.startActivity(intent);
    }

    /**
     * 余额不足页面（充值）
     */
    public static void openLackBalanceRecharge(Context context) {
        Intent intent = new Intent(context, LackBalanceActivity.class);
        intent.putExtra("_type", 1002);
        context.startActivity(intent);
    }


    /**
     * 乐币不足页面
     */
    public static void openLackBalanceCoins(Context context) {
        Intent intent = new Intent(context, LackBalanceActivity.class);
        intent.putExtra("_type", 1000);
        context.startActivity(intent);
    }

    /**
     * 道具解卡页面打开
     */
    public static void openUnlockProp(Activity activity, SchemeResult schemeResult) {
        // Beyond the null checks, a SchemeResult whose isOk is false is ignored, so only
        // successful results open the unlock screen.
        if (activity == null || schemeResult == null || !schemeResult.isOk) {
            return;
        }
        Intent intent = new Intent(activity, UnlockPropActivity.class);
        // The key is "PARAMS_SchemeResult", spelled differently from "PARAM_SchemeResult" in
        // openReChargeWithResult, and each receiver must use its own spelling.
        intent.putExtra("PARAMS_SchemeResult", schemeResult);
        activity.startActivity(intent);
    }

    /**
     * H5游戏
     */
    public static void openH5GameForResult(Activity activity, Bundle bundle, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, H5GameActivity.class);
        // The "webUrl" value is copied from the bundle to a top-level extra, so the game screen
        // can find it inside "_bundle" or directly. With a null bundle, neither extra is set.
        if (bundle != null) {
            String url = bundle.getString("webUrl");
            intent.putExtra("_bundle", bundle);
            intent.putExtra("webUrl", url);
        }

        // The current server tag from GameRepository's shared instance is attached as "monkeyData"
        // on every call, even when no bundle is given.
        String serverTag = GameRepository.getInstance().getServerTag();
        intent.putExtra("monkeyData", serverTag);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openDeveloper(Activity activity) {
        // activity is not null-checked here or in the methods that follow, except that
        // openCategoryDetail checks its ids.
        activity.startActivity(new Intent(activity, DeveloperActivity.class));
    }

    public static void openRecentPlayedGames(Activity activity) {
        activity.startActivity(new Intent(activity, RecentPlayedGameActivity.class));
    }

    public static void openGameScript(Activity activity, String gameName, String scheme) {
        Intent toGame = new Intent();
        toGame.setClass(activity, GameScriptActivity.class);
        toGame.putExtra("gamename", gameName);
        toGame.putExtra("scheme", scheme);
        activity.startActivity(toGame);
    }

    public static void openCategoryDetail(Activity activity, String categoryId,String categoryType) {
        // Both ids must be non-empty, or nothing starts. The activity itself is not checked.
        if (TextUtils.isEmpty(categoryId)||TextUtils.isEmpty(categoryType))
            return;
        Intent toGame = new Intent();
        toGame.setClass(activity, CategoryDetailActivity.class);
        toGame.putExtra("categoryId", categoryId);
        toGame.putExtra("categoryType", categoryType);
        activity.startActivity(toGame);
    }
}
