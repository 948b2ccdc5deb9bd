/*
 * Rank screen contract: it receives a rank number, a time as a long, full UserRankData,
 * prepare-start data, share rewards and HttpResult failures. Loading is controlled through a
 * setter and a hide call.
 */
package app.view;

import net.lorralin.HttpResult;
import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.ApiPrepareStartGame;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.UserRankData;

public interface UserRankView2 extends ErrorCallback {

    void showRank(int rank);

    void showTime(long time);

    void showError(HttpResult httpResult);

    void showPrepareStart(ApiPrepareStartGame data);

    void showUserRank(UserRankData rankData);

    void showShareReward(ApiShareReward mShareReward);

    void setLoading(boolean isLoading);

    void hideLoading();
}
