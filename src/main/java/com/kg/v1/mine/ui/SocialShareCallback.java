package com.kg.v1.mine.ui;

import com.mirovex.v3.model.media.BbMediaUserDetails;

/**
 * Callbacks through which the share-and-invite section receives user data and config changes.
 */
public interface SocialShareCallback {
    /**
     * The only state that MineSocialSharePartView acts on in onShareDataChanged.
     */
    int DEFAULT_STATE = 1;

    /**
     * 设置数据
     * @param userDetails
     */
    void setUserDetails(BbMediaUserDetails userDetails);

    /**
     * 刷新
     */
    void onRefresh();

    /**
     * 转发数据变更
     * @param state
     */
    void onShareDataChanged(int state);

    /**
     * 更新邀请码
     * @param details
     */
    void updateInviteCode(boolean loggedIn, BbMediaUserDetails details);
}
