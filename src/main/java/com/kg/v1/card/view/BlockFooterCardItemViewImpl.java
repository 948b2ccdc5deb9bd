/*
 * Renders the footer row of a card block as a clickable container with an arrow icon. The arrow's
 * source and half alpha are registered with SkinManager while the view is attached and cleared
 * again on detach, so skin changes reach the arrow only in that window. For local-video blocks, a
 * tap on the container flips the item's playing flag and raises a BlockMore event for whoever
 * handles card events.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

public class BlockFooterCardItemViewImpl extends AbsCardItemViewForMain {
    private ImageView imageArrow;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // imageArrow is only assigned in initViews, so initViews must have run before the view is
        // attached.
        SkinManager.with(imageArrow)
                .setViewAttrs("src", R.mipmap.poly_v2_arrow_bottom_normal)
                .addViewAttrs("alpha", "0.5")
                .applySkin(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        SkinManager.with(imageArrow).cleanAttrs(false);
    }

    public BlockFooterCardItemViewImpl(Context context) {
        super(context);
    }

    public BlockFooterCardItemViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockFooterCardItemViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindData(CardDataItemForMain data) {
        if (cardDataItem.getBlockType() == BlockType.LocalVideo) {
            imageArrow.setImageResource(R.mipmap.poly_v2_arrow_bottom_normal);
        }
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.item_container) {
            BlockType type = cardDataItem.getBlockType();
            if (type == BlockType.LocalVideo) {
                // The playing flag is toggled before the event is sent, so whoever handles
                // BlockMore already sees the new state.
                cardDataItem.setPlaying(!cardDataItem.isPlaying());
                sendEvent(CardEvent.BlockMore);
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.card_item_block_footer;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.item_container).setOnClickListener(this);
        imageArrow = (ImageView) findViewById(R.id.card_block_item_footer_img);
    }
}
