/*
 * Runs the after-match screen where two players may agree to play again. Two pollers track round
 * results and room status. The presenter also sends continue, status, exit and share-reward
 * requests. Poller results and the status reply both feed one dispatcher, handleRoomMessage. A
 * successful continue request starts a countdown on the handler and queries the continue status at
 * once. A ContinueFight message that matches our own pending request, or a RequestContinue already
 * received, is acted on only once. The flags continueFightPending and alreadyHandleContinueFight
 * are shared by the request callbacks and the dispatcher. makeRequestId arms a 60-second timeout
 * that stops both pollers unless a new round result cancels it first.
 */
package app.game3;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiUrls;
import app.game.UserSession;
import app.game2.GameQueryPoller;
import app.game2.GameResultQuery;
import app.game2.RoomStatusQuery;
import app.util.GsonUtils2;
import app.util.Logger;
import app.util.ToastUtils;
import app.view.GameResultView;
import net.lorralin.HttpResult;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.ApiContinueFight;
import tv.yixia.bbgame.model.ApiRoomStatus;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.IMApiAgreeContinueFight;
import tv.yixia.bbgame.model.IMApiExitRoom;
import tv.yixia.bbgame.model.IMApiGameResult;
import tv.yixia.bbgame.model.IMApiRequestContinueFight;
import tv.yixia.component.third.net.model.NetException;

/**
 * 比赛结算后，继续战斗相关
 */
public class GameContinueTaskPresenter extends BaseTaskPresenter<GameResultView> implements GameQueryPoller.Callback2 {

	//可以继续对战的显示倒计时时长s
	private int countdownSeconds = 5;
	//已经计时的时长
	private int countdownElapsed = 0;
	//继续对战
	private static final int MSG_COUNTDOWN = 1;
	//继续对战等待超时
	private static final int MSG_CONTINUE_TIMEOUT = 2;
	//继续对战时长 60秒
	private static final int CONTINUE_TIMEOUT_MS = 60 * 1000;

	/**
	 * Tags that name each request, so onSuccess and onFailure can tell which reply arrived.
	 */
	private static final String TASK_CONTINUE_FIGHT = "TaskName_continueFight";
	private static final String TASK_CONTINUE_FIGHT_STATUS = "TaskName_continueFightStatus";
	private static final String TASK_EXIT_ROOM = "TaskName_exitRoom";
	private static final String TASK_SHARE_REWARD_GAME = "Task_ShareWithRewardGame";

	//已发起战斗，等待对手确认
	private boolean continueFightPending = false;
	//继续对战已处理，之后不再响应继续对战消息
	private boolean alreadyHandleContinueFight = false;

	/**
	 * roundCache polls round results once makeRequestId gives it an id. roomSync polls room status
	 * from onAttach on, using the ids set through setGameRoundId and setGameRoomId. Both report
	 * back through onQueryResult.
	 */
	private GameResultQuery roundCache = new GameResultQuery(this);
	private RoomStatusQuery roomSync = new RoomStatusQuery(this);

	public GameContinueTaskPresenter(Context context, GameResultView view) {
		super(context, view);
	}

	@Override
	public void onAttach() {
		super.onAttach();
		roomSync.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		roundCache.stop();
		roomSync.stop();
	}

	@Override
	public boolean onQueryResult(@NonNull String msgType, @Nullable HttpResult result) {
		// A null result becomes null data, so the dispatcher still gets the message type.
		final String data = result == null ? null : result.getData();
		return handleRoomMessage(msgType, data);
	}

	/**
	 * Keeps the server-given countdown between 3 and 600 seconds. For example, 0 becomes 3, 900
	 * becomes 600 and 45 stays 45.
	 */
	private int clampTimeout(int timeout) {
		if (timeout < 3) {
			timeout = 3;
		}
		if (timeout > 600) {
			timeout = 600;
		}
		return timeout;
	}

