/*
 * Drives one match for a game. startMatch stores the game, prop id and type. Then requestMatch,
 * requestWaitRoom or requestEnterRoom sends an HTTP request whose answer arrives in onSuccess. A
 * valid answer is kept, and its self user's match id starts the GameMatchQuery poller; a random
 * match also arms a timeout message on the handler. Poll results reach onQueryResult, where a
 * Matched result whose match id agrees with the pending one is stored as imMatchGame, shown, and
 * followed by a handler message that launches the game. The static helpers pick the self and
 * opponent users from either response type and build the launch Bundle.
 */
package app.game3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiUrls;
import app.game.UserSession;
import app.game2.EnterGameManager;
import app.game2.GameMatchQuery;
import app.game2.GameQueryPoller;
import app.gamecenter.GameCenterCooperation;
import app.report.EventReporter;
import app.report.PageParams;
import app.util.ConfigManager;
import app.util.GameUtils;
import app.util.GsonUtils2;
import app.util.Logger;
import app.view.MatchGameView;
import net.lorralin.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.ApiMatchGame;
import tv.yixia.bbgame.model.ApiMatchGameEnterRoom;
import tv.yixia.bbgame.model.ApiMatchGameEnterRoomError;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.IMApiGameResult;
import tv.yixia.bbgame.model.IMApiMatchGame;
import tv.yixia.bbgame.model.MatchGameUserData;
import tv.yixia.component.third.net.model.NetException;

@SuppressWarnings("WeakerAccess")
public class MatchGamePresenter extends BaseTaskPresenter<MatchGameView> implements GameQueryPoller.Callback2 {
    /**
     * Task names passed to sendRequest and compared in onSuccess and onFailure to route each
     * response; the enter-room and wait-room answers share one branch.
     */
    private static final String TASK_CANCEL_MATCH = "TaskName_cancelMatch";
    private static final String TASK_REQUEST_MATCH = "TaskName_requestMatch";
    private static final String TASK_REQUEST_MATCH_ENTER_ROOM = "TaskName_requestMatchEnterRoom";
    private static final String TASK_REQUEST_MATCH_WAIT_ROOM = "TaskName_requestMatchWaitRoom";
    private static final String TASK_EXIT_ROOM = "TaskName_exitRoom";

    /**
     * What codes for the handler messages dispatched in handleMessage6.
     */
    private static final int MSG_MATCH_TIMEOUT = 1;
    private static final int MSG_ENTER_GAME = 2;
    private static final int MSG_COUNTDOWN = 3;

    /**
     * Number of one-second countdown ticks; the view is shown the values 4 down to 0.
     */
    private static final int COUNTDOWN_TOTAL = 5;

    /**
     * Polls for the Matched result. It is started with a match id in handleMatchUser, stopped on
     * timeout or on an accepted match, and reset in resetMatch and onDestroy.
     */
    private final GameMatchQuery matchManager = new GameMatchQuery(this);
    private GameExtraData gameData;
    private int propId;
    private GameTypeModel gameType;
    private ApiMatchGame matchGame;
    private IMApiMatchGame imMatchGame;
    private IMApiGameResult gameResult;
    private ApiMatchGameEnterRoom enterRoom;
    private ApiMatchGameEnterRoomError enterRoomError;
    /**
     * Timeout before a random match gives up. It starts at ten seconds and is replaced by the
     * server's clamped timeout on each successful match request.
     */
    private int matchTimeoutMillis = 10 * 1000;
    private int countdown = 0;
    /**
     * Set when enterGame tries to launch the game, whether or not the launch succeeded.
     */
    public long enterGameTime;
    /**
     * Time of the last match, room or re-enter request; enterGame reports the whole seconds
     * elapsed since it as the match time.
     */
    private long requestTime;

    public MatchGamePresenter(Context context, MatchGameView view) {
        super(context, view);
    }

    @Override
    public void onAttach() {
        super.onAttach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling and cancels the three request tasks whose answers feed the match state.
        matchManager.reset();

        cancelRequest(TASK_REQUEST_MATCH);
        cancelRequest(TASK_REQUEST_MATCH_ENTER_ROOM);
        cancelRequest(TASK_REQUEST_MATCH_WAIT_ROOM);
    }

    /**
     * The random-match answer carries the self user directly, while a room answer lists users and
     * the self one is chosen by open id. Polling starts only when that user and its match id are
     * present, and the id is set before start.
     */
    private void handleMatchUser(boolean isMatch) {
        MatchGameUserData u = null;
        if (isMatch) {
            if (matchGame != null) {
                u = matchGame.getUser();
            }
        } else {
            u = findSelfUser(enterRoom);
        }
        if (u != null && !TextUtils.isEmpty(u.getMatchId())) {
            matchManager.setMatchId(u.getMatchId());
            matchManager.start();
        }
    }

