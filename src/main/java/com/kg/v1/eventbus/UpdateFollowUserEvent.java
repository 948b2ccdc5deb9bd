/*
 * Event with no constructor logic: senders fill the public fields, a selected user, a user list
 * and the refresh flags, directly.
 */
package com.kg.v1.eventbus;

import com.mirovex.v3.model.media.BbMediaUserDetails;

import java.util.List;

/**
 * 更新关注用户事件
 * 
 */
public class UpdateFollowUserEvent {

	public BbMediaUserDetails selectUser = null;

	/**
	 * 清除数据，并且刷新视图
	 */
	public boolean cleanData = false;

	/**
	 * 仅刷新UI
	 */
	public boolean justRefreshView = false;
	
	public boolean showRefresTip = false;

	public List<BbMediaUserDetails> mUserDetails;
}