	@Override
	public void onSuccess(@NonNull String tag, @NonNull HttpResult result) {
		if (TextUtils.equals(tag, TASK_CONTINUE_FIGHT)) {
			// The timeout is read before success is checked, so a failed reply with a parseable
			// body still changes countdownSeconds.
			ApiContinueFight tmp = GsonUtils2.fromJson3(result.getData(), ApiContinueFight.class);
			if (tmp != null) {
				countdownSeconds = clampTimeout(tmp.getTimeout());
			}
			model.setLoading(result.isSuccess());
			if (result.isSuccess()) {
				// Resets the elapsed count and drops any queued tick, so a repeated request
				// restarts the countdown instead of running two chains. The first tick comes after
				// 800 ms; handleMessage6 queues the rest every 1000 ms.
				countdownElapsed = 0;
				handler.removeMessages(MSG_COUNTDOWN);
				handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 800);
				// Checks the status right away in case the opponent has already agreed. The reply
				// is handled like a pushed ContinueFight message.
				queryContinueFightStatus();
			} else {
				// Falls back to the generic failure string when the server message is empty.
				// Clearing continueFightPending means a later ContinueFight is accepted only if it
				// matches a received RequestContinue.
				String msg = context.getResources().getString(R.string.bb_game_common_operate_fail) + "";
				if (!TextUtils.isEmpty(result.getMsg())) {
					msg = result.getMsg();
				}
				ToastUtils.showText(context, msg);
				model.setLoading(false);
				continueFightPending = false;
				reportRequestFailure(tag, result.getCode());
			}
		} else if (TextUtils.equals(tag, TASK_CONTINUE_FIGHT_STATUS)) {
			if (result.isSuccess()) {
				// Because this goes through the same dispatcher, the alreadyHandleContinueFight
				// guard keeps a status reply and a pushed message from both acting.
				handleRoomMessage("ContinueFight", result.getData());
			} else {
				if (Logger.isEnabled()) {
					Logger.logWarn(className, "TaskName_continueFightStatus no ok; " + result);
				}
				reportRequestFailure(tag, result.getCode());
			}
		} else if (TextUtils.equals(tag, TASK_SHARE_REWARD_GAME)) {
			if (result.isSuccess()) {
				ApiShareReward data = GsonUtils2.fromJson3(result.getData(), ApiShareReward.class);
				if (data != null) {
					// shareReward keeps the last non-null reward, but the view is given the parsed
					// value even when it is null.
					shareReward = data;
				}
				model.showShareReward(data);
			} else {
				if (Logger.isEnabled()) {
					Logger.logWarn(className, "Task_ShareWithRewardGame,fail: " + result.getMsg());
				}
				reportRequestFailure(tag, result.getCode());
			}
		}
	}

	@Override
	public void onFailure(@NonNull String tag, @NonNull NetException e) {
		// A network failure of the continue request clears loading and the pending flag so the
		// user can try again. Other tags get only the base handling.
		super.onFailure(tag, e);
		if (TextUtils.equals(tag, TASK_CONTINUE_FIGHT)) {
			model.setLoading(false);
			continueFightPending = false;
		}
	}

	/**
	 * The round and room ids come only from the setters and are used for status queries and exit
	 * checks. gameResult is set by setGameResult or replaced by each new GameSubmitted message.
	 * continueRequest holds the last valid RequestContinue from either player.
	 */
	private GameTypeModel gameType;
	private String gameRoundId;
	private String gameRoomId;
	private IMApiGameResult gameResult;
	private IMApiRequestContinueFight continueRequest;
	private ApiShareReward shareReward;


	/**
	 * Result polling starts only for a non-empty id, but the 60-second timeout is armed in every
	 * case. A GameSubmitted message for a new round removes it.
	 */
	public void makeRequestId(String bid) {
		if (!TextUtils.isEmpty(bid)) {
			roundCache.setGameRoundId(bid);
			roundCache.start();
		}
		//60秒倒计时
		handler.sendEmptyMessageDelayed(MSG_CONTINUE_TIMEOUT, CONTINUE_TIMEOUT_MS);
	}

	public void setGameResult(IMApiGameResult result) {
		this.gameResult = result;
	}

	public GameTypeModel getGameType() {
		return gameType;
	}

	public void setGameType(GameTypeModel params) {
		this.gameType = params;
	}

	public String getGameRoundId() {
		return gameRoundId;
	}

	public void setGameRoundId(String gameRoundId) {
		this.gameRoundId = gameRoundId;
		// The same id goes to roomSync, so room polling and handleExitRoom compare against the ids
		// stored here.
		roomSync.setGameRoundId(gameRoundId);
	}

	public String getGameRoomId() {
		return gameRoomId;
	}

	public void setGameRoomId(String gameRoomId) {
		this.gameRoomId = gameRoomId;
		roomSync.setRoomId(gameRoomId);
	}

	public IMApiGameResult getGameResult() {
		return gameResult;
	}

	public ApiShareReward getShareReward() {
		return shareReward;
	}


	//===========================HTTP request========================================

	/**
	 * 继续战斗，http请求
	 */
	public void requestContinueFight() {
		// The ids come from the current game result, not from the setters. The pending flag is set
		// right after sending, so a ContinueFight that arrives before the reply is still accepted.
		if (gameResult != null) {
			Map<String, String> params = new HashMap<>();
			params.put("room_id", gameResult.getRoomId());
			params.put("game_round_id", gameResult.getGameRoundId());
			sendRequest(ApiUrls.getContinueUrl(), params, TASK_CONTINUE_FIGHT);
			continueFightPending = true;
		} else {
			if (Logger.isEnabled()) {
				Logger.logWarn(className, "continueFight ignore ,mImApiGameResult is null");
			}
		}
	}

	private void queryContinueFightStatus() {
		// Both ids must have been set through the setters; if either is empty the query is skipped
		// and only logged.
		if (!TextUtils.isEmpty(gameRoomId) && !TextUtils.isEmpty(gameRoundId)) {
			Map<String, String> params = new HashMap<>();
			params.put("room_id", gameRoomId);
			params.put("game_round_id", gameRoundId);
			sendRequest(ApiUrls.getQueryContinueUrl(), params, TASK_CONTINUE_FIGHT_STATUS);
		} else {
			if (Logger.isEnabled()) {
				Logger.logWarn(className, "queryContinueFightStatus ignore ,mGameRoomId =  " + gameRoomId + "; mGameRoundId = " + gameRoundId);
			}
		}
	}


	/**
	 * 退出房间
	 */
	public void exitRoom() {
		// When gameResult exists, its room id is used even if empty, and then nothing is sent.
		// Only without a result does it fall back to the id from setGameRoomId.
		String roomId = "";
		if (gameResult != null) {
			roomId = gameResult.getRoomId();
		} else {
			roomId = getGameRoomId();
		}
		if (!TextUtils.isEmpty(roomId)) {
			Map<String, String> params = new HashMap<>();
			params.put("room_id", roomId);
			sendRequest(ApiUrls.getExitRoomUrl(), params, TASK_EXIT_ROOM);
		}
	}

	public void shareWithReward() {
		// Sent with no parameters; the reply sets shareReward and is shown through the view.
		sendRequest(ApiUrls.getShareSuccessUrl(), (Map<String, String>) null, TASK_SHARE_REWARD_GAME);
	}

	//========================处理房间消息===============================================

	/**
	 * 是否已经处理完继续对战
	 */
	public boolean isContinueHandled() {
		return alreadyHandleContinueFight;
	}

	/**
	 * Returns true when a message was valid and consumed, including duplicates ignored on purpose.
	 * Returns false for dirty data, an unmatched ContinueFight, a room status without exit, or an
	 * unknown type. The result goes back to the poller through onQueryResult.
	 */
	protected boolean handleRoomMessage(String msgType, String msg) {
		boolean result = false;
		if (TextUtils.equals(msgType, "GameSubmitted")) {
			IMApiGameResult gr = GsonUtils2.fromJson3(msg, IMApiGameResult.class);
			if (gr != null && gr.isValid()) {
				// A result for a round already seen is ignored but still counts as handled. A new
				// round cancels the 60-second timeout, calls stopAndCache on the result poller and
				// replaces gameResult.
				if (roundCache.isSameRound(gr.getGameRoundId())) {
					if (Logger.isEnabled()) {
						Logger.logWarn(className, "already receive GameSubmitted gameRoundId = " + gr.getGameRoundId() + ", we just ignore it");
					}
				} else {
					handler.removeMessages(MSG_CONTINUE_TIMEOUT);
					roundCache.stopAndCache();
					gameResult = gr;
					model.showGameResult(gameResult);
					if (Logger.isEnabled()) {
						Logger.logDebug(className, "handle GameSubmitted; ok");
					}
				}
				result = true;
			} else {
				result = false;
				if (Logger.isEnabled()) {
					Logger.logWarn(className, "dirty data for GameSubmitted; json = " + msg);
				}
			}
		} else if (TextUtils.equals(msgType, "RequestContinue")) {
			IMApiRequestContinueFight cr = GsonUtils2.fromJson3(msg, IMApiRequestContinueFight.class);
			if (cr != null && cr.isValid()) {
				continueRequest = cr;
				// The prompt is shown only when the request came from the other player, judged by
				// comparing open ids with the current session.
				if (!TextUtils.equals(continueRequest.getOpenId(), UserSession.getInstance().getOpenId())) {
					model.showMessage(continueRequest.getText());
				}
				result = true;
			} else {
				result = false;
				if (Logger.isEnabled()) {
					Logger.logWarn(className, "dirty data for RequestContinue; json = " + msg);
				}
			}
		} else if (TextUtils.equals(msgType, "ContinueFight")) {
			IMApiAgreeContinueFight cf = GsonUtils2.fromJson3(msg, IMApiAgreeContinueFight.class);
			if (cf != null && cf.isValid()) {
				if (alreadyHandleContinueFight) {
					result = true;
					if (Logger.isEnabled()) {
						Logger.logWarn(className, "mAlreadyHandleContinueFight is true,so ignore");
					}
				} else {
					// Accepted when we asked first, or when its request id equals the last
					// RequestContinue. For example, after receiving request "r1", a ContinueFight
					// "r1" succeeds, while "r2" with nothing pending is rejected. Setting
					// alreadyHandleContinueFight makes later copies return true without acting
					// again.
					if (continueFightPending
							|| (continueRequest != null && TextUtils.equals(cf.getRequestId(), continueRequest.getRequestId()))) {
						continueFightPending = false;
						alreadyHandleContinueFight = true;
						notifyContinueFight();
						result = true;
					} else {
						result = false;
						if (Logger.isEnabled()) {
							Logger.logWarn(className, "dirty data for ContinueFight,not receive RequestContinue before");
						}
					}
				}
			} else {
				result = false;
				if (Logger.isEnabled()) {
					Logger.logWarn(className, "dirty data for ContinueFight; json = " + msg);
				}
			}
		} else if (TextUtils.equals(msgType, "ExitRoom")) {
			IMApiExitRoom ex = GsonUtils2.fromJson3(msg, IMApiExitRoom.class);
			if (ex != null && ex.isValid()) {
				handleExitRoom();
				result = true;
			} else {
				result = false;
				if (Logger.isEnabled()) {
					Logger.logWarn(className, "dirty data for ExitRoom; json = " + msg);
				}
			}
		} else if (TextUtils.equals(msgType, "api_query_room")) {
			// A room status counts as handled only when it reports an exit. Otherwise any text is
			// shown and false is returned.
			ApiRoomStatus status = GsonUtils2.fromJson3(msg, ApiRoomStatus.class);
			if (status != null) {
				if (status.isIs_exit()) {
					handleExitRoom();
					result = true;
				} else {
					result = false;
					if (!TextUtils.isEmpty(status.getText())) {
						model.showMessage(status.getText());
					}
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	private void handleExitRoom() {
		// If roomSync already matches this room and round, the exit is only logged. Otherwise the
		// countdown stops and loading is hidden. roomSync.stopAndCache runs in both branches.
		if (roomSync.isSameRoom(gameRoomId, gameRoundId)) {
			if (Logger.isEnabled()) {
				Logger.logWarn(className, "already consume exit room message, at http");
			}
		} else {
			//正式处理退出房间逻辑
			handler.removeMessages(MSG_COUNTDOWN);
			countdownElapsed = 0;
			model.hideLoading();
		}
		roomSync.stopAndCache();
	}

	private void notifyContinueFight() {
		// Completing a continue only switches the view to its empty state.
		model.showEmpty();
	}

	@Override
	protected void handleMessage6(Message msg) {
		switch (msg.what) {
			case MSG_COUNTDOWN: {
				//倒计时效果
				countdownElapsed++;
				model.showCode(countdownSeconds - countdownElapsed);
				if (countdownElapsed < countdownSeconds) {
					handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
				}
				break;
			}
			case MSG_CONTINUE_TIMEOUT: {
				// Fires when no new round result arrived within 60 seconds of makeRequestId: both
				// pollers stop and the view shows its loading state.
				roundCache.stop();
				roomSync.stop();
				model.showLoading();
				break;
			}
		}
	}
}
