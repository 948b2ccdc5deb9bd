/*
 * Contract for a view showing one comment: bindData attaches a CommentBean, enter and exit
 * animations can be started and checked, and onRecycle releases resources.
 */
package com.kg.v1.comment.view;

import android.animation.Animator;

import com.mirovex.v3.model.comment.CommentBean;

/**
 * 负责显示一条评论的UI
 *
 */
public interface CommentItemView {

    /**
     * 回收资源
     */
    void onRecycle();

    void bindData(CommentBean bindData, AutoScrollItemView.ItemListener itemListener, int displayType);

    /**
     * 开始入场动画
     */
    void startEnterAnimation();

    /**
     * 开始消失动画
     */
    void startExitAnimation();

    boolean isAnimating();

    CommentBean getBindData();

    Animator getNextAnimator();

}
