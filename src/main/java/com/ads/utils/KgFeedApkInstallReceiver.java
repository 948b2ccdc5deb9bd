/*
 * Declares a BroadcastReceiver subclass that exposes its class name as the public TAG constant and
 * overrides onReceive with an empty body.
 */
package com.ads.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KgFeedApkInstallReceiver extends BroadcastReceiver {

	public static final String TAG = "KgFeedApkInstallReceiver";

	@Override
	public void onReceive(final Context context, final Intent intent) {
	}
}
