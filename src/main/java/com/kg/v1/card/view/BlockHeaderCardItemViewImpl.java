/*
 * Binds a block header card: a title row that shows the item's summary, and a split area below it.
 * The split area's margins depend on that summary, and its visibility depends on the item's split
 * flag. With no summary the title row is removed and the split area gets margin_8 above and below.
 * With a summary the row shows it and the split margins are zero. The more image is hidden on
 * every bind.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;

import video.yixia.tv.bbfeedplayer.R;

/**
 * BlockHeader ViewImpl
 */
public class BlockHeaderCardItemViewImpl extends AbsCardItemViewLinearLayoutForMain {
    private View itemContainer;
    private TextView titleText;
    private TextView moreText;
    private ImageView moreImage;
    private View splitArea;

    public BlockHeaderCardItemViewImpl(Context context) {
        super(context);
    }

    public BlockHeaderCardItemViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockHeaderCardItemViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindData(CardDataItemForMain data) {
        if (TextUtils.isEmpty(data.getSummary())) {
            itemContainer.setVisibility(View.GONE);

            // The cast assumes the split area's parent hands out MarginLayoutParams; any other
            // kind of layout params would throw ClassCastException here.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) splitArea.getLayoutParams();
            params.topMargin = (int) getResources().getDimension(R.dimen.margin_8);
            params.bottomMargin = params.topMargin;
            splitArea.setLayoutParams(params);
        } else {
            itemContainer.setVisibility(View.VISIBLE);

            // Margins are reset to zero on each bind because a reused view may still carry the
            // margin_8 values set for an item with an empty summary.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) splitArea.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = params.topMargin;
            splitArea.setLayoutParams(params);

            titleText.setText(data.getSummary());
        }

        moreImage.setVisibility(View.GONE);

        // Visibility is set in both branches so a reused view never keeps the split state of its
        // previous item.
        if (cardDataItem.shouldHideSplit())
            splitArea.setVisibility(GONE);
        else
            splitArea.setVisibility(VISIBLE);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.card_item_block_header;
    }

    @Override
    protected void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        itemContainer = findViewById(R.id.item_container);
        itemContainer.setOnClickListener(this);

        splitArea = findViewById(R.id.card_item_block_split_area);

        titleText = (TextView) findViewById(R.id.card_block_item_header_tx);
        moreText = (TextView) findViewById(R.id.card_block_item_header_more_tx);
        moreImage = (ImageView) findViewById(R.id.card_block_item_header_img);
    }
}