    @Override
    public boolean onQueryResult(@NonNull String taskName, @Nullable HttpResult result) {
        // A failed Matched poll whose code is anything but MATCHING ends the match: its message,
        // if any, goes to the view with code 1003, and true is returned. A MATCHING failure falls
        // through like any other result and is parsed from its data.
        if (TextUtils.equals(taskName, "Matched") && result != null && !result.isSuccess()
                && !TextUtils.equals(result.getCode(), "MATCHING")) {
            // api平台判为错误，并且code不是MATCHING
            if (!TextUtils.isEmpty(result.getMsg())) {
                model.showMatchResult(false, result.getMsg(), "1003");
            }
            return true;
        }
        return handleMatchResult(taskName, result == null ? null : result.getData());
    }

    @Override
    public void onSuccess(@NonNull String taskName, @NonNull HttpResult result) {
        // Both room requests return the same shape. An unparsable or invalid room is dropped
        // without telling the view, while a failed one is parsed as an error body.
        if (TextUtils.equals(taskName, TASK_REQUEST_MATCH_ENTER_ROOM) ||
                TextUtils.equals(taskName, TASK_REQUEST_MATCH_WAIT_ROOM)) { // 进入房间请求
            if (result.isSuccess()) {
                ApiMatchGameEnterRoom room = GsonUtils2.fromJson3(result.getData(), ApiMatchGameEnterRoom.class);
                if (room != null && room.isValid()) {
                    enterRoom = room;

                    model.showEnterRoom(enterRoom);
                    handleMatchUser(false);
                }
            } else {
                enterRoomError = GsonUtils2.fromJson3(result.getData(), ApiMatchGameEnterRoomError.class);
                model.showEnterRoomError(enterRoomError, result);
            }
        } else if (TextUtils.equals(taskName, TASK_REQUEST_MATCH)) { // 匹配
            if (result.isSuccess()) {
                ApiMatchGame game = GsonUtils2.fromJson3(result.getData(), ApiMatchGame.class);
                if (game != null && game.isValid()) {
                    matchGame = game;
                    // The server timeout is in seconds and is clamped; for example, 30 becomes
                    // 30000 ms.
                    matchTimeoutMillis = toTimeoutMillis(game.getTimeout());
                    model.showMatchGame(matchGame);

                    // A positive query interval is saved in ConfigManager under
                    // query_frequency_time; zero or less keeps the stored value.
                    if (matchGame.getQuery_frequency_time() > 0) {
                        ConfigManager.getInstance().putLong("query_frequency_time", matchGame.getQuery_frequency_time());
                    }

                    if (Logger.isEnabled()) {
                        Logger.logDebug(className, "waiting for im match user");
                    }

                    // Polling starts before the timeout is armed. Removing any pending timeout
                    // first keeps a repeated match request from leaving two timers.
                    handleMatchUser(true);
                    handler.removeMessages(MSG_MATCH_TIMEOUT);
                    handler.sendEmptyMessageDelayed(MSG_MATCH_TIMEOUT, matchTimeoutMillis);
                } else {
                    model.showMatchResult(false, "匹配数据解析失败", "1003");
                }
            } else {
                // A failed match request is reported through the same enter-room error path as the
                // room requests.
                enterRoomError = GsonUtils2.fromJson3(result.getData(), ApiMatchGameEnterRoomError.class);
                model.showEnterRoomError(enterRoomError, result);
            }
        }
    }

    @Override
    public void onFailure(String taskName, NetException e) {
        // Only the match and room requests report a network failure to the view, each with code
        // 1003; cancel and exit failures reach the base class only.
        super.onFailure(taskName, e);
        if (TextUtils.equals(taskName, TASK_REQUEST_MATCH_ENTER_ROOM) ||
                TextUtils.equals(taskName, TASK_REQUEST_MATCH_WAIT_ROOM) ||
                TextUtils.equals(taskName, TASK_REQUEST_MATCH)) {
            model.showMatchResult(false, "请求失败", "1003");
        }
    }

    /**
     * Clamps the server timeout to 1..600 seconds before converting: 0 gives 1000 ms, and 900
     * gives 600000 ms.
     */
    private int toTimeoutMillis(int second) {
        if (second < 1) second = 1;
        if (second > 600) second = 600;
        return second * 1000; // * 1000 毫秒
    }

