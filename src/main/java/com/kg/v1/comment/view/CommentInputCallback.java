/*
 * Events from the comment input dialog: onGetUserInput on a checked send, onCommentChanged on text
 * or image edits, onDismiss on closing.
 */
package com.kg.v1.comment.view;

import com.kg.v1.comment.model.CommentInputContent;

public interface CommentInputCallback {

    /**
     * 评论弹框关闭的时候回调
     */
    public void onDismiss();

    /**
     * 发布输入内容
     *
     */
    public void onGetUserInput(CommentInputContent inputContent);

    /**
     * 评论信息变更
     */
    public void onCommentChanged(CommentInputContent inputContent);
}
