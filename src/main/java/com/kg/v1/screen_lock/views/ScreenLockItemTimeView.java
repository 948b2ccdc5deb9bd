/*
 * Shows the current time on the lock screen and hands the base class a target that shrinks the
 * text to 0.413 of its size and moves it as the header collapses. onViewInflated finds the text
 * view, computes that target and then fills in the time; init refreshes the text later.
 */
package com.kg.v1.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.screen_lock.ScreenLockClock;

/**
 * Time
 */
public class ScreenLockItemTimeView extends ScreenLockBaseItemView {

	private TimeViewHolder viewHolder;

	private AnimModel targetModel;

	private float headerMaxHeight;

	private float headerMinHeight;

	private float heightRange;

	public ScreenLockItemTimeView(Context context) {
		super(context);
	}

	public ScreenLockItemTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenLockItemTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onViewInflated(View container) {
		viewHolder = new TimeViewHolder(this);

		headerMaxHeight = getResources().getDimension(R.dimen.screen_lock_header_max_height);
		headerMinHeight = getResources().getDimension(R.dimen.screen_lock_header_min_height);
		heightRange = headerMaxHeight - headerMinHeight;

		// 时间最终移动位置，times 为缩放比例
		float timeViewWidth = getResources().getDimension(R.dimen.screen_lock_top_time_width);
		float marginEnd = getResources().getDimension(R.dimen.margin_64);
		float times = 0.413f;

		// Both values are halves of a scaled size; with a 300 px wide view and a 192 px margin
		// this gives -300 × 0.413 × 0.5 = -61.95 and heightRange - 192 × 0.413 × 0.5 = heightRange
		// - 39.65.
		targetModel = new AnimModel(-timeViewWidth * times * 0.5f, heightRange - marginEnd * times * 0.5f);
		targetModel.scaleY = times;
		targetModel.scaleX = times;

		init();
	}

	@Override
	protected ScreenLockBaseItemView.AnimModel getTargetModel() {
		return targetModel;
	}

	public void init() {
		if (viewHolder != null) {
			// Does nothing before inflation.
			viewHolder.timeText.setText(ScreenLockClock.getTimeText());
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.screen_lock_time_view;
	}

	static class TimeViewHolder {
		TextView timeText;

		TimeViewHolder(View containerView) {
			timeText = containerView.findViewById(R.id.tv_time);
		}
	}
}
