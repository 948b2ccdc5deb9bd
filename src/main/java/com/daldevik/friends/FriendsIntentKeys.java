/*
 * Holds the string keys used for intent extras by the friends screens.
 */
package com.daldevik.friends;

public interface FriendsIntentKeys {

	/**
	 * 播放的mediaId
	 */
	String KEY_PLAY_MEDIA_ID = "FriendsPlayMediaId";
	/**
	 * 是否直接弹出评论弹框
	 */
	String KEY_AUTO_ENTER_COMMENT = "FriendsAutoEnterComment";

	String KEY_CAN_SHARE_VIDEO_PLAY = "FriendsCanShareVideoPlay";

}
