/*
 * Watches the playback position reported on each tick to detect stalls and to fire one-shot
 * triggers for the search hint, timeout, corner ad, card share and paster ad. updatePosition
 * counts repeated positions to open and close buffering records and stalled notices. Only on a
 * tick where the position moved does it check the triggers against the duration and the play time
 * accumulated by PlayStatistics. Each trigger has a flag so it fires once per video until reset
 * clears everything.
 */
package com.kg.v1.logic;

import com.kg.v1.card.view.KgCardShareImageView;

import bobo.config.BoboConfigStore;
import statistics.PlayStatistics;

public class BufferChecker {
    private String TAG = "BufferChecker";

    private int lastPosition = 0;
    private int sameCount = 0;
    private boolean stuckReported = false;

    /**
     * Milliseconds; starts at 1 so the percentage divisions have a non-zero divisor before
     * setDuration is called.
     */
    private int duration = 1;

    private boolean firstTickSent = false;

    private boolean timeoutReported = false;

    //是否已经通知角标广告执行逻辑
    private boolean cornerAdReported = false;

    //是否已经执行卡片分享配置类逻辑
    private boolean cardShareReported = false;

    //是否已经执行拉取暂停广告
    private boolean pasterAdReported = false;

    private boolean searchReported = false;

    private BufferListener listener;

    public interface BufferListener {
        void onStalledChanged(boolean stalled);

        void onTimeout();

        void onCardShareTrigger();

        void onCornerAdTrigger();

        void onSearchHint();

        void onPasterAdTrigger();
    }


    public void reset() {
        lastPosition = 0;
        sameCount = 0;
        stuckReported = false;
        duration = 1;
        timeoutReported = false;
        firstTickSent = false;
        cornerAdReported = false;
        cardShareReported = false;
        pasterAdReported = false;
        searchReported = false;
    }

    /**
     * Returns true when the position has not moved since the previous call.
     */
    public boolean updatePosition(int position) {
        if (lastPosition == position) {
            sameCount++;
            // The first repeat opens a secondary-buffering record and the second reports a stall;
            // later repeats count 3, 4 and so on, so each fires once per stall.
            if (sameCount == 2) {
                stuckReported = true;
                if (listener != null) {
                    listener.onStalledChanged(true);
                }
            }
            if (sameCount == 1) {
                firstTickSent = true;
                PlayStatistics.getInstance().recordSecondaryBuffering(true);
            }
            return true;
        } else {
            sameCount = 0;
            lastPosition = position;
            // Movement ends a reported stall and closes an open buffering record.
            if (stuckReported) {
                stuckReported = false;
                if (listener != null) {
                    listener.onStalledChanged(false);
                }
            }

            if (firstTickSent) {
                firstTickSent = false;
                PlayStatistics.getInstance().recordSecondaryBuffering(false);
            }
            //检查是否需要给出搜索提示
            if (BoboConfigStore.getInstance().getBoolean("bb_name_search_open", false) && !searchReported && duration - position > 0 && duration - position < BoboConfigStore.getInstance().getInt("bb_name_search_time", 10) * 1000) {
                // Reached when search is enabled and the position lies within the final configured
                // seconds; for example, 10 s with duration 90000 admits positions 80001 to 89999.
                searchReported = true;
                if (listener != null) {
                    listener.onSearchHint();
                }
            }
            // Accumulated play time in ms drives the timeout, corner-ad and card-share checks; the
            // paster check uses position instead.
            long netStatsDuration = PlayStatistics.getInstance().getPlayDuration();
            //检查播放时长是否超过配置时间
            if (!timeoutReported && netStatsDuration > RewardManager.getInstance().getDisplayDuration() * 1000) {
                timeoutReported = true;
                if (listener != null) {
                    listener.onTimeout();
                }
            }

            // With the defaults, videos of at least 60 s trigger after more than 30 s of play.
            if (duration >= BoboConfigStore.getInstance().getInt("bobo_corner_ad_limit_duration", 60) * 1000 && !cornerAdReported) {
                //长视频播放到一定时长执行逻辑
                if (netStatsDuration > BoboConfigStore.getInstance().getInt("bobo_corner_ad_video_play_time", 30) * 1000) {
                    cornerAdReported = true;
                    if (listener != null) {
                        listener.onCornerAdTrigger();
                    }
                }
            }

            //检查是否需要开启视频播放卡片分享逻辑
            if (!cardShareReported) {
                // Played time as a percentage of duration, e.g. 45000 ms over 90000 ms gives 50,
                // compared with KgCardShareImageView.shareValue.
                float percentage = (netStatsDuration * 1.0f) / duration * 100;
                if (KgCardShareImageView.isShareEnabled() && percentage >= KgCardShareImageView.shareValue) {
                    cardShareReported = true;
                    if (listener != null) {
                        listener.onCardShareTrigger();
                    }
                }
            }

            //检查是否需要开启暂停拉取广告图逻辑
            if (duration >= BoboConfigStore.getInstance().getInt("paster_ad_durationLimit", 120) * 1000 && !pasterAdReported) {
                // With the defaults, videos of at least 120 s trigger once the position reaches
                // 50% of the duration.
                float percentage = ((float) position / duration) * 100;
                if (percentage >= BoboConfigStore.getInstance().getInt("paster_ad_req_percent", 50)) {
                    pasterAdReported = true;
                    if (listener != null) {
                        listener.onPasterAdTrigger();
                    }
                }
            }

            return false;
        }
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setListener(BufferListener listener) {
        this.listener = listener;
    }
}
