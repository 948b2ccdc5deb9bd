/*
 * Polls the room-status endpoint once a second for a room and round pair, waiting for each answer
 * before the next query. Unlike the other pollers, it ends on a failed or unsuccessful response
 * without asking the callback. stopAndCache stores the pair as one joined string, and isSameRoom
 * rebuilds that string for comparison.
 */
package app.game2;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;

import app.api.ApiUrls;
import app.net.callback.ResponseCallback;

import net.lorralin.HttpManager;
import net.lorralin.HttpResult;

/**
 * 游戏房间状态查询
 */
public class RoomStatusQuery extends GameQueryPoller {
    private static final String KEY_ROOM_STATUS = "Key_Result_roomStatus";
    private String roomId;
    private String gameRoundId;
    private ResponseCallback query = new ResponseCallback("ApiGameMatchQuery", this);

    public RoomStatusQuery(@NonNull Callback2 callback) {
        super(callback);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setGameRoundId(String gameRoundId) {
        this.gameRoundId = gameRoundId;
    }

    public void stopAndCache() {
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(gameRoundId)) {
            // The key joins the ids with an underscore: room 12 and round 7 become 12_7. Nothing
            // is cached unless both ids are set.
            final String room = roomId + "_" + gameRoundId;
            cache.put(KEY_ROOM_STATUS, room);
        }
        stop();
    }

    public boolean isSameRoom(String _roomId, String _gameRoundId) {
        // The built key is never null, so with nothing cached this returns false.
        final String room = _roomId + "_" + _gameRoundId;
        return TextUtils.equals(cache.get(KEY_ROOM_STATUS), room);
    }

    /**
     * One second, regardless of the configured interval.
     */
    @Override
    protected int getQueryIntervalMs() {
        return 1000;
    }

    @Override
    boolean shouldContinue() {
        return false;
    }

    /**
     * 发送查询：{@link ApiUrls#getRoomStatusUrl()}
     */
    @Override
    void sendQuery() {
        // Both ids are required. If either is missing nothing is posted, and because this poller
        // is response-driven, polling stalls until start is called again.
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(gameRoundId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("room_id", roomId);
            params.put("game_round_id", gameRoundId);
            HttpManager.getInstance().post(TAG, ApiUrls.getRoomStatusUrl(), params, query);
        }
    }

    /**
     * A null callback also ends polling.
     */
    @Override
    boolean handleResult(HttpResult result) {
        //结果为空或失败时结束轮询，否则由回调决定
        return (result != null && result.isSuccess() && callback != null) ? callback.onQueryResult("api_query_room", result) : true;
    }
}
