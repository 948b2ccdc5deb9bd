/*
 * A reply-detail panel for friends' activity that uses its own layout and never requests data
 * itself. Taps on the empty top area or the title's more button, and any close request, go to a
 * TopCommentClickListener instead of the base class's handling.
 */
package com.kg.video.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 好友动态评论
 */
public class FriendsCommentDetailsFragment extends CommentDetailFragment {

	private View emptyAreaView;
	private TopCommentClickListener topCommentListener;

	@Override
	protected int getLayoutRes() {
		return R.layout.bb_comment_friends_details_fragment_ly;
	}

	@Override
	protected boolean canRequestData() {
		return false;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The layout must contain this view, or the next line throws on null.
		emptyAreaView = view.findViewById(R.id.id_friends_top_comment_empty_area);
		emptyAreaView.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		// The listener's flag is true only for the more button; a tap on the empty area reports
		// false. Other clicks go to the base class.
		if (view.getId() == R.id.id_friends_top_comment_empty_area || view.getId() == R.id.title_more_tx) {
			if (topCommentListener != null) {
				topCommentListener.onTopCommentClicked(view.getId() == R.id.title_more_tx);
			}
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void closeFragment() {
		if (topCommentListener != null) {
			topCommentListener.onTopCommentClicked(false);
		}
	}

	public void refreshHeaderView() {
		// The swipe layout is inherited and may not exist yet, so the null check is needed.
		if (swipeBackLayout != null) {
			swipeBackLayout.recover();
		}
	}

	public void setTopCommentListener(TopCommentClickListener listener) {
		this.topCommentListener = listener;
	}

	public interface TopCommentClickListener{
		void onTopCommentClicked(boolean buttonClicked);
	}
}