    /**
     * Clears per-match results and the timeout and resets the poller so a new match starts clean.
     * imMatchGame, the game data and the prop id are kept, so getRoomId still returns the last
     * room.
     */
    public void resetMatch() {
        enterRoomError = null;
        enterRoom = null;
        matchGame = null;
        gameResult = null;
        handler.removeMessages(MSG_MATCH_TIMEOUT);
        matchManager.reset();
    }

    public void cancelMatch() {
        // Sends no parameters, and its answer is not handled in onSuccess.
        sendRequest(ApiUrls.getMatchCancelUrl(), (Map) null, TASK_CANCEL_MATCH);
    }

    /**
     * Precondition: startMatch must have set non-null game data and game type, since their fields
     * are read here. The same holds for requestMatch and requestWaitRoom.
     */
    public void requestEnterRoom(String openId, String inviteId) {
        requestTime = System.currentTimeMillis();

        Map<String, String> params = new HashMap<>();
        params.put("invite_uid", inviteId);
        params.put("from", openId);
        params.put("name", gameData.getName());
        params.put("type", gameType.getType());
        params.put("value", gameType.getValue());
        sendRequest(ApiUrls.getEnterRoomUrl(), params, TASK_REQUEST_MATCH_ENTER_ROOM);
    }

    public void requestMatch() {
        requestTime = System.currentTimeMillis();

        Map<String, String> params = new HashMap<>();
        params.put("name", gameData.getName());
        params.put("prop_id", String.valueOf(propId));
        params.put("type", gameType.getType());
        params.put("value", gameType.getValue());
        sendRequest(ApiUrls.getMatchStartUrl(), params, TASK_REQUEST_MATCH);
    }

    public void requestWaitRoom() {
        requestTime = System.currentTimeMillis();

        Map<String, String> params = new HashMap<>();
        params.put("name", gameData.getName());
        params.put("prop_id", String.valueOf(propId));
        params.put("type", gameType.getType());
        params.put("value", gameType.getValue());
        sendRequest(ApiUrls.getCreateRoomUrl(), params, TASK_REQUEST_MATCH_WAIT_ROOM);
    }

    public void exitRoom() { // 退出房间
        // Does nothing until a Matched result has supplied a non-empty room id.
        String roomID = getRoomId();
        if (!TextUtils.isEmpty(roomID)) {
            Map<String, String> params = new HashMap<>();
            params.put("room_id", roomID);
            sendRequest(ApiUrls.getExitRoomUrl(), params, TASK_EXIT_ROOM);
        }
    }

    /**
     * Must run before any request method. Report fields fall back to 0 for name and version when
     * no game data is given.
     */
    public void startMatch(GameExtraData gameData, int propId, GameTypeModel type) {
        this.gameData = gameData;
        this.propId = propId;
        this.gameType = type;

        if (gameData != null) {
            setReportFields(gameData.getName(), "" + gameData.getVersion(), "102");
        } else {
            setReportFields("0", "0", "102");
        }
    }

    public IMApiGameResult getGameResult() {
        return gameResult;
    }

    public GameExtraData getGameData() {
        return gameData;
    }

    public int getPropId() {
        return propId;
    }

    /**
     * Null until handleMatched accepts a match.
     */
    public String getRoomId() {
        return imMatchGame == null ? null : imMatchGame.getRoomId();
    }

    public GameTypeModel getGameType() {
        return gameType;
    }

