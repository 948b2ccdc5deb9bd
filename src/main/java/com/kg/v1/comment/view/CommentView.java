package com.kg.v1.comment.view;

import com.mirovex.mvp.MvpView;
import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.comment.model.CommentFeedData;
import com.kg.v1.comment.model.CommentInputContent;

import tv.yixia.component.third.net.model.NetException;

/**
 * 提供评论相关数据刷新的view接口
 *
 */
public interface CommentView extends MvpView {

    /**
     * 获取当前的评论的主体对象
     */
    BbMediaItem getCurrentBbMediaItem();

    /**
     * 请求评论数据失败回调
     */
    void onLoadCommentDataFailure(int requestType);

    /**
     * 请求评论数据成功回调
     */
    void onLoadCommentDataSuccess(int requestType, CommentFeedData commentFeedData);

    /**
     * 发表评论的操作,但用户没登录，需要其登录
     */
    void onRequestLoginForComment(CommentInputContent inputContent);

    /**
     * 发表评论后，返回成功
     */
    void onSendCommentSuccess(AbsCommentBean commentBean);

    /**
     * 发表评论后，返回失败
     */
    void onSendCommentFailure(NetException ne);

    /**
     * 删除评论后，返回成功
     */
    void onDeleteCommentSuccess(String msg, String code);

    /**
     * 删除评论后，返回失败
     */
    void onDeleteCommentFailure(String msg);
}
