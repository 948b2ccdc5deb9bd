/*
 * Shows a tappable menu item on the lock screen whose tap opens a dialog that turns a lock screen
 * setting on or off. The whole view is the click target; a tap reports a statistic, reads
 * configurable texts and shows the dialog with two button listeners. The first listener reports 2
 * and stores true under kg_wifi_screen_lock_setting_open. The second reports 1, stores false and
 * posts two ScreenLockEvents.
 */
package com.kg.v1.screen_lock.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.lanveto.player.R;
import com.commonview.prompt.DialogHelper;
import com.kg.v1.screen_lock.ScreenLockEvent;

import statistics.StatisticsReporter;

import app.common3.AppPreferences;

import bobo.config.BoboConfigStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Menu
 */
public class ScreenLockItemMenuView extends ScreenLockBaseItemView implements View.OnClickListener {

	private AnimModel targetModel;

	private float headerMaxHeight;

	private float headerMinHeight;

	private float heightRange;

	public ScreenLockItemMenuView(Context context) {
		super(context);
	}

	public ScreenLockItemMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenLockItemMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onViewInflated(View container) {
		// Clicks anywhere on this item reach onClick below.
		setOnClickListener(this);

		headerMaxHeight = getResources().getDimension(R.dimen.screen_lock_header_max_height);
		headerMinHeight = getResources().getDimension(R.dimen.screen_lock_header_min_height);
		heightRange = headerMaxHeight - headerMinHeight;

		targetModel = new AnimModel();
		// The target lies 10 dp below the header's collapse distance and stays fully opaque; with
		// a 300 px max, a 150 px min and density 2, y = 150 + 20 = 170.
		targetModel.y = heightRange + 10 * density;
		targetModel.alpha = 1.0f;
	}

	@Override
	protected ScreenLockBaseItemView.AnimModel getTargetModel() {
		return targetModel;
	}

	@Override
	public int getLayoutId() {
		return R.layout.screen_lock_menu_view;
	}

	/**
	 * Reports the click, then shows a dialog whose title, message and button texts come from
	 * BoboConfigStore. Each text falls back to a bundled string only when its key returns null. The
	 * cast requires this view to sit in an Activity context.
	 */
	@Override
	public void onClick(View v) {
		// The click is reported before any config is read, so it counts even if the dialog is
		// never shown.
		StatisticsReporter.getInstance().reportScreenLockMenuClick();
		String title = BoboConfigStore.getInstance()
				.getString("bobo_screen_lock_title", null);
		String msg = BoboConfigStore.getInstance()
				.getString("bobo_screen_lock_content", null);
		String okTxt = BoboConfigStore
				.getInstance()
				.getString("bobo_screen_lock_confirm",
						null);
		String cancelTxt = BoboConfigStore
				.getInstance().
						getString("bobo_screen_lock_cancel",
								null);
		// Arguments go title, message, cancel text, then confirm text, followed by the listener
		// that stores true and then the one that stores false; keep this order in step with the
		// helper's parameters.
		DialogHelper.showTitledDialog((Activity) getContext(), title == null ? getStringById(R.string.kg_lock_screen_setting_title) : title, msg == null
				                                                                                                                  ? getStringById(R.string.kg_lock_screen_setting_msg)
				                                                                                                                  : msg, cancelTxt == null
				                                                                                                                         ? getStringById(R.string.kg_lock_screen_setting_cancel)
				                                                                                                                         : cancelTxt, okTxt == null
				                                                                                                                                      ? getStringById(R.string.kg_lock_screen_setting_ok)
				                                                                                                                                      : okTxt, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saves the setting as on; no event is posted on this path.
				StatisticsReporter.getInstance().reportScreenLockSetting(2);
				AppPreferences.getInstance().putBoolean("kg_wifi_screen_lock_setting_open", true);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StatisticsReporter.getInstance().reportScreenLockSetting(1);
				// Saves the setting as off, then posts event 11 before event 3 to the default
				// EventBus, in that order.
				AppPreferences.getInstance().putBoolean("kg_wifi_screen_lock_setting_open", false);
				EventBus.getDefault().post(new ScreenLockEvent(11));
				EventBus.getDefault().post(new ScreenLockEvent(3));
			}
		});
	}
}