    /**
     * Returns the first user whose open id equals the session's, else the first user in the list.
     * Any exception, such as from null data, a null list or an empty list, is printed and yields
     * null.
     */
    public static MatchGameUserData findSelfUser(IMApiMatchGame data) {
        MatchGameUserData user = null;
        try {
            for (MatchGameUserData item : data.getUsers()) {
                if (TextUtils.equals(item.getOpenId(), UserSession.getInstance().getOpenId())) {
                    user = item;
                    break;
                }
            }
            if (user == null) {
                user = data.getUsers().get(0);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return user;
    }

    /**
     * Returns the first user whose open id differs from the session's, else the user at index 1.
     * With users [self, B] it gives B, and when every user has the session's open id it gives the
     * second one. A one-element list of self throws inside the try and yields null.
     */
    public static MatchGameUserData findOpponentUser(IMApiMatchGame data) {
        MatchGameUserData user = null;
        try {
            for (MatchGameUserData item : data.getUsers()) {
                if (!TextUtils.equals(item.getOpenId(), UserSession.getInstance().getOpenId())) {
                    user = item;
                    break;
                }
            }
            if (user == null) {
                user = data.getUsers().get(1);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return user;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 对等接口ApiMatchGameEnterRoom
    ///////////////////////////////////////////////////////////////////////////

    public static MatchGameUserData findSelfUser(ApiMatchGameEnterRoom data) {
        // Same rule as the IMApiMatchGame overload: the session's open id first, the first user as
        // fallback, and null on any exception.
        MatchGameUserData user = null;
        try {
            for (MatchGameUserData item : data.getUsers()) {
                if (TextUtils.equals(item.getOpenId(), UserSession.getInstance().getOpenId())) {
                    user = item;
                    break;
                }
            }
            if (user == null) {
                user = data.getUsers().get(0);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return user;
    }

    /**
     * Same rule as the IMApiMatchGame overload: the first other open id, index 1 as fallback, and
     * null on any exception.
     */
    public static MatchGameUserData findOpponentUser(ApiMatchGameEnterRoom data) {
        MatchGameUserData user = null;
        try {
            for (MatchGameUserData item : data.getUsers()) {
                if (!TextUtils.equals(item.getOpenId(), UserSession.getInstance().getOpenId())) {
                    user = item;
                    break;
                }
            }
            if (user == null) {
                user = data.getUsers().get(1);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return user;
    }

    /**
     * Restarts the match-time clock and clears the previous submitted result before launching
     * again with the stored imMatchGame.
     */
    public void reenterGame() {
        requestTime = System.currentTimeMillis();
        gameResult = null;
        enterGame();
    }

    /**
     * Needs imMatchGame from handleMatched. When it is absent, the helpers return null and only a
     * warning is logged.
     */
    private void enterGame() {
        if (Logger.isEnabled()) {
            Logger.logDebug(className, "enter game");
        }
        MatchGameUserData user1 = findSelfUser(imMatchGame);
        MatchGameUserData user2 = findOpponentUser(imMatchGame);
        if (user1 != null && user2 != null) {
            // The presenter's context must be an Activity for this cast. Screen orientation comes
            // from the game data, and the game coin from the game type's value.
            boolean launched = launchGame((Activity) context, imMatchGame.getRoomId(), user1.getOpenId(),
                    gameData.judgeScreen(), imMatchGame.getServerIp(), gameType.getValue(), gameData, null);
            // A failed launch is shown with code 1005, but the entry time and the report below are
            // still recorded.
            if (!launched) {
                model.showMatchResult(false, "进入游戏失败", "1005");
            }
            enterGameTime = System.currentTimeMillis();

            // Whole seconds since the last request; for example, a request 12,800 ms earlier
            // reports 12.
            long time = (System.currentTimeMillis() - requestTime) / 1000L;

            PageParams params = new PageParams();
            params.setGameId(gameData.getName());
            params.setGameVersion(gameData.getVersion() + "");
            params.setFrom("3");
            params.setMatchTime(time + "");

            EventReporter.reportAppHomeShow(params);
        } else {
            if (Logger.isEnabled()) {
                Logger.logWarn(className, "dirty data for match game and enter game");
            }
        }
    }

    /**
     * Builds the launch options and hands them to EnterGameManager. It returns false if building
     * the JSON fails, else whatever startGame returns.
     */
    public static boolean launchGame(Activity activity, String roomId, String openId, int orientation, String serverIp,
                                     String gameCoin, GameExtraData extra, Bundle params) {
        Bundle options = new Bundle();
        // Caller params are copied first, so the keys written below replace any of the same name.
        if (params != null && !params.isEmpty()) {
            options.putAll(params);
        }
        options.putString("roomId", roomId);
        options.putString("openId", openId);
        // The flag is 1 when GameCenterCooperation reports it is available and 0 otherwise; the
        // same value goes into the JSON.
        options.putInt("isTestAPI", GameCenterCooperation.getInstance().isAvailable() ? 1 : 0);
        options.putInt("orientation", orientation);
        options.putString("server_ip", serverIp);
        options.putString("secret", extra.getSecret());

        String gameData;
        try {
            // The JSON repeats the room, user, flag and server ip, and adds the game id, coin and
            // version.
            JSONObject jsonData = new JSONObject();
            jsonData.put("roomId", roomId);
            jsonData.put("openId", openId);
            jsonData.put("isTestAPI", GameCenterCooperation.getInstance().isAvailable() ? 1 : 0);
            jsonData.put("gameId", extra.getName());
            jsonData.put("gameCoin", gameCoin);
            jsonData.put("server_ip", serverIp);
            jsonData.put("version", extra.getVersion());
            gameData = jsonData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        if (Logger.isEnabled()) {
            Logger.logDebug("enterGame", "gameData = " + gameData);
        }
        options.putString("gameData", gameData);
        options.putString("userGameData", GameUtils.getUserJson(activity));

        return EnterGameManager.startGame(activity, extra, options);
    }

    @Override
    protected void handleMessage6(Message msg) {
        // A timeout stops polling and reports failure with code 1004; the enter-game and countdown
        // messages run their steps on the handler.
        switch (msg.what) {
            case MSG_MATCH_TIMEOUT: {
                matchManager.stop();
                model.showMatchResult(false, context.getResources().getString(R.string.bb_game_match_timeout), "1004");
                break;
            }
            case MSG_ENTER_GAME: {
                enterGame();
                break;
            }
            case MSG_COUNTDOWN: {
                tickCountdown();
                break;
            }
        }
    }

    /**
     * Resets the counter and ticks at once, so the first value shown is 4.
     */
    public void startCountdown() {
        countdown = 0;
        tickCountdown();
    }

    /**
     * Each tick shows COUNTDOWN_TOTAL minus the tick count and reschedules itself one second later
     * until the fifth tick, which shows 0. Removing pending ticks first keeps a restart from
     * running two chains.
     */
    private void tickCountdown() {
        countdown++;
        model.showCode(COUNTDOWN_TOTAL - countdown);
        if (countdown < COUNTDOWN_TOTAL) {
            handler.removeMessages(MSG_COUNTDOWN);
            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    protected boolean handleMatchResult(String taskName, String data) {
        // Routes poller payloads by task name; names other than Matched and GameSubmitted are
        // answered with true.
        boolean result = true;

        if (TextUtils.equals(taskName, "Matched")) {
            result = handleMatched(data);
        } else if (TextUtils.equals(taskName, "GameSubmitted")) {
            result = makeRequestId(data);
        }

        return result;
    }

    /**
     * Keeps a valid GameSubmitted result only when its room id equals the current room's;
     * otherwise it logs and returns false.
     */
    private boolean makeRequestId(String data) {
        IMApiGameResult result = GsonUtils2.fromJson3(data, IMApiGameResult.class);
        if (result == null || !result.isValid()) {
            if (Logger.isEnabled()) {
                Logger.logWarn(className, "dirty data for GameSubmitted");
            }
        } else if (TextUtils.equals(result.getRoomId(), getRoomId())) {
            gameResult = result;
            return true;
        } else {
            if (Logger.isEnabled()) {
                Logger.logWarn(className, "dirty data for GameSubmitted; room id not correct");
            }
        }
        return false;
    }

    /**
     * Accepts a Matched payload only if its self user's match id equals the pending one. The
     * pending id is taken from the match answer's user or, without one, from the self user of the
     * room answer. Returns true for an accepted id even when it was already handled.
     */
    private boolean handleMatched(String data) {
        boolean result = false;

        IMApiMatchGame game = GsonUtils2.fromJson3(data, IMApiMatchGame.class);
        if (game == null || !game.isValid()) {
            if (Logger.isEnabled()) {
                Logger.logWarn(className, "dirty data for Matched, we just ignore it json = " + data);
            }
        } else {
            MatchGameUserData user = findSelfUser(game);
            MatchGameUserData matchId = matchGame == null ? null : matchGame.getUser();
            MatchGameUserData fuzzyUser = matchId == null ? findSelfUser(enterRoom) : matchId;
            if (user == null || fuzzyUser == null || !TextUtils.equals(user.getMatchId(), fuzzyUser.getMatchId())) {
                if (Logger.isEnabled()) {
                    Logger.logWarn(className, "out of time Matched, we just ignore it");
                }
            } else {
                result = true;
                // A repeat of an already handled match id is logged and ignored, so the game is
                // not launched twice.
                if (matchManager.isSameMatch(user.getMatchId())) {// 判断matchId是否已经处理过了
                    if (Logger.isEnabled()) {
                        Logger.logWarn(className, "already receive Matched matchId = " + user.getMatchId()
                                + ", we just ignore it");
                    }
                } else {
                    // Cancels the timeout and stops the poller with stopAndCache before storing
                    // the match.
                    handler.removeMessages(MSG_MATCH_TIMEOUT);
                    matchManager.stopAndCache();

                    imMatchGame = game;
                    model.showIMMatchGame(imMatchGame);
                    model.showMatchResult(true, "匹配成功", "");

                    // Entering the game is posted to the handler rather than called inline, so it
                    // runs after this callback returns.
                    handler.sendEmptyMessageDelayed(MSG_ENTER_GAME, 0);

                    if (Logger.isEnabled()) {
                        Logger.logDebug(className, "handle Matched; ok");
                    }
                }
            }
        }
        return result;
    }
}
