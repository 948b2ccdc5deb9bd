/*
 * Collects the intent action strings, command names and extra key shared by the playback service
 * and its notification, plus three constant boolean flags.
 */
package com.daldevik.audioplayer.remote;

public interface PlaybackConstants {

	public static final String DATA_CENTER_NAME = "remote_dataCenter";

	public static final String ACTION_PLAYSTATE_CHANGED = "com.sample.apollo.playstatechanged";

	public static final String ACTION_META_CHANGED = "com.sample.apollo.metachanged";

	public static final String ACTION_SERVICE_COMMAND = "com.sample.apollo.musicservicecommand";

	public static final String EXTRA_COMMAND = "command";

	public static final String COMMAND_TOGGLE_PAUSE = "togglepause";

	public static final String COMMAND_STOP = "stop";

	public static final String COMMAND_PAUSE = "pause";

	public static final String COMMAND_PLAY = "play";

	public static final String COMMAND_PREVIOUS = "previous";

	public static final String COMMAND_NEXT = "next";

	/**
	 * ACTION_PAUSE, ACTION_NEXT, ACTION_PREVIOUS, ACTION_PLAY and ACTION_NOTIFICATION serve as the
	 * actions of the notification buttons' PendingIntents, and ACTION_PLAY_DETAIL serves the
	 * notification tap. Changing a value changes which intent the service receives.
	 */
	public static final String ACTION_PAUSE = "com.sample.apollo.pause";

	public static final String ACTION_NEXT = "com.sample.apollo.next";

	public static final String ACTION_PREVIOUS = "com.sample.apollo.previous";

	public static final String ACTION_TOGGLE_PAUSE = "com.sample.apollo.togglepause";

	public static final String ACTION_STOP = "com.sample.apollo.stop";
	/**
	 * The close button sends this action.
	 */
	public static final String ACTION_NOTIFICATION = "com.yixia.bobo.audio.notification";

	public static final String ACTION_PLAY = "com.yixia.bobo.audio.play";
	public static final String ACTION_PLAY_DETAIL = "com.yixia.bobo.audio.playdetail";
	public static final String ACTION_RESUME = "com.yixia.bobo.audio.resume";

	public static final boolean DISABLED_FLAG = false;
	public static final boolean SECOND_DISABLED_FLAG = false;

	public static final boolean ENABLED_FLAG = true;

}
