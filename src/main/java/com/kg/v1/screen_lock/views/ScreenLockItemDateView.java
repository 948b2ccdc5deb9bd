/*
 * Shows the current date and lunar date on the lock screen and hands the base class an animation
 * target built from header and margin dimensions. onViewInflated finds the text views, derives the
 * target and then fills the texts once; init can be called again later to refresh them.
 */
package com.kg.v1.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.screen_lock.ScreenLockClock;

/**
 * Date
 */
public class ScreenLockItemDateView extends ScreenLockBaseItemView {

	private DateViewHolder viewHolder;

	private AnimModel targetModel;

	private float headerMaxHeight;

	private float headerMinHeight;

	private float heightRange;

	public ScreenLockItemDateView(Context context) {
		super(context);
	}

	public ScreenLockItemDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenLockItemDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onViewInflated(View container) {
		viewHolder = new DateViewHolder(this);

		headerMaxHeight = getResources().getDimension(R.dimen.screen_lock_header_max_height);
		headerMinHeight = getResources().getDimension(R.dimen.screen_lock_header_min_height);
		// Distance between the tallest and shortest header, added to the margin_10 value to form
		// the second target value below.
		heightRange = headerMaxHeight - headerMinHeight;

		float startY = getResources().getDimension(R.dimen.margin_90);
		float endY = getResources().getDimension(R.dimen.margin_10);

		targetModel = new AnimModel(startY, endY + heightRange);

		init();
	}

	public void init() {
		if (viewHolder != null) {
			// Reads the clock texts at call time; does nothing before inflation.
			viewHolder.dateText.setText(ScreenLockClock.getDateText());
			viewHolder.lunarText.setText(ScreenLockClock.getLunarDateText());
		}
	}

	@Override
	public void applyProgress(float progress) {
		super.applyProgress(progress);
		if (viewHolder != null) {
			// The lunar text fades from half opacity at progress 0 to invisible at 1; progress 0.4
			// gives 0.5 - 0.2 = 0.3.
			viewHolder.lunarText.setAlpha(0.5f - 0.5f * progress);
		}
	}

	@Override
	protected ScreenLockBaseItemView.AnimModel getTargetModel() {
		return targetModel;
	}

	@Override
	public int getLayoutId() {
		return R.layout.screen_lock_date_view;
	}

	static class DateViewHolder {
		TextView dateText, lunarText;

		DateViewHolder(View convertView) {
			dateText = convertView.findViewById(R.id.tv_date);
			lunarText = convertView.findViewById(R.id.tv_date_nongli);
		}
	}
}
