/*
 * Lists the signed-in user's own videos from the user-videos endpoint, paging with a token the
 * server returns. The view is inflated once and reused. A top bar offers back, which finishes the
 * activity, and a drafts entry opened through an implicit intent action. parse stores the
 * response's page token, which getRequestParams sends on the next request together with the user
 * id.
 */
package com.kg.v1.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanveto.player.R;
import com.google.gson.Gson;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardUserMedias;
import com.kg.v1.view.VSTopBar;
import app.account.UserSession;
import app.analytics.NoopAnalytics;
import app.analytics.UmengAgent;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import statistics.AdMacroHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.system.UIUtils;

public class UserVideosFragment extends AbsCardFragmentDefaultPullToRefreshForMain {

    private String pageToken;
    private VSTopBar topBar;

    /**
     * Arguments are empty; the user is taken from UserSession when each request is built.
     */
    public static UserVideosFragment newInstance() {
        UserVideosFragment fragment = new UserVideosFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When mView already exists, it is returned as is, without re-inflating, rebuilding the
        // top bar or restyling the tips.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_user_videos, container, false);
            topBar = (VSTopBar) mView.findViewById(R.id.userVideosTopBar);
            initTopBar();
            super.onCreateView();
            // Used only after the base setup call above, which runs once mView has been inflated.
            mTips.setStyle(true);
        }
        return mView;
    }

    private void initTopBar() {
        topBar.setCentreText(R.string.kg_mine_videos);
        topBar.setRightText(R.string.kg_mine_drafts, true);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // The drafts screen is reached only through an implicit action, so startActivity throws
        // ActivityNotFoundException if no installed component handles it.
        topBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.yixia.plugin.tools.action.DRAFT_LIST");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getListViewId() {
        return R.id.userVideosListView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAgent.pageEnd("userVideos");
        NoopAnalytics.trackEvent("userVideos");
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.pageStart("userVideos");
        NoopAnalytics.pageEnd("userVideos");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears skin attributes registered on mView once its view hierarchy is torn down.
        SkinManager.with(mView).cleanAttrs(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    /**
     * Gson maps the whole body onto CardUserMedias. A response without medias yields an empty list
     * and keeps the previous pageToken, while a valid one replaces the token and stamps source 8
     * on each card.
     */
    @Override
    protected List<CardDataItemForMain> parse(String content) {
        List<CardDataItemForMain> datas;
        Gson gson = new Gson();
        CardUserMedias cards = gson.fromJson(content, CardUserMedias.class);
        if (cards != null && cards.getMedias() != null) {
            this.pageToken = cards.getPageToken();
            datas = CardParser.createMediaCards(cards.getMedias());
            AdMacroHelper.setStatisticSourceForList(datas, 8);
        } else {
            datas = new ArrayList<>();
        }
        return datas;
    }

    @Override
    protected boolean isPullModeBoth() {
        return false;
    }

    @Override
    protected View createHeaderView() {
        // Spacer header 8dp tall at the top of the list.
        View headerView = new View(getContext());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dipToPx(getContext(), 8)));
        return headerView;
    }

    /**
     * userId is the phone number from UserSession. pageToken is added only once parse has stored a
     * non-empty value, so the first request asks for the first page.
     */
    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", UserSession.getInstance().getPhone());
        if(!TextUtils.isEmpty(pageToken)){
            params.put("pageToken",pageToken);
        }
        return params;
    }

    @Override
    public String getRequestUri() {
        return AppEndpoints.V3ApiPaths.V3_USER_VIDEOS;
    }

    @Override
    public String getRequestCid() {
        return null;
    }
}
