/*
 * Loads recently played games and maps a list position to a game. requestRecentGames fetches the
 * list, and onSuccess stores it in recentGames and passes it to the view. resolveGame and
 * getRecentGameAt then read from that stored list, and errors of the list request are shown
 * through showError.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import app.api.ApiUrls;
import app.game.GameRepository;
import app.util.GsonUtils2;
import app.util.SchemeHandler;
import app.util.ToastUtils;
import app.view.RecentGamesView;
import net.lorralin.HttpResult;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.ApiRecentPlayedGame;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.SchemeResult;
import tv.yixia.component.third.net.model.NetException;

@SuppressWarnings("WeakerAccess")
public class RecentPlayedGameTask extends BasePresenter<RecentGamesView> {
    private static final String taskRecentPlayed = "Task_RecentPlayedGame";
    /**
     * Null until the first successful answer; the position-based methods need it loaded and an
     * index within its size.
     */
    private ArrayList<ApiRecentPlayedGame> recentGames;

    public RecentPlayedGameTask(Context context, RecentGamesView view) {
        super(context, view);
    }

    @Override
    public void onSuccess(@NonNull String taskName, @NonNull HttpResult result) {
        if (result.isSuccess()) {
            if (TextUtils.equals(taskName, taskRecentPlayed)) {
                recentGames = (ArrayList<ApiRecentPlayedGame>) GsonUtils2.fromJsonList(result.getData(), ApiRecentPlayedGame.class);
                model.showRecentGames(recentGames);
            }
        } else {
            // A failed answer is handed to the view whole, so it can show the server's error; the
            // code is reported for any task.
            if (TextUtils.equals(taskName, taskRecentPlayed)) {
                model.showError(result);
            }
            reportRequestFailure(taskName, result.getCode());
        }
    }

    @Override
    public void onFailure(@NonNull String taskName, @NonNull NetException e) {
        super.onFailure(taskName, e);

        // A network failure of the list request shows an error with no result, while any other
        // task toasts a generic network-failure message.
        if (TextUtils.equals(taskName, taskRecentPlayed)) {
            model.showError(null);
        } else {
            ToastUtils.showResText(context, R.string.string_prompt_request_net_fail);
        }
    }

    public void requestRecentGames() {
        sendRequest(ApiUrls.getRecentPlayUrl(), (Map) null, taskRecentPlayed);
    }

    public GameExtraData resolveGame(int position) {
        // Parses the item's scheme and looks its game id up by name; a failed parse or an empty id
        // gives null.
        SchemeResult result = SchemeHandler.parseUrl(recentGames.get(position).getScheme(), false);
        return result == null || TextUtils.isEmpty(result.gameId) ? null : GameRepository.getInstance().findGameByName(result.gameId);
    }

    public ApiRecentPlayedGame getRecentGameAt(int pos) {
        return recentGames.get(pos);
    }
}
