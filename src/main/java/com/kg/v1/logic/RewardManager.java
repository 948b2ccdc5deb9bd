/*
 * Tracks per-user, per-day video rewards in a local table and shows reward toasts on the main
 * thread. grantReward does its work on a pool thread. It checks today's record count against
 * dailyLimit, saves one record per new video, then passes the configured reward value to
 * dispatchToastMessage, which queues a message on RewardToastHandler. The reward settings (value,
 * limit, duration, enabled) are plain fields that callers fill through setters and reset clears.
 * pendingQuery is shared between the caller and worker threads, and once true it blocks further
 * grants until resetPendingQuery.
 */
package com.kg.v1.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mirovex.v1.databases.model.RewardModel;
import com.mirovex.v1.databases.model.RewardModelAdapter;
import com.commonview.prompt.ToastManager;
import com.kg.v1.index.base.PushNotificationHelper;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import bobo.config.BoboConfigStore;
import app.account.UserSession;
import app.common.ResourceUtils;
import app.context.AppContextHolder;
import app.flavor.FlavorManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;
import clock.ClockUtils;

public class RewardManager {
    private RewardToastHandler toastHandler;
    /**
     * The worker in grantReward sets this to whether today's limit is reached; while it is true,
     * grantReward posts no work.
     */
    private boolean pendingQuery = false;
    private String rewardValue;
    private int dailyLimit;
    /**
     * -1 means unset, and getDisplayDuration then reports 120.
     */
    private int displayDuration = -1;
    private boolean rewardEnabled;

    private static final int TYPE_TAB = 1;
    private static final int TYPE_VIDEO = 2;

    private RewardManager() {

    }

    /**
     * The holder's static initializer creates the instance when the holder class is first touched,
     * so the locked branch only runs if that field is null.
     */
    public static RewardManager getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (RewardManager.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new RewardManager();
                }
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * All three must hold: the flavor flag, a logged-in session, and rewardEnabled as set by
     * setRewardEnabled.
     */
    public boolean canShowReward() {
        return FlavorManager.getInstance().isEnabledG() && UserSession
                .getInstance().isLoggedIn() && rewardEnabled;
    }

    public void setRewardEnabled(boolean enabled) {
        this.rewardEnabled = enabled;
    }

    public String getRewardValue() {
        return rewardValue;
    }

