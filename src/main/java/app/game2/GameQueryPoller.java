/*
 * Base for repeated HTTP queries driven by a main-thread Handler. start sends the first query at
 * once, and each subclass picks a mode through shouldContinue. With true, the next query is
 * rescheduled after every send at a fixed interval; with false, it is scheduled only after a
 * response that handleResult did not consume. Either way, a true from handleResult or a call to
 * stop ends polling, and the volatile needQueryContinue flag turns queued messages and late
 * responses into no-ops afterwards. The cache map outlives stop, so subclasses can remember the
 * last id they stopped for.
 */
package app.game2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.net.callback.ResponseListener;
import app.util.ConfigManager;
import app.util.Logger;

import net.lorralin.HttpResult;

import tv.yixia.component.third.net.model.NetException;

/**
 * 游戏结果轮询器，用于游戏匹配、游戏结果轮询
 */
public abstract class GameQueryPoller implements ResponseListener {
    /**
     * Static in the base class, so every subclass posts and cancels its HTTP requests under this
     * same tag.
     */
    static final String TAG = GameQueryPoller.class.getName();

    private static final int QUERY_MESSAGE = 1;

    /**
     * Cleared only by reset, not by stop.
     */
    protected final Map<String, String> cache;

    private volatile boolean needQueryContinue = false;
    private Handler handler;
    protected Callback2 callback;

    public interface Callback2 {
        boolean onQueryResult(String from, @Nullable HttpResult result);
    }

    /**
     * The handler is created here and bound to the main looper, so queries and their scheduling
     * run on the main thread.
     */
    public GameQueryPoller(@NonNull Callback2 callback) {
        ensureHandler();
        this.callback = callback;
        this.cache = new ConcurrentHashMap<>();
    }

    public void reset() {
        stop();
        cache.clear();
    }

    public void start() {
        needQueryContinue = true;
        scheduleQuery(true);
    }

    /**
     * Removing pending messages first keeps at most one query queued, so repeated start calls or
     * responses do not multiply the rate.
     */
    private void scheduleQuery(boolean immediate) {
        if (Logger.isEnabled()) { Logger.logDebug(TAG, "startQueryGameMatchImpl mNeedQueryContinue : " + needQueryContinue); }

        if (needQueryContinue && null != handler) {
            handler.removeMessages(QUERY_MESSAGE);
            handler.sendEmptyMessageDelayed(QUERY_MESSAGE, immediate ? 0 : getQueryIntervalMs());
        }
    }

    protected int getQueryIntervalMs() {
        // The config value is in seconds, clamped to 1..60, with 3 used below 1: 0 gives 3000 ms
        // and 90 gives 60000 ms.
        int query_frequency_time = (int) ConfigManager.getInstance().getLong("query_frequency_time", 3);
        if (query_frequency_time < 1) {
            query_frequency_time = 3;
        } else if (query_frequency_time > 60) {
            query_frequency_time = 60;
        }
        return query_frequency_time * 1000;
    }

    /**
     * Removes every message and callback on this handler, and clearing the flag makes any response
     * still in flight get ignored.
     */
    public void stop() {
        needQueryContinue = false;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    private void ensureHandler() {
        if (null == handler) {
            handler = new QueryHandler(this);
        }
    }

    private void handleQueryMessage(Message msg) {
        switch (msg.what) {
            case QUERY_MESSAGE:
                // A message handled after stop is dropped here.
                if (needQueryContinue) {
                    sendQuery();
                    // Fixed-cadence subclasses queue the next query now, without waiting for a
                    // response.
                    if (shouldContinue()) {
                        scheduleQuery(false);
                    }
                }
                break;
        }
    }

    abstract void sendQuery();

    /**
     * Receives null when the request failed; returns true to end polling.
     */
    abstract boolean handleResult(HttpResult result);

    @Override
    public void onSuccess(@NonNull String uri, @NonNull HttpResult result) {
        processHttpResponse(uri, result);
    }

    @Override
    public void onFailure(@NonNull String uri, @NonNull NetException e) {
        processHttpResponse(uri, null);
    }

    abstract boolean shouldContinue();

    /**
     * Only response-driven subclasses (shouldContinue false) schedule the next query from here;
     * fixed-cadence ones were already rescheduled when the query was sent.
     */
    private void processHttpResponse(String uri, @Nullable HttpResult result) {
        if (needQueryContinue) {
            boolean alreadyHandler = handleResult(result);
            if (Logger.isEnabled()) { Logger.logDebug(TAG, "processHttpResponse alreadyHandler : " + alreadyHandler); }
            if (alreadyHandler) {
                stop();
            } else if (!shouldContinue()) {
                scheduleQuery(false);
            }
        }
    }

    /**
     * Holds the poller weakly so queued messages do not keep it alive; a message arriving after
     * the poller is collected is ignored.
     */
    private static class QueryHandler extends Handler {
        WeakReference<GameQueryPoller> owner;

        QueryHandler(GameQueryPoller game) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(game);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GameQueryPoller game = owner.get();
            if (game != null) {
                game.handleQueryMessage(msg);
            }
        }
    }
}
