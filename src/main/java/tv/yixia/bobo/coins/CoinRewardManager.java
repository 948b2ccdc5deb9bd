/*
 * Runs the watch-to-earn coin timer. For the media item being played it loads or creates a
 * per-media CoinsModel, then counts one-second ticks on a main-thread handler. Once more than
 * getMaxRewardCount() ticks build up, it commits a reward: a database row, the daily count and
 * coin totals in AppPreferences, an analytics event and an EventBus notice. startMediaReward swaps
 * the current record and loads the new one on a worker thread, then posts back to the handler to
 * show the widget and, if counting was requested meanwhile, to start it. Per-type daily totals are
 * checked against CoinServerConfig limits before a record is accepted and again after each commit.
 */
package tv.yixia.bobo.coins;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mirovex.v1.databases.model.CoinsModel;
import com.mirovex.v1.databases.model.CoinsModelAdapter;
import com.daldevik.miniplayer.MiniPlayerController;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.eventbus.CoinRewardEvent;
import com.kg.v1.model.TurntableConfig;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.account.UserSession;
import clock.ClockUtils;
import app.common.ResourceUtils;
import app.context.AppContextHolder;
import app.logger.LoggerDeliver;
import app.common3.AppPreferences;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 功能描述 : 观看即得金币
 */
public class CoinRewardManager {
    private static final String TAG = "CoinsReward";

    /**
     * Record of the media now playing. Ticks add to its time, and it is re-added to the pending
     * list after each commit. It is null while nothing is loaded or once its rewards are
     * exhausted.
     */
    private CoinsModel currentRecord;
    /**
     * Ticks since the last commit or clear, shared across media. Progress is count /
     * getMaxRewardCount(), so 15 of 30 draws 0.5, and 31 triggers a commit.
     */
    private int count;
    /**
     * Only stored and read through the accessors here; release() puts both back to -1.
     */
    private int rewardBeginCount = -1;
    private int rewardEndCount = -1;

    /**
     * Records touched since the last commit. The worker thread adds to it while the main thread
     * loops over it, hence the synchronized wrapper and the snapshot copies taken before each
     * loop.
     */
    private List<CoinsModel> pendingRecords = Collections.synchronizedList(new ArrayList<CoinsModel>());
    private CoinRewardView rewardView;
    /**
     * True while the worker-thread lookup started by startMediaReward runs, so updateCountReward
     * can remember a request that arrives before currentRecord is set.
     */
    private boolean queryRunning = false;
    /**
     * Set when counting was requested during a lookup; onRecordQueried consumes it and starts
     * counting once the record exists.
     */
    private boolean reEnableAfterQuery = false;
    /**
     * Makes initDailyCount do its reset only once per process.
     */
    private boolean dailyInitDone = false;
    /**
     * Whether countTick schedules the next tick; a tick that finds it false still counts once,
     * then stops.
     */
    private boolean countingEnabled = false;

    /**
     * Delayed message that switches counting off; scheduleCountReward only arms it for type 5.
     */
    private static final int MSG_COUNT_REWARD = 96;
    private static final int COUNT_REWARD_DELAY_MS = 5000;
    /**
     * The one-second tick: arg1 1 marks the resume after a commit, arg1 0 a plain tick.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;

    /**
     * Bound to the main looper, so every tick, commit and view callback runs on the UI thread.
     */
    private RewardHandler handler = new RewardHandler(this);

