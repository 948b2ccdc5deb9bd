/*
 * Runs a keyword video search as a pull-to-refresh card list and handles follow and click actions
 * on the result cards. setSearchContent stores the keyword and source, and when the view exists it
 * resets the list and requests again. getRequestParams and getRequestUri give the base class the
 * keyword and endpoint, and parse turns the response into cards. Follow taps in SearchCardAdapter
 * go to an IFollowPresent, and its success callbacks update the matching card's followed state.
 * Visibility changes post ClientShowEvent with true or false to the EventBus.
 */
package com.kg.v1.search;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.view.PushNotificationsDialog;
import com.commonview.view.Tips;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.index.follow.IFollowPresent;
import com.kg.v1.card.view.CardItemView;

import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import statistics.AdMacroHelper;
import statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.logger.DebugLog;

public class SearchResultFragment extends AbsCardFragmentDefaultPullToRefreshForMain implements IFollowPresent.FollowView {

    private static final String LOG_TAG_SEARCH_RESULT = "SearchResultFragment";
    /**
     * Created once in onCreate and detached in onDestroy. It reports follow results back through
     * this fragment's FollowView methods.
     */
    private IFollowPresent mFollowPresent;

    private String mFrom;
    private String searchKey;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == mFollowPresent) {
            mFollowPresent = new IFollowPresent(getContext(), this, 6006, 6);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.i(LOG_TAG_SEARCH_RESULT, "onCreateView");
        // The layout is inflated only once. When onCreateView runs again with the view kept, a
        // stored keyword triggers a fresh search from the start.
        if (null == mView) {
            mView = inflater.inflate(R.layout.ui_search_result, container, false);
            SkinManager.with(mView).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
            super.onCreateView();
        } else {
            if (!TextUtils.isEmpty(searchKey)) {
                super.resetToInit();
                super.requestData();
            }
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, so the dialog is released while the view still exists.
        PushNotificationHelper.getInstance().dismissNotificationDialogNow();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses any push-notification prompt when the screen resumes.
        PushNotificationHelper.getInstance().dismissNotificationDialog();
    }

    @Override
    public void onDestroy() {
        if (mFollowPresent != null) {
            mFollowPresent.detach();
        }
        super.onDestroy();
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
    protected List<CardDataItemForMain> parse(String result) {
        if (DebugLog.isDebug()) {
            DebugLog.i(LOG_TAG_SEARCH_RESULT, "result = " + result);
        }
        // Tags each parsed card for statistics before the list shows it.
        List<CardDataItemForMain> items = CardParser.parseSearchResult(result);
        AdMacroHelper.setStatisticSourceForList(items, 6);
        return items;
    }

    @Override
    protected boolean isPullModeBoth() {
        return false;
    }

    @Override
    protected Tips.TipType getTipType() {
        return Tips.TipType.NoDataTip_Search;
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    private void init() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> map = new HashMap<>();
        // Sends the keyword last set by setSearchContent, which is null if none has been set.
        map.put("keyword", searchKey);
        return map;
    }

    @Override
    public String getRequestUri() {
        return AppEndpoints.V3ApiPaths.V3_SEARCH_VIDEO;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    protected MainCardAdapter createCardAdapter() {
        return new MainCardAdapter(getActivity(), new SearchCardAdapter(getActivity()));
    }

    public void setSearchContent(String searchKey, String from) {
        this.searchKey = searchKey;
        this.mFrom = from;
        // Before the view exists, only the values are stored; getRequestParams and the click
        // reports read them later.
        if (isAdded() && null != mView) {
            super.resetToInit();
            super.requestData();
        }
    }

    public class SearchCardAdapter extends CardEventHandler {

        public SearchCardAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void showUserInfo(CardDataItemForMain item, CardEventData eventData) {
            super.showUserInfo(item, eventData);
            // Reports a profile opened from search with the user id, the keyword and the source.
            // The third argument is 2 here and 1 for video taps below.
            if (item != null && item.getMediaUser() != null) {
                StatisticsReporter.getInstance().reportSearchClick(item.getMediaUser().getUserId(),
                        searchKey, 2, mFrom);
            }

        }

        @Override
        protected void playVideo(CardDataItemForMain item, CardEventData eventData) {
            super.playVideoAt(item, eventData, 100);
            if (item != null && item.getMediaItem() != null) {
                StatisticsReporter.getInstance().reportSearchClick(item.getMediaItem().getMediaId(),
                        searchKey, 1, mFrom);
            }
        }

        @Override
        protected void followUser(CardDataItemForMain item, CardEventData eventData) {
            super.followUser(item, eventData);
            // A card that is not selected counts as not yet followed, which matches
            // updateFollowView setting selected to the follow state.
            boolean needFollow = !item.isSelected();
            if (needFollow) {
                // Only a new follow asks about push notifications, and the flag is true when the
                // tapped card is at position 1.
                PushNotificationHelper.getInstance().showNotificationDialog((Activity) SearchResultFragment.this.getContext(),
                        PushNotificationsDialog.Type.Flow_Buttom,
                        eventData.getPosition() == 1, 5);
            }
            BbMediaUser user = new BbMediaUser();
            user.setUserId(item.getMediaUser().getUserId());
            // The marker strings are removed, so the nickname sent to the presenter contains none
            // of them.
            user.setNickName(item.getMediaUser().getNickName().replace("<<<", "").replace(">>>", ""));
            if (needFollow) {
                mFollowPresent.follow(user);
            } else {
                mFollowPresent.unfollow(user);
            }
        }

    }

    /**
     * Finds the first card whose media user id equals userId, updates its selected flag and its
     * media relation's follow flag, then lets its on-screen view react if there is one. If no card
     * matches, nothing changes. If several cards share the user, only the first is updated.
     */
    private void updateFollowView(String userId, boolean isFollow, List<CardDataItemForMain> newItems) {
        List<CardDataItemForMain> items = mCardAdapter.getItems();
        CardDataItemForMain item = null;
        if (items != null) {
            for (CardDataItemForMain i : items) {
                if (i.getMediaUser() != null && TextUtils.equals(userId, i.getMediaUser().getUserId())) {
                    item = i;
                    break;
                }
            }
        }
        if (item != null) {
            CardItemView itemView = findSpecialCardItemView(item);
            item.setSelected(isFollow);
            if (null != item.getMediaItem() && null != item.getMediaItem().getBbMediaRelation()) {
                item.getMediaItem().getBbMediaRelation().setFollow(isFollow);
            }
            if (null != itemView) {
                // The view gets new items only after a follow; an unfollow passes null.
                itemView.handleEvent(6, item, isFollow, newItems);
            }
        }
    }

    @Override
    public void onFollowSucc(BbMediaUser bbMediaUser, @Nullable List<CardDataItemForMain> newItems) {
        updateFollowView(bbMediaUser.getUserId(), true, newItems);
    }

    @Override
    public void onUnFollowSucc(BbMediaUser bbMediaUser) {
        updateFollowView(bbMediaUser.getUserId(), false, null);
    }

    @Override
    public void onFollowErr(boolean isCancel, BbMediaUser user) {

    }

    @Override
    protected void startCalculateClientShow() {
        DebugLog.w("TAG", "clientShow", " startCalculateClientShow "
                + mIsHidden + " ： " + isForeground + " : " + mIsVisibleToUser);
        // Counting starts only when the fragment is not hidden, is in the foreground and is
        // visible to the user. If any of these is false, no event is posted.
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            EventBus.getDefault().post(new ClientShowEvent(6, true));
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w("TAG", "clientShow", " startCalculateClientShow ignore");
            }
        }
    }

    @Override
    protected void stopCalculateClientShow() {
        DebugLog.w("TAG", "clientShow", " stopCalculateClientShow");
        // Stop is posted every time, even if no matching start was sent.
        EventBus.getDefault().post(new ClientShowEvent(6, false));
    }
}
