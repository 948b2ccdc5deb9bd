/*
 * Match game screen contract covering both a plain ApiMatchGame and an IMApiMatchGame payload, a
 * match outcome with code and message, a numeric code, and room entry success or failure.
 */
package app.view;

import net.lorralin.HttpResult;
import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.ApiMatchGame;
import tv.yixia.bbgame.model.ApiMatchGameEnterRoom;
import tv.yixia.bbgame.model.ApiMatchGameEnterRoomError;
import tv.yixia.bbgame.model.IMApiMatchGame;

public interface MatchGameView extends ErrorCallback {

    void showIMMatchGame(IMApiMatchGame gameData);

    void showMatchResult(boolean isSuccess, String gameCode, String message);

    void showMatchGame(ApiMatchGame gameCode);

    void showCode(int code);

    void showEnterRoom(ApiMatchGameEnterRoom enterRoom);

    /**
     * The failure callback gets both the parsed room error and the raw HttpResult.
     */
    void showEnterRoomError(ApiMatchGameEnterRoomError enterRoomError, HttpResult httpResult);
}
