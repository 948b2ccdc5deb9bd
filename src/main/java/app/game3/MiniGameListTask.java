/*
 * Loads the mini-game index. requestMiniGames sends an empty-parameter request under one task
 * name. onSuccess parses a successful answer into MiniGameData for the view, or toasts the server
 * message and reports the failure code.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

import app.api.ApiUrls;
import app.util.GsonUtils2;
import app.util.ToastUtils;
import app.view.MiniGameView;
import net.lorralin.HttpResult;

import tv.yixia.bbgame.model.MiniGameData;

@SuppressWarnings("WeakerAccess")
public class MiniGameListTask extends BasePresenter<MiniGameView> {
    private static final String taskName = "GET_MINI_GAME_TASK";

    public MiniGameListTask(Context context, MiniGameView view) {
        super(context, view);
        // Report fields use 0 for game name and version, with code 205.
        setReportFields("0", "0", "205");
    }

    public void requestMiniGames() {
        Map<String, String> params = new ArrayMap<>();
        sendRequest(ApiUrls.getMiniIndexUrl(), params, taskName);
    }

    @Override
    public void onSuccess(@NonNull String taskName, @NonNull HttpResult result) {
        if (result.isSuccess()) {
            // Only this task's answer is parsed, while a failure of any task is toasted and
            // reported.
            if (TextUtils.equals(taskName, MiniGameListTask.taskName)) {
                MiniGameData data = GsonUtils2.fromJson3(result.getData(), MiniGameData.class);
                model.showMiniGame(data);
            }
        } else {
            ToastUtils.showText(context, result.getMsg());
            reportRequestFailure(taskName, result.getCode());
        }
    }
}
