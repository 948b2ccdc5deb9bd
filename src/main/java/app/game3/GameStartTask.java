/*
 * Drives the pre-game screen: it requests game info, share reward and rank data through
 * sendRequest under three task names, and onSuccess/onFailure route each response by task name to
 * the view held in model. When built with autoStart, the first successful game-info response picks
 * an affordable game type and starts a countdown. The countdown is one handler message whose arg1
 * holds the seconds left, and reaching zero calls stopCountdown(true). The chosen game type,
 * optional permanent prop and last game-info response are kept as fields and later packed into
 * Bundles for launching a native or web game or for sharing. checkGameTypeAffordability is static,
 * so any game type can be tested against the current session's user data.
 */
package app.game3;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiUrls;
import app.game.UserSession;
import app.game2.EnterGameManager;
import app.game2.ShareBundles;
import app.util.ConvertUtils;
import app.util.GameUtils;
import app.util.GsonUtils2;
import app.util.Logger;
import app.util.ToastUtils;
import app.view.UserRankView2;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.ApiPrepareStartGame;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.PermanentPropModel;
import tv.yixia.bbgame.model.UserData;
import tv.yixia.bbgame.model.UserRankData;
import net.lorralin.HttpResult;
import tv.yixia.component.third.net.model.NetException;

public class GameStartTask extends BaseTaskPresenter<UserRankView2> {

    /**
     * Each request is tagged with one of these task names, and the callbacks match them with
     * TextUtils.equals to tell the responses apart.
     */
    private static final String startGameTask = "Task_StartGame";
    private static final String shareRewardTask = "Task_ShareWithRewardGame";
    private static final String rankListTask = "Task_UserRankList";
    /**
     * The what code of the countdown message; removeMessages uses the same code to drop a pending
     * tick.
     */
    private static final int countdownWhat = 4097;

    //自动进入游戏的倒计时状态
    private boolean countingDown;
    //游戏信息返回后是否自动开始倒计时
    private boolean pendingAutoStart = false;
    //排行榜数据
    private UserRankData rankData;
    //分享+返回的结果实体数据
    private ApiShareReward shareReward;
    //游戏的相关信息实体封装
    private ApiPrepareStartGame prepareStartGame;
    //游戏传递的额外信息
    private GameExtraData gameExtra;
    /**
     * 预开始游戏:请求游戏信息,
     * autoStart为true时,游戏信息返回后若有可参与的游戏场则开始自动进游戏倒计时
     *
     * @param gameExtra 游戏信息MateData
     */
    public GameStartTask(Context context, UserRankView2 view, GameExtraData gameExtra, boolean autoStart) {
        super(context, view);
        this.gameExtra = gameExtra;
        //是否在游戏信息返回后自动进入游戏
        this.pendingAutoStart = autoStart;
        // Name and version fall back to "0" when no game metadata is given; the third report field
        // is the same in both branches.
        if (gameExtra != null) {
            setReportFields(gameExtra.getName(), gameExtra.getVersion() + "", "101");
        } else {
            setReportFields("0", "0", "101");
        }
    }

    /**
     * Only the countdown code is handled here; messages with any other what value are ignored.
     */
    @Override
    protected void handleMessage6(android.os.Message msg) {
        switch (msg.what) {
            case countdownWhat:
                // Each tick shows arg1 seconds, decrements it and reposts a copy one second later.
                // A start time of 3 shows 3, 2 and 1, and the fourth message, with arg1 0, ends
                // the countdown with loading shown.
                if (msg.arg1 == 0) {
                    //倒计时结束
                    stopCountdown(true);
                } else {
                    //刷新剩余秒数
                    model.showRank(msg.arg1);
                    //每秒递减一次
                    msg.arg1--;
                    // A copy is posted because the handler rejects re-sending a message that is
                    // still being dispatched.
                    handler.sendMessageDelayed(Message.obtain(msg), 1000);
                }
                break;
        }
    }

