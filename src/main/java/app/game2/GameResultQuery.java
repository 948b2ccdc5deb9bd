/*
 * Polls the game-result endpoint with the current round id at the configured interval, until the
 * callback reports the result handled. stopAndCache keeps the round id, so isSameRound can
 * recognise a round whose polling already ended.
 */
package app.game2;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;

import app.api.ApiUrls;
import app.net.callback.ResponseCallback;

import net.lorralin.HttpManager;
import net.lorralin.HttpResult;

public class GameResultQuery extends GameQueryPoller {
    private static final String KEY_GAME_ROUND_ID = "Key_Result_gameRoundId";
    private String gameRoundId;

    private ResponseCallback query = new ResponseCallback("ApiGameResultQuery", this);

    public GameResultQuery(@NonNull Callback2 callback) {
        super(callback);
    }

    public void setGameRoundId(String gameRoundId) {
        this.gameRoundId = gameRoundId;
    }

    /**
     * An empty round id is not cached, which leaves any earlier cached id in place.
     */
    public void stopAndCache() {
        if (!TextUtils.isEmpty(gameRoundId)) {
            cache.put(KEY_GAME_ROUND_ID, gameRoundId);
        }

        stop();
    }

    /**
     * Compares against the id saved by the last stopAndCache, not the id being polled. After reset
     * nothing is cached, so only a null argument matches.
     */
    public boolean isSameRound(String _gameRoundId) {
        return TextUtils.equals(cache.get(KEY_GAME_ROUND_ID), _gameRoundId);
    }

    /**
     * Fixed cadence: queries repeat at the configured interval whether or not earlier ones have
     * been answered.
     */
    @Override
    boolean shouldContinue() {
        return true;
    }

    /**
     * 发送查询：{@link ApiUrls#getGameResultUrl()}
     */
    @Override
    void sendQuery() {
        // Without a round id nothing is posted, though the loop keeps scheduling.
        if (!TextUtils.isEmpty(gameRoundId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("game_round_id", gameRoundId);
            HttpManager.getInstance().post(TAG, ApiUrls.getGameResultUrl(), params, query);
        }
    }

    /**
     * A null result means the request failed.
     */
    @Override
    boolean handleResult(HttpResult result) {
        //由回调决定是否结束轮询
        return callback != null ? callback.onQueryResult("GameSubmitted", result) : true;
    }

}
