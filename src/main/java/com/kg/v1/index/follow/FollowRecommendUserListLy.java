/*
 * A horizontal strip of recommended-user cards that shows and hides itself by animating its own
 * layout height, and that times how long each card stays on screen. Callers pass a card list
 * through show or setRecommendVisible: the list replaces the adapter's contents, then a 300 ms
 * animator grows the view from 0 to its stored height, or shrinks it and marks it GONE, while an
 * optional anchor view takes the opposite visibility. Card display timing goes through a
 * ClientShowTracker: reportClientShow hands it the cards inside the screen's content band, and
 * pauseClientShow stops all its timers. Inner scrolls, visibility changes, attach and detach,
 * outer list scrolls and ClientShowEvents decide which of the two runs. Follow changes arrive both
 * from card clicks, through the inner CardEventHandler and the follow API, and from UpdateFollow
 * events, and both set the item's selected flag and refresh its card view.
 */
package com.kg.v1.index.follow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.screen.ScreenLayoutUtil;
import com.mirovex.model.RecommendResponse;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.prompt.ToastManager;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter2;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.mine.InteractionApi;
import statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * The AbsListView callbacks react to an outer list's scrolling, and they judge by this whole
 * view's screen position rather than by the inner RecyclerView.
 */
public class FollowRecommendUserListLy extends RelativeLayout implements LifecycleObserver, View.OnClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "FollowRecommendUserListLy";
    private FollowRecRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MainCardAdapter2 adapter;
    /**
     * Expanded height in pixels, used as the start or end value of every show and hide animation.
     */
    private int height;
    private TextView closeText;
    private View splitView;

    /**
     * How far, in pixels, this view's top may sit above the screen's top edge before an outer
     * scroll pauses the display timers.
     */
    private int hideOffset;

    private ClientShowTracker clientShowTracker;

    /**
     * Source passed with the last show or hide call; it filters ClientShowEvents, picks the split
     * view's visibility and picks the bottom bound used when finding displayed cards.
     */
    private int sourceType;
    /**
     * -1 marks the margin as not loaded yet; scrollToCard reads the dimension on first use.
     */
    private int itemMargin = -1;
    /**
     * Kept so that the close button hides the strip with the same anchor the last caller passed.
     */
    private View anchorView;

    /**
     * Idle and dragging both hand the tracker a fresh set of displayed cards, so cards that
     * scrolled in or out are accounted for. Settling does nothing, so frames during a fling are
     * not sampled until the list comes to rest.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            switch (state) {
                case RecyclerView.SCROLL_STATE_IDLE: {
                    reportClientShow();
                }
                break;
                case RecyclerView.SCROLL_STATE_DRAGGING: {
                    reportClientShow();
                }
                break;
                case RecyclerView.SCROLL_STATE_SETTLING: {
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public FollowRecommendUserListLy(Context context) {
        this(context, null);
    }

    public FollowRecommendUserListLy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, because initViews casts it to one for the card event
     * handler and a ClassCastException would follow otherwise. The lifecycle observer is added
     * only for a FragmentActivity, so with any other Activity onDestroy never runs through the
     * lifecycle.
     */
    public FollowRecommendUserListLy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
        // EventBus throws when the same subscriber registers twice, hence the check. Registration
        // happens here and again on attach, so a view detached and attached again registers anew.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (context != null && context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * Runs when the hosting activity is destroyed, which can happen without the view ever being
     * detached.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if(DebugLog.isDebug()){
            DebugLog.e("MMM","eventbus unregister FollowRecommendUserListLy");
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Any Throwable from forcing the list's detach is swallowed, so the rest of destruction is
        // not interrupted.
        try {
            if (recyclerView != null && recyclerView.isAttachedToWindow()) {
                recyclerView.onDetachedFromWindow();
            }
        }catch (Throwable t){
        }
    }

    /**
     * The tracker is built before inflation and before the adapter is set, so visibility or scroll
     * callbacks raised during setup already find it.
     */
    private void initLayout() {
        clientShowTracker = new ClientShowTracker("4", null);
        // With attachToRoot true, the inflated layout becomes the children of this RelativeLayout,
        // which is why initViews can find the split view, close text and list by id on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.kg_v1_follow_recommend_user_list, this, true);
        SkinManager.getInstance().applySkin(this, true);
        // The background is bound to a skin color, so it follows later theme switches rather than
        // staying fixed.
        SkinManager.with(this).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        initViews();
    }

    /**
     * Called for visibility changes of this view or of any ancestor, so hiding a parent also
     * pauses the timers.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            reportClientShow();
        } else {
            pauseClientShow();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fallback only: height is already loaded from a dimension in initViews, so getHeight,
        // which is 0 before the first layout, is read only when that dimension resolves to 0 or
        // less.
        if (height <= 0) {
            height = getHeight();
        }
    }

    private void initViews() {
        // The float dimension is truncated to whole pixels, for example 249.75 becomes 249.
        height = (int) getResources().getDimension(R.dimen.margin_249);
        hideOffset = (int) getResources().getDimension(R.dimen.margin_170);
        splitView = findViewById(R.id.follow_recommend_splite_view);
        closeText = (TextView) findViewById(R.id.follow_recommend_close_txt);
        closeText.setOnClickListener(this);
        closeText.setText("关闭");
        recyclerView = (FollowRecRecyclerView) findViewById(R.id.follow_recommend_recycleview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration());

        recyclerView.addOnScrollListener(scrollListener);
        // The card handler receives click events from cards and takes care of the follow and
        // unfollow requests.
        adapter = new MainCardAdapter2(getContext(), new FollowCardAdapter((Activity) getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Subscribe
    public void onClientShowEvent(ClientShowEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, sourceType + "  event = " + event.fromSource + " : " + event.startCalculateClientShow);
        }
        // Only events whose fromSource equals this strip's sourceType count; with sourceType 1, an
        // event from source 33 is ignored.
        if (sourceType == event.fromSource) {
            if (event.startCalculateClientShow) {
                reportClientShow();
            } else {
                pauseClientShow();
            }
        }
    }

    @Subscribe
    public void onUpdateFollow(UpdateFollow event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        CardItemView cardItemView;
        if (adapter != null) {
            String userId = event.uid;
            // A follow value of 1 marks the user as followed; any other value clears the mark.
            boolean selected = event.follow == 1;
            List<CardDataItemForMain> items = adapter.getItems();
            CardDataItemForMain item = null;
            if (items != null) {
                // Linear search that stops at the first item with this uid; TextUtils.equals also
                // treats two null ids as equal.
                for (CardDataItemForMain itemForMain : items) {
                    if (TextUtils.equals(userId, itemForMain.getUserDetails().getUserId())) {
                        item = itemForMain;
                        break;
                    }
                }
            }
            if (item != null) {
                cardItemView = findCardViewByItem(item);
                // The flag is set whether or not a card view is found, while handleEvent reaches
                // only a card that is currently laid out.
                item.setSelected(selected);
                if (cardItemView != null) {
                    cardItemView.handleEvent(6, item);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Timers are paused before unregistering, so an event arriving in between cannot restart
        // them on a detached view.
        pauseClientShow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (getContext() != null && getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getLifecycle().removeObserver(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Mirrors onDetachedFromWindow, so a view that is detached and attached again receives
        // events and lifecycle callbacks once more.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getContext() != null && getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getLifecycle().addObserver(this);
        }
        reportClientShow();
    }

    public void enableHorizontalScroll() {
        if (recyclerView != null) {
            recyclerView.setEnableLeftAndRightScroll(true);
        }
    }

    /**
     * The recyclerView argument is only checked for null; the scroll always runs on this view's
     * own list.
     */
    public void scrollToCard(RecyclerView recyclerView, CardItemView cardItemView) {
        Context context = getContext();
        if (context == null || recyclerView == null || cardItemView == null) {
            return;
        }
        if (itemMargin == -1) {
            itemMargin = (int) context.getResources().getDimension(R.dimen.margin_10);
        }
        int itemX = cardItemView.getView().getLeft();
        int itemR = cardItemView.getView().getRight();
        // Card width plus one margin; a card from left 30 to right 330 with a 10 px margin moves
        // the list 310 px to the right.
        int distance = itemR + itemMargin - itemX;
        this.recyclerView.smoothScrollBy(distance, 0);
    }

    /**
     * Walks laid-out children by index and matches on object identity, not on user id. With
     * nothing laid out, both positions are -1, so the loop checks only child 0, finds null and
     * returns null.
     */
    protected CardItemView findCardViewByItem(CardDataItemForMain data) {
        CardItemView cardItemView = null;
        if (data == null || layoutManager == null) {
            return cardItemView;
        }
        int position;
        int lastPosition;
        position = layoutManager.findFirstVisibleItemPosition();
        lastPosition = layoutManager.findLastVisibleItemPosition();
        int d = lastPosition - position + 1;
        for (int i = 0; i <= d - 1; i++) {
            View child = layoutManager.getChildAt(i);
            if (child instanceof CardItemView) {
                CardItemView itemView = (CardItemView) child;
                CardDataItemForMain viewData = itemView.getCardDataItem();
                if (data == viewData) {
                    cardItemView = itemView;
                    break;
                }
            }
        }
        return cardItemView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.follow_recommend_close_txt) {
            // Null data is accepted here, since setRecommendVisible needs a non-empty list only
            // when showing.
            setRecommendVisible(false, anchorView,null, sourceType);
        }
    }

    /**
     * Appends twenty data-less cards of the recommend-user type without clearing the adapter,
     * unlike replaceData.
     */
    private void showPlaceholders() {
        List<CardDataItemForMain> data = new ArrayList<CardDataItemForMain>();
        for (int i = 0; i < 20; i++) {
            CardDataItemForMain item = new CardDataItemForMain(CardType.FollowRecommendUser);
            data.add(item);
        }
        adapter.addItems(data);
    }

    private void replaceData(List<CardDataItemForMain> datas) {
        // Scrolling back to position 0 first makes the new list start at its first card rather
        // than at the old scroll offset.
        layoutManager.scrollToPosition(0);
        adapter.clear();
        adapter.addItems(datas);
    }

    public void show(boolean show, List<CardDataItemForMain> data, int sourceType){
        setRecommendVisible(show, null,data,sourceType);
    }

    public void setRecommendVisible(boolean show, View anchorView, List<CardDataItemForMain> data, int sourceType) {
        this.sourceType = sourceType;
        this.anchorView = anchorView;
        // A show call with null or empty data does nothing beyond storing sourceType and anchor:
        // no data swap, no animation.
        if ((data != null && !data.isEmpty()) || !show) {
            if (show) {
                replaceData(data);
                // Exposure is marked once for each show call that has data, even when the strip is
                // already visible.
                StatisticsReporter.getInstance().markExposure(1);
            } else {
                // Hiding a view that is not VISIBLE returns early, so no animation from full
                // height to 0 plays on an already hidden strip.
                if (!show && getVisibility() != View.VISIBLE) {//已经隐藏
                    return;
                }
            }
            // Source 33 is the only source that hides the split view.
            if (sourceType != 33){
                splitView.setVisibility(VISIBLE);
            }else
                splitView.setVisibility(GONE);
            DebugLog.w(TAG, "onFollowRecommendAnim : " + height);
            animateVisibility(show, anchorView);
        }
    }

    private void animateVisibility(final boolean show, final View anchor) {
        // For example, with height 249 a show animates 0 to 249 and a hide animates 249 to 0; the
        // view restarts from 0 on the next show, whatever height it had.
        ValueAnimator animator = ValueAnimator.ofInt(show ? 0 : height, show ? height : 0);
        animator.setDuration(300);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Writes straight into the existing layout params, so the view must already have a
                // parent that gave it params, or getLayoutParams returns null.
                getLayoutParams().height = value;
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                DebugLog.w(TAG, "onFollowRecommendAnim onAnimationStart : " + show);
                // Made visible at the start of a show so the growth can be seen; the anchor swaps
                // at the same moment in both directions.
                if (show) {
                    setVisibility(View.VISIBLE);
                }
                if (anchor != null) {
                    anchor.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                DebugLog.w(TAG, "onFollowRecommendAnim onAnimationCancel : " + show);
                // A hide sets GONE only when it ends or is cancelled, so the strip stays visible
                // while it shrinks.
                if (!show) {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                DebugLog.w(TAG, "onFollowRecommendAnim onAnimationEnd : " + show);
                if (!show) {
                    setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    public void reportClientShow() {
        // Reports only while this view itself is VISIBLE and the adapter holds at least one item;
        // ancestors' visibility is not checked here.
        if (clientShowTracker != null && getVisibility() == View.VISIBLE && adapter != null && adapter.getItemCount() > 0) {

            List<CardItemView> currentCardItemViews = findDisplayedCards();
            clientShowTracker.updateDisplayTimers(currentCardItemViews);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "clientShow", " startCalculateClientShow ignore");
            }
        }
    }

    public void pauseClientShow() {
        // No visibility check, so timers can still be stopped after the strip has been hidden.
        if (clientShowTracker != null && adapter != null && adapter.getItemCount() > 0) {
            clientShowTracker.stopAllDisplayTimers();
        }
    }

    private List<CardItemView> findDisplayedCards() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        List<CardItemView> items = new ArrayList<CardItemView>();
        int[] loc = new int[2];
        View child;
        int top = ScreenLayoutUtil.getContentTop(AppContextHolder.getContext());
        int bottom;
        // Sources 1 and 33 subtract the main tab bar's height from the bottom bound; other sources
        // use the full screen height.
        if (sourceType == 1 || sourceType == 33) {
            bottom = ScreenLayoutUtil.getScreenHeight() - (int) getResources().getDimension(R.dimen.kg_main_tab_height);
        } else {
            bottom = ScreenLayoutUtil.getScreenHeight();
        }
        // Uses the count of visible positions as the number of children to check, and compares
        // them by index.
        for (int i = 0; i <= last - first; i++) {
            child = layoutManager.getChildAt(i);
            if (child instanceof CardItemView) {
                CardItemView itemView = (CardItemView) child;
                child.getLocationOnScreen(loc);
                DebugLog.e(TAG, "findCurrentDisplayItemForClientShow : " + loc[1] + " : " + top + " : " + bottom);
                // Only a card's top edge is tested, against a half-open band: with top 80 and
                // bottom 1700, a card whose top is at 1699 counts and one at 1700 does not.
                if (loc[1] < top || loc[1] >= bottom) {
                    continue;
                }
                items.add(itemView);
            }
        }
        return items;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling states are ignored; the check runs when the outer list stops or a touch scroll
        // begins.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            int[] loc = new int[2];
            getLocationOnScreen(loc);
            // With hideOffset 170, a top at -171 pauses the timers while a top at -170 still
            // reports.
            if (loc[1] < -hideOffset) {
                pauseClientShow();
            } else {
                reportClientShow();
            }
            DebugLog.d(TAG, scrollState + "  onScrollStateChanged : " + hideOffset + " : " + loc[1]);
        }

    }

    /**
     * Gives the first and last cards a full edge margin on the outer side and every inner side
     * half of one, so two neighbours together leave edgeSpacing between them; every card also gets
     * edgeSpacing below it.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int edgeSpacing;
        private int gapSpacing;

        public SpaceItemDecoration() {
            edgeSpacing = (int) getResources().getDimension(R.dimen.margin_10);
            gapSpacing = (int) getResources().getDimension(R.dimen.margin_15);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);
            if (position == 0) {
                // With edgeSpacing 20, the first card gets 20 left and 10 right. A list of one
                // card takes this branch, so its right side also gets 10.
                outRect.set(edgeSpacing, 0, edgeSpacing / 2, edgeSpacing);
            } else if (position == (state.getItemCount() - 1)) {
                outRect.set(edgeSpacing / 2, 0, edgeSpacing, edgeSpacing);
            } else {
                outRect.set(edgeSpacing / 2, 0, edgeSpacing / 2, edgeSpacing);
            }
        }
    }

    /**
     * Handles card events for this strip and adds the network follow request, its toasts and the
     * card refresh to the base follow handling.
     */
    private class FollowCardAdapter extends CardEventHandler {

        public FollowCardAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void followUser(final CardDataItemForMain itemForMain, CardEventData eventData) {
            super.followUser(itemForMain, eventData);

            // The requested state is the opposite of the current flag, and the flag itself changes
            // only in the success path.
            final boolean follow = !itemForMain.isSelected();
            final boolean doFollow = follow;
            InteractionApi.followUser(itemForMain.getUserDetails().getUserId(), follow, new InteractionApi.ResultCallback2<List<CardDataItemForMain>, RecommendResponse>() {
                @Override
                public List<CardDataItemForMain> getData() {
                    return emptyData();
                }

                @Override
                public void onSuccess5(List<CardDataItemForMain> o) {
                    handleList(o);
                }

                public List<CardDataItemForMain> emptyData() {
                    return null;
                }

                // The list returned on success is passed on to the card's refresh.
                public void handleList(List<CardDataItemForMain> list) {
                    notifyFollowChanged(itemForMain, doFollow, list);
                }

                public void handleResponse(RecommendResponse response) {
                    // Failure messages are shown only while the strip is VISIBLE, so a request
                    // that finishes after hiding fails silently.
                    if (FollowRecommendUserListLy.this.getVisibility() == View.VISIBLE) {
                        if (doFollow) {
                            // A failed follow that needs login opens the login screen with the
                            // response count as a string; any other failed follow shows the
                            // follow-error toast.
                            if (response != null && response.isLoginRequired()) {
                                FollowLoginActivity.start(FollowRecommendUserListLy.this.getContext(),
                                        String.valueOf(response.getCount()), 58);
                            } else {
                                ToastManager.getInstance().showToast(
                                        FollowRecommendUserListLy.this.getContext(),
                                        FollowRecommendUserListLy.this.getResources().getString(R.string.kg_tips_follow_error));
                            }
                        } else {
                            ToastManager.getInstance().showToast(
                                    FollowRecommendUserListLy.this.getContext(),
                                    FollowRecommendUserListLy.this.getResources().getString(R.string.kg_tips_unfollow_error));
                        }
                    }
                }

                @Override
                public void onFailure2(RecommendResponse response) {
                    handleResponse(response);
                }
            });
            // Statistics are sent straight away with the requested direction, before the request
            // has any result.
            StatisticsReporter.getInstance().reportFollow(null, itemForMain.getUserDetails(), 58, follow);
        }

        private void notifyFollowChanged(CardDataItemForMain itemForMain, boolean follow, List<CardDataItemForMain> data) {
            // Like failures, success updates are skipped while the strip is not VISIBLE, so the
            // item's flag is left unchanged in that case.
            if (itemForMain != null && FollowRecommendUserListLy.this.getVisibility() == View.VISIBLE) {
                BbMediaUser user = itemForMain.getUserDetails();
                if (user != null) {
                    String userName = user.getNickName();
                    // Strips the <<< and >>> markers from the nickname before it goes into the
                    // toast text.
                    userName = userName.replace("<<<", "").replace(">>>", "");
                    ToastManager.getInstance().showToast(
                            FollowRecommendUserListLy.this.getContext(),
                            follow ? FollowRecommendUserListLy.this.getResources().getString(R.string.kg_tips_follow_someone, userName)
                                    : FollowRecommendUserListLy.this.getResources().getString(R.string.kg_tips_unfollow));
                    itemForMain.setSelected(follow);
                    CardItemView cardItemView = findCardViewByItem(itemForMain);
                    if (follow) {
                        // A follow moves the list by this card's width plus margin; scrollToCard
                        // returns at once when the card is not laid out and null was passed.
                        scrollToCard(recyclerView, cardItemView);
                    }
                    if (cardItemView != null) {
                        cardItemView.handleEvent(6, itemForMain, Boolean.valueOf(follow), data);
                    }
                }
            }
        }
    }
}
