/*
 * Registers and unregisters a remote control client with AudioManager through reflection. The two
 * methods are looked up once in a static initializer, and if the lookup fails both public calls do
 * nothing.
 */
package com.daldevik.audioplayer.remote;

import android.media.AudioManager;
import android.util.Log;

import java.lang.reflect.Method;

public class RemoteControlHelper {
	private static final String TAG = "RemoteControlHelper";

	/**
	 * Becomes true only when the client class and both AudioManager methods resolved; otherwise
	 * the Method fields stay null and are never used.
	 */
	private static boolean available = false;
	private static Method registerMethod, unregisterMethod;

	static {
		try {
			// The client class is resolved through RemoteControlClientBridge with this class's
			// loader; a missing class leaves the helper unavailable.
			Class<?> clientClass = RemoteControlClientBridge.getRemoteControlClientClass(RemoteControlHelper.class
					.getClassLoader());
			registerMethod = AudioManager.class.getMethod(
					"registerRemoteControlClient", clientClass);
			unregisterMethod = AudioManager.class.getMethod(
					"unregisterRemoteControlClient", clientClass);
			available = true;
		} catch (final ClassNotFoundException ignored) {
		} catch (final NoSuchMethodException ignored) {
		} catch (final IllegalArgumentException ignored) {
		} catch (final SecurityException ignored) {
		}
	}

	public static void registerClient(AudioManager manager,
			RemoteControlClientBridge client) {
		if (available) {
			try {
				// Any failure during invocation is logged and swallowed, so callers never see an
				// exception.
				registerMethod.invoke(manager, client.getRemoteControlClient());
			} catch (final Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	public static void unregisterClient(AudioManager manager,
			RemoteControlClientBridge client) {
		if (available) {
			try {
				unregisterMethod.invoke(manager, client.getRemoteControlClient());
			} catch (final Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}
}
