/*
 * Shows followed users as a horizontal strip of avatar tiles inside a card, with an arrow that
 * toggles a "show more" state. Users come in through bindData, which replaces the list, or
 * refreshUsers, which replaces the list or appends only new users. Both copy the users into the
 * UserListAdapter's own list. The cached current user in FollowCacheManager decides which tile is
 * highlighted, and clicking a tile makes that user current, clears its red dot and sends a
 * ShowUserInfo card event. The public on...Event methods only update flags or user state and then
 * redraw the adapter. The entry with id "all" shows an update tip and a spinning icon instead of
 * an avatar.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.ShowMoreFollowEvent;
import com.kg.v1.eventbus.UpdateFollowUserEvent;
import com.kg.v1.index.follow.FollowDataRepo.FollowCacheManager;
import com.kg.v1.view.CircleImageView;
import com.kg.v1.view.CustomRecycleView;

import app.context.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;

import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 关注用户列表卡片
 */
public class FollowUsersCardView extends AbsCardItemViewForMain {

    //关注用户列表
    private CustomRecycleView userRecycler;
    /**
     * Created lazily by refreshUsers or bindData and null until one of them runs, which is why the
     * event handlers check it first.
     */
    private UserListAdapter adapter;

    /**
     * Last list seen. After bindData or a reset refresh it is the card item's list; after an
     * appending refresh it is the adapter's own list. onReddotEvent searches it, and that works
     * because the adapter holds the same user objects.
     */
    private List<BbMediaUserDetails> users;
    /**
     * Used to build the adapter; releaseContext sets it to null.
     */
    private Context context;

    /**
     * True from onDetachedFromWindow until the next onAttachedToWindow; onReddotEvent drops events
     * while it is set.
     */
    private boolean detached = false;

    private View moreView;
    /**
     * True while the arrow is in its unrotated state. Clicks, onShowMoreEvent and setShowMore all
     * keep it current, so the next click posts the opposite state.
     */
    private boolean moreCollapsed = true;

    /**
     * Set by checkFirstVisibleUser when the "all" entry is the first visible tile. The next bind
     * of that entry consumes it to play a one-shot pulse before the spin starts.
     */
    private boolean pendingAllUpdateAnim = false;

    public FollowUsersCardView(Context context) {
        super(context);
        this.context = context;
        detached = false;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skin attributes are registered again on every attach because onDetachedFromWindow cleans
        // them.
        SkinManager.with(moreView).setViewAttrs("src", R.mipmap.follow_more_arrow_down_dmodel).applySkin(false);
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is set before teardown, so red-dot events that arrive during or after detach
        // are ignored.
        detached = true;
        SkinManager.with(this).cleanAttrs(true);
        super.onDetachedFromWindow();
    }

    public void onShowMoreEvent(ShowMoreFollowEvent event) {
        // Rotates the arrow over 500 ms to match the posted state: -180 degrees when showing more,
        // 0 otherwise. It also syncs moreCollapsed, so a click after an event raised elsewhere
        // still toggles the right way.
        if (event.mIsShowMore) {
            moreView.animate().rotation(-180).setDuration(500).start();
            moreCollapsed = false;
        } else {
            moreCollapsed = true;
            moreView.animate().rotation(0).setDuration(500).start();
        }
    }

