/*
 * Long-video friend card that, on top of what its parent binds, shows a list of recommended users
 * to follow below the card whenever the bound item carries attach info. bindData relies on the
 * container that initViews looks up.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.widget.FrameLayout;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.friends.FriendsLongVideoCardViewImpl;

import video.yixia.tv.bbfeedplayer.R;

public class FollowLongVideoCardView extends FriendsLongVideoCardViewImpl{

	private FrameLayout recommendContainer;

    public FollowLongVideoCardView(Context context) {
        super(context);
    }

	@Override
	protected void initViews() {

		super.initViews();

		recommendContainer = (FrameLayout) findViewById(R.id.user_info_recommend_list_view_container);

	}

	@Override
	protected void bindData(CardDataItemForMain cardDataItemForMain) {
		super.bindData(cardDataItemForMain);
		// The container is cleared before each bind, so a recycled card never stacks a second
		// list. Without attach info it is emptied and collapsed with GONE.
		if (cardDataItemForMain.getAttachInfo() != null) {
			recommendContainer.setVisibility(VISIBLE);
			recommendContainer.removeAllViews();
			RecommendFollowContactCardItemView listView = new RecommendFollowContactCardItemView(getContext());
			recommendContainer.addView(listView.getView());
			listView.bindData(cardDataItemForMain);
		} else {
			recommendContainer.removeAllViews();
			recommendContainer.setVisibility(GONE);
		}
	}


}
