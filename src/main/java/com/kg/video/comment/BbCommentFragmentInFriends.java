/*
 * A friends-page version of the comment panel with its own layout and a fixed comment source. It
 * shows a loading tip as soon as its view is created. Requests are allowed only after a media item
 * is set. It closes through the listener on the close controls or when a swipe-back finishes, and
 * passes other clicks to the parent.
 */
package com.kg.video.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.commonview.view.SwipeBackLayout;
import com.commonview.view.Tips;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 好友页评论：点击顶部空白区域或关闭按钮时关闭评论；
 */
public class BbCommentFragmentInFriends extends BbCommentFragment {

    private View mEmptyView;
    private SwipeBackLayout mSwipeBackLayout;
    private ImageView mCloseImg;

    @Override
    protected int getCommentSource() {
        // A fixed value replaces the listener-provided source that the parent would use.
        return 11;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bb_comment_friends_fragment_ly;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =  super.onCreateView(inflater, container, savedInstanceState);
        // mTips comes from the base onCreateView; it is styled and set to loading before any
        // request returns.
        mTips.setStyle(true);
        mTips.showTip(Tips.TipType.LoadingTip);

        // Must run after the super call because it searches mView, which the base class sets.
        initSwipeBackLayout();

        mEmptyView = rootView.findViewById(R.id.id_friends_top_comment_empty_area);
        mEmptyView.setOnClickListener(this);
        mCloseImg = (ImageView) rootView.findViewById(R.id.player_module_comment_close_img);
        mCloseImg.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected boolean canRequestData(){
        // Blocks requests until a media item has been set, so creating the view alone starts no
        // load.
        return mBbMediaItem != null;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_friends_top_comment_empty_area || v.getId() == R.id.player_module_comment_close_img) {
            if (null != mIBbCommentListener) {
                mIBbCommentListener.hideComments(false);
            }
        }else{
            super.onClick(v);
        }
    }

    /**
     * Called by the container when it resets its pages, to restore the swipe layout after a swipe
     * has moved it.
     */
    public void recoverSwipeBackLayout() {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.recover();
        }
    }

    private void initSwipeBackLayout() {
        mSwipeBackLayout = (SwipeBackLayout) mView.findViewById(R.id.swipe_back_layout);
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {

                @Override
                public boolean forbiddenSwipeInSpecialStatus() {
                    return false;
                }

                @Override
                public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {

                }

                @Override
                public void swipeBackFinish() {
                    if (null != mIBbCommentListener) {
                        mIBbCommentListener.hideComments(true);
                    }
                }
            });
        }
    }
}
