/*
 * Shows a horizontal strip of recommended-user cards with one extra contact-book entry, and tracks
 * follow state and on-screen exposure for those cards. bindData turns the attached UserFriendsBean
 * into card items for MainCardAdapter2, and user actions on those cards reach ContactCardActions.
 * A successful follow request updates the item's relation, shows a toast, posts an UpdateFollow on
 * the default EventBus and passes it straight to onUpdateFollow. onUpdateFollow marks the matching
 * item, scrolls the strip and tells that card's view to redraw. Exposure is checked in two places:
 * outer-list scroll states compare this view's screen Y with thresholds computed in setupViews,
 * and horizontal scroll states send the visible user cards to ClientShowTracker.
 */
package com.kg.v1.card.follow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import app.account.UserSession;
import app.context.AppContextHolder;
import app.model.RangeHolder;
import app.screen.ScreenLayoutUtil;

import com.mirovex.model.RecommendResponse;
import com.mirovex.model.UserFriendInfo;
import com.mirovex.model.UserFriendsBean;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter2;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.index.follow.ClientShowTracker;
import com.kg.v1.index.follow.FollowCardUtils;
import com.kg.v1.index.follow.FollowLoginActivity;
import com.kg.v1.index.follow.HomeRecommendUserUINew;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.redpacket.RedPacketManager;
import com.commonview.prompt.ToastManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;

import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.FeedPlayerManager;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 通讯录关注卡片视图
 */
public class RecommendFollowContactCardItemView extends AbsCardItemViewForMain implements AbsListView.OnScrollListener {

    private static final String TAG = "RecommendFollowContactCardViewItemImpl";

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private MainCardAdapter2 adapter;
    private UserFriendsBean feedUserList;
    private TextView closeText;

    /**
     * Screen-Y bounds computed once in setupViews; onScrollStateChanged treats the strip as on
     * screen when its top Y lies in [-topThreshold, bottomThreshold).
     */
    private int topThreshold;
    private int bottomThreshold;

    /**
     * Chooses in getVisibleCards whether the main tab height is taken off the lower bound; the
     * shown code never reassigns it, so the subtraction applies.
     */
    private int displayMode = 1;

    /**
     * Set when the contact card is tapped while logged out; onLoginStateChanged reads it and
     * always clears it.
     */
    private boolean waitingForLogin = false;

    private ClientShowTracker clientShowTracker;

    public RecommendFollowContactCardItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        clientShowTracker = new ClientShowTracker("5", null);

