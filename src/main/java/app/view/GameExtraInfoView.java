/*
 * Single-callback contract that delivers GameExtraData, alongside the inherited ErrorCallback
 * members.
 */
package app.view;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.GameExtraData;

public interface GameExtraInfoView extends ErrorCallback {

    void showGameExtra(GameExtraData data);
}
