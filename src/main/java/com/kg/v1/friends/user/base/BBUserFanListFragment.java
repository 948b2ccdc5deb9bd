/*
 * Shows the users who follow a given user, reusing the follow-list fragment's views, lifecycle and
 * argument handling, and replacing the title, the empty-list tip and the request. Paging is by
 * number: getParams sends a page and a fixed size of 30, and parsePage hands back the current page
 * plus one as the token for the next load. Follow-change events are received but do nothing, so
 * this list does not flag itself for a reload on resume.
 */
package com.kg.v1.friends.user.base;

import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;

import com.mirovex.model.UserListResponse;
import com.commonview.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;

import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;

@Keep
public class BBUserFanListFragment extends BBUserFollowUserListFragment {


    /**
     * An empty override, so an UpdateFollow event does not set mIsNeedRefresh here as it does in
     * the parent.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(UpdateFollow followEvent) {
    }

    /**
     * Returning false makes the parent's initViews skip the add-friend button.
     */
    @Override
    public boolean isShowAddFriend() {
        return false;
    }

    @Override
    public boolean isFanList() {
        return true;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Runs after super.initViews, so this fans title replaces the followers title the parent
        // has just set.
        mTitleView.setText(getString(R.string.tv_mine_fans, isMine() ? getString(R.string.kg_me) : getString(R.string.kg_ta)));
    }

    @Override
    public void onShowEmptyListUi() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.NOData_Tip_NO_FANS, getResources().getString(R.string.tv_no_has_fans_tip));
        }
    }

    @Override
    protected SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getContext(), this) {
            @Override
            public SimpleListDataPresent.ListRequestAdapter createRequest() {

                return new SimpleListDataPresent.ListRequestAdapter<PageData>() {
                    @Override
                    public PageData parse(NetResponse response) {
                        return parsePage(response);
                    }

                    // A missing response or body gives an empty PageData whose list and token keep
                    // their defaults.
                    public PageData parsePage(NetResponse<String> netRet) {
                        PageData result = new PageData();
                        if (netRet == null || netRet.getBody() == null) {
                            return result;
                        }
                        UserListResponse response = CardParser.parseUserPage(netRet.getBody());
                        if (response != null) {
                            // an empty (non-null) user list yields an empty card list
                            result.list = (response.getUserList() == null || (response.getUserList() != null && response.getUserList().size() > 0)) ?
                                    CardParser.createUserCards(response.getUserList(), 6) : new ArrayList<CardDataItemForMain>();
                            // A refresh restarts the count, so the next token is worked out from
                            // page 1.
                            if (mIsRefresh) {
                                mPageToken = "1";
                            }
                            // For example, after a refresh mPageToken is "1" and the token handed
                            // back is "2". mPageToken must hold a decimal integer here, or
                            // parseInt throws and the presenter reports the exception text as a
                            // load error.
                            result.pageToken = String.valueOf(Integer.parseInt(mPageToken) + 1);
                        }
                        return result;
                    }

                    @Override
                    public Map<String, Object> getParams() {
                        HashMap<String, Object> paramsGson = new HashMap<>();
                        String pageToken = getPageToken();
                        // A fresh load, or a load-more with no token yet, asks for page 1;
                        // otherwise the page stored in mPageToken is requested.
                        if (!mIsLoadMore || pageToken == null) {
                            mPageToken = "1";
                        }
                        if (mPageToken != null) {
                            paramsGson.put("page", Integer.parseInt(mPageToken));
                        }
                        if (!isMine()) {
                            paramsGson.put("desUserId", mBbMediaUser != null ? mBbMediaUser.getUserId() : "");
                        }
                        paramsGson.put("size", 30);
                        return paramsGson;
                    }

                    @NonNull
                    @Override
                    public String getType() {
                        return AppEndpoints.V3ApiPaths.V3_FOLLOW_FAN_LIST;
                    }
                };
            }
        };
    }

    @Override
    protected void handleMessageImpl(Message msg) {

    }

}
