/*
 * Polls the match-query endpoint with the current match id at the configured interval, until the
 * callback reports the match handled. stopAndCache records the id in the shared cache, so
 * isSameMatch can later tell whether an incoming id is the one whose polling was already stopped.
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
 * 游戏匹配成功查询
 */
public class GameMatchQuery extends GameQueryPoller {
    private static final String KEY_MATCH_ID = "Key_Match_MatchId";
    private String matchId;

    /**
     * Built with this poller as its listener, so responses reach GameQueryPoller.onSuccess or
     * onFailure.
     */
    private ResponseCallback query = new ResponseCallback("ApiGameMatchQuery", this);

    public GameMatchQuery(@NonNull Callback2 callback) {
        super(callback);
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public void stopAndCache() {
        if (!TextUtils.isEmpty(matchId)) {
            cache.put(KEY_MATCH_ID, matchId);
        }
        stop();
    }

    @Override
    public void reset() {
        super.reset();
        // Besides stopping and clearing the cache, this cancels requests posted under TAG, which
        // every poller in this package shares.
        HttpManager.getInstance().cancel(TAG);
    }

    public boolean isSameMatch(String _matchId) {
        return TextUtils.equals(cache.get(KEY_MATCH_ID), _matchId);
    }

    /**
     * Fixed cadence: the next query is scheduled right after each send, whatever the responses
     * are.
     */
    @Override
    boolean shouldContinue() {
        return true;
    }

    /**
     * 发送查询：{@link ApiUrls#getMatchQueryUrl()}
     */
    @Override
    void sendQuery() {
        // With no match id nothing is posted, but the fixed-cadence loop keeps firing until an id
        // is set or polling stops.
        if (!TextUtils.isEmpty(matchId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("match_id", matchId);
            HttpManager.getInstance().post(TAG, ApiUrls.getMatchQueryUrl(), params, query);
        }
    }

    /**
     * result is null when the request failed; returning true stops the poller.
     */
    @Override
    boolean handleResult(HttpResult result) {
        //由回调决定是否结束轮询
        return callback != null ? callback.onQueryResult("Matched", result) : true;
    }
}
