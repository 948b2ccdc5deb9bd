/*
 * Adds attach and detach hooks and local-play and auto-play flags to PlayerListeners.
 */
package com.daldevik.audioplayer;

import com.daldevik.player.playimpl.PlayerListeners;

public interface BackgroundPlayerCallback extends PlayerListeners {

	void onPlayerAttached();

	void onPlayerDetached();

	boolean isLocalPlay();

	boolean isAutoPlay();
}