    public static CoinRewardManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only one view is held; a later bind replaces the earlier one.
     */
    public void bindView(CoinRewardView view) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "bindView");
        }

        this.rewardView = view;
    }

    /**
     * Clears the reference only when the caller is the bound view, so a late unbind from an old
     * view can't detach a newer one.
     */
    public void unbindView(CoinRewardView view) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "unBindView : " + (rewardView == view));
        }

        if (this.rewardView == view) {
            this.rewardView = null;
        }
    }

    /**
     * Does nothing when mediaId matches the current record, so repeated calls for the same item
     * keep its progress. For a new item it cancels the pending auto-stop, switches counting off
     * and drops the old record before the lookup.
     */
    public void startMediaReward(final String mediaId, final int type) {
        if (currentRecord == null || !TextUtils.equals(currentRecord.getMediaId(), mediaId)) {
            scheduleCountReward(type, false);
            updateCountReward(false, true);
            currentRecord = null;
            countingEnabled = false;

            // An empty id leaves no record, so the widget stays hidden and enable requests are
            // only logged.
            if (!TextUtils.isEmpty(mediaId)) {
                // Set before posting, so an enable that arrives before the worker finishes is
                // stored in reEnableAfterQuery.
                queryRunning = true;
                ThreadPools.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The database read in createOrLoadRecord runs off the main thread;
                        // results reach the view only through handler posts.
                        onRecordQueried(mediaId, type);
                        queryRunning = false;
                    }
                });
            }
        }
    }

    /**
     * Type 5 has its own preference keys; every other type shares the video keys.
     */
    private String getCountKey(int type) {
        return type == 5
                ? "bb_float_coin_reward_article_count"
                : "bb_float_coin_reward_video_count";
    }

    private String getCoinKey(int type) {
        return type == 5
                ? "bb_float_coin_reward_article_coin"
                : "bb_float_coin_reward_video_coin";
    }

    /**
     * With no server config both limits are 0, so any count counts as reached.
     */
    private boolean isCountReached(int type, int count) {
        return type == 5
                ? count >= CoinServerConfig.getInstance().getArticleCountLimit()
                : count >= CoinServerConfig.getInstance().getVideoCountLimit();
    }

    /**
     * Type 5 is compared with getVideoRewardBase(), other types with getArticleRewardBase(); a
     * stored 25 against a base of 20 is reached.
     */
    private boolean isCoinReached(int type, int validCoin) {
        return type == 5
                ? validCoin >= CoinServerConfig.getInstance().getVideoRewardBase()
                : validCoin >= CoinServerConfig.getInstance().getArticleRewardBase();
    }

    /**
     * Runs on the worker thread. A null result hides the widget. Otherwise the record becomes
     * current and pending, and the show and the deferred enable are posted in that order, so the
     * view is shown before counting starts.
     */
    private void onRecordQueried(@NonNull String mediaId, int type) {
        CoinsModel model = createOrLoadRecord(mediaId, type);
        if (model == null) {
            currentRecord = null;
            countingEnabled = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyRewardHidden();
                }
            });
        } else {
            pendingRecords.add(model);
            currentRecord = model;
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "isShouldReEnableCountRewardAfterQuery = " + reEnableAfterQuery);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyRewardShown();
                }
            });

            if (reEnableAfterQuery) {
                reEnableAfterQuery = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCountReward(true, true);
                    }
                });
            }
        }
    }

    /**
     * Read-modify-write with a default of 0; this counter is what isCountReached compares, e.g. 3
     * becomes 4.
     */
    private void incrementCount(int type) {
        String key = getCountKey(type);
        int count = AppPreferences.getInstance().getInt(key, 0);
        AppPreferences.getInstance().putInt(key, count + 1);
    }

    /**
     * One timestamp is shared by both types. On a new day both totals restart, e.g. 40 stored
     * yesterday plus 5 now gives 5, while the other type's total goes back to 0.
     */
    private void addDailyCoins(int type, int coin) {
        String coinKey = getCoinKey(type);
        // One shared start timestamp decides the day for both coin totals.
        long startTs = AppPreferences.getInstance().getLong("bb_floatcoins_cointsavetimestamp", 0);
        // 以防万一, 这里如果取值后初始为0, 需要设置成设备当前时间
        if (startTs == 0) {
            long currentDateTimeMillis = new Date().getTime();
            startTs = currentDateTimeMillis;
            AppPreferences.getInstance().putLong("bb_floatcoins_cointsavetimestamp", currentDateTimeMillis);
        }

        //如果浮标金币的开始时间是昨天,则把对应的type金币设为0,然后进行增加
        //浮标金币的开始时间是今天,则按原来的类型进行累加
        int updateCoin = AppPreferences.getInstance().getInt(coinKey, 0);
        // isSameDay returns false when formatting fails, which also triggers the reset.
        if (!isSameDay(startTs)) {
            long currentDateTimeMillis = new Date().getTime();
            AppPreferences.getInstance().putLong("bb_floatcoins_cointsavetimestamp", currentDateTimeMillis);
            updateCoin = 0;
            // The other type's key: 1 when type is 5, otherwise 5.
            AppPreferences.getInstance().putInt(getCoinKey(type == 5 ? 1 : 5), 0);
            DebugLog.w(TAG, "reset the day coin to 0," + "and  today coin is " + (updateCoin + coin));
        }

        AppPreferences.getInstance().putInt(coinKey, updateCoin + coin);
    }

    // 判断是否是同一天
    private boolean isSameDay(long dateInMillis) {
        try {
            // Compares yyyyMMdd strings in the device's default time zone, so the day turns at
            // local midnight.
            SimpleDateFormat dataFormat = new java.text.SimpleDateFormat("yyyyMMdd");
            String startDataStr = dataFormat.format(new Date(dateInMillis));
            String currentDataStr = dataFormat.format(new Date());
            return startDataStr.equals(currentDataStr);
        } catch (Exception e) {

        }
        return false;
    }

    public CoinsModel getCurrentRecord() {
        return this.currentRecord;
    }

    // Overwrites the stored reward count of the given media type; negative values are ignored.
    public void setRewardCount(int type, int countValue) {
        if (countValue >= 0) {
            String key = getCountKey(type);
            AppPreferences.getInstance().putInt(key, countValue);
        }
    }

    /**
     * A type counts as exhausted only when both its daily count and its daily coins reach their
     * limits. Count 4 of limit 4 with coins 10 of base 20 still allows rewards.
     */
    private boolean isTypeRewardEnough(int type) {
        String typeCountKey = getCountKey(type);
        String typeCoinKey = getCoinKey(type);

        int typeCount = AppPreferences.getInstance().getInt(typeCountKey, 0);
        int typeValidCoin = AppPreferences.getInstance().getInt(typeCoinKey, 0);
        boolean isCountEnough = isCountReached(type, typeCount);
        boolean isCoinEnough = isCoinReached(type, typeValidCoin);

        if (isCountEnough) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "this type media is enough !!!");
            }
        }

        return isCountEnough && isCoinEnough;
    }

    /**
     * Returns null when the type is exhausted or the record has hit its caps. It looks in the
     * pending list first, then the database row for mediaId, then builds a fresh model, so an item
     * revisited before the next commit keeps its unsaved time.
     */
    private CoinsModel createOrLoadRecord(@NonNull String mediaId, int type) {
        if (isTypeRewardEnough(type)) {
            return null;
        }

        CoinsModel model = findPendingRecord(mediaId);
        if (model == null) {
            model = SQLite.select().from(CoinsModel.class)
                    .where(CoinsModelAdapter.mediaIdProperty.is(mediaId)).querySingle();
        }

        if (model == null) {
            //init
            int now_date = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(ClockUtils.currentTimeSeconds() * 1000L)));
            model = new CoinsModel();
            model.setDate(now_date);
            model.setType(type);
            model.setMediaId(mediaId);
        }

        if (!canStillReward(model)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "this media reward enough !!!");
            }
            return null;
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "add new view media");
            }
            return model;
        }
    }

    /**
     * The reward goes to the pending record with the most counted time, which may not be
     * currentRecord.
     */
    private void commitReward() {
        final CoinsModel rewardModel = getPendingMaxRecord();
        if (rewardModel == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "impossible !!!");
            }
            // With nothing pending, counting just stops.
            countingEnabled = false;
        } else {
            // 累加出奖励后直接使用rewardModel的watchCount加1
            rewardModel.setWatchCount(rewardModel.getWatchCount() + 1);
            rewardModel.setLogin(UserSession.getInstance().isLoggedIn() ? 1 : 0);
            // Records with a negative id are inserted, others updated, both asynchronously;
            // clearRewardRecords sets -1 after deleting all rows.
            if (rewardModel.getId() < 0) {
                rewardModel.async().save();
            } else {
                rewardModel.async().update();
            }
            incrementCount(rewardModel.getType());
            sendWatchEvent(rewardModel);
            // The amount is read from the record's time before that time is zeroed below.
            int rewardAmount = getRewardAmount(rewardModel);

            addDailyCoins(rewardModel.getType(), rewardAmount);

            onRewardCommitted();
            // Time restarts for the rewarded record and the current one, and the pending list is
            // rebuilt with only the current record, so the next cycle starts from it.
            rewardModel.setTime(0);
            clearPendingRecords();
            currentRecord.setTime(0);
            pendingRecords.add(currentRecord);
            // The popup event is skipped for a zero amount, while the mini player shows, or for
            // type 1 in landscape; the coins are stored in every case.
            if (rewardAmount > 0
                    && !MiniPlayerController.getInstance().isShowing()
                    && !(currentRecord.getType() == 1 && CommonTools.isLandscape(AppContextHolder.getAppContext()))) {
                CoinRewardEvent rewardEvent = new CoinRewardEvent(rewardAmount);
                rewardEvent.setTips(buildRewardTips(UserSession.getInstance().isLoggedIn(), rewardAmount));
                // Flags the user's reward setting as closed when isPushRewardEnabled() is false.
                rewardEvent.setUserCloseRewardSetting(CoinServerConfig.getInstance().isPushRewardEnabled() ? false : true);
                EventBus.getDefault().post(rewardEvent);
            }
        }
    }

    private void onRewardCommitted() {
    }

    /**
     * commitReward passes the login state as isOperate; only then is the amount inserted after the
     * random line.
     */
    public String buildRewardTips(boolean isOperate, int goldCount) {

        TurntableConfig turntableConfig = TurntableConfig.getInstance();
        StringBuilder tipBuilder = new StringBuilder();
        List<String> tipText = Arrays.asList(ResourceUtils.getStringArray2(R.array.kg_reward_tips));

        // A non-null TurntableConfig replaces the resource tips even when its list is null or
        // empty, which then falls through to the fixed formatted text.
        if (turntableConfig != null) {
            tipText = isOperate ? turntableConfig.getLoginTexts() : turntableConfig.getTexts();
        }

        if (tipText != null && tipText.size() > 0) {
            // Truncated index lies in [0, size - 1]; a size of 1 gives 0. For example, size 4
            // gives 0, 1, 2 or 3.
            double count = Math.random() * tipText.size();
            String text = tipText.get((int) count);
            tipBuilder.append(text);
            if (isOperate) {
                tipBuilder.append(ResourceUtils.getFormattedString(R.string.kg_v1_reward_money_for_each_video_play_part4, goldCount));
            }
            tipBuilder.append(ResourceUtils.getString(R.string.kg_v1_reward_money_for_each_video_play_part3));
        } else {
            tipBuilder.append(ResourceUtils.getFormattedString(R.string.kg_v1_reward_money_for_each_video_play, goldCount))
                    .append(ResourceUtils.getString(R.string.kg_v1_reward_money_for_each_video_play_part3));
        }
        return tipBuilder.toString();
    }

    /**
     * Only logged-in users produce the event.
     */
    private void sendWatchEvent(CoinsModel model) {
        if (UserSession.getInstance().isLoggedIn()) {
            Map<String, Object> paramsMap = new HashMap<>();
            Map<String, String> eventExtras = LoggerDeliver.getEventExtras("watch_event_reward_coins");
            if (eventExtras != null && !eventExtras.isEmpty()) {
                paramsMap.putAll(eventExtras);
            }
            // These keys are put after the extras, so they override any extras of the same name.
            paramsMap.put("eventId", "watch_event_reward_coins");
            paramsMap.put("data", model);
            // The map goes through Gson and then JSONObject; a parse failure drops the event.
            String json = GsonUtils.toJson(paramsMap);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (DebugLog.isDebug())
                DebugLog.d(TAG, jsonObject.toString());
            LoggerDeliver.logJsonWithType(LoggerDeliver.TYPE_REALTIME, jsonObject);
        }
    }

    /**
     * Checks the stored database row only, ignoring the pending list.
     */
    private boolean canRecordStillReward(String mediaId) {
        CoinsModel model = SQLite.select().from(CoinsModel.class)
                .where(CoinsModelAdapter.mediaIdProperty.is(mediaId)).querySingle();
        return canStillReward(model);
    }

    /**
     * Per-media caps: type 5 is checked against getArticleCoinCap(), others against
     * getVideoCoinCap(), so cap 3 with watchCount 3 returns false. It also fails once the type's
     * daily coins reach the base.
     */
    private boolean canStillReward(CoinsModel model) {
        String typeCoinKey = getCoinKey(model.getType());
        int typeValidCoin = AppPreferences.getInstance().getInt(typeCoinKey, 0);
        return model != null
                && !(model.getType() == 5 && model.getWatchCount() >= CoinServerConfig.getInstance().getArticleCoinCap())
                && !(model.getType() != 5 && model.getWatchCount() >= CoinServerConfig.getInstance().getVideoCoinCap())
                && !isCoinReached(model.getType(), typeValidCoin);
    }

    /**
     * Resetting count here restarts the progress at 0 for the next cycle.
     */
    private void clearPendingRecords() {
        count = 0;
        pendingRecords.clear();
    }

    /**
     * Cancels every queued tick and auto-stop; currentRecord and the pending list are kept.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        stopCountTimer();
        countingEnabled = false;
        queryRunning = false;
        reEnableAfterQuery = false;
        rewardEndCount = -1;
        rewardBeginCount = -1;
    }

    public int getRewardBeginCount() {
        return rewardBeginCount;
    }

    public void setRewardBeginCount(int beginCount) {
        this.rewardBeginCount = beginCount;
    }

    public int getRewardEndCount() {
        return rewardEndCount;
    }

    public void setRewardEndCount(int endCount) {
        this.rewardEndCount = endCount;
    }

    /**
     * Deletes every stored row. The current record gets id -1 so its next commit inserts a new
     * row, and watchCount 0 so its per-media cap restarts; it stays the only pending record.
     */
    public void clearRewardRecords(boolean forceReset) {
        SQLite.delete(CoinsModel.class).async().execute();
        if (currentRecord != null) {
            currentRecord.setId(-1);
            currentRecord.setWatchCount(0);
            clearPendingRecords();
            pendingRecords.add(currentRecord);
        }
    }

    /**
     * Runs once per process. On a day change it removes both daily count keys and stores today,
     * then in every case queues deletion of rows dated on other days; daily coin totals are reset
     * in addDailyCoins instead.
     */
    public void initDailyCount() {
        if (dailyInitDone) {
            return;
        }

        dailyInitDone = true;
        int now_date = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(ClockUtils.currentTimeSeconds() * 1000L)));
        int last_date = AppPreferences.getInstance().getInt(
                "bb_float_coin_reward_last_date", 0);
        // first come, or cross day augment key, reset augment count
        if (last_date != now_date) {
            String articleCountKey = getCountKey(5);
            AppPreferences.getInstance().remove(articleCountKey);

            String videoCountKey = getCountKey(1);
            AppPreferences.getInstance().remove(videoCountKey);

            AppPreferences.getInstance().putInt(
                    "bb_float_coin_reward_last_date", now_date);
        }

        SQLite.delete(CoinsModel.class).where(CoinsModelAdapter.dateProperty.notEq(now_date)).async().execute();
    }

    /**
     * Linear search over a snapshot copy, so adds from the worker thread cannot disturb the loop;
     * the first match wins.
     */
    private CoinsModel findPendingRecord(String mediaId) {
        for (CoinsModel model : new ArrayList<>(pendingRecords)) {
            if (TextUtils.equals(model.getMediaId(), mediaId)) {
                return model;
            }
        }

        return null;
    }

    /**
     * Picks the largest time, and a tie goes to a type 1 record over another type. Times 12 (type
     * 5) and 12 (type 1) pick the type 1 record, while 13 (type 5) beats 12 (type 1).
     */
    private CoinsModel getPendingMaxRecord() {
        CoinsModel rewardModel = null;
        for (CoinsModel model : new ArrayList<>(pendingRecords)) {
            if (model == null) {
                continue;
            }

            if (rewardModel != null) {
                if (model.getTime() > rewardModel.getTime()
                        || model.getTime() == rewardModel.getTime()
                        && model.getType() == 1
                        && rewardModel.getType() != 1) {
                    rewardModel = model;
                }
            } else {
                rewardModel = model;
            }
        }

        return rewardModel;
    }

    /**
     * Time is the number of ticks counted for the record. Type 5 reads its tiers through
     * getVideoCoinForCount, other types through getArticleCoinForCount.
     */
    private int getRewardAmount(@NonNull CoinsModel model) {
        int duration = model.getTime();
        return model.getType() == 5
                ? CoinServerConfig.getInstance().getVideoCoinForCount(duration)
                : CoinServerConfig.getInstance().getArticleCoinForCount(duration);
    }

    /**
     * Fraction of the fixed 30-tick cycle, e.g. 0 right after a commit.
     */
    private void updateProgress() {
        float progress = count * 1.f / CoinServerConfig.getInstance().getMaxRewardCount();
        if (rewardView != null) {
            rewardView.onCountingProgress(progress);
        }
    }

    private void notifyRewardHidden() {
        if (rewardView != null) {
            rewardView.onRewardHidden();
        }
    }

    /**
     * Also pushes the current progress, so the widget starts from the shared count.
     */
    private void notifyRewardShown() {
        if (rewardView != null) {
            rewardView.onRewardShown();
        }

        updateProgress();
    }

    private void stopCountTimer() {
    }

    /**
     * One second of watching. Without network it returns without scheduling the next tick, so
     * counting stays stopped until updateCountReward posts a new one.
     */
    private void countTick() {
        if (!NetworkUtils.isNetworkAvailabe(AppContextHolder.getAppContext())) {
            return;
        }

        if (currentRecord == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "current media item is null !!!");
            }
            return;
        }

        // Both counters advance even when counting was just switched off; the checks below only
        // decide whether another tick is scheduled.
        ++count;
        currentRecord.setTime(currentRecord.getTime() + 1);
        // Passing the limit means the 31st tick: 31 > 30 commits.
        if (count > CoinServerConfig.getInstance().getMaxRewardCount()) {
            finishCurrentMedia();
        } else if (countingEnabled) {
            float progress = count * 1.f / CoinServerConfig.getInstance().getMaxRewardCount();
            if (rewardView != null) {
                rewardView.onProgressSet(progress);
            }

            // Removing any queued tick first keeps a single tick chain.
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            Message msg = handler.obtainMessage(MSG_UPDATE_PROGRESS);
            msg.arg1 = 0;
            handler.sendMessageDelayed(msg, 1000);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "can't continue count reward");
            }
        }
    }

    /**
     * Fills the bar and commits. It then resumes after 2 s with an arg1 1 message, or, if the type
     * or the record is exhausted, drops the record and hides the widget.
     */
    private void finishCurrentMedia() {
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        if (rewardView != null) {
            rewardView.onCountingProgress(1.0F);
        }
        commitReward();
        if (!isTypeRewardEnough(currentRecord.getType()) && canStillReward(currentRecord)) {
            Message msg = handler.obtainMessage(MSG_UPDATE_PROGRESS);
            msg.arg1 = 1;
            handler.sendMessageDelayed(msg, 2000);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "current media has reward enough");
            }

            currentRecord = null;
            countingEnabled = false;
            notifyRewardHidden();
        }
    }

    /**
     * Only the Default and Square styles qualify.
     */
    public boolean isPlayStyleSupported(PlayStyle playStyle) {
        return playStyle == PlayStyle.Default || playStyle == PlayStyle.Square;
    }

    public void setCountRewardEnabled(boolean enable) {
        updateCountReward(enable, false);
    }

    /**
     * With no current record, the request is only remembered if a lookup is running. Otherwise it
     * sets countingEnabled, and enabling starts a tick after 1 s unless one is already queued; a
     * second chain would count twice as fast.
     */
    private void updateCountReward(boolean enable, boolean force) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "enableCountReward enable = " + enable);
        }
        if (!enable) {
            stopCountTimer();
        }
        if (currentRecord == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "current media item is null, so ignore count reward; isRunningQueryCanReward = " + queryRunning);
            }
            if (queryRunning) {
                reEnableAfterQuery = true;
            }
        } else {
            countingEnabled = enable;
            if (enable) {

                if (handler.hasMessages(MSG_UPDATE_PROGRESS)) {
                    if (DebugLog.isDebug()) {
                        DebugLog.w(TAG, "current media item is counting, so ignore update progress msg");
                    }
                    return;
                }

                handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
            }
        }
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance() call.
     */
    private static class InstanceHolder {
        static CoinRewardManager instance = new CoinRewardManager();
    }

    private CoinRewardManager() {

    }

    /**
     * Forwards main-thread messages to the manager while the weak reference still resolves.
     */
    private static class RewardHandler extends Handler {

        WeakReference<CoinRewardManager> ownerRef;

        RewardHandler(CoinRewardManager owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CoinRewardManager owner = ownerRef.get();
            if (owner != null) {
                owner.dispatchMessage(msg);
            }
        }
    }

    /**
     * arg1 1 (after a commit) redraws the progress and resumes only if counting is still on. Any
     * other MSG_UPDATE_PROGRESS ticks directly and leaves rescheduling to countTick.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_PROGRESS:
                if (msg.arg1 == 1) {
                    updateProgress();
                    if (countingEnabled) {
                        countTick();
                    }
                } else {
                    countTick();
                }
                break;
            // The delayed auto-stop armed by scheduleCountReward.
            case MSG_COUNT_REWARD:
                setCountRewardEnabled(false);
                break;
        }
    }

    /**
     * Always cancels a pending auto-stop; only enabling type 5 re-arms it, so article counting
     * turns itself off 5000 ms later unless rescheduled.
     */
    public void scheduleCountReward(int type, boolean enable) {
        handler.removeMessages(MSG_COUNT_REWARD);
        if (enable && type == 5) {
            handler.sendEmptyMessageDelayed(MSG_COUNT_REWARD, COUNT_REWARD_DELAY_MS);
        }
    }
}
