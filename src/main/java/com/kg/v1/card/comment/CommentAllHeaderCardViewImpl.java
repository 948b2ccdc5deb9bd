/*
 * Header card for the full comment list that shows the card summary as its title and hides the
 * split area when the card asks for it.
 */
package com.kg.v1.card.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewLinearLayoutForMain;

import video.yixia.tv.bbfeedplayer.R;

public class CommentAllHeaderCardViewImpl extends AbsCardItemViewLinearLayoutForMain{

	private TextView headerText;
	private TextView newCommentText;
	private TextView lastCommentText;
	private View splitArea;
	
	public CommentAllHeaderCardViewImpl(Context context) {
		super(context);
	}

	public CommentAllHeaderCardViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentAllHeaderCardViewImpl(Context context, AttributeSet attrs,
                                        int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void bindData(CardDataItemForMain cardItem) {
		headerText.setText(cardItem.getSummary());
		// Visibility is set on every bind because the view may be reused for a card with a
		// different split setting.
		splitArea.setVisibility(cardItem.shouldHideSplit() ? View.GONE : View.VISIBLE);

	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.card_item_comment_all_header;
	}

	@Override
	protected void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		splitArea = findViewById(R.id.card_item_block_split_area);
		headerText = (TextView) findViewById(R.id.card_block_item_header_tx);
		newCommentText = (TextView) findViewById(R.id.comment_new_tx);
		lastCommentText = (TextView) findViewById(R.id.comment_last_tx);
		// The new and last comment labels start hidden, and bindData never shows them. They still
		// report clicks to this view.
		newCommentText.setVisibility(View.GONE);
		lastCommentText.setVisibility(View.GONE);
		newCommentText.setOnClickListener(this);
		lastCommentText.setOnClickListener(this);
	}

}
