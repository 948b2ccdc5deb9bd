/*
 * Event kinds that a colleague sends through Mediator.dispatch and that every other registered
 * colleague receives in onEventMessage. MediatorImpl drops a null kind, and what each kind means
 * is set only by the code that sends and handles it.
 */
package com.kg.v1.player.design;

/**
 * 用于标记各个colleague中的事件类型
 */
public enum EventMessageType {
    /**
     * 新的播放地址数据请求完成，UI开始渲染和播放
     */
    data_onGetPlayListData,
    /**
     * 视频数据更新，如分享数据、评论数据等数据变化，不一定是新的视频数据
     */
    data_onVideoDataUpdate,
    /**
     * tiplayer显示
     */
    ui_onTipLayerShow,
    /**
     * tiplayer隐藏
     */
    ui_onTipLayerHide,
    /**
     * 用户手动触发的切换到下一个或上一个视频
     */
    user_playNext,
    /**
     * Shares the comment above, which covers both switching to the next video and switching to the
     * previous one.
     */
    user_playPrevious,
    /**
     * 用户按下返回键
     */
    user_keyBack,
    /**
     * 切换全屏
     */
    user_toggleScreen,
    /**
     * 双击view
     */
    user_double_click,
    /*
     * 通过onNewIntent播放新视频
     */
    user_playNewVideoFromOnNewIntent,
    /**
     * 播放视图展示单击反馈操作
     */
    user_performSingleTapEvent,
    /**
     * 手势操作
     */
    user_changePlayerViewStatus,
    /**
     * 用户点击错误UI中的重试按钮
     */
    user_click_retry_play,
    /**
     * 用户点击错误UI中的重新加载按钮
     */
    user_click_reload_play,
    /**
     * 用户点击tiplayer里面的按钮
     */
    user_click_stop_play,
    /**
     * 系统触发的切换到下一个
     */
    auto_play_next,
    /**
     * 用户点击播放列表进行播放
     */
    user_click_play_next,
    /**
     * 自动播放状态的开关事件
     */
    auto_play_next_condition_change,

    /**
     * 自动触发播放制定视频
     */
    play_special_video,


    /**
     * 用户手动触发进入小窗模式
     */
    user_changeToFloatPlay,
    /**
     * 用户点击关闭小窗模式
     */
    cut_play_video,
    /**
     * 用户手动点击播放
     */
    user_click_free_flow,
    /**
     * 其他跳转到视频页，并且类型为其他的src
     */
    outer_generalChannel,
    /**
     * 音量相关的按键事件
     */
    user_VoiceKeyEvent,

    /**
     * 请求显示答题交互弹层
     */
    show_player_interactive_layer,
    /**
     * 绑定答题交互浮层数据
     */
    bind_player_interactive_data,
    /**
     * 请求显示评论弹层
     */
    show_player_comment_layer,
    /**
     * 通知Mediator触发controller进行续播
     */
    request_auto_play_next,
    /**
     * 拉流完成,内部数据更新完成
     */
    request_play_date_load_success,
    /**
     * 展示分享引导
     */
    play_condition_changed_share_tips,
    /**
     * 循环播放
     */
    player_recycle_play,
    /*
    * 刷新点赞相关数据
    */
    comment_support_action,


}
