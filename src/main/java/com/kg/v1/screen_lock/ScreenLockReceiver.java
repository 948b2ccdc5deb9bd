/*
 * Handles battery, unlock and screen-off broadcasts. Each battery change becomes a type-10
 * ScreenLockEvent carrying the charge fraction, a charging flag and a status text. The event is
 * cached in ScreenLockState.batteryEvent and posted on EventBus. Unlock and screen-off record
 * their action in ScreenLockState.screenAction, and screen-off also asks ScreenLockActivity to
 * start if needed.
 */
package com.kg.v1.screen_lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.logger.DebugLog;

public class ScreenLockReceiver extends BroadcastReceiver {
	/**
	 * Persists across broadcasts: a status the switch does not match keeps the previous text, and
	 * before any match it is the unknown-state default.
	 */
	private String statusText = "未知状态";

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.e("ScreenReceiver", "onReceive=" + intent.getAction());
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			handleBatteryChanged(intent);
		}

		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			//解锁
			ScreenLockState.screenAction = Intent.ACTION_USER_PRESENT;
			handleUserPresent(intent);
		}

		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			ScreenLockState.screenAction = Intent.ACTION_SCREEN_OFF;
			handleScreenOff(intent);
		}
	}

	private void handleBatteryChanged(Intent intent) {

		//在此处根据status的不同想要的到剩余电量和充电状态
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		//交流电充电
		if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_AC) {
		}

		ScreenLockEvent event = new ScreenLockEvent(10);
		// Level divided by scale gives a fraction, e.g. 45 / 100 gives 0.45; with both extras
		// missing, -1 / -1 gives 1.0.
		event.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / (float) intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		switch (status) {
			//充电状态
			case BatteryManager.BATTERY_STATUS_CHARGING:
				statusText = "充电保护中";
				event.chargingState = 1;
				break;
			//充电完成
			case BatteryManager.BATTERY_STATUS_FULL:
				statusText = "充电完成";
				event.chargingState = 0;
				break;
			//未充电
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				statusText = "电池养护中";
				event.chargingState = 0;
				break;
			// An unmatched status, including the -1 default, leaves chargingState unset and
			// statusText unchanged.
			default:
				break;
		}
		event.statusText = statusText;
		ScreenLockState.batteryEvent = event;
		EventBus.getDefault().post(event);
	}

	private void handleScreenOff(Intent intent) {
		// Whether the activity actually starts is decided inside startIfNeeded.
		ScreenLockActivity.startIfNeeded();
	}

	private void handleUserPresent(Intent intent) {
	}
}
