/*
 * Mini game screen contract: it receives a label, the recent game item and the full MiniGameData.
 */
package app.view;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.MiniGameData;

public interface MiniGameView extends ErrorCallback {

    void showLabel(MiniGameData.GameLabel label);

    void showRecentGame(MiniGameData.RecentGameItem recentGameItem);

    void showMiniGame(MiniGameData miniGameData);
}
