/*
 * Three-column grid of a user's uploaded videos, loaded page by page from the V3 video-upload
 * endpoint using the viewed user's id. Each response body is parsed into cards, and every card is
 * then rewritten as a favourite-video card. When the viewed user is the signed-in one, the list
 * also tracks which cards are on screen through ClientShowTracker, restarting that count after
 * each load and whenever scrolling settles or stops. In that case it also reloads once after a
 * video up/down event, the next time the page is resumed or shown. The same self check picks the
 * flow type and the empty-list tip.
 */
package com.kg.v1.friends.user.base;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.account.UserSession;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import decoration.DividerDecoration;

import com.mirovex.model.UserProfileResponse;
import com.commonview.recyclerview.LGridLayoutManager;
import com.commonview.view.Tips;
import com.kg.v1.base.BaseListFragment;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.logic.ClientShowTracker;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;

public class UserVideoListFragment extends com.kg.v1.friends.user.UserVideoListFragment {
    /**
     * Created in onCreate; its start and stop are only called for the signed-in user's own list.
     */
    private ClientShowTracker mFeedLogic;
    /**
     * Set by a video up/down event on one's own list, and cleared by whichever of onResume or
     * setUserVisibleHint acts on it first.
     */
    private boolean mNeedRefresh = false;

    @NonNull
    @Override
    protected BaseListFragment.PageData convertToCardItem(Object obj) {
        // The cast is unchecked, so obj must be a UserProfileResponse.
        return toCardItem((UserProfileResponse) obj);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LGridLayoutManager manager = new LGridLayoutManager(getContext(), 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        return manager;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerDecoration.Builder(getContext())
                .setVerticalSpacing(R.dimen.margin_3)
                .setHorizontalSpacing(R.dimen.margin_3)
                .setColor(R.color.transparent)
                .build();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        int padding = UIUtils.dipToPx(getActivity(), 3);
        mListView.setPadding(padding, 0, padding, 0);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                // Posts message 128 when scrolling stops or a fling starts settling, so exposure
                // is recounted then rather than while the user drags.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE
                        || scrollState == RecyclerView.SCROLL_STATE_SETTLING) {//惯性滚动
                    mUiHandler.postMessage(128);
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The parent handler runs first, and 128 is only handled here when it returns false; this
        // method returns false in every case.
        boolean res = super.handleMessage(msg);
        if (!res) {
            switch (msg.what) {
                case 128://重新计算曝光
                    startCalculateClientShow();
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * The signed-in user is recognised by comparing the viewed user's id with the session's phone
     * value; a null mediaUser counts as not self.
     */
    public boolean isSelfUser() {
        return mediaUser != null && TextUtils.equals(mediaUser.getUserId(), UserSession.getInstance().getPhone());
    }

    @Override
    public void onLoadDataSucc(@NonNull BaseListFragment.PageData result) {
        super.onLoadDataSucc(result);
        // Recounts exposure once the new page has reached the adapter.
        startCalculateClientShow();
    }


    @Override
    protected void startCalculateClientShow() {
        super.startCalculateClientShow();
        if (isSelfUser()) {
            // Skipped when the tracker is missing or the adapter is empty, so no count starts on
            // an empty grid.
            if (mFeedLogic != null && mCardAdapter != null && mCardAdapter.getCount() > 0) {
                List<CardItemView> targetList = UserHomeVideoFragment.getCardViews(mListView);
                mFeedLogic.startMediaShow(targetList);
            }
        }
    }

    @Override
    protected void stopCalculateClientShow() {
        super.stopCalculateClientShow();
        if (isSelfUser()) {
            if (mFeedLogic != null && mCardAdapter != null && mCardAdapter.getCount() > 0) {
                mFeedLogic.stopMediaShow();
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker gets the flow type as a string, 40 or 52, fixed at whatever getFlowType
        // returns at creation.
        mFeedLogic = new ClientShowTracker(String.valueOf(getFlowType()));
        mFeedLogic.setPageName("ttUserHomeVideo");
    }

    @Override
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        super.onVideoUpDownEvent(event);
        // Only one's own list is marked; the refresh waits until the page is next resumed or
        // shown.
        if (mediaUser != null && TextUtils.equals(mediaUser.getUserId(), UserSession.getInstance().getPhone())) {
            mNeedRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both this and setUserVisibleHint clear the flag before refreshing, so one event leads to
        // one refresh even if both run.
        if (getUserVisibleHint() && mNeedRefresh) {
            mNeedRefresh = false;
            onRefresh();
        }
    }

    @Override
    public boolean isSpecialCardViewEnabled() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mNeedRefresh) {
            mNeedRefresh = false;
            onRefresh();
        }
    }

    @Override
    public boolean isForceRefreshData() {
        return true;
    }


    @Override
    public void onShowEmptyListUi() {
        // One's own page and another user's page get different no-data tips; nothing is shown
        // while mTips is null.
        if (mediaUser != null && TextUtils.equals(mediaUser.getUserId(), UserSession.getInstance().getPhone())) {
            if (mTips != null) {
                mTips.showTip(Tips.TipType.NoDataTip_Like_TT, null);
            }
        } else {
            if (mTips != null) {
                mTips.showTip(Tips.TipType.NoDataTip_Like_TT_Other_Home, null);
            }
        }
    }

    /**
     * Every parsed card is replaced by a favourite-video card of the same media, whatever type the
     * parser gave it.
     */
    private void markFavVideos(List<CardDataItemForMain> cardDataItemForMains) {
        if (cardDataItemForMains != null) {
            ListIterator<CardDataItemForMain> it = cardDataItemForMains.listIterator();
            while (it.hasNext()) {
                // Replacing through the iterator's set keeps the list's size and order; only the
                // media item is carried over, so anything else the parser put on the card is
                // dropped.
                CardDataItemForMain cidm = new CardDataItemForMain(CardType.TT_USER_FAV_VIDEO);
                cidm.setMediaItem(it.next().getMediaItem());
                it.set(cidm);
            }
        }
    }

    @Override
    protected SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getActivity(), this) {
            @Override
            public SimpleListDataPresent.ListRequestAdapter createRequest() {
                return new SimpleListDataPresent.ListRequestAdapter() {
                    @Override
                    public Object parse(NetResponse response) {
                        // The response is handed on as a NetResponse of String bodies.
                        return parseResponse(response);
                    }

                    public BaseListFragment.PageData parseResponse(NetResponse<String> netResponse) {
                        BaseListFragment.PageData pageData = new BaseListFragment.PageData();
                        if (netResponse != null && netResponse.getBody() != null) {
                            if (DebugLog.isDebug()) {
                                DebugLog.d("load data user video=", netResponse.getBody());
                            }
                            // The body is parsed with the viewed user's flow type, and
                            // markFavVideos then rewrites the same list object already stored in
                            // pageData.
                            List<CardDataItemForMain> list = CardParser.parseCardList(netResponse.getBody(), getFlowType());
                            if (list != null) {
                                pageData.list = list;
                                markFavVideos(list);
                                // Pages count from 1: a refresh resets the token to "1" and the
                                // next token is the current one plus one, so after a refresh the
                                // next token is "2".
                                if (mIsRefresh) {
                                    mPageToken = "1";
                                }
                                pageData.pageToken = String.valueOf(Integer.parseInt(mPageToken) + 1);
                            }
                        }
                        return pageData;
                    }

                    @Override
                    public Map<String, Object> getParams() {
                        Map<String, Object> map = new HashMap<>();
                        // Only a load-more with an existing token keeps mPageToken; every other
                        // request starts again at page "1".
                        if (getPageToken() != null && mIsLoadMore) {
                        } else {
                            mPageToken = "1";
                        }
                        // mediaUser must be non-null here, since its id is read without a check.
                        map.put("desUserId", mediaUser.getUserId());
                        // The page number is only sent while getPageToken() is non-null.
                        if (getPageToken() != null) {
                            map.put("page", mPageToken);
                        }
                        return map;
                    }

                    @Override
                    public String getType() {
                        return AppEndpoints.V3ApiPaths.V3_VIDEO_UP_LIST;
                    }
                };
            }
        };
    }

    public int getFlowType() {
        // 40 for one's own list, 52 for any other user or a null mediaUser; it drives both card
        // parsing and the exposure tracker.
        return mediaUser != null && TextUtils.equals(mediaUser.getUserId(), UserSession.getInstance().getPhone()) ? 40 : 52;
    }

    /**
     * 设置卡片展示数据
     *
     * @param result 数据结果集
     * @return 卡片
     */
    @NonNull
    @Override
    protected BaseListFragment.PageData toCardItem(UserProfileResponse result) {
        // Builds cards from a UserProfileResponse with BlockType.TT_UserVideo and keeps its page
        // token; unlike the network parse path, these cards are not passed through markFavVideos.
        BaseListFragment.PageData pageData = new BaseListFragment.PageData();
        if (result != null) {
            pageData.pageToken = result.getPageToken();
            if (result.getMediaList() != null) {
                List<CardDataItemForMain> list = CardParser.createMediaCards(result.getMediaList(), BlockType.TT_UserVideo);
                pageData.list = list;
            }
        }
        return pageData;
    }
}
