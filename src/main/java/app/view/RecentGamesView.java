/*
 * Recent games contract: it receives an ArrayList of recently played games or an HttpResult on
 * failure.
 */
package app.view;

import java.util.ArrayList;

import net.lorralin.HttpResult;
import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.ApiRecentPlayedGame;

public interface RecentGamesView extends ErrorCallback {


    void showRecentGames(ArrayList<ApiRecentPlayedGame> data);

    void showError(HttpResult httpResult);
}
