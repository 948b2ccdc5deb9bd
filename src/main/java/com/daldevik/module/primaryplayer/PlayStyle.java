package com.daldevik.module.primaryplayer;

/**
 * 播放器风格类型
 */
public enum PlayStyle {
    /**
     * 默认
     */
    Default,
    /**
     * 正方形
     */
    Square,
    /**
     * 窗口播放
     */
    Float,
    /**
     * 被废弃
     */
    @Deprecated
    Friends,
    /**
     * 外部播放风格
     */
    Remote,

    /**
     * 在webview内部播放
     */
    InWebView,

    /**
     * 爆料互动视频某个点赞
     */
    BbFriends,

    /**
     * 爆料互动视频 爆料feed播放
     */
    BbFriendsFeed,
    /**
     * 欢迎广告页
     */
    WelcomeAd
}
