/*
 * Event carrying an action code, one of the two constants, and an optional tab index for the task
 * center.
 */
package com.kg.v1.eventbus;

/**
 * task center
 *
 */
public class TaskCenterEvent {
	
	public static final int ACTION_LOAD = 0;
	public static final int TAB_SWITCH_EVENT = 1;

	/**
	 * @see TaskCenterEvent#ACTION_LOAD
	 */
	public int mState;
	
	public int mIndex;
	
	public TaskCenterEvent(int state) {
		mState = state;
	}
	public TaskCenterEvent(int state,int index) {
        mState = state;
        mIndex = index;
    }
}