    public void setRewardValue(String rewardValue) {
        this.rewardValue = rewardValue;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public int getDisplayDuration() {
        // Any negative value, including the -1 left by reset, yields the default 120; 0 is
        // returned as is.
        if (displayDuration < 0) {
            return 120;
        } else {
            return displayDuration;
        }
    }

    public void setDisplayDuration(int displayDuration) {
        this.displayDuration = displayDuration;
    }

    /**
     * pendingQuery is not touched here; resetPendingQuery clears it separately.
     */
    public void reset() {
        this.rewardEnabled = false;
        this.rewardValue = null;
        this.dailyLimit = 0;
        this.displayDuration = -1;
    }

    public void resetPendingQuery() {
        pendingQuery = false;
    }

    /**
     * True when the current user, keyed by the session phone, already has a row for this day and
     * video, so one video earns at most one record per day.
     */
    private boolean hasRewardRecord(@Nullable String day, @Nullable String videoId) {
        return SQLite
                .selectCountOf()
                .from(RewardModel.class)
                .where(RewardModelAdapter.dayProperty.eq(day))
                .and(RewardModelAdapter.videoIdProperty.eq(videoId))
                .and(RewardModelAdapter.userIdProperty.eq(UserSession.getInstance().getPhone()))
                .count() > 0;
    }

    /**
     * Counts all of the user's rows for the day. A limit of 0 or below becomes 0, so count >= 0 is
     * always true and no reward is granted. Example: a limit of 3 with 3 rows returns true, and
     * with 2 rows returns false.
     */
    private boolean hasReachedDailyLimit(@Nullable String day) {
        return SQLite
                .selectCountOf()
                .from(RewardModel.class)
                .where(RewardModelAdapter.dayProperty.eq(day))
                .and(RewardModelAdapter.userIdProperty.eq(UserSession.getInstance().getPhone()))
                .count() >= Math.max(0, dailyLimit);
    }

    /**
     * Creates the handler lazily; it binds to the main looper, so it can be created from any
     * thread.
     */
    private void ensureHandler() {
        if (toastHandler == null) {
            toastHandler = new RewardToastHandler(this);
        }
    }

    public void clearTodayRecords() {
        // The day key is an eight-digit year-month-day string built from ClockUtils seconds
        // converted to milliseconds, formatted in the default time zone. grantReward writes the
        // same format.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(ClockUtils.currentTimeSeconds() * 1000L));
        // LIKE without wildcards matches only rows whose day equals today's key.
        SQLite.delete(RewardModel.class)
                .where(RewardModelAdapter.dayProperty.like(day))
                .execute();
    }

    /**
     * 设置奖励
     */
    public void grantReward(String videoId) {
        // Empty ids are ignored, and the handler is created here on the caller thread before the
        // worker needs it.
        if (!TextUtils.isEmpty(videoId)) {
            ensureHandler();
            // The flag is read before the worker runs, so several calls made before the first
            // check finishes can each post a check.
            if (!pendingQuery) {
                ThreadPools.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(ClockUtils.currentTimeSeconds() * 1000L));
                        // Stored in the shared field so that later grants stop posting work once
                        // the limit is hit.
                        pendingQuery = hasReachedDailyLimit(day);
                        // The limit check runs before the duplicate check and before the insert,
                        // so the new row is counted only by later calls.
                        if (!pendingQuery && !hasRewardRecord(day, videoId)) {
                            // A failed save is swallowed and the toast is still sent.
                            try {
                                RewardModel record = new RewardModel();
                                record.setDay(day);
                                record.setUserId(UserSession.getInstance().getPhone());
                                record.setVideoId(videoId);
                                record.save();
                            } catch (Exception ignore) {
                                // ignore
                            }
                            // The reward value string is parsed as a decimal integer; for example,
                            // "5" shows a toast for 5.
                            dispatchToastMessage(Integer.valueOf(getRewardValue()));
                        }
                    }
                });
            }
        }
    }

    public void dispatchToastMessage(int value) {
        ensureHandler();
        try {
            if (toastHandler != null) {
                Message message = Message.obtain();
                // The config is a JSON object with integer keys tab and video, where 1 enables
                // that toast. When the config is empty both stay enabled, but when it is present a
                // missing key reads as 0 and disables that toast.
                String config = BoboConfigStore.getInstance().getString("bobo_toast_config", null);
                boolean tabEnable = true;
                boolean videoEnable = true;
                if (!TextUtils.isEmpty(config)) {
                    JSONObject object = new JSONObject(config);
                    tabEnable = object.optInt("tab") == 1;
                    videoEnable = object.optInt("video") == 1;
                }
                // Both branches send type 2; the feed-play check only selects which flag gates the
                // toast.
                if (PushNotificationHelper.getInstance().canPlayInFeed()) {
                    message.what = 2;
                    if (!tabEnable) {
                        return;
                    }
                } else {
                    message.what = 2;
                    if (!videoEnable) {
                        return;
                    }
                }
                message.arg1 = value;
                toastHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only if the handler already exists, which requires an earlier grantReward or
     * dispatchToastMessage; type 1 shows a plain toast. A non-numeric value is logged and nothing
     * is sent.
     */
    public void dispatchRewardMessage(String value) {
        if(toastHandler != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            try{
                msg.arg1 = Integer.valueOf(value);
                toastHandler.sendMessage(msg);
            }catch (Exception ex){
                DebugLog.w("RewardManager","red money error \uff0cdisable to show");
            }

        }
    }

    private static class InstanceHolder {
        static RewardManager instance = new RewardManager();
    }

    /**
     * Runs on the main looper so toasts queued from pool threads appear on the UI thread. It holds
     * the manager weakly and skips messages once the manager has been collected.
     */
    private static class RewardToastHandler extends Handler {
        private String[] tips = null;
        private StringBuilder builder;
        private WeakReference<Context> contextRef;
        WeakReference<RewardManager> ownerRef;

        RewardToastHandler(RewardManager owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
            // The tip prefixes are loaded once, when the handler is built.
            tips = ResourceUtils.getStringArray2(R.array.kg_reward_tips);
            builder = new StringBuilder(30);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Code 1 shows a plain toast and code 2 a typed toast of kind 2; other codes are
            // dropped.
            switch (what) {
                case 1:
                    if (ownerRef.get() != null) {
                        int value = msg.arg1;
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), buildTipText(value));
                    }
                    break;
                case 2:
                    if (ownerRef.get() != null) {
                        int value = msg.arg1;
                        ToastManager.getInstance().showTypedToast(AppContextHolder.getAppContext(), buildTipText(value), 2);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Picks a random prefix and appends the formatted amount. Math.random() in [0,1) times the
         * length gives an index from 0 to length-1; for example, 0.7 with 3 tips picks index 2.
         * The shared builder is cleared first, and without tips the single full string is used.
         */
        public String buildTipText(int value) {
            String text;
            if (tips != null && tips.length > 0) {
                builder.delete(0, builder.length());
                text = builder
                        .append(tips[(int) (Math.random() * tips.length)])
                        .append(ResourceUtils.getFormattedString(R.string
                                        .kg_v1_reward_money_for_each_video_play_part2,
                                value)
                        ).toString();
            } else {
                text = ResourceUtils
                        .getFormattedString(R.string.kg_v1_reward_money_for_each_video_play, value);
            }
            return text;
        }
    }
}
