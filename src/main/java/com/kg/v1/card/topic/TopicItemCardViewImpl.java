/*
 * Renders one row of the topic list. initViews finds the title and divider, skins the divider and
 * makes the card itself its own click target. bindData fills the title and sets or clears a
 * trailing VIP flag. A click posts an enter-topic-page card event carrying the media id.
 */
package com.kg.v1.card.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 话题中心列表item
 */

public class TopicItemCardViewImpl extends AbsCardItemViewForMain {

    private TextView titleText;
    private View splitLine;

    public TopicItemCardViewImpl(Context context) {
        super(context);
    }

    public TopicItemCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicItemCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the selector background through the skin manager on every attach, so the row
        // follows the skin mode that is active at that time.
        SkinManager.with(this).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.id_topic_item_content_tx);
        splitLine = findViewById(R.id.id_topic_item_split_line);
        // onViewClick acts only when the clicked view is the card itself, so this registration is
        // what makes the row tappable.
        setOnClickListener(this);
        SkinManager.with(splitLine).addViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel)
                .applySkin(false);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_topic_item_card_view;
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == this) {
            BbMediaItem item = cardDataItem.getDisplayMediaItem();
            // When there is no display item, no basic info, or an empty media id, the click is
            // ignored and no event is posted.
            if (item == null || item.getBbMediaBasic() == null ||
                    TextUtils.isEmpty(item.getBbMediaBasic().getMediaId())) {
                return;
            }

            CardEventData data = new CardEventData(CardEvent.CardEvent_enter_Topic_Page);
            data.setPayload(item.getBbMediaBasic().getMediaId());
            postCardEvent(data);
        }
    }

    @Override
    protected void bindData(CardDataItemForMain data) {
        BbMediaItem item = data.getDisplayMediaItem();
        // The title is read without null checks, so the display item and its basic info must be
        // present when binding.
        String title = item.getBbMediaBasic().getTitle();
        if (item.getBbMediaRelation() != null
                && item.getBbMediaRelation().isSubscribeVip()) {
            SkinManager.with(titleText).addViewAttrs("drawableRight", R.mipmap.bb_topic_vip_flag)
                    .applySkin(false);
        } else {
            // Setting the drawable to 0 clears a flag left by an earlier bind of this same view.
            SkinManager.with(titleText).addViewAttrs("drawableRight", 0)
                    .applySkin(false);
        }
        // A null or empty title is shown as ":(".
        titleText.setText(TextUtils.isEmpty(title) ? ":(" : title);
    }
}
