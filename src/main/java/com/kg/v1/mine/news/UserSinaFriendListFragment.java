package com.kg.v1.mine.news;

import android.support.annotation.NonNull;
import android.view.View;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.friends.user.base.BBUserFollowUserListFragment;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.mirovex.model.UserListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import tv.yixia.component.third.net.model.NetResponse;
import video.yixia.tv.bbfeedplayer.R;

/**
 * 已在用本应用的微博好友：SinaFriendSync 以 type "2" 上传的好友，按同一 type 取回
 */
public class UserSinaFriendListFragment extends BBUserFollowUserListFragment {

    /**
     * 上传好友时的来源类型
     */
    protected String getFriendType() {
        return "2";
    }

    protected int getTitleRes() {
        return R.string.kg_sina_friends;
    }

    @Override
    public boolean isShowAddFriend() {
        return false;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        mTitleView.setText(getTitleRes());
    }

    @Override
    protected SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getContext(), this) {
            @Override
            public SimpleListDataPresent.ListRequestAdapter createRequest() {
                return new SimpleListDataPresent.ListRequestAdapter<PageData>() {
                    @Override
                    public PageData parse(NetResponse response) {
                        PageData result = new PageData();
                        if (response != null && response.getBody() != null) {
                            UserListResponse users = CardParser.parseUserPage((String) response.getBody());
                            if (users != null && users.getUserList() != null) {
                                List<CardDataItemForMain> cards = CardParser.createUserCards(users.getUserList(), 6);
                                result.list = cards == null ? new ArrayList<CardDataItemForMain>() : cards;
                            }
                        }
                        return result;
                    }

                    @Override
                    public Map<String, Object> getParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("type", getFriendType());
                        return params;
                    }

                    @NonNull
                    @Override
                    public String getType() {
                        return AppEndpoints.V1ApiPaths.V1_GET_FRIEND;
                    }
                };
            }
        };
    }
}