    @Override
    public void onFailure(String taskName, NetException errorCode) {
        super.onFailure(taskName, errorCode);
        // Transport failures: game info gets showError(null) because there is no HttpResult, rank
        // only hides its loading, and any other task, here the share reward, shows a
        // network-failure toast.
        if (TextUtils.equals(taskName, startGameTask)) {
            model.showError(null);
        } else if (TextUtils.equals(taskName, rankListTask)) {
            //隐藏rank加载
            model.hideLoading();
        } else {
            ToastUtils.showResText(context, R.string.string_prompt_request_net_fail);
        }

    }

    @Override
    public void onSuccess(@NonNull String taskName, @NonNull HttpResult httpResult) {
        // isSuccess separates a server-side failure inside a delivered response from success;
        // failures go to the else branch and are also reported with the server code.
        if (httpResult.isSuccess()) {
            if (TextUtils.equals(taskName, startGameTask)) {
                //获取到游戏相关数据
                prepareStartGame = GsonUtils2.fromJson3(httpResult.getData(), ApiPrepareStartGame.class);
                // Auto start is tried once: the flag is cleared after the first game-info response
                // whether or not a countdown began, so later refreshes never restart it.
                if (pendingAutoStart) {
                    GameTypeModel pickedGameType = pickAffordableGameType();
                    // A countdown needs a positive auto_start_time and an affordable type. With
                    // auto_start_time 0 or no affordable type, the selected game type is left
                    // unchanged.
                    boolean canCountdown = prepareStartGame.getAuto_start_time() > 0 && pickedGameType != null;
                    if (canCountdown) {
                        //有可参与的游戏场时开始自动进游戏倒计时
                        setGameType(pickedGameType);
                        startCountdown();
                    }
                    pendingAutoStart = false;
                }
                // startCountdown has already called showTime before this line, while its first
                // showRank tick arrives later through the handler queue.
                model.showPrepareStart(prepareStartGame);
            } else if (TextUtils.equals(taskName, shareRewardTask)) {
                //游戏分享成功后返回的数据
                shareReward = GsonUtils2.fromJson3(httpResult.getData(), ApiShareReward.class);
                //回调成功状态
                model.showShareReward(shareReward);
            } else if (TextUtils.equals(taskName, rankListTask)) {
                //排行榜数据
                rankData = GsonUtils2.fromJson3(httpResult.getData(), UserRankData.class);

                // Invalid rank data is not shown, and only the loading indicator is hidden.
                if (rankData.isValid()) {
                    model.showUserRank(rankData);
                } else {
                    //隐藏rank加载
                    model.hideLoading();
                }

            }
        } else {
            if (TextUtils.equals(taskName, startGameTask)) {
                //通知界面游戏信息请求失败
                model.showError(httpResult);
            } else if (TextUtils.equals(taskName, shareRewardTask)) {
                //分享+返回失败时只记录日志
                if (Logger.isEnabled()) {
                    Logger.logWarn(className, "Task_ShareWithRewardGame,fail: " + httpResult.getMsg());
                }
            } else if (TextUtils.equals(taskName, rankListTask)) {
                //隐藏rank加载
                model.hideLoading();
            }
            // Every non-success response is reported with its task name and server code, whichever
            // branch ran above.
            reportRequestFailure(taskName, httpResult.getCode());
        }
    }


    //=========================Logic Action ========================

    //启用等待游戏信息HttpResult响应后,自动点击游戏行为
    public void startCountdown() {
        // Reads prepareStartGame, which onSuccess sets before calling this. auto_start_time is in
        // seconds, so 5 gives showTime(5000) and a first message with arg1 5 sent with no delay.
        countingDown = true;
        //通知界面倒计时总时长(毫秒)
        model.showTime(getPrepareStartGame().getAuto_start_time() * 1000);
        Message tempMessage = new Message();
        tempMessage.what = countdownWhat;
        tempMessage.arg1 = getPrepareStartGame().getAuto_start_time();
        handler.sendMessage(tempMessage);
    }

