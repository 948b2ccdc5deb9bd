/*
 * Measures how long each user card stays on screen in a follow feed and reports that time in whole
 * seconds. Each call to updateDisplayTimers gets the visible card views. It starts a timer for
 * each user it has not seen before and settles each timed user who is no longer among those views.
 * stopAllDisplayTimers settles and clears every running timer at once. Both paths share the
 * startTimes map, the same 500 ms to 24 h filter and the same rounding. Both hand their results to
 * reportDisplayDurations, which sends one statistic per user, tagged with the page and channel
 * given to the constructor.
 */
package com.kg.v1.index.follow;

import android.support.v4.util.ArrayMap;

import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.view.CardItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import statistics.StatisticsReporter;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 关注流卡片客户端展示数据统计
 * */
public class ClientShowTracker {
    private static final String TAG = "FollowClientShowHelper";
    /**
     * Start time in epoch milliseconds for each user being timed. An entry lasts from the first
     * update that shows the user until an update that no longer shows them, or until
     * stopAllDisplayTimers runs.
     */
    private ArrayMap<BbMediaUserDetails, Long> startTimes;
    /**
     * 24 hours in milliseconds, 86,400,000; a longer span is dropped rather than reported.
     */
    private static final long MAX_SHOW_MS = (long) 24 * 60 * 60 * 1000;
    /**
     * Shortest span that gets reported. With the half-up rounding below, a 500 ms span reports as
     * 1 second, so a reported value is never 0.
     */
    private static final long MIN_SHOW_MS = 500;
    private String channelId;
    private String page;

    public ClientShowTracker(String page, String channelId) {
        this.page = page;
        this.channelId = channelId;
        this.startTimes = new ArrayMap<>();
    }

    /**
     * 根据当前显示的卡片，统计已不再显示的用户的展示时长，并记录新显示用户的开始时间
     * */
    public void updateDisplayTimers(List<CardItemView> showViews) {
        // A non-empty views list whose cards carry no user details still gives an empty list, not
        // null, and then every running timer is settled below.
        List<BbMediaUserDetails> displayList = extractUserDetails(showViews);
        // With no views nothing is settled, and running timers keep counting.
        // stopAllDisplayTimers is what closes them out in that case.
        if (displayList == null) {
            return;
        }
        // 用于存放要统计的数据
        ArrayMap<BbMediaUserDetails, Long> logMap = new ArrayMap<>();
        // 遍历所有初始时间map
        Set<Map.Entry<BbMediaUserDetails, Long>> entrySet = startTimes.entrySet();
        Iterator<Map.Entry<BbMediaUserDetails, Long>> entryIterator = entrySet.iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<BbMediaUserDetails, Long> entry = entryIterator.next();
            boolean isContain = false;
            for (BbMediaUserDetails userDetails : displayList) {
                // Matching is by reference, so a user counts as still shown only if the very same
                // details object is on screen.
                if (userDetails == entry.getKey()) {
                    // 之前的对象存在当前的列表中
                    isContain = true;
                    break;
                }
            }
            // 存在则不用作处理
            if (!isContain) {
                // 否则就对数据进行统计和删除
                long displayTimeMs = System.currentTimeMillis() - entry.getValue();
                // 至少显示 500毫秒
                // 最多显示24小时，排除异常数据影响
                if (displayTimeMs >= MIN_SHOW_MS && displayTimeMs <= MAX_SHOW_MS) {
                    // A span outside the range gets no log entry, but its timer is still removed
                    // below.
                    long time;
                    // 按秒四舍五入
                    if (displayTimeMs % 1000 >= 500) {
                        time = displayTimeMs / 1000 + 1;
                    } else {
                        time = displayTimeMs / 1000;
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "startCalculateClientShowImpl displayTimeMs = " + displayTimeMs + " ,% = "
                                + displayTimeMs % 1000 + " ,time =" + time);
                    }
                    logMap.put(entry.getKey(), time);
                }
                // 处理完了要删除掉
                entryIterator.remove();
            }

        }
        // 记录新出现的用户的开始显示时间
        for (BbMediaUserDetails userDetails : displayList) {
            // containsKey uses the map's own key equality rather than the reference match above. A
            // user who is still shown keeps the original start time, so their span keeps growing.
            if (!startTimes.containsKey(userDetails)) {
                startTimes.put(userDetails, System.currentTimeMillis());
            }
        }
        // 对要统计的数据进行上传
        reportDisplayDurations(logMap);
    }

    /**
     * 提取处在显示的用户详情列表
     */
    private List<BbMediaUserDetails> extractUserDetails(List<CardItemView> showViews) {
        // Returns null rather than an empty list so the caller can tell that there are no views
        // and leave the timers running.
        if (showViews == null || showViews.isEmpty()) {
            return null;
        }
        List<BbMediaUserDetails> result = new ArrayList<>(showViews.size());
        for (CardItemView view : showViews) {
            // Cards without user details are skipped, so the result can be shorter than showViews.
            BbMediaUserDetails visibleDetails = view.getCardDataItem().getUserDetails();
            if (visibleDetails != null) {
                result.add(visibleDetails);
            }
        }
        return result;
    }

    /**
     * 提交停止所有的展现时间的统计
     */
    public void stopAllDisplayTimers() {
        ArrayMap<BbMediaUserDetails, Long> startMap = startTimes;
        // With no user being timed there is nothing to settle or report.
        if (startMap.isEmpty()) {
            return;
        }
        Map<BbMediaUserDetails, Long> logMap = new HashMap<>();
        for (Map.Entry<BbMediaUserDetails, Long> entry : startMap.entrySet()) {
            // Uses the same range filter and half-up rounding as updateDisplayTimers, and spans
            // outside the range are discarded.
            long displayTimeMs = System.currentTimeMillis() - entry.getValue();
            if (displayTimeMs >= MIN_SHOW_MS && displayTimeMs <= MAX_SHOW_MS) {
                long time;
                if (displayTimeMs % 1000 >= 500) {
                    time = displayTimeMs / 1000 + 1;
                } else {
                    time = displayTimeMs / 1000;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "stopCalculateClientShowImpl displayTimeMs = " + displayTimeMs + " ,% = "
                            + displayTimeMs % 1000 + " ,time =" + time);
                }
                logMap.put(entry.getKey(), time);
            }
        }
        // Clearing the map means the next update starts a fresh timer for every user it shows.
        startMap.clear();
        reportDisplayDurations(logMap);
    }

    private void reportDisplayDurations(Map<BbMediaUserDetails, Long> logMap) {
        // Both callers can pass an empty map, which sends nothing.
        if (logMap == null || logMap.isEmpty()) {
            return;
        }
        for (Map.Entry<BbMediaUserDetails, Long> entry : logMap.entrySet()) {
            BbMediaUserDetails displayUserDetails = entry.getKey();
            long exp_duration = entry.getValue();
            if (displayUserDetails != null) {
                // The duration is sent as a string of whole seconds, for example "3" for a 2,700
                // ms span.
                StatisticsReporter.getInstance().reportUserShowDuration(page, channelId, displayUserDetails.getUserId(), String.valueOf(exp_duration)
                );
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "onClicNoFollowRemoUserShow>>" +
                            "page:" + page
                            + ";channelId:" + channelId
                            + ";username:" + displayUserDetails.getNickName()
                            + ";exp_duration:" + exp_duration);
                }
            }
        }
    }
}
