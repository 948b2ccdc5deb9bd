/*
 * Renders an address-book friend card. The title is the contact's address-book name; the subtitle
 * and avatar come from the linked account. bindData fills these views and then draws the follow
 * button from the cardDataItem field. handleEvent with type 6 can swap in a new
 * CardDataItemForMain and redraw only the button. Taps on the right-hand area request a follow;
 * other taps report a click and open the user's info.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.mirovex.model.UserBasicInfo;
import com.mirovex.model.UserFriendInfo;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.view.LeftDrawableCenteredView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.view.CircleImageView;

import imageloader.ImageLoader;
import statistics.StatisticsReporter;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 通讯录好友卡片
 */
public class NoFollowRecomUserCardView extends AbsCardItemViewForMain {

    private CircleImageView avatarView;
    private TextView titleView;
    private TextView subTitleView;
    private LeftDrawableCenteredView followButton;
    private View rightLayout;

    public NoFollowRecomUserCardView(Context context) {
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
    protected void bindData(CardDataItemForMain cardItem) {
        UserFriendInfo userInfo = cardItem.getLabelInfo();
        // Account details and address-book data come from the same label info, and each falls back
        // to null independently, so either half can be missing.
        BbMediaUserDetails userDetail = userInfo == null ? null : userInfo.getUserInfo();
        UserBasicInfo userData = userInfo == null ? null : userInfo.getUserFriend();

        // With no account details, an empty URL is passed, and the placeholder colour resource is
        // given to the loader.
        ImageLoader.getInstance().loadImage(getContext(), avatarView, userDetail == null ? "" : userDetail.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        titleView.setText(userData == null ? "" : StringUtils.maskNull(userData.getName()));
        subTitleView.setText(userDetail == null ? "" : StringUtils.maskNull(userDetail.getNickName()));
        // Draws the button from the cardDataItem field rather than from the bindData argument.
        refreshFollowButton();
        rightLayout.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    @Override
    public Object handleEvent(int eventType, Object... params) {
        switch (eventType) {
            // Only event type 6 is handled; every event type returns null.
            case 6: {
                // The button is redrawn only when the first parameter supplied a replacement item,
                // so other views on the card keep their old data.
                if (updateFromArgs(params)) {
                    refreshFollowButton(params);
                }
            }
            break;

        }
        return null;
    }

    private void refreshFollowButton(Object... params) {
        // The parameters are not read; the button always reflects the current cardDataItem, with
        // selected meaning already followed.
        followButton.setVisibility(cardDataItem.isSelf() ? View.GONE : View.VISIBLE);
        followButton.setSelected(cardDataItem.isSelected());
        followButton.setCompoundDrawablesWithIntrinsicBounds(cardDataItem.isSelected() ? null : ContextCompat.getDrawable(getContext(), R.mipmap.kg_add_user_follow), null, null, null);
        followButton.setText(cardDataItem.isSelected() ? getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));
    }

    // 参数中带有新的卡片数据时更新当前卡片数据
    private boolean updateFromArgs(Object... params) {
        // Null, empty or wrongly typed parameters leave the current item untouched and return
        // false.
        if (params == null || params.length <= 0 || !(params[0] instanceof CardDataItemForMain)) {
            return false;
        }
        // The replacement item becomes the card's data, so later clicks and refreshes use it.
        cardDataItem = (CardDataItemForMain) params[0];
        return true;
    }

    @Override
    public void onViewClick(View v) {
        // A tap on the right-hand area requests a follow; any other click, including on the card
        // itself, reports a user click and then opens the profile.
        if (v.getId() == R.id.right_ly) {
            sendEvent(CardEvent.CLICK_FOLLOW_USER);
        } else {
            // The user id comes from getUserDetails, not from the label info used in bindData, so
            // the item must carry user details for this click to work.
            StatisticsReporter.getInstance().reportUserClick("3", null, getCardDataItem().getUserDetails().getUserId(), "1");
            sendEvent(CardEvent.ShowUserInfo);
        }
    }
}