    //取消等待自动进入游戏时,的倒计时
    public void stopCountdown(boolean showLoading) {
        // Clears the flag and drops any queued tick, so no further showRank arrives after a stop.
        // showLoading is true when the countdown runs out and false from cancelCountdown.
        countingDown = false;
        handler.removeMessages(countdownWhat);
        //通知界面倒计时已停止
        model.setLoading(showLoading);
    }

    /**
     * 从游戏场列表中，获取用户可参与的游戏场。
     * 游戏场检测逻辑：
     * 1、如果游戏点足够，首选游戏点场；
     * 2、否则，在有游戏币和体力的情况下，检测游戏币场是否满足要求。
     *
     * @return 可玩的游戏场信息
     */
    private GameTypeModel pickAffordableGameType() {
        GameTypeModel typeModel = null;
        List<GameTypeModel> typeList = prepareStartGame.getTypes();
        UserData userData = UserSession.getInstance().getUserData();
        // Returns null without user data or with an empty type list. Example: a strength type with
        // value "3" and user strength 5 is returned. With strength 2, a coin type with value "100"
        // is chosen only when balance is at least 100 and strength is above 0. Unparseable values
        // count as 0.
        if (userData != null && typeList != null && typeList.size() > 0) {
            typeModel = findGameType(typeList, "strength");
            //点数场
            if (typeModel != null && ConvertUtils.stringToIntOr(typeModel.getValue(), 0) <= userData.getStrength()) {
                return typeModel;
            }
            //币场
            typeModel = findGameType(typeList, "coin");
            // The coin type also requires some strength left, unlike checkGameTypeAffordability.
            if (typeModel != null && ConvertUtils.stringToIntOr(typeModel.getValue(), 0) <= userData.getBalance()
                    && userData.getStrength() > 0) {
                return typeModel;
            }
        }
        return null;
    }

    private GameTypeModel findGameType(List<GameTypeModel> typeList, String type) {
        // Returns the first entry whose type equals the given string, or null for a null or empty
        // list or no match.
        if (typeList == null || typeList.size() <= 0) {
            return null;
        }
        for (GameTypeModel model : typeList) {
            if (TextUtils.equals(model.getType(), type)) return model;
        }
        return null;
    }


