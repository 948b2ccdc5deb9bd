/*
 * Card for an external-link video. It reuses the base friend card for the common parts and, after
 * the base binding, passes the display item to the external-link view, whose clicks come back to
 * this card. openFriendDetails turns a click into a JumpDetails event only for media type 14 and
 * only while both the click and card flags are enabled.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.friends.view.FriendExternalChainView;

import app.friends.BbFriendsUtils;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 外链视频卡片
 */
public class FriendsExternalChainCardViewImpl extends FriendsBaseCardViewImpl {
    protected static final String TAG = "FriendsExternalChainCardViewImpl";
    private FriendExternalChainView externalChainView;

    public FriendsExternalChainCardViewImpl(Context context) {
        super(context);
    }

    public FriendsExternalChainCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsExternalChainCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_friend_external_chain_card_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        externalChainView = findViewById(R.id.friend_external_chain_area);
        externalChainView.setOnClickListener(this);
    }


    /**
     * Same split as getDisplayType in the play card: 3 for items from the friends category, 6
     * otherwise.
     */
    @Override
    protected int getTitleMaxLines(BbMediaItem item) {
        if (BbFriendsUtils.isFromFriendsCate(item)) {
            return 3;
        }
        return 6;
    }

    @Override
    protected void bindData(CardDataItemForMain ar) {
        super.bindData(ar);
        final BbMediaItem item = ar.getDisplayMediaItem();
        externalChainView.bind(item);
    }

    @Override
    protected void openFriendDetails(final View view) {
        if (clickEnabled && getCardDataItem().getDisplayMediaItem() != null && cardEnabled) {
            final BbMediaItem item = getCardDataItem().getDisplayMediaItem();
            // Media types other than 14 fall through the switch and post nothing.
            switch (item.getMediaType()) {
                case 14:
                    CardEventData evt = new CardEventData(CardEvent.JumpDetails);
                    evt.setPosition(clickSource);
                    // Extra is 1 when the click came from the comment view and 0 otherwise,
                    // including a null view; the payload is the card's position.
                    evt.setExtra(view != null && view.getId() == R.id.friend_comment_tx ? 1 : 0);
                    evt.setPayload(cardDataItem.getPosition());
                    postCardEvent(evt);
                    break;
            }
        }
    }
}