    public void onReddotEvent(ReddotEvent event) {
        if (detached) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // With no users or no uid there is nothing to mark.
        if (CollectionUtil.empty(users)
                || TextUtils.isEmpty(event.uid)) {
            return;
        }
        // CollectionUtil.search compares the ids that the Merger returns, so a bare pattern
        // holding only the uid finds the real entry. Clearing its flag hides the red dot on the
        // next bind, because bindUser reads isNewUpdate.
        BbMediaUserDetails pattern = new BbMediaUserDetails();
        pattern.setUserId(event.uid);
        BbMediaUserDetails target = CollectionUtil.search(users, pattern, new CollectionUtil.Merger<BbMediaUserDetails>() {
            @Override
            public String getId(BbMediaUserDetails details) {
                return details.getUserId();
            }
        });
        if (target != null) {
            target.setNewUpdate(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        userRecycler = (CustomRecycleView) findViewById(R.id.subscribe_user_recycler_view);
        moreView = findViewById(R.id.subscribe_more_ly);
        moreView.setOnClickListener(this);

        // Passing false leaves ancestor views free to intercept touches on the strip.
        userRecycler.requestDisallowInterceptTouchEvent(false);
        //添加滚动监听
        userRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Horizontal and not reversed. scrollToUser and checkFirstVisibleUser only read visible
        // positions when the layout manager is a LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        userRecycler.setLayoutManager(linearLayoutManager);
        userRecycler.setHasFixedSize(true);
        userRecycler.addItemDecoration(new SpacingItemDecoration());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_card_item_users;
    }

    /**
     * When isReset is true, the adapter's list is replaced by the card's list. When it is false,
     * only users not already shown are appended and existing order is kept. In both cases the
     * adapter's resulting list object is handed to FollowCacheManager and every tile is redrawn.
     * The item is also stored as cardDataItem, which tile clicks write the selected user into.
     */
    public void refreshUsers(CardDataItemForMain cardDataItemForMain, boolean isReset) {
        this.cardDataItem = cardDataItemForMain;
        if (adapter == null) {
            adapter = new UserListAdapter(context);
            userRecycler.setAdapter(adapter);
        }

        if (!isReset) {
            List<BbMediaUserDetails> source = cardDataItemForMain.getUserDetailsList();
            // The list is copied so that removing duplicates never changes the card item's own
            // list. Matching uses equals, and each remove drops the first equal entry. Example:
            // shown [A,B] and incoming [B,C] give newData [C], so the adapter becomes [A,B,C].
            List<BbMediaUserDetails> newData = source == null ? null : new ArrayList<>(source);

            if (newData != null) {
                List<BbMediaUserDetails> current = adapter.getUsers();

                if (!CollectionUtil.empty(current)) {
                    for (BbMediaUserDetails user : current) {
                        if (newData.contains(user)) {
                            newData.remove(user);
                        }
                    }
                }
            }

            // addUsers ignores null, so an item without a user list leaves the strip unchanged.
            adapter.addUsers(newData);
            // users now refers to the adapter's live list, so later appends show through it.
            users = adapter.getUsers();
        } else {
            users = cardDataItemForMain.getUserDetailsList();
            adapter.setUsers(users);
        }
        FollowCacheManager.getInstance().setFollowUsers(adapter.getUsers());

        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps a private list that setUsers and addUsers copy into, so it never holds a caller's list
     * directly. It binds each position into a UserViewHolder, and all holders share one spin
     * animation.
     */
    public class UserListAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<BbMediaUserDetails> users;
        private LinearInterpolator spinInterpolator = new LinearInterpolator();
        /**
         * Built the first time the "all" entry needs it, then reset and reused on later binds.
         */
        private RotateAnimation spinAnimation;

        public UserListAdapter(Context context) {
            this.context = context;
            this.users = new ArrayList<>();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((UserViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return createItemViewHolder(viewGroup, type);
        }

        /**
         * Returns the position found by equals, or -1 when the user is absent.
         */
        public int indexOfUser(final BbMediaUserDetails user) {
            if (users != null) {
                return users.indexOf(user);
            }
            return -1;
        }

        /**
         * Linear scan that returns the first user whose id equals userId. It returns null for an
         * empty id or when nothing matches.
         */
        public BbMediaUserDetails findUserById(final String userId) {
            if (TextUtils.isEmpty(userId) || users == null) {
                return null;
            }
            for (BbMediaUserDetails user : users) {
                if (TextUtils.equals(user.getUserId(), userId)) {
                    return user;
                }
            }
            return null;
        }

        /**
         * Replaces the contents in place. The identity check stops the list from being cleared and
         * then refilled from itself, which would empty it. Null input keeps the current users.
         */
        public void setUsers(List<BbMediaUserDetails> users) {
            if (users != null && this.users != users) {
                this.users.clear();
                this.users.addAll(users);
            }
        }

        public void addUsers(List<BbMediaUserDetails> users) {
            if (users != null) {
                this.users.addAll(users);
            }
        }

        public List<BbMediaUserDetails> getUsers() {
            return users;
        }

        public UserViewHolder createItemViewHolder(ViewGroup viewGroup, int type) {
            // Inflated without a parent, so layout_ attributes on the item's root in XML are not
            // applied.
            View child = LayoutInflater.from(context).inflate(R.layout.kg_simple_follow_user_item, null);
            return new UserViewHolder(child);
        }

        public void bindItemViewHolder(UserViewHolder userViewHolder, int position) {
            // position must be below getItemCount, which reads the size of the same list.
            userViewHolder.bindUser(users.get(position));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        /**
         * One avatar tile. A click anywhere on the tile selects its user.
         */
        class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public FrameLayout logoContainer;
            public CircleImageView logoImage;
            public CircleImageView logoImage2;
            public TextView redDot;
            public BbMediaUserDetails user;
            private TextView updateTipText;

            public UserViewHolder(View itemView) {
                super(itemView);
                logoContainer = (FrameLayout) itemView.findViewById(R.id.user_logo_fl);
                logoImage = (CircleImageView) itemView.findViewById(R.id.user_logo_img);
                logoImage2 = (CircleImageView) itemView.findViewById(R.id.user_logo_img2);
                redDot = (TextView) itemView.findViewById(R.id.reddot_img);
                updateTipText = (TextView) itemView.findViewById(R.id.user_update_tip_txt);
                itemView.setOnClickListener(this);
            }

            /**
             * A null user is skipped, so the holder keeps whatever it showed before.
             */
            public void bindUser(BbMediaUserDetails user) {
                if (user != null) {
                    this.user = user;
                    redDot.setVisibility(this.user.isNewUpdate() ? View.VISIBLE : View.GONE);

                    BbMediaUserDetails selectedUser = FollowCacheManager.getInstance().getCurrentUser();
                    // Highlight rule: with no current user, the entry with an empty id is framed;
                    // otherwise the entry whose id equals the current user's id is framed.
                    // Example: a current user with id "42" frames only the tile bound to "42".
                    if ((selectedUser == null
                            && TextUtils.isEmpty(user.getUserId()))
                            || (selectedUser != null && TextUtils.equals(selectedUser.getUserId(), user.getUserId()))) {
                        logoContainer.setVisibility(View.VISIBLE);
                    } else {
                        logoContainer.setVisibility(View.GONE);
                    }

                    // The "all" entry swaps the avatar for the second logo and the update tip.
                    if (TextUtils.equals("all", user.getUserId())) {
                        updateTipText.setVisibility(VISIBLE);
                        logoImage2.setVisibility(VISIBLE);
                        logoImage.setVisibility(GONE);

                        // While a refresh tip is pending, the shared spin is created once and
                        // reset on later binds. It makes one full turn every 2 s, pivots on the
                        // centre and repeats forever.
                        if (FollowCacheManager.getInstance().isShowRefreshTip()) {
                            updateTipText.setText(R.string.follow_user_has_update_tip);

                            if (spinAnimation == null) {
                                spinAnimation = new RotateAnimation(0f, 360f,
                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0.5f);
                                spinAnimation.setInterpolator(spinInterpolator);
                                spinAnimation.setDuration(2000);
                                spinAnimation.setRepeatCount(Animation.INFINITE);
                                spinAnimation.setFillAfter(false);
                                spinAnimation.setStartOffset(0);
                            } else {
                                spinAnimation.reset();
                            }

                            // The flag is cleared here, so only the first bind after
                            // checkFirstVisibleUser pulses the tip. The scale shrinks to half and
                            // back in 500 ms passes, three passes in all (repeat count 2,
                            // reversing), about 1.5 s. Only then does the listener start the spin.
                            if (pendingAllUpdateAnim) {
                                pendingAllUpdateAnim = false;

                                ScaleAnimation newScaleAnim = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0.5f);

                                newScaleAnim.setRepeatMode(Animation.REVERSE);
                                newScaleAnim.setRepeatCount(2);

                                newScaleAnim.setDuration(500);
                                updateTipText.clearAnimation();
                                updateTipText.startAnimation(newScaleAnim);

                                newScaleAnim.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        logoImage2.startAnimation(spinAnimation);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            } else {
                                // Without a pending pulse, the spin starts at once.
                                updateTipText.clearAnimation();
                                logoImage2.startAnimation(spinAnimation);
                            }
                        } else {
                            // With no refresh tip, both animations stop and the tip shows the
                            // last-update text.
                            updateTipText.clearAnimation();
                            logoImage2.clearAnimation();
                            updateTipText.setText(R.string.follow_user_more_top_last_update_tip);
                        }
                    } else if (!TextUtils.isEmpty(user.getUserId())) {
                        logoImage2.setVisibility(GONE);
                        logoImage.setVisibility(VISIBLE);

                        updateTipText.clearAnimation();
                        logoImage2.clearAnimation();
                        ImageLoader.getInstance().loadImage(getContext(), logoImage, user.getUserIcon(),
                                R.drawable.item_user_icon_placeholder_color);
                        updateTipText.setVisibility(GONE);

                        if (spinAnimation != null) {
                            spinAnimation.reset();
                        }
                    }
                }
            }

            @Override
            public void onClick(View v) {
                user.setNewUpdate(false);
                redDot.setVisibility(user.isNewUpdate() ? View.VISIBLE : View.GONE);

                cardDataItem.setUserDetails(user);

                if (user != null) {
                    StatisticsReporter.getInstance().reportFollowUserClick(user.getUserId(), 1);
                }

                FollowCacheManager.getInstance().setCurrentUser(user);
                adapter.notifyDataSetChanged();
                sendEvent(CardEvent.ShowUserInfo);
            }

        }
    }

    /**
     * Replaces the strip's contents with the card's list and sets the adapter on every call.
     * Unlike refreshUsers, this method does not hand the list to FollowCacheManager.
     */
    @Override
    public void bindData(CardDataItemForMain cardDataItemForMain) {
        if (cardDataItemForMain != null) {
            users = cardDataItemForMain.getUserDetailsList();
            if (adapter == null) {
                adapter = new UserListAdapter(context);
            }

            userRecycler.setAdapter(adapter);
            adapter.setUsers(users);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Only the arrow is handled. The flag flips at once and a ShowMoreFollowEvent carrying the new
     * state, with mIsAuto false, is posted on the default EventBus. The arrow itself rotates only
     * when onShowMoreEvent receives that event.
     */
    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.subscribe_more_ly) {
            if (moreCollapsed) {
                moreCollapsed = false;
                ShowMoreFollowEvent event = new ShowMoreFollowEvent();
                event.mIsShowMore = true;
                event.mIsAuto = false;
                EventBus.getDefault().post(event);
            } else {
                moreCollapsed = true;
                ShowMoreFollowEvent event = new ShowMoreFollowEvent();
                event.mIsShowMore = false;
                event.mIsAuto = false;
                EventBus.getDefault().post(event);
            }
        }
    }

    public void releaseContext() {
        if (context != null) {
            context = null;
        }
    }

    /**
     * When justRefreshView and showRefresTip are both set, it checks whether the "all" entry
     * should pulse. When only justRefreshView is set, it just redraws a non-empty strip. Otherwise
     * it does nothing.
     */
    public void onUpdateFollowUserEvent(UpdateFollowUserEvent sloganEvent) {
        if (sloganEvent.justRefreshView && sloganEvent.showRefresTip) {
            checkFirstVisibleUser();
        } else if (sloganEvent.justRefreshView) {
            if (adapter != null && adapter.getItemCount() > 0) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Scrolls so the target lands with two neighbours of margin. firstPosition is moved one ahead,
     * capped at itemCount. A position at or before it scrolls to position-2 (floor 0); any later
     * position scrolls to position+2 (capped at itemCount-1). Example: visible 3..7, 20 items,
     * position 9 gives firstPosition 4; 9 is past 7, so the target is 11.
     */
    public static void scrollNearPosition(LinearLayoutManager layoutManager, RecyclerView listView,
                                          int position, int itemCount) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        if (firstPosition + 1 > itemCount) {
            firstPosition = itemCount;
        } else {
            ++firstPosition;
        }
        int moreRollCount = 2;

        //滚动到目标位置
        if (position <= firstPosition) {
            int target = position - moreRollCount < 0 ? 0 : position - moreRollCount;
            listView.scrollToPosition(target);
        } else if (position <= lastPosition) {
            int target = position + moreRollCount < itemCount ? position + moreRollCount : itemCount - 1;
            listView.scrollToPosition(target);
        } else {
            int target = position + moreRollCount >= itemCount ? itemCount - 1 : position + moreRollCount;
            listView.scrollToPosition(target);
        }
    }

    /**
     * Arms the pulse only when the first visible tile is the "all" entry, then redraws so that
     * entry's next bind plays it. A position of -1 skips the check but still redraws.
     */
    private void checkFirstVisibleUser() {
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        if (userRecycler != null) {

            int firstPosition = -1;
            RecyclerView.LayoutManager layoutManager = userRecycler.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            }

            if (firstPosition != -1) {
                BbMediaUserDetails firstUser = adapter.getUsers().get(firstPosition);

                if (firstUser != null
                        && TextUtils.equals(firstUser.getUserId(), "all")) {
                    pendingAllUpdateAnim = true;
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Makes the matching user current, redraws the highlight and scrolls the user near the middle
     * of view with scrollNearPosition. An unknown id changes nothing. The adapter must already
     * exist.
     */
    public void scrollToUser(String userId) {
        final BbMediaUserDetails target = adapter.findUserById(userId);
        if (target != null) {
            FollowCacheManager.getInstance().setCurrentUser(target);
            adapter.notifyDataSetChanged();

            RecyclerView.LayoutManager layoutManager = userRecycler.getLayoutManager();
            if (layoutManager != null
                    && layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int index = adapter.indexOfUser(target);
                if (index != -1) {
                    scrollNearPosition(linearLayoutManager, userRecycler, index, adapter.getItemCount());
                }
            }
        }
    }

    /**
     * Only expands: the arrow jumps to -180 degrees without animation and is marked expanded.
     * Passing false does nothing.
     */
    public void setShowMore(boolean showMore) {
        if (showMore) {
            if (moreCollapsed) {
                moreView.setRotation(-180);
                moreCollapsed = false;
            }
        }
    }

    /**
     * Adds 6 dp on both sides of each tile and 15 dp on the left of the first tile, with dp
     * converted to pixels through the application context.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int leftSpacing = UIUtils.dipToPx(AppContextHolder.getAppContext(), 6);
        private int rightSpacing = UIUtils.dipToPx(AppContextHolder.getAppContext(), 6);
        private Paint dividerPaint = new Paint();

        public SpacingItemDecoration() {
            super();
            dividerPaint.setColor(Color.TRANSPARENT);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawDividers(c, parent);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            //获取item位置
            int position = parent.getChildAdapterPosition(view);

            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                if (position == 0) {    //第一个特殊处理
                    outRect.set(UIUtils.dipToPx(AppContextHolder.getAppContext(), 15), 0, rightSpacing, 0);
                } else {
                    outRect.set(leftSpacing, 0, rightSpacing, 0);
                }
            }
        }

        /**
         * Draws a zero-height rectangle along each child's bottom edge with the transparent paint.
         */
        private void drawDividers(Canvas c, RecyclerView parent) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int top = child.getBottom();
                c.drawRect(child.getLeft(), top, child.getRight(), top, dividerPaint);
            }
        }
    }
}
