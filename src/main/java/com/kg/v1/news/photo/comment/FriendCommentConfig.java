package com.kg.v1.news.photo.comment;

import video.yixia.tv.bbfeedplayer.R;

/**
 * Comment bar of friend albums and news pictures: FriendPicCommentView, whose favourite button
 * likes the item.
 */
public class FriendCommentConfig extends CommentBottomView {

    @Override
    protected int getLayoutId() {
        return R.layout.bb_friend_pic_comment_bar;
    }
}
