package com.kg.v1.news.photo.comment;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.model.RangeHolder;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.comment.present.CommentPresenter;
import com.kg.v1.comment.view.CommentActionListener;
import com.kg.v1.comment.view.CommentCombinationView;
import com.kg.v1.comment.model.CommentFeedData;
import com.kg.v1.comment.model.CommentInputContent;
import com.kg.v1.comment.view.CommentView;
import com.kg.v1.eventbus.CommentEvent;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.model.NetException;

import video.yixia.tv.bbfeedplayer.R;

/**
 * Comment bar at the bottom of the photo viewer. ICommenBottomPresent drives its counts; it
 * toggles favourite and like, and sends what is typed into the comment dialog.
 */
public class CommentBottomView implements CommentView, CommentActionListener {

    protected ICommenBottomPresent presenter;
    protected CommentCombinationView commentView;
    private CommentPresenter commentPresenter;
    private int source;
    private int fromSource;

    public void setPresenter(ICommenBottomPresent presenter) {
        this.presenter = presenter;
    }

    /**
     * source sets which controls the bar shows; fromSource is the statistic source of the page.
     */
    public void setSourceInfo(int source, int fromSource) {
        this.source = source;
        this.fromSource = fromSource;
    }

    protected int getLayoutId() {
        return R.layout.bb_pic_comment_bar;
    }

    /**
     * Adds the bar along the bottom of hostView, whose context must be an Activity.
     */
    public void setHostView(ViewGroup hostView) {
        commentView = (CommentCombinationView) LayoutInflater.from(hostView.getContext()).inflate(getLayoutId(), hostView, false);
        commentView.setSource(source);
        commentView.setListener(this);
        if (!(commentView instanceof FriendPicCommentView)) { // its own views, not the bar's
            commentView.applyNightTheme(); // light on the viewer's black
        }
        hostView.addView(commentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        commentPresenter = new CommentPresenter((Activity) hostView.getContext(), this);
    }

    public void refresh() {
        if (presenter != null) {
            presenter.bindMediaItem(presenter.getMediaItem());
        }
    }

    public void setLikeCount(boolean like, String count) {
        if (commentView != null) {
            commentView.setLikeCount(like, count);
        }
    }

    public void setLikeState(boolean like, String count) {
        if (commentView != null) {
            commentView.setLikeState(like, count);
        }
    }

    public void setCommentCount(String count) {
        if (commentView != null) {
            commentView.setCommentCount(count);
        }
    }

    public void updateComments(RangeHolder items) {
        refresh();
    }

    public void destroy() {
        if (commentView != null) {
            commentView.dismissDialog();
            commentView.setListener(null);
        }
    }

    @Override
    public boolean onUserClickEvent(int clickType) {
        if (presenter == null) {
            return true;
        }
        if (clickType == USER_CLICK_TYPE_1) {
            presenter.toggleFavorite();
            return true;
        } else if (clickType == USER_CLICK_TYPE_5) {
            presenter.toggleLike();
            return true;
        }
        // The comment area and the input box open the comment dialog.
        return false;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onGetUserInput(CommentInputContent inputContent) {
        BbMediaItem mediaItem = getCurrentBbMediaItem();
        if (mediaItem != null && commentPresenter != null) {
            mediaItem.setStatisticFromSource(fromSource);
            commentPresenter.sendComment(inputContent, mediaItem.getMediaId(), null, null);
        }
    }

    @Override
    public void onCommentChanged(CommentInputContent inputContent) {
    }

    @Override
    public BbMediaItem getCurrentBbMediaItem() {
        return presenter == null ? null : presenter.getMediaItem();
    }

    @Override
    public void onLoadCommentDataFailure(int requestType) {
    }

    @Override
    public void onLoadCommentDataSuccess(int requestType, CommentFeedData commentFeedData) {
    }

    @Override
    public void onRequestLoginForComment(CommentInputContent inputContent) {
    }

    @Override
    public void onSendCommentSuccess(AbsCommentBean commentBean) {
        if (commentView != null) {
            commentView.resetComment();
            commentView.dismissDialog();
        }
        BbMediaItem mediaItem = getCurrentBbMediaItem();
        if (mediaItem != null) {
            EventBus.getDefault().post(new CommentEvent(true, null, mediaItem.getMediaId(), 0));
        }
    }

    @Override
    public void onSendCommentFailure(NetException ne) {
    }

    @Override
    public void onDeleteCommentSuccess(String msg, String code) {
    }

    @Override
    public void onDeleteCommentFailure(String msg) {
    }
}
