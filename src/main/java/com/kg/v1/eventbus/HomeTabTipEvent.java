/*
 * Enum constants are posted directly as events; MainActivity's onRecommendTip receives them on the
 * posting thread.
 */
package com.kg.v1.eventbus;

public enum HomeTabTipEvent {
    NOTIFY_INDEX_TAB_POINT_TO_SHOW,//通知整个首页，显示新推荐
    RECOMMEND_REFRESH_PAGE,//通知推荐刷新页面
    INDEX_REFRESH_START,//刷新开始
    INDEX_REFRESH_COMPLETE,//刷新完成
    INDEX_REFRESH_COMPLETE_BY_HAND,
    HOT_SPOT_REFRESH_PAGE,//通知热门刷新页面
    INDEX_VIDEO_PLAY,
    INDEX_VIDEO_STOP_PLAY,
    INDEX_LAST_REFRESH_TIP;
}
