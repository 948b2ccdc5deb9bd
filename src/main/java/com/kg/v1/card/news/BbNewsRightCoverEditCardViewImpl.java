/*
 * Editable variant of the right-cover card. In edit mode it shows a checkbox, shifts the content
 * right by the checkbox's width, and turns taps into selection toggles that send an EDIT_CARD
 * event instead of opening the item.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 
 * 右侧封面可编辑
 * 
 * 
 */
public class BbNewsRightCoverEditCardViewImpl extends
		BbNewsRightCoverCardViewImpl {

	private static final String TAG4 = "BbNewsRightCoverEditCardViewImpl";
	private int editOffset;
	private CheckBox checkBox;

	public BbNewsRightCoverEditCardViewImpl(Context context) {
		super(context);
	}

	public BbNewsRightCoverEditCardViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BbNewsRightCoverEditCardViewImpl(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		super.initViews();
		checkBox = (CheckBox) findViewById(R.id.news_item_check);
		// Measured with zero specs, meaning unspecified mode, because layout has not run yet.
		// editOffset is the measured width plus both horizontal margins, which requires
		// RelativeLayout params.
		checkBox.measure(0, 0);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) checkBox
				.getLayoutParams();
		editOffset = checkBox.getMeasuredWidth() + layoutParams.leftMargin
				+ layoutParams.rightMargin;
	}

	@Override
	protected void bindData(CardDataItemForMain cardDataItemForMain) {
		super.bindData(cardDataItemForMain);
		BbMediaItem mediaItem = cardDataItemForMain.getDisplayMediaItem();
		if (mediaItem == null) {
			DebugLog.w(TAG4, "videoItem object is null !!!!");
			return;
		} else {
			if (cardDataItemForMain.isEditMode()) {
				checkBox.setChecked(cardDataItemForMain.isSelected());
				// A negative scroll moves the content and divider right by editOffset to leave
				// room for the checkbox. The non-edit branch resets both, because card views are
				// reused.
				areaContainer.scrollTo(-editOffset, 0);
				topLine.scrollTo(-editOffset, 0);
				checkBox.setVisibility(View.VISIBLE);
			} else {
				areaContainer.scrollTo(0, 0);
				topLine.scrollTo(0, 0);
				checkBox.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onViewClick(View view) {
		// In edit mode every tap, including one on the dislike icon, only toggles selection and
		// reports it.
		if (cardDataItem.isEditMode()) {
			cardDataItem.setSelected(!cardDataItem.isSelected());
			checkBox.setChecked(cardDataItem.isSelected());
			sendEvent(CardEvent.EDIT_CARD);
		} else {
			super.onViewClick(view);
		}
	}

}
