/*
 * Shows a friend's text-only post with its own layout and at most six title lines. In edit mode a
 * tap on an enabled card toggles selection; every other tap goes to the base handler.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mirovex.v3.model.media.BbMediaItem;

import video.yixia.tv.bbfeedplayer.R;

public class FriendsTextCardViewImpl extends FriendsBaseCardViewImpl {
    public FriendsTextCardViewImpl(Context context) {
        super(context);
    }

    public FriendsTextCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsTextCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_friend_text_card_view;
    }

    @Override
    protected int getTitleMaxLines(BbMediaItem bbMediaItem) {
        return 6;
    }

    @Override
    public void onViewClick(View view) {
        // A disabled card in edit mode does not toggle; its click goes to the base class.
        if (cardEnabled && cardDataItem.isEditMode()) {
            toggleChecked();
            return;
        }
        super.onViewClick(view);
    }
}
