package com.kg.v1.card;

/**
 * 块类型，LocalVideo表示本地视频
 */
public enum BlockType {
    /** 本地视频 **/
    LocalVideo,
    /**
     * Card items built with only a CardType carry no BlockType and match none of these.
     */
    TipDefault,
    Category,
    CommentHot,
    CommentAll,
    SplitLine,    //分割布局
    UserMovie,    //用户当前影片卡片
    TT_UserVideo,//用户视频列表
}
