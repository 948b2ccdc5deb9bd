/*
 * Fetches a game's extra data and its server config by game name. makeRequestId must run first,
 * because it stores the name both requests send. Game data is added to GameRepository and shown.
 * The config reply becomes the repository's server tag, which is set to null whenever that request
 * fails. A failed game-data request puts the view into its loading state.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiUrls;
import app.game.GameRepository;
import app.util.GsonUtils2;
import app.util.ToastUtils;
import app.view.GameExtraView;
import net.lorralin.HttpResult;

import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.component.third.net.model.NetException;

public class MonkeyConfigPresenter extends BasePresenter<GameExtraView> {


	//根据gameId获取游戏额外的内容
	private static final String TASK_GET_GAME_DATA = "GET_GAME_DATA_TASK";
	private static final String TASK_MONKEY_CONFIG = "Task_MonkeyConfig";

	private String gameName;


	public MonkeyConfigPresenter(Context context, GameExtraView view) {
		super(context, view);
	}


	/**
	 * The given id is stored as the name parameter for both requests.
	 */
	public void makeRequestId(String gameId) {
		this.gameName = gameId;
	}

	/**
	 * 根据gameId获取游戏额外的内容
	 */
	public void loadGameData() {
		Map<String, String> params = new HashMap<>();
		params.put("name", gameName);
		sendRequest(ApiUrls.getNodeUrl(), params, TASK_GET_GAME_DATA);
	}


	public void loadMonkeyConfig() {
		Map<String, String> params = new HashMap<>();
		params.put("name", gameName);
		sendRequest(ApiUrls.getMonkeyConfigUrl(), params, TASK_MONKEY_CONFIG);
	}


	@Override
	public void onSuccess(@NonNull String tag, @NonNull HttpResult result) {
		if (result.isSuccess()) {
			if (TextUtils.equals(tag, TASK_GET_GAME_DATA)) {
				GameExtraData gd = GsonUtils2.fromJson3(result.getData(), GameExtraData.class);
				// Stored in the repository before the view sees it, even when parsing gave null.
				GameRepository.getInstance().addGame(gd);
				model.showGameExtra(gd);
			} else if (TextUtils.equals(tag, TASK_MONKEY_CONFIG)) {
				// The raw data string is stored as the server tag, and loading is hidden on
				// success and on failure alike.
				GameRepository.getInstance().setServerTag(result.getData());
				model.hideLoading();
			}
		} else {
			if (TextUtils.equals(tag, TASK_MONKEY_CONFIG)) {
				GameRepository.getInstance().setServerTag(null);
				model.hideLoading();
			} else if (TextUtils.equals(tag, TASK_GET_GAME_DATA)) {
				// A failed game-data reply also toasts the server message. A network failure for
				// this tag only calls showLoading.
				model.showLoading();
				ToastUtils.showText(context, result.getMsg());
			}
		}
	}

	@Override
	public void onFailure(@NonNull String tag, @NonNull NetException e) {
		super.onFailure(tag, e);
		if (TextUtils.equals(tag, TASK_MONKEY_CONFIG)) {
			GameRepository.getInstance().setServerTag(null);
			model.hideLoading();
		} else if (TextUtils.equals(tag, TASK_GET_GAME_DATA)) {
			model.showLoading();
		}
	}

}
