/*
 * Shows a paged card list from the collect-list endpoint with the subscribe action, parsed as card
 * type 121. The nested subclass reuses this layout, parsing and paging, but points at the
 * user-videos endpoint with media type 21 and has its own empty tip. Both send size 20 and the
 * inherited mPageToken on every request.
 */
package com.kg.v1.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.player.R;
import com.commonview.view.Tips;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.MainCardAdapter;
import app.account.UserSession;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelriRioListFragment extends AbsCardFragmentDefaultPullToRefreshForMain {

    /**
     * Overrides only the request and empty-state hooks, so its cards are also parsed as type 121.
     */
    public static class MineCreateTopicListFragment extends WelriRioListFragment {
        @Override
        public Map<String, Object> getRequestParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", UserSession.getInstance().getPhone());
            params.put("size", "20");
            params.put("mediaType", "21");
            // mPageToken is put into the map even when null, as it may be on the first page.
            params.put("pageToken", mPageToken);
            return params;
        }

        @Override
        public String getRequestUri() {
            return AppEndpoints.V3ApiPaths.V3_USER_VIDEOS;
        }

        @Override
        protected String getTipStr() {
            return AppContextHolder.getAppContext().getString(R.string.kg_mine_topic_empty_tip);
        }

        @Override
        protected Tips.TipType getTipType() {
            return Tips.TipType.NoDataTip_Follow;
        }
    }

    /**
     * Clears the adapter before requesting, so the fresh response replaces the old cards instead
     * of being appended to them.
     */
    public void reset() {
        onClearAdapter();
        requestData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated on every view creation, unlike fragments that cache mView.
        mView = inflater.inflate(R.layout.kg_mine_topic_list_fragment, container, false);
        super.onCreateView();
        return mView;
    }

    @Override
    protected boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected List<CardDataItemForMain> parse(String szJson) {
        return CardParser.parseCardList(szJson, 121, null, null, false);
    }

    @Override
    protected boolean isPullModeBoth() {
        return false;
    }

    @Override
    protected View createHeaderView() {
        // Returning null adds no header row.
        return null;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "subscribe");
        params.put("size", "20");
        params.put("pageToken", mPageToken);
        return params;
    }

    @Override
    public String getRequestUri() {
        return AppEndpoints.V3ApiPaths.V3_COLLECT_LIST;
    }


    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    protected Tips.TipType getTipType() {
        return Tips.TipType.NoDataTip_TopicGroup;
    }

    @Override
    protected String getTipStr() {
        return AppContextHolder.getAppContext().getString(R.string.tip_no_follow_topic_group);
    }

    /**
     * Removes the card whose creative id matches feedId; an unknown id leaves the list unchanged.
     * mCardAdapter is dereferenced directly, so this must only be called once the list has been
     * set up.
     */
    public void remoteItem(String feedId) {
        CardDataItemForMain main = mCardAdapter.findByCreativeId(feedId);
        if (null != main) {
            mCardAdapter.removeItem(main);
        }
    }
}
