package com.kg.v1.mine.news;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 已在用本应用的通讯录好友，与微博好友同一接口，type 为 "1"
 */
public class UserContactFriendListFragment extends UserSinaFriendListFragment {

    @Override
    protected String getFriendType() {
        return "1";
    }

    @Override
    protected int getTitleRes() {
        return R.string.kg_contact_friends;
    }
}