    //--------------Getter & Setter----------------
    public void cancelCountdown() {
        // Same as stopCountdown, but asks the view not to show loading.
        stopCountdown(false);
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    public ApiShareReward getShareReward() {
        return shareReward;
    }

    public ApiPrepareStartGame getPrepareStartGame() {
        return prepareStartGame;
    }

    public GameExtraData getGameExtra() {
        return gameExtra;
    }

    public UserRankData getRankData() {
        return rankData;
    }


    //-------------------------------------------
    //进入游戏的类型场
    private GameTypeModel gameType;

    public GameTypeModel getGameType() {
        return gameType;
    }

    public void setGameType(GameTypeModel gameType) {
        this.gameType = gameType;
    }

    //道具
    private PermanentPropModel permanentProp;

    public void setPermanentProp(PermanentPropModel permanentProp) {
        this.permanentProp = permanentProp;
    }

    public int getPermanentPropId() {
        // 0 stands for no prop selected.
        return permanentProp != null ? permanentProp.getPropId() : 0;
    }

    public int checkSelectedGameType() {
        return checkGameTypeAffordability(gameType);
    }

    /**
     * Status codes: 0 without user data or type, -1 when required strength exceeds the user's, -3
     * for a coin type without a token, -2 when required coins exceed the balance, otherwise 1.
     * Example: a coin type with value "50", balance 30 and a token gives -2.
     */
    public static int checkGameTypeAffordability(GameTypeModel gameType) {
        int status = 0;
        UserData userData = UserSession.getInstance().getUserData();
        if (userData != null && gameType != null) {
            boolean ok = true;
            //游戏点数
            if (TextUtils.equals(gameType.getType(), "strength")) {
                //所需点数超出游戏点
                if (ConvertUtils.stringToIntOr(gameType.getValue(), 0) > userData.getStrength()) {
                    status = -1;
                    ok = false;
                }
            } else if (TextUtils.equals(gameType.getType(), "coin")) {
                //游戏币
                //未登录
                if (!GameUtils.hasToken()) {
                    status = -3;
                    ok = false;
                }
                //所需币大于余额
                else if (ConvertUtils.stringToIntOr(gameType.getValue(), 0) > userData.getBalance()) {
                    //游戏币不足
                    status = -2;
                    ok = false;
                }
            }
            // ok stays true for types other than strength or coin, so those always count as
            // affordable.
            if (ok) status = 1;
        }
        return status;
    }

    //------------------------------------------------------
    public Bundle buildGameStartBundle() {
        Bundle bundle = new Bundle();
        // A missing prop is sent as id 0.
        int propId = permanentProp == null ? 0 : permanentProp.getPropId();

        bundle.putParcelable("_intent_gameMeta", gameExtra);
        bundle.putParcelable("_intent_gameType", gameType);
        bundle.putInt("_intent_gamePropId", propId);
        // Reads prepareStartGame, so game info must have loaded before this is built.
        bundle.putBoolean("_intent_hasRanking", prepareStartGame.hasRanking());

        return bundle;
    }

    public Bundle buildWebGameBundle() {
        Bundle bundle = new Bundle();
        int propId = permanentProp == null ? 0 : permanentProp.getPropId();
        bundle.putParcelable("_intent_gameMeta", gameExtra);
        bundle.putParcelable("_intent_gameType", gameType);
        bundle.putInt("_intent_gamePropId", propId);
        String gameUrl = getGameExtra().getUrl();
        String localWeb = EnterGameManager.getLocalPath(gameExtra);
        gameUrl = TextUtils.isEmpty(localWeb) ? gameUrl : "file://" + localWeb;
        bundle.putString("webUrl", gameUrl);
        return bundle;
    }

    public Bundle buildShareBundle() {
        // Returns null until game info has loaded.
        return prepareStartGame == null ? null :
                ShareBundles.buildShareDataBundle(prepareStartGame.getShareData());
    }

    public Bundle buildInviteShareBundle() {
        Bundle bundle = null;
        if (prepareStartGame != null && prepareStartGame.getInviteShareData() != null) {
            String shareUrl = prepareStartGame.getInviteShareData().getUrl();
            if (!TextUtils.isEmpty(shareUrl)) {
                // Adds & when the URL already has a query, else ?. The id joins type and value
                // with no separator, so type coin and value 100 give id=coin100, followed by a
                // millisecond timestamp.
                shareUrl += shareUrl.contains("?") ? "&" : "?";
                shareUrl += "id=" + gameType.getType() + gameType.getValue();
                shareUrl += "&timestamp=" + System.currentTimeMillis();
            }
            // An empty share URL is passed on unchanged.
            bundle = ShareBundles.buildInviteBundle(prepareStartGame.getInviteShareData(), shareUrl);
        }
        return bundle;
    }

    //------------------------------------------------------
    //请求游戏信息
    public void requestGameStart() {
        // Game info is requested by the game's name.
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", gameExtra.getName());
        sendRequest(ApiUrls.getPrepareInfoUrl(), params, startGameTask);
    }

    //上传游戏分享成功信息
    public void requestShareReward() {
        // The share-success request carries no parameters.
        sendRequest(ApiUrls.getShareSuccessUrl(), (Map<String, String>) null, shareRewardTask);
    }

    //获取游戏排位列表数据
    public void requestUserRankList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", gameExtra.getName());
        sendRequest(ApiUrls.getUserRankingListUrl(), params, rankListTask);
    }


}
