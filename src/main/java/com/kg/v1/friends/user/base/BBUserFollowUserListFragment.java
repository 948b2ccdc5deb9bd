/*
 * Shows the users a given user follows, in a RecyclerView under a title bar with a back button
 * and, optionally, an add-friend button. onCreate takes the profile user from the "paramsForUser"
 * argument and reports a page-show statistic chosen by isFanList, so a subclass switches the event
 * by overriding that one method. The fragment is registered with EventBus between onCreateView and
 * onDestroyView; a follow change only sets mIsNeedRefresh, and the next onResume clears it and
 * calls onRefresh. Loading goes through a SimpleListDataPresent whose adapter builds the request
 * from the paging fields and turns the reply into user cards plus the server's page token.
 */
package com.kg.v1.friends.user.base;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.model.UserListResponse;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.recyclerview.LLinearLayoutManager;
import com.commonview.view.Tips;
import com.kg.v1.base.BaseListFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;

import app.account.UserSession;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistics.StatisticsReporter;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

@Keep
public class BBUserFollowUserListFragment extends BaseListFragment<BaseListFragment.PageData> implements View.OnClickListener {

    /**
     * The user whose list is shown. It is null when the arguments carry no BbMediaUser, and then
     * no statistic is sent and isMine returns false.
     */
    protected BbMediaUser mBbMediaUser;
    protected TextView mTitleView;
    /**
     * The reload happens at the next onResume, not when the event arrives.
     */
    protected boolean mIsNeedRefresh = false;

    /**
     * Called on the main thread for each UpdateFollow event posted while the fragment is
     * registered. It reloads nothing itself, and it sets the flag only when
     * LeakSafeMessageHandler.isOwnerAlive accepts this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(UpdateFollow followEvent) {
        if (LeakSafeMessageHandler.isOwnerAlive(this)) {
            mIsNeedRefresh = true;
        }
    }

    /**
     * The fan list overrides this to return true. Here it selects the followed-page statistic in
     * onCreate.
     */
    public boolean isFanList() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bb_simple_list_view_with_nav;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) {
            // getActivity returns null once the fragment is detached, so the finish call is
            // skipped then.
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.title_more_tx) {
            FeedPlayerManager.getInstance().openAddFriendPage(getActivity(), String.valueOf(69));
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        View backBtn = rootView.findViewById(R.id.title_back_img);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        mTitleView = rootView.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        // The format takes the kg_me or kg_ta string depending on isMine. mBbMediaUser is read in
        // onCreate, which the fragment lifecycle runs before the view is created.
        mTitleView.setText(getString(R.string.kg_followers, isMine() ? getString(R.string.kg_me) : getString(R.string.kg_ta)));
        // The button is set up only when isShowAddFriend allows it. Its right margin becomes 13
        // dp, converted to pixels, only when its params are RelativeLayout params.
        if (isShowAddFriend()) {
            ImageView moreBtn = rootView.findViewById(R.id.title_more_tx);
            moreBtn.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = moreBtn.getLayoutParams();
            if (params != null && params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).rightMargin = UIUtils.dipToPx(getContext(), 13);
            }
            // Setting the params back makes the view apply the changed margin.
            moreBtn.setLayoutParams(params);
            moreBtn.setImageResource(R.mipmap.poly_v2_home_search_dmodel);
            moreBtn.setOnClickListener(this);
        }
    }

    public boolean isShowAddFriend() {
        return true;
    }

    protected boolean isMine() {
        // The list is the viewer's own when the profile user's id equals the session's phone
        // value, with both passed through maskNull. A null profile user is never the viewer's own.
        return mBbMediaUser != null && StringUtils.maskNull(mBbMediaUser.getUserId()).equals(StringUtils.maskNull(UserSession.getInstance().getPhone()));
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LLinearLayoutManager(getContext());
    }

    @Override
    protected void handleMessageImpl(Message msg) {
    }

    @Override
    public void onShowEmptyListUi() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.NoDataTip_Follow, getResources().getString(R.string.tv_no_follow_tip));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        Serializable params = IntentUtils.getSerializableExtra(data, "paramsForUser");
        if (savedInstanceState != null) {
            params = IntentUtils.getSerializableExtra(data, "paramsForUser");
        }
        // Only a BbMediaUser under "paramsForUser" is taken; any other value leaves mBbMediaUser
        // null.
        if (params != null && params instanceof BbMediaUser) {
            mBbMediaUser = (BbMediaUser) params;
        }
        // The page-show event names the list that was opened and carries the profile user's id as
        // uid.
        if (mBbMediaUser != null) {
            if (isFanList()) {
                HashMap<String, String> paramsGson = new HashMap<>();
                paramsGson.put("uid", StringUtils.maskNull(mBbMediaUser.getUserId()));
                StatisticsReporter.report("myFans_page_show", paramsGson);
            } else {
                HashMap<String, String> paramsGson = new HashMap<>();
                paramsGson.put("uid", StringUtils.maskNull(mBbMediaUser.getUserId()));
                StatisticsReporter.report("myFollowed_page_show", paramsGson);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsNeedRefresh) {
            // Clearing the flag before onRefresh gives one reload, however many follow events
            // arrived while the fragment was away.
            mIsNeedRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the profile user under the same key the arguments use, and only when one is set.
        if (mBbMediaUser != null) {
            outState.putSerializable("paramsForUser", mBbMediaUser);
        }
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView, so onFollowEvent is delivered only while the
        // view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getContext(), this) {
            @Override
            public ListRequestAdapter createRequest() {
                return new ListRequestAdapter<PageData>() {

                    @Override
                    public PageData parse(NetResponse response) {
                        return parsePage(response);
                    }

                    public PageData parsePage(NetResponse<String> netRet) {
                        PageData result = new PageData();
                        if (netRet == null || netRet.getBody() == null) {
                            return result;
                        }
                        UserListResponse response = CardParser.parseUserPage(netRet.getBody());
                        // Once the body parses, a null card list becomes an empty list. The
                        // server's own page token is kept for the next load-more.
                        if (response != null) {
                            List<CardDataItemForMain> tempList = CardParser.createUserCards(response.getUserList(), 5);
                            result.list = tempList == null ? new ArrayList<CardDataItemForMain>() : tempList;
                            result.pageToken = response.getPageToken();
                        }
                        return result;
                    }

                    @Override
                    public Map<String, Object> getParams() {
                        HashMap<String, Object> paramsGson = new HashMap<>();
                        paramsGson.put("sort", "pulishTime");
                        // Only a load-more with a known token continues from mPageToken. Any other
                        // load sends an empty token to get the first page.
                        if (mIsLoadMore && getPageToken() != null) {
                            paramsGson.put("pageToken", mPageToken);
                        } else {
                            paramsGson.put("pageToken", "");
                        }
                        // When the list belongs to someone else, desUserId names them; it is empty
                        // if no profile user was given.
                        if (!isMine()) {
                            paramsGson.put("desUserId", mBbMediaUser != null ? mBbMediaUser.getUserId() : "");
                        }
                        return paramsGson;
                    }

                    @NonNull
                    @Override
                    public String getType() {
                        return AppEndpoints.V2ApiPaths.V2_FOLLOW_USER_SORTLIST;
                    }
                };
            }
        };
    }
}
