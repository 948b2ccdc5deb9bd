/*
 * Reuses the recommend-follow item view with a feed layout to show a contact entry: a fixed
 * phone-share icon, the item's user nickname and signature, and a fixed button label. Any click
 * sends SHOW_CONTACT, and handleEvent ignores every event and returns null.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.view.View;

import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import video.yixia.tv.bbfeedplayer.R;

public class ShowContactCardView extends RecommendFollowUserCardItemView {

    public ShowContactCardView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_recommend_follow_user_feed_item;
    }

    @Override
    protected void bindData(CardDataItemForMain cardDataItemForMain) {
        // Without user details nothing is rebound, so a recycled card keeps its previous icon and
        // texts.
        BbMediaUserDetails tempData = cardDataItemForMain.getUserDetails();
        if(tempData != null){
            portraitImage.setImageResource(R.mipmap.kg_v1_phone_share);
            nameText.setText(tempData.getNickName());
            describeText.setText(tempData.getSignature());
            followButton.setText("查看");
        }
    }

    /**
     * 处理事件
     */
    @Override
    public Object handleEvent(final int what, Object... args) {
        return null;
    }

    @Override
    public void onViewClick(View v) {
        sendEvent(CardEvent.SHOW_CONTACT);
    }
}
