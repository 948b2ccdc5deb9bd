/*
 * Plain event pairing an id with a new title string.
 */
package com.kg.v1.eventbus;

/**
 * 更新旋律视频的标题
 * 
 */
public class UpdateMusicTitleEvent {

	public String aId;
	public String title;
}
