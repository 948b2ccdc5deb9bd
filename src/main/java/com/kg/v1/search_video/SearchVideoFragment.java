/*
 * Shows search results as a pull-to-refresh card list built on the shared card base fragment.
 * setSearchContent stores the keyword and source and, once the view exists, resets the list and
 * requests it. The base class sends getRequestParams to getRequestUri and turns each response into
 * cards through parse. Card taps go through SearchCardCallback, which adds search statistics.
 * Follow taps go to IFollowPresent, whose success callbacks update the matching card. The start
 * and end of client show are posted on EventBus.
 */
package com.kg.v1.search_video;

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
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.index.follow.IFollowPresent;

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

public class SearchVideoFragment extends AbsCardFragmentDefaultPullToRefreshForMain implements IFollowPresent.FollowView {

    private String TAG = "SearchVideoFragment";
    private IFollowPresent mFollowPresent;
    /**
     * This field is static, so one keyword is shared by every instance of this class and its
     * subclass, including the user page; the last setSearchContent call sets it for all of them.
     */
    private static String  searchKey;
    private String mFrom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mFollowPresent == null) {
            // Created once per instance, so it survives view recreation; onDestroy detaches it.
            mFollowPresent = new IFollowPresent(getContext(), this, 6006,6);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.i("SearchVideoFragment","onCreateView");
        // mView is kept when the view is recreated. The first time, it is inflated and skinned
        // before the base class sets it up. A reused view is reset and requested again when a
        // keyword is set, so a recreated page reloads the current keyword's results.
        if (mView == null) {
            mView = inflater.inflate(R.layout.ui_search_result, container, false);
            SkinManager.with(mView).setViewAttrs("background",R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
            super.onCreateView();
        } else {
            if(!TextUtils.isEmpty(searchKey))
            {
                super.resetToInit();
                super.requestData();
            }

        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Closes any notification dialog opened from a follow tap before the view goes away.
        PushNotificationHelper.getInstance().dismissNotificationDialogNow();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        if(DebugLog.isDebug())
        {
            DebugLog.i(TAG, "result = " + result);
        }

        List<CardDataItemForMain> cardInfos = CardParser.parseSearchResult(result);
        AdMacroHelper.setStatisticSourceForList(cardInfos, 6);
        return cardInfos;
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
        HashMap<String, Object> params = new HashMap<>();
        // The keyword is sent unchanged; before the first setSearchContent call it is null.
        params.put("keyword", searchKey);
        return params;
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
        return new MainCardAdapter(getActivity(), new SearchCardCallback(getActivity()));
    }


    public class SearchCardCallback extends CardEventHandler {

        public SearchCardCallback(Activity activity) {
            super(activity);
        }

        /**
         * Each report carries the current keyword and source. User taps use event type 2, and
         * video plays pass the event's own flags.
         */
        @Override
        protected void showUserInfo(CardDataItemForMain cardDataItemNormal, CardEventData eventData) {
            super.showUserInfo(cardDataItemNormal, eventData);
            if(cardDataItemNormal != null && cardDataItemNormal.getUserDetails() != null)
            {
                StatisticsReporter.getInstance().reportSearchEvent(cardDataItemNormal.getUserDetails().getUserId(), searchKey, 2,mFrom);
            }
        }

        @Override
        protected void playVideo(CardDataItemForMain cardDataItemNormal, CardEventData eventData) {
            super.playVideoInternal(cardDataItemNormal,false,eventData,100);
            if(cardDataItemNormal != null && cardDataItemNormal.getDisplayMediaItem() != null)
            {
                StatisticsReporter.getInstance().reportSearchEvent(cardDataItemNormal.getDisplayMediaItem().getMediaId(), searchKey, eventData.getFlags(), mFrom);
            }
        }

        @Override
        protected void followUser(CardDataItemForMain cardDataItemNormal, CardEventData eventData) {
            super.followUser(cardDataItemNormal, eventData);
            int flag = 0;
            // This is read after the base handler has run. A card that is not selected means the
            // tap follows the user and also opens the push-notification prompt, which is told
            // whether the card is at position 1. A selected card means the tap unfollows.
            if (!cardDataItemNormal.isSelected()) {
                flag = 1;
            }

            if (flag == 1) {
                PushNotificationHelper.getInstance().showNotificationDialog((Activity) SearchVideoFragment.this.getContext(), PushNotificationsDialog.Type.Flow_Buttom, eventData.getPosition() == 1, 5);
            }
            BbMediaUser user = new BbMediaUser();
            user.setUserId(cardDataItemNormal.getUserDetails().getUserId());
            // Every "<<<" and ">>>" is removed from the nickname before it is sent.
            user.setNickName(cardDataItemNormal.getUserDetails().getNickName().replace("<<<", "").replace(">>>", ""));

            if (flag == 1) {
                mFollowPresent.follow(user);
            } else {
                mFollowPresent.unfollow(user);
            }
        }
    }


    /**
     * Stores the keyword and source. If the fragment is added and its view exists, the list is
     * cleared and reloaded now; otherwise nothing is requested here, and later loads pick up the
     * stored values.
     */
    public void setSearchContent(String searchKey, String from) {
        this.searchKey = searchKey;
        this.mFrom = from;
        if (isAdded() && mView != null) {
            super.resetToInit();
            super.requestData();
        }
    }


    /**
     * The first parameter holds a user id (both callers pass getUserId) and is compared with each
     * card's user id; only the first match is updated. That card's selected flag and its media
     * relation's follow flag are set. If findSpecialCardItemView returns a view for it, the view
     * is told through handleEvent, together with any recommended users.
     */
    private void updateFollowView(String nickname, boolean isFollowed, List<CardDataItemForMain> recommendDatas) {
        CardDataItemForMain targetCard = null;
        List<CardDataItemForMain> cardDataItemNormals = mCardAdapter.getItems();
        if (cardDataItemNormals != null) {
            for (CardDataItemForMain card : cardDataItemNormals) {
                if (card.getUserDetails() != null && TextUtils.equals(nickname, card.getUserDetails().getUserId())) {
                    targetCard = card;
                    break;
                }
            }
        }
        if (targetCard != null) {
            CardItemView cardItemView = findSpecialCardItemView(targetCard);
            targetCard.setSelected(isFollowed);
            if (targetCard.getDisplayMediaItem() != null && targetCard.getDisplayMediaItem().getBbMediaRelation() != null) {
                targetCard.getDisplayMediaItem().getBbMediaRelation().setFollow(isFollowed);
            }
            if (cardItemView != null) {
                cardItemView.handleEvent(6, targetCard, isFollowed, recommendDatas);
            }
        }
    }


    /**
     * Success callbacks from the follow presenter; onFollowErr below changes nothing.
     */
    @Override
    public void onFollowSucc(BbMediaUser data, @Nullable List<CardDataItemForMain> recommendDatas) {
        updateFollowView(data.getUserId(), true, recommendDatas);
    }

    @Override
    public void onUnFollowSucc(BbMediaUser data) {
        updateFollowView(data.getUserId(), false, null);

    }

    @Override
    public void onFollowErr(boolean follow, BbMediaUser data) {

    }

    @Override
    protected void startCalculateClientShow() {
        DebugLog.w("TAG", "clientShow", " startCalculateClientShow " + mIsHidden + " ： " + isForeground + " : " + mIsVisibleToUser);
        // A start is posted only while the page is not hidden, in the foreground and visible to
        // the user; a stop is always posted.
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            EventBus.getDefault().post(new ClientShowEvent(6, true));
        } else {
            if(DebugLog.isDebug())
            {
                DebugLog.w("TAG", "clientShow", " startCalculateClientShow ignore");
            }
        }
    }

    @Override
    protected void stopCalculateClientShow() {
        DebugLog.w("TAG", "clientShow", " stopCalculateClientShow");
        EventBus.getDefault().post(new ClientShowEvent(6, false));
    }

    public void onTopClicked()
    {
        // Called by the host when the tab that is already selected is tapped; it does nothing
        // before the list exists.
        if(baseListView != null)
        {
            baseListView.setSelection(0);//滚动到顶部
            DebugLog.d(TAG,"onTopClicked");
        }
    }
}
