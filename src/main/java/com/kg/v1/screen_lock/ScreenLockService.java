/*
 * Service that registers ScreenLockReceiver for screen and battery broadcasts and polls the screen
 * state every second. When the lock is enabled and the screen turns on, it sends message -1 to a
 * background HandlerThread. Unless ScreenLockActivity is showing, that thread launches it with a
 * shell am start command, falling back to startIfNeeded on any throwable. onDestroy unregisters
 * the receiver, cancels the timer and quits the thread. start() runs the service only when the
 * flavor supports it, the bobo.screen_lock.open config flag (default true) allows it, and the API
 * level is at least KitKat.
 */
package com.kg.v1.screen_lock;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

import video.yixia.tv.lab.logger.DebugLog;

import app.context.AppContextHolder;
import app.flavor.FlavorManager;
import bobo.config.BoboConfigStore;
import yixia.lib.core.util.ShellUtils;

public class ScreenLockService extends Service {
	private ScreenLockReceiver receiver;
	private IntentFilter filter;
	private Timer timer;
	private boolean screenOn;
	private HandlerThread thread;
	private Handler handler;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ScreenLockState.init();
		thread = new HandlerThread("HandlerThread");
		thread.start();
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		receiver = new ScreenLockReceiver();
		AppContextHolder.getAppContext().registerReceiver(receiver, filter);
		// Baseline so the first poll compares against the state at creation.
		screenOn = ScreenLockState.isScreenOn();
		timer = new Timer();
		// First check after one second, then every second, on the Timer's own thread.
		timer.schedule(checkTask, 1000, 1000);
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// -1 is the only message handled.
				if (msg.what == -1) {
					if (!ScreenLockActivity.isShowing) {
						try {
							// Runs on the HandlerThread, keeping the shell call off the main
							// thread.
							ShellUtils.ShellResult result = ShellUtils.execute("am start --user '0' " + getBaseContext().getPackageName() + "/" + ScreenLockActivity.class.getName(), false);
							DebugLog.d("ScreenLockService", "thread=" + Thread.currentThread().getName() + " result=" + result.resultCode + " successMsg=" + result.successMsg + " errorMsg=" + result.errorMsg);
						} catch (Throwable e) {
							e.printStackTrace();
							ScreenLockActivity.startIfNeeded();
						}
					}
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppContextHolder.getAppContext().unregisterReceiver(receiver);
		if (timer != null) {
			timer.cancel();
		}
		// Quitting the looper drops any launch message still queued.
		thread.quit();
	}

	private TimerTask checkTask = new TimerTask() {
		@Override
		public void run() {
			// Flips screenOn on each change while enabled; while disabled it is not updated, so
			// the first enabled tick may see a stale change.
			if (ScreenLockState.isEnabled() && screenOn != ScreenLockState.isScreenOn()) {
				screenOn = !screenOn;
				if (screenOn) {
					// Removing pending messages keeps at most one launch queued; only off-to-on
					// transitions send one.
					handler.removeMessages(-1);
					handler.sendEmptyMessage(-1);
				}
			}
		}
	};

	public static void start() {
		// Any throwable from the checks or startService is printed and swallowed, so callers never
		// see it.
		try {
			if (FlavorManager.getInstance().isSupported() && BoboConfigStore.getInstance().getBoolean("bobo.screen_lock.open", true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				AppContextHolder.getAppContext().startService(new Intent(AppContextHolder.getAppContext(), ScreenLockService.class));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
