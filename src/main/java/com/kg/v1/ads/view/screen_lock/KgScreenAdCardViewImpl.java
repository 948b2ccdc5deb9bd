/*
 * Reuses the parent feed ad card's binding but inflates its own layout, then hides the portrait
 * background, share and dislike icons and shows the user name in white.
 */
package com.kg.v1.ads.view.screen_lock;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.kg.v1.ads.view.feed.KgFeedAdCardViewImpl;
import com.kg.v1.card.CardDataItemForMain;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

/**控屏广告cardview
 */

public class KgScreenAdCardViewImpl extends KgFeedAdCardViewImpl {

    public KgScreenAdCardViewImpl(Context context) {
        super(context);
    }

    public KgScreenAdCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgScreenAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindData(CardDataItemForMain card) {
        super.bindData(card);

        // These changes run after super.bindData, so they override whatever the parent set for the
        // same views on every bind.
        portraitBgLayout.setVisibility(GONE);
        // Clearing the name view's skin attributes before setting white keeps a skin switch from
        // reapplying a themed color over it.
        SkinManager.with(userNameText).cleanAttrs(false);
        userNameText.setTextColor(Color.WHITE);

        shareImage.setVisibility(GONE);
        dislikeImage.setVisibility(GONE);

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_screen_ad_acrd_view_impl;
    }
}
