/*
 * Shows the followed users as a pull-to-refresh card list, paged by a page token, and uses
 * EventBus to keep the rest of the follow screen in step. After each page load it posts the loaded
 * users, headed by an "all" entry, as an UpdateFollowUserEvent. Tapping a user clears its update
 * mark and posts events that hide the "more" panel, request that user's feed and clear its red
 * dot. The first load is delayed through the worker handler. Any UpdateFollow not from source 6005
 * clears the list and loads again from the first page.
 */
package com.kg.v1.index.follow;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.analytics.UmengAgent;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;

import com.mirovex.model.UserListResponse;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.view.Tips;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.ShowFollowFeedEvent;
import com.kg.v1.eventbus.ShowMoreFollowEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.UpdateFollowUserEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.qcode.qskinloader.SkinManager;

import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.CollectionUtil;

public class MineFollowUsersFragmentV2 extends AbsCardFragmentDefaultPullToRefreshForMain implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Handled in handleMessageImpl by calling requestData(); it is first sent 350 ms after the
     * view is created.
     */
    protected static final int MSG_LOAD_DATA = 1000;
    /**
     * When true, the next onResume resets and reloads. It is cleared before reloading, so one flag
     * causes one reload.
     */
    boolean mIsNeedUpdateData = false;

    // 数据相关
    private MainCardAdapter mAdapter;
    private CardEventHandler mCardEventListenerDefault;
    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        // Messages that arrive after the fragment is detached are dropped, including the delayed
        // first load.
        if (isAdded()) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    requestData();
                    break;
            }
            super.handleMessageImpl(msg);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration happens on every onCreateView and is paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
        // mView survives view recreation, so inflation, listeners and the first load run only when
        // the view is first built.
        if (null == mView) {
            mView = View.inflate(getContext(), R.layout.kg_follow_user_list_ui_v2, null);
            SkinManager.getInstance().applySkin(mView, true);
            mView.findViewById(R.id.follow_more_txt).setOnClickListener(this);
            mView.findViewById(R.id.follow_more_tip_fl).setOnClickListener(this);
            this.setNeedRequest(false);
            super.onCreateView();
            // The first request is sent through MSG_LOAD_DATA on the worker handler 350 ms later,
            // not in this call.
            mWorkerHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA, 350L);
            // Set after super.onCreateView(), which is what makes mListView available.
            this.mListView.getRefreshableView().setOnItemClickListener(this);
        }
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAgent.pageEnd("mineSubscript");

    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.pageStart("mineSubscript");
        if(mIsNeedUpdateData){
            mIsNeedUpdateData = false;
            resetToInit();
            requestData();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void setPullUpRefreshComplete() {
        super.setPullUpRefreshComplete();
        if (null != mAdapter) {
            List<CardDataItemForMain> data = mAdapter.getItems();
            List<BbMediaUserDetails> userDetailsList = new ArrayList<>();
            // With no items nothing is posted, so receivers keep their previous user list.
            if (!CollectionUtil.empty(data)) {
                // 添加"全部"
                BbMediaUserDetails details = new BbMediaUserDetails();
                // Placeholder with id "all" at index 0. For example, three followed users produce
                // a four-entry list: "all" followed by the three users in adapter order.
                details.setUserId("all");
                userDetailsList.add(0, details);

                for (CardDataItemForMain items : data) {
                    userDetailsList.add(items.getUserDetails());
                }
                UpdateFollowUserEvent event = new UpdateFollowUserEvent();
                event.mUserDetails = userDetailsList;
                event.cleanData = false;
                // Carries the cached current selection so receivers can keep it; selectUser stays
                // unset when none is cached.
                if (FollowDataRepo.FollowCacheManager.getInstance().getCurrentUser() != null) {
                    event.selectUser = FollowDataRepo.FollowCacheManager.getInstance().getCurrentUser();
                }
                EventBus.getDefault().post(event);
            }
        }
    }

    @Subscribe
    public void onUpdateFollow(UpdateFollow event) {
        // Every follow change except one from source 6005 clears the list and requests the first
        // page again.
        if(event.source != 6005){
            resetToInit();
            requestData();
        }
    }

    @Override
    protected MainCardAdapter createCardAdapter() {
        if (mCardEventListenerDefault == null) {
            mCardEventListenerDefault = new CardEventHandler(getActivity());
        }
        if (mAdapter == null) {
            mAdapter = new MainCardAdapter(getActivity(), mCardEventListenerDefault);
        }
        return mAdapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.follow_more_txt) {
            HomeRecommendUserUINew.launch(getContext());
            StatisticsReporter.getInstance().reportClickEvent("5",null, null,String.valueOf(6));
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears the tapped user's new-update mark before redrawing, then posts three events: hide
        // the "more" panel, show this user's feed, and clear the red dot for this user id.
        if (mCardAdapter != null) {
            List<CardDataItemForMain> data = mCardAdapter.getItems();
            if (data == null) {
                return;
            }
            List<CardDataItemForMain> items = data;
            BbMediaUserDetails details = items.get((int) id).getUserDetails();
            details.setNewUpdate(false);
            StatisticsReporter.getInstance().reportFollowUserClick(details.getUserId(), 2);

            ShowMoreFollowEvent event = new ShowMoreFollowEvent();
            event.mIsShowMore = false;
            EventBus.getDefault().post(event);
            ShowFollowFeedEvent showFollowFeedEvent = new ShowFollowFeedEvent();
            showFollowFeedEvent.uid = details.getUserId();
            EventBus.getDefault().post(showFollowFeedEvent);
            mCardAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new ReddotEvent(details.getUserId()));
        }
    }

    @Override
    public boolean noMoreDataTip() {
        // No token from the last response means the end of the list; a null and an empty token
        // both count.
        return TextUtils.isEmpty(mPageToken);
    }

    @Override
    protected List<CardDataItemForMain> parse(String result) {
        UserListResponse response = CardParser.parseUserPage(result);
        // An unparsable response gives null, while a parsed response without users gives an empty
        // list.
        if (response == null) {
            return null;
        }
        // The token is stored before cards are built. getRequestParams sends it with the next
        // request, and noMoreDataTip reads it.
        mPageToken = response.getPageToken();
        List<CardDataItemForMain> dataList = CardParser.createUserCards(response.getUserList(), 1);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Every page request uses the same sort key and reddot flag; only pageToken changes
        // between pages.
        params.put("sort", "pulishTime");
        params.put("reddot", "1");
        params.put("pageToken", mPageToken);
        return params;
    }

    @Override
    public String getRequestUri() {
        return AppEndpoints.V2ApiPaths.V2_FOLLOW_USER_SORTLIST;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    protected Tips.TipType getTipType() {
        return Tips.TipType.NoDataTip_Follow;
    }

    // 处理返回事件
    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unhandled by this fragment.
        return false;
    }

    @Override
    protected int getListViewId() {
        return R.id.kg_follow_user_list_view;
    }

    @Override
    protected boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        // Load-more is on, but pulling at both ends is off.
        return true;
    }

    @Override
    protected boolean isPullModeBoth() {
        return false;
    }
}
