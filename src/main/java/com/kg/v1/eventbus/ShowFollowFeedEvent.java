/*
 * Carries a refresh flag and a user id, both set after construction.
 */
package com.kg.v1.eventbus;

public class ShowFollowFeedEvent {
    /**
     * 是否要刷新整个页面
     */
    public boolean isRefreshData = false;
    /**
     * 用户的userId
     */
    public String uid;
}
