/*
 * Tip layer for friends-feed videos, built on AbsUiPlayerTipLayer. It supplies its own layout and
 * hides the loading indicator for the BbFriendsFeed play style. For that same style under the Bobo
 * card style, it moves the play button from the center to the bottom-right corner with a 3dp
 * bottom margin and swaps its drawable.
 */
package com.daldevik.simpleplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.videocard.VideoCardStyle;

import com.daldevik.module.primaryplayer.PlayStyle;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

/**
 * 好友流视频播放默认提示布局
 */
public class FriendsUiPlayerTipLayer extends AbsUiPlayerTipLayer {

    public FriendsUiPlayerTipLayer(Context context) {
        super(context);
    }

    public FriendsUiPlayerTipLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsUiPlayerTipLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        // Layout the base class inflates for this tip layer.
        return R.layout.player_ui_popupwindow_tip_friends_video;
    }

    @Override
    protected boolean shouldShowLoading() {
        // Loading is suppressed only for BbFriendsFeed. Every other play style shows it.
        return playStyle != PlayStyle.BbFriendsFeed;
    }

    @Override
    public void setPlayStyle(PlayStyle playStyle) {
        // super runs first so that this.playStyle holds the new value before the check below.
        super.setPlayStyle(playStyle);
        if (VideoCardStyle.isBoboCardStyle() && this.playStyle==PlayStyle.BbFriendsFeed){

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playImage.getLayoutParams();
            // addRule with 0 removes CENTER_IN_PARENT. Otherwise centering would compete with the
            // right and bottom alignment rules added next.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin= UIUtils.dp2px(getContext(),3);
            playImage.setImageResource(R.drawable.bb_friends_feed_player_play_btn_selector);
        }
    }
}
