/*
 * Renders a recommended-user card on the follow page with an avatar, nickname, signature and
 * follow button. bindData derives the button state from the card item and the follow-page cache.
 * Clicks send follow or show-user events. While attached, the view is subscribed to EventBus so
 * that a login event can finish a pending follow through sendEventWithFlag. recycle releases the
 * avatar image when the view is reused.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.view.LeftDrawableCenteredView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.index.follow.FollowFragment;
import com.kg.v1.view.CircleImageView;

import imageloader.ImageLoader;
import app.model.RangeHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import statistics.StatisticsReporter;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 关注页面推荐用户卡片
 */
public class FollowRecomUserCardView extends AbsCardItemViewForMain {

    private CircleImageView avatarView;
    private TextView titleView;
    private TextView subTitleView;
    private LeftDrawableCenteredView followButton;
    private View rightLayout;
    //用于记录点击关注按钮时是否需要登录后关注
    private boolean needsLoginFollow = false;

    public FollowRecomUserCardView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.user_logo_img);
        titleView = (TextView) findViewById(R.id.title_txt);
        subTitleView = (TextView) findViewById(R.id.sub_title_txt);
        followButton = (LeftDrawableCenteredView) findViewById(R.id.add_follow_btn);
        rightLayout = findViewById(R.id.right_ly);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_home_no_follow_recom_useritem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects registering the same subscriber twice, so the check keeps a second
        // attach without a detach from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops an off-screen card from reacting to login events and keeps
        // the bus from holding a reference to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserLogin(RangeHolder info){
        // Acts only when the range minimum is 0 and a follow is pending. The flag is cleared
        // before sending, so a second matching event does not follow twice.
        if(info.getMin() == 0 && needsLoginFollow){
            //如果是登录成功 并且点击了关注按钮
            needsLoginFollow = false;
            sendEventWithFlag(CardEvent.CLICK_FOLLOW_USER, true);
            StatisticsReporter.getInstance().reportEvent("login_from_follow");
        }
    }

    @Override
    protected void bindData(CardDataItemForMain cardItem) {
        // The details are dereferenced without a check, so every item bound here must carry user
        // details.
        BbMediaUserDetails userDetail = cardItem.getUserDetails();

        ImageLoader.getInstance().loadImage(getContext(), avatarView, userDetail.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        titleView.setText(StringUtils.maskNull(userDetail.getNickName()));
        subTitleView.setText(StringUtils.maskNull(userDetail.getSignature()));
        // The follow button is hidden when the card shows the current user.
        followButton.setVisibility(cardItem.isSelf() ? View.GONE : View.VISIBLE);
        // The cache can only turn selection on, never off. For example, a user followed on another
        // screen shows as followed even if the item arrived unselected.
        if (FollowFragment.FollowPageCache.getInstance().isFollowed(userDetail.getUserId())) {
            cardItem.setSelected(true);
        }
        followButton.setSelected(cardItem.isSelected());
        // Selected means already followed: the button drops its plus icon and shows the followed
        // text. Otherwise it shows the add icon and the subscribe text.
        if (cardItem.isSelected()) {
            followButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            followButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.kg_add_user_follow), null, null, null);
        }
        followButton.setText(cardItem.isSelected() ? getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));
        rightLayout.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        // A tap on the right-hand area follows the user; any other click, including one on the
        // card itself, opens the user's info.
        if (v.getId() == R.id.right_ly) {
            sendEvent(CardEvent.CLICK_FOLLOW_USER);
        } else {
            sendEvent(CardEvent.ShowUserInfo);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clearing the drawable and the loader's request for this view keeps a reused card from
        // briefly showing the previous user's avatar.
        avatarView.setImageDrawable(null);
        ImageLoader.getInstance().clear(avatarView);
    }
}