        // Inflated with attachToRoot true, so setupViews can find the list and label among this
        // view's own children; it must run after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.kg_v1_follow_feed_recommend_user_list, this, true);
        SkinManager.getInstance().applySkin(this, true);
        // The same background attribute is set again in onAttachedToWindow because
        // onDetachedFromWindow clears the skin attributes.
        SkinManager.with(this).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        setupViews();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_follow_feed_recommend_user_list;
    }

    @Override
    protected void bindData(CardDataItemForMain cardDataItemForMain) {
        UserFriendsBean userList = cardDataItemForMain.getAttachInfo();

        // Rebuilds only for a different bean instance or when the adapter asks for a refresh;
        // rebinding the same bean otherwise keeps the current items and their follow flags.
        if (userList != null && (adapter.needsRefresh() || userList != this.feedUserList)) {
            this.feedUserList = cardDataItemForMain.getAttachInfo();
            List<UserFriendInfo> userFriends = this.feedUserList.getUserFriends();
            //  先解析 用户卡片
            List<CardDataItemForMain> cardList = new ArrayList<>();
            // Each friend becomes one FollowRecommendUserFeed item carrying both the friend info
            // (as label info) and its user details.
            for (int i = 0, size = userFriends.size(); i < size; i++) {
                CardDataItemForMain itemForMain = new CardDataItemForMain(CardType.FollowRecommendUserFeed);
                UserFriendInfo userFriendInfo = userFriends.get(i);
                itemForMain.setLabelInfo(userFriendInfo);

                itemForMain.setUserDetails(userFriendInfo.getUserInfo());
                // 设置默认状态
                BbMediaRelation relation = userFriendInfo.getRelation();
                // The initial selected flag mirrors the relation's follow flag; a missing relation
                // counts as not followed.
                itemForMain.setSelected(relation != null ? relation.getFollow() : false);
                cardList.add(itemForMain);
            }

            // 添加一张通讯录好友的卡片
            CardDataItemForMain contactCard = new CardDataItemForMain(CardType.FollowRecommendContactBook);
            // The contact card gets user details built here with fixed texts and no user id.
            BbMediaUserDetails contactUserDetails = new BbMediaUserDetails();
            contactUserDetails.setNickName("通讯录好友");
            contactUserDetails.setSignature("关注或邀请通讯录中的好友");
            contactCard.setUserDetails(contactUserDetails);
            // With 5 users the list becomes user, user, contact, user, user, user (6 items); with
            // 2 users it is appended at index 2; with 1 user it lands at index 1.
            if (cardList.size() >= 3) {
                // 不少于3张时插入到索引2的位置，否则添加到末尾
                cardList.add(2, contactCard);
            } else {
                cardList.add(contactCard);
            }

            // The adapter content is replaced as a whole, not merged.
            adapter.clear();
            adapter.setItems(cardList);
        }
    }

    @Override
    public Object handleEvent(int command, Object... args) {
        // No commands are handled here; the result is always null.
        return null;
    }


    @Override
    public void onViewClick(View v) {
        // The "全部" label opens the full recommendation screen and reports a statistics event.
        if (v.getId() == R.id.follow_recommend_close_txt) {
            // 更多
            HomeRecommendUserUINew.launch(getContext());
            // 统计点击
            StatisticsReporter.getInstance().reportEvent("7", null, null,
                    String.valueOf(9));
        }
    }

    /**
     * 登录状态通知
     * @param rangeInfo 登录状态参数
     */
    public void onLoginStateChanged(RangeHolder rangeInfo) {
        // Continues only when a login was started from the contact card, the context is an
        // Activity and getMin() is 0; it then runs the same FeedPlayerManager call as the
        // logged-in branch of showContact.
        if (getContext() != null
                && getContext() instanceof Activity
                && rangeInfo.getMin() == 0
                && waitingForLogin) {
            FeedPlayerManager.getInstance().onCreate(getContext());
        }
        // Cleared on every call, so later login changes not started from this card do nothing.
        waitingForLogin = false;
    }

    /**
     * 上报客户端展现
     */
    public void reportClientShow() {
        // Needs a non-empty adapter; the cards whose screen Y is inside the vertical bounds of
        // getVisibleCards go to the tracker to update their display timers.
        if (clientShowTracker != null && adapter != null && adapter.getItemCount() > 0) {
            List<CardItemView> clientShowItemList = getVisibleCards();
            clientShowTracker.updateDisplayTimers(clientShowItemList);
        } else {
            DebugLog.d(TAG, "clientShow", " startCalculateClientShow ignore");
        }
    }

    /**
     * 取消上报客户端展现
     */
    public void cancelClientShow() {
        if (clientShowTracker != null && adapter != null && adapter.getItemCount() > 0) {
            // Stops every display timer when the strip leaves the visible band.
            clientShowTracker.stopAllDisplayTimers();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only idle and touch-scroll states are checked. Example with topThreshold 40 and
        // bottomThreshold 1500: Y = -30 reports, Y = -50 cancels, Y = 1500 cancels.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            if (location[1] < bottomThreshold && location[1] >= -topThreshold) {

                reportClientShow();
            } else {
                cancelClientShow();
            }
            DebugLog.d(TAG, scrollState + "  onScrollStateChanged : " + topThreshold + " : " + location[1]);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinManager.with(this).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        SkinManager.getInstance().applySkin(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(this).cleanAttrs(true);
    }


    /**
     * Finds the first adapter item whose user id equals the event uid and updates it; called
     * directly from notifyFollowChanged after a successful request.
     */
    public void onUpdateFollow(UpdateFollow event) {
        if (DebugLog.isDebug()) {
            DebugLog.d("RecommendFollowContactCardViewItemImpl", "event = " + event);
        }

        if (adapter == null) {
            return;
        }

        // 更新关注结果
        String uid = event.uid;
        // 1 means followed and any other value means not followed; notifyFollowChanged builds
        // events with 1 or 2.
        boolean follow = event.follow == 1 ? true : false;

        int listSize;
        CardDataItemForMain cardDataItem = null;
        List<CardDataItemForMain> cardDataItems = adapter.getItems();
        listSize = cardDataItems.size();
        if (cardDataItems != null) {
            int index = -1;
            Iterator<CardDataItemForMain> iterator = cardDataItems.iterator();
            while (iterator.hasNext()){
                CardDataItemForMain cardDataItem1 = iterator.next();
                index ++;
                // The first match wins; the contact card has no user id set in bindData.
                if (TextUtils.equals(uid, cardDataItem1.getUserDetails().getUserId())) {
                    cardDataItem = cardDataItem1;
                    break;
                }
            }
        }
        if (cardDataItem != null) {
            // The view is looked up in the recycler; it is null when that card is not laid out,
            // and then only the data changes, to be drawn on the next bind.
            CardItemView cardItemView = FollowCardUtils.findCardViewByItem(recyclerView, cardDataItem);
            // Both the selected flag and the relation flag are set, because the user card treats
            // either one as followed.
            cardDataItem.setSelected(follow);
            if (cardDataItem.getLabelInfo() != null && cardDataItem.getLabelInfo().getRelation() != null) {
                cardDataItem.getLabelInfo().getRelation().setFollow(follow);
            }
            if (cardItemView != null) {
                // Only a follow scrolls the strip forward; an unfollow just redraws the button.
                if (follow) {
                    // 如果关注成功，进行滚动布局
                    if (recyclerView != null) {
                        scrollToCard(recyclerView, cardItemView);
                    }
                }
                // 更新关注视图
                cardItemView.handleEvent(6, cardDataItem);
            }
        }
    }

    private void setupViews() {
        int topTabHeight = (int) getResources().getDimension(R.dimen.margin_170);
        int topSearchBarHeight = (int) getResources().getDimension(R.dimen.kg_pager_sliding_tab_strip_height);
        int followTopUserLayoutHeight = (int) getResources().getDimension(R.dimen.follow_feed_top_user_ui_height);
        // Example: if the three dimensions resolve to 170, 45 and 80 px, topThreshold is 45, so
        // the strip still counts as shown with its top up to 45 px above the screen.
        int viewTopMargin = topTabHeight - topSearchBarHeight - followTopUserLayoutHeight;
        topThreshold = viewTopMargin;

        int mainTabBarHeight = (int) getResources().getDimension(R.dimen.kg_main_tab_height);
        int mainViewHeight = ScreenLayoutUtil.getScreenHeight();
        int viewBottomMargin = (int) getResources().getDimension(R.dimen.margin_60);
        // Example: a 1920 px screen, a 150 px tab bar and a 60 px margin give bottomThreshold
        // 1710.
        bottomThreshold = mainViewHeight - mainTabBarHeight - viewBottomMargin;

        closeText = (TextView) findViewById(R.id.follow_recommend_close_txt);
        closeText.setText("全部");
        closeText.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.follow_recommend_recycleview);

        // 设置性能优化
        recyclerView.setHasFixedSize(true);
        // Keeps the horizontal list out of the parent's nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration());
        // Created once; reports exposure when horizontal scrolling goes idle or starts dragging.
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                    if (state == RecyclerView.SCROLL_STATE_IDLE || state == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // 上报客户端展现
                        reportClientShow();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            };
        }
        recyclerView.setOnScrollListener(scrollListener);
        // The cast needs this view to be built with an Activity context, or it throws
        // ClassCastException.
        adapter = new MainCardAdapter2(getContext(), new ContactCardActions((Activity) getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Card event handler for this strip that adds statistics, the login path for the contact card
     * and the follow request for user cards.
     */
    private class ContactCardActions extends CardEventHandler {

        public ContactCardActions(Activity activity) {
            super(activity);
        }

        @Override
        protected void showContact(CardDataItemForMain cardDataItemForMain, CardEventData cardEventData) {
            super.showContact(cardDataItemForMain, cardEventData);
            //通讯录好友点击
            StatisticsReporter.getInstance().reportEvent("7", null, null,
                    String.valueOf(11));
            // Logged out: start login and set waitingForLogin so onLoginStateChanged can continue
            // after it; logged in: go on at once.
            if (!UserSession.getInstance().isLoggedIn()) {
                RedPacketManager.getInstance().startLogin(activity, 50);
                StatisticsReporter.getInstance().reportLoginFrom("login_from_follow");
                waitingForLogin = true;
            } else {
                FeedPlayerManager.getInstance().onCreate((Context) activity);
            }
        }

        @Override
        protected void followUser(final CardDataItemForMain cardDataItemForMain, CardEventData cardEventData) {
            super.followUser(cardDataItemForMain, cardEventData);

            // The request is the inverse of the current flag: a selected card sends an unfollow.
            final boolean follow = !cardDataItemForMain.isSelected();

            final BbMediaUser userDetails = cardDataItemForMain.getUserDetails();

            // Failure shows an error through showFollowResult; success stores the new follow flag
            // and runs notifyFollowChanged.
            InteractionApi.followUser(userDetails.getUserId(), follow, new InteractionApi.ResultCallback2() {
                @Override
                public void onFailure2(Object result) {
                    showFollowResult((RecommendResponse) result);
                }

                @Override
                public Object getData() {
                    return getCachedList();
                }

                @Override
                public void onSuccess5(Object data) {
                    // 更新关注结果
                    applyFollowResult((List<CardDataItemForMain>) data);
                }

                public List<CardDataItemForMain> getCachedList() {
                    return null;
                }

                public void applyFollowResult(final List<CardDataItemForMain> cardDataItems) {
                    if (cardDataItemForMain.getLabelInfo() != null && cardDataItemForMain.getLabelInfo().getRelation() != null) {
                        cardDataItemForMain.getLabelInfo().getRelation().setFollow(follow);
                    }
                    notifyFollowChanged(cardDataItemForMain, follow, cardDataItems);
                }

                public void showFollowResult(RecommendResponse f) {
                    // Does nothing while this strip isn't VISIBLE. A failed follow whose response
                    // requires login opens the login screen with the response count; other
                    // failures show a follow or unfollow error toast.
                    if (RecommendFollowContactCardItemView.this.getVisibility() != VISIBLE) {
                        //不显示状态直接return
                        return;
                    }
                    if (follow) {
                        if (f != null && f.isLoginRequired()) {
                            //非登录态下提示
                            FollowLoginActivity.start(RecommendFollowContactCardItemView.this.getContext(), String.valueOf(f.getCount()), 5);
                        } else {
                            ToastManager.getInstance().showToast(RecommendFollowContactCardItemView.this.getContext(), RecommendFollowContactCardItemView.this.getResources().getString(R.string.kg_tips_follow_error));
                        }
                    } else {
                        ToastManager.getInstance().showToast(RecommendFollowContactCardItemView.this.getContext(), RecommendFollowContactCardItemView.this.getResources().getString(R.string.kg_tips_unfollow_error));
                    }
                }
            });

            // 统计关注动作
            StatisticsReporter.getInstance().reportFollow(null, userDetails, 5, follow);
        }

        /**
         * 关注更新时回调通知
         */
        private void notifyFollowChanged(CardDataItemForMain data, boolean follow, List<CardDataItemForMain> cardDataItems) {
            if (data != null) {
                BbMediaUser userDetails = data.getUserDetails();
                if (userDetails != null) {
                    // The "<<<" and ">>>" markers are stripped from the nickname before it goes
                    // into the toast.
                    String nickName = userDetails.getNickName().replace("<<<", "").replace(">>>", "");
                    ToastManager.getInstance().showToast(RecommendFollowContactCardItemView.this.getContext(), follow ? RecommendFollowContactCardItemView.this.getResources().getString(R.string.kg_tips_follow_someone, nickName) : RecommendFollowContactCardItemView.this.getResources().getString(R.string.kg_tips_unfollow));
                    // The event is posted on the default EventBus and also passed to
                    // onUpdateFollow, so this strip updates itself as well.
                    UpdateFollow updateFollow = new UpdateFollow(follow ? 1 : 2, userDetails.getUserId());
                    updateFollow.source = 6010;
                    EventBus.getDefault().post(updateFollow);
                    onUpdateFollow(updateFollow);
                }
            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener;
    /**
     * -1 means the spacing dimension hasn't been read yet; it is read on the first scroll and
     * reused.
     */
    private int cachedSpacing = -1;
    public void scrollToCard(RecyclerView recyclerView, CardItemView cardItemView) {
        if (getContext() == null || recyclerView == null || cardItemView == null) {
            return;
        }
        if (cachedSpacing == -1) {
            cachedSpacing = (int) getContext().getResources().getDimension(R.dimen.margin_10);
        }
        int imageLeft = cardItemView.getView().getLeft();
        int imageRight = cardItemView.getView().getRight();
        // Scrolls by the card width plus spacing. Example: left 30, right 330, spacing 10 gives
        // 310 px, about one card.
        int scrollDistance = imageRight + cachedSpacing - imageLeft;
        this.recyclerView.smoothScrollBy(scrollDistance, 0);
    }

    /**
     * Puts full spacing on the outer edges and half on each inner side, so neighbouring cards are
     * one spacing apart, with one spacing below every card.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int extraSpacing;
        public SpacingItemDecoration() {
            spacing = (int) getResources().getDimension(R.dimen.margin_10);
            extraSpacing = (int) getResources().getDimension(R.dimen.margin_15);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int itemPosition = parent.getChildPosition(view);
            // Example with spacing 20: first card 20 left and 10 right, middle cards 10 and 10,
            // last card 10 and 20. A list of one item takes the first branch, so its right side
            // gets only 10.
            if (itemPosition == 0) {
                outRect.set(spacing, 0, spacing / 2, spacing);
            } else if (itemPosition == state.getItemCount() - 1) {
                outRect.set(spacing / 2, 0, spacing, spacing);
            } else {
                outRect.set(spacing / 2, 0, spacing / 2, spacing);
            }
        }
    }


    /**
     * Returns the laid-out cards whose top Y lies in [top bar height, lower bound). The list is
     * horizontal, so in effect this tests the strip's vertical position.
     */
    public List<CardItemView> getVisibleCards() {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        List<CardItemView> clientShowItemList = new ArrayList<>();
        View itemView;
        CardItemView cardItemView;
        int[] location = new int[2];
        int topFoldOffset = ScreenLayoutUtil.getTopBarHeight(AppContextHolder.getAppContext());
        int bottomFloatOffset;
        if (displayMode == 1 ||
                displayMode == 33) {
            bottomFloatOffset = ScreenLayoutUtil.getScreenHeight() - ScreenLayoutUtil.getMainTabHeight(AppContextHolder.getAppContext());
        } else {
            bottomFloatOffset = ScreenLayoutUtil.getScreenHeight();
        }
        // i is a child index in the layout manager, not an adapter position; lastPosition -
        // firstPosition + 1 children are checked.
        for (int i = 0, m = lastPosition - firstPosition; i <= m; i++) {
            itemView = layoutManager.getChildAt(i);
            if (itemView instanceof CardItemView) {
                cardItemView = (CardItemView) itemView;
                itemView.getLocationOnScreen(location);
                DebugLog.e(TAG, "findCurrentDisplayItemForClientShow : " + location[1] + " : " + topFoldOffset + " : " + bottomFloatOffset);
                // 判断可见卡片
                if (location[1] >= topFoldOffset && location[1] <  bottomFloatOffset) {
                    // The contact-book card is left out of exposure reporting.
                    if( cardItemView.getCardDataItem().getCardType() != CardType.FollowRecommendContactBook) {
                        clientShowItemList.add(cardItemView);
                    }
                }
            }
        }
        return clientShowItemList;
    }
}
