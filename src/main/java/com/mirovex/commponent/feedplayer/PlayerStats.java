/*
 * Process-wide singleton that accumulates one playback's user interactions, such as fullscreen,
 * favorite, subscribe, like or dislike, comments, shares, pauses and seeks, and exports them as a
 * string-keyed map for statistics. Marker and setter methods are called during play, toStatsMap or
 * toSimpleStatsMap reads the totals, and reset clears them for the next play. reset leaves
 * playIndex, viewed and startTime untouched, so those are managed separately through setPlayIndex,
 * setViewed and resetStartTime.
 */
package com.mirovex.commponent.feedplayer;

import android.support.v4.util.ArrayMap;

import clock.ClockUtils;

/**
 * <p>
 *     播放统计信息工具类
 * </p>
 */
public final class PlayerStats {

    private static class SingletonHolder {
        static PlayerStats instance = new PlayerStats();
    }

    /**
     * SingletonHolder creates the instance at class initialization, and the locked block only
     * builds one if that field is null.
     */
    public static PlayerStats getInstance() {
        if (SingletonHolder.instance == null) {
            synchronized (PlayerStats.class) {
                if (SingletonHolder.instance == null) {
                    SingletonHolder.instance = new PlayerStats();
                }
            }
        }
        return SingletonHolder.instance;
    }

    /**
     * 全屏播放
     */
    private boolean fullscreen = false;
    /**
     * 收藏
     */
    private int favorited = 0; // 0表示未操作, 1为收藏, 2为取消收藏
    /**
     * 追更
     */
    private int subscribed = 0; // 0表示未操作, 1为追更, 2为取消追更
    /**
     * 点赞
     */
    private int diggBury = 0; // 0表示未操作, 1为点赞, 2为点踩
    /**
     * 评论
     */
    private boolean commented = false;
    /**
     * 观看评论
     */
    private boolean viewCommented = false;
    /**
     * 是否完成观看
     */
    private boolean viewed = false;
    /**
     * 分享
     */
    private boolean shared = false;
    /**
     * exCodec 统计项
     */
    private boolean exCodec = false;
    /**
     * 暂停次数
     */
    private int pauseTimes = 0;
    /**
     * 调整进度次数
     */
    private int seekTimes = 0;
    /**
     * 观看评论页数
     */
    private int viewCommentPages = 0;
    /**
     * 播放序号
     */
    private int playIndex = -1;
    /**
     * 开始时间
     */
    private long startTime = 0L;

    private PlayerStats() {
        // Prohibit construction
    }

    /**
     * 标记为全屏播放
     */
    public void markFullscreen() {
        fullscreen = true;
    }

    /**
     * 标记 exCodec
     */
    public void markExCodec() {
        exCodec = true;
    }

    /**
     * 增加暂停次数
     */
    public void increasePauseTimes() {
        pauseTimes++;
    }

    /**
     * 增加进度调节次数
     */
    public void increaseSeekTimes() {
        seekTimes++;
    }

    /**
     * 标记为收藏或取消收藏
     *
     * @param collected true表示收藏，false表示取消收藏
     */
    public void setFavorited(boolean collected) {
        // The tri-state code keeps an explicit cancel (2) distinct from no action (0), so
        // setFavorited(false) after a favorite records 2, not 0; setSubscribed and setDiggBury
        // follow the same scheme.
        favorited = collected ? 1 : 2;
    }

    /**
     * 标记为追更或取消追更
     *
     * @param subscribe true表示追更，false表示取消追更
     */
    public void setSubscribed(boolean subscribe) {
        subscribed = subscribe ? 1 : 2;
    }

    /**
     * 标记为点赞或点踩
     *
     * @param agreed true表示点赞，false表示点踩
     */
    public void setDiggBury(boolean agreed) {
        diggBury = agreed ? 1 : 2;
    }

    /**
     * 标记为评论
     */
    public void markCommented() {
        commented = true;
    }

    /**
     * 标记为观看评论并记录开始时刻
     */
    public void startViewTimer() {
        viewCommented = true;
        // getElapsedTime measures from the startTime set here.
        startTime = ClockUtils.now();
    }

    /**
     * 标记为分享
     */
    public void markShared() {
        shared = true;
    }

    /**
     * 标记设置观看评论页面数量
     *
     * @param pageCount 页面数量
     */
    public void setViewCommentPages(int pageCount) {
        viewCommentPages = pageCount;
    }

    /**
     * 标记设置播放中序号
     *
     * @param index 播放序号
     */
    public void setPlayIndex(int index) {
        playIndex = index;
    }

    /**
     * 播放序号
     *
     * @return 播放序号
     */
    public int getPlayIndex() {
        return playIndex;
    }

    public void resetStartTime() {
        // getElapsedTime reads zero as "not started".
        startTime = 0L;
    }

    public boolean isViewCommented() {
        return viewCommented;
    }

    public void setViewCommented(boolean viewCommented) {
        this.viewCommented = viewCommented;
    }

    public long getElapsedTime() {
        // Returns 0 when no timer was started and clamps a negative difference to 0; with
        // startTime 1000 and now 3500 it returns 2500, in the units of ClockUtils.now().
        return (0 != startTime) ? Math.max(0, ClockUtils.now() - startTime) : 0;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    /**
     * 获取统计项目
     *
     * @return Map of stats info
     */
    public ArrayMap<String, Object> toStatsMap() {
        // Value types differ by key: viewCommented, commented and fullscreen are stored as
        // Boolean, share and exCodec are converted to 0 or 1, and the tri-state codes and counters
        // go in as Integer.
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("viewCommented", viewCommented);
        map.put("share", shared ? 1 : 0);
        map.put("commented", commented);
        map.put("subscribed", subscribed);
        map.put("favorited", favorited);
        map.put("Digg_bury", diggBury);
        map.put("fullscreen", fullscreen);
        map.put("viewCommentPages", viewCommentPages);
        map.put("seekTimes", seekTimes);
        map.put("pauseTimes", pauseTimes);
        map.put("exCodec", !exCodec ? 0 : 1);
        return map;
    }

    public ArrayMap<String, Object> toSimpleStatsMap() {
        ArrayMap<String, Object> map = new ArrayMap<>();
        // Unlike toStatsMap, this map sends fullscreen as 0 or 1 rather than as a Boolean.
        map.put("fullscreen", fullscreen ? 1 : 0);
        map.put("exCodec", !exCodec ? 0 : 1);
        return map;
    }

    public int getSeekTimes() {
        return seekTimes;
    }

    /**
     * 重置当前状态
     */
    public void reset() {
        fullscreen = false;
        favorited = 0;
        subscribed = 0;
        diggBury = 0;
        commented = false;
        viewCommented = false;
        shared = false;
        exCodec = false;
        viewCommentPages = 0;
        pauseTimes = 0;
        seekTimes = 0;
    }
}
