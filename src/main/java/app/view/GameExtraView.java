/*
 * Delivers GameExtraData and switches a loading indicator through separate show and hide calls.
 */
package app.view;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.GameExtraData;

public interface GameExtraView extends ErrorCallback {

    void showGameExtra(GameExtraData gameExtraData);

    void showLoading();

    void hideLoading();
}
