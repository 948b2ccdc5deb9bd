/*
 * Shows the battery level and a status text on the lock screen, filled in by bindData from a
 * ScreenLockEvent. onViewInflated builds the view holder and the animation target that the base
 * class gets through getTargetModel, so bindData has no effect until inflation has run.
 */
package com.kg.v1.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.screen_lock.ScreenLockEvent;

/**
 * Battery
 */
public class ScreenLockItemBatteryView extends ScreenLockBaseItemView {

	private BatteryViewHolder viewHolder;

	private AnimModel targetModel;

	public ScreenLockItemBatteryView(Context context) {
		super(context);
	}

	public ScreenLockItemBatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenLockItemBatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private float headerMaxHeight;

	@Override
	protected void onViewInflated(View container) {
		viewHolder = new BatteryViewHolder(container);
		headerMaxHeight = getResources().getDimension(R.dimen.screen_lock_header_max_height);

		targetModel = new AnimModel();
		// The target sits 60 dp below the tallest header and is fully transparent; with a 200 px
		// header and density 3 that is y = 200 + 180 = 380.
		targetModel.y = headerMaxHeight + 60 * density;
		targetModel.alpha = 0.0f;
	}

	@Override
	protected ScreenLockBaseItemView.AnimModel getTargetModel() {
		return targetModel;
	}

	@Override
	public int getLayoutId() {
		return R.layout.screen_lock_battery_view;
	}

	public void bindData(ScreenLockEvent model) {
		// Ignored before inflation or for a null event.
		if (viewHolder != null && model != null) {
			viewHolder.batteryText.setText(model.statusText);
			viewHolder.batteryView.setProgress(model.batteryLevel);
			viewHolder.batteryView.setStatus(model.chargingState);
		}
	}

	static class BatteryViewHolder {

		BatteryProgressView batteryView;

		TextView batteryText;

		BatteryViewHolder(View convertView) {
			batteryView = convertView.findViewById(R.id.iv_battery);
			batteryText = convertView.findViewById(R.id.tv_battery);
		}
	}
}
