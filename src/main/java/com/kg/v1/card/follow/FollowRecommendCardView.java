/*
 * Square player card with its own layout that also shows a list of recommended users to follow.
 * After the parent binds the item, the card fills a container with a new
 * RecommendFollowContactCardItemView bound to the same item, or hides the container when the item
 * has no attach info.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.widget.FrameLayout;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.KgPlaySquareCardViewImplSimplify1;

import video.yixia.tv.bbfeedplayer.R;

public class FollowRecommendCardView extends KgPlaySquareCardViewImplSimplify1 {

    private FrameLayout recommendContainer;


    public FollowRecommendCardView(Context context) {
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

        // The list view is rebuilt on every bind and the old one removed first, so a recycled card
        // never shows a stale or duplicated list. GONE frees the container's space when there is
        // nothing to recommend.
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

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_player_square_view_v2;
    }

}
