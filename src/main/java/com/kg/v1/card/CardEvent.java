package com.kg.v1.card;

/**
 * 卡片事件列表
 */

public enum CardEvent {
    /** 拉黑时间，需要删除卡片 **/
    BlockMore,
    /** 好友播放影片 **/
    @Deprecated
    FriendPlayInFeed,
    /** 广场播放影片 **/
    SquarePlay,
    /** 点击卡片 **/
    Play,
    /** 点击推荐视频列表 **/
    NewsDetails,
    /** 在好友卡片播放并点击卡片 **/
    FriendDetails,
    /** 跳转到公众号的图文卡片详情页 **/
    NewsPicSetDetails,
    /** 跳转到详情页事件 **/
    JumpDetails,
    /** 点击弹出用户信息界面 **/
    ShowUserInfo,
    /** 点击卡片上的广告详情按钮 **/
    ShowDetailAdWebView,
    /**  展开评论 **/
    CommentShow,
    COMMENT_DELETE,
    COMMENT_SHARE,

    COMMENT_REPLY,
    COMMENT_REPLY_REPLY,

    COMMENT_SUPPORT,
    COMMENT_CANCEL_SUPPORT,
    /** 点击评论卡片跳转到详情 **/
    COMMENT_DISPLAY_DETAILS,
    /** 点击回复卡片跳转到详情**/
    COMMENT_DISPLAY_REPLY,
    /** 撰写评论 **/
    COMMENT_ADD,
    /** 点击 好友界面 中的 关注按钮 **/
    CLICK_FOLLOW_USER,
    CLICK_INVITE_USER,
    SELECT_ITEM,
    UN_SELECT_ITEM,
    EDIT_CARD,
    CANCEL_AUTO_PLAY,
    CHANGE_VOLUME,
    /** 消息卡片的点赞,点击行为交互 **/
    SHOW_ANSWER_INTERACTIVE_LAYER,
    SEND_COMMENT, // 向服务器发送评论
    /**
     * This is a separate constant from COMMENT_DELETE, as cardEvent_Reply_comment is from
     * COMMENT_REPLY. A handler matching one does not receive the other.
     */
    cardEvent_Delete_comment,        //删除评论
    cardEvent_Reply_comment,         // 回复评论
    cardEvent_To_Show_MSG_More_User,     // 点击头像跳转
    cardEvent_comment_copy,              // 评论复制
    cardEvent_comment_report,            // 评论举报
    cardEvent_show_operation_window,     //  打开评论操作窗口
    cardEvent_Delete_system,         // 删除系统消息
    /**
     * These constants carry no javadoc and are matched by name only. Use them exactly as spelled.
     */
    SHOW_CONTACT,
    SCHEME_JUMP,
    cardEvent_removeMe,                 // 在通讯录中消失
    CardEvent_close,                    // 关闭页面

    CardEvent_enter_music_home,
    CardEvent_enter_plugin_shot,
    CardEvent_enter_plugin_draft,
    CardEvent_enter_Topic_Page
}
