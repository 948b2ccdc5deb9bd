/*
 * Game result screen contract covering result data, a numeric game code, share rewards, messages,
 * and empty, retry and loading states. Loading has both a boolean setter and separate show and
 * hide calls.
 */
package app.view;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.IMApiGameResult;

public interface GameResultView extends ErrorCallback {

    void showGameResult(IMApiGameResult result);

    void showCode(int gameCode);

    void setLoading(boolean isLoading);

    void showShareReward(ApiShareReward shareReward);

    void showEmpty();

    void showMessage(String msg);

    void hideLoading();

    void showLoading();

    void showRetry();
}
