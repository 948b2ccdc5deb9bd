/*
 * Shows one recommended user card with an avatar, nickname, signature and a follow button.
 * bindData fills these from the item's label info and then draws the button state. handleEvent
 * with command 6 swaps in a new data item and redraws the button only. A tap on the button or its
 * surrounding layout sends a follow event, and a tap anywhere else sends a user-info event with a
 * statistics report.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.mirovex.model.UserFriendInfo;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.commonview.view.LeftDrawableCenteredView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.view.CircleImageView;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;

public class RecommendFollowUserCardItemView extends AbsCardItemViewForMain {

    private static final String TAG = "RecommendFollowUserCardViewItemImpl";
    protected CircleImageView portraitImage;
    protected TextView nameText;
    protected TextView describeText;
    protected LeftDrawableCenteredView followButton;

    public RecommendFollowUserCardItemView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplied on attach so the background skin is in place whenever the card is shown.
        SkinManager.with(this).setViewAttrs("background", R.drawable.kg_v1_follow_recommend_card_bg_dmodel).applySkin(false);
        SkinManager.getInstance().applySkin(this, true);
    }

    @Override
    protected void initViews() {
        SkinManager.with(this).setViewAttrs("background", R.drawable.kg_v1_follow_recommend_card_bg_dmodel).applySkin(false);
        portraitImage = (CircleImageView) findViewById(R.id.recommend_follow_portrait_img);
        nameText = (TextView) findViewById(R.id.recommend_follow_name_txt);
        describeText = (TextView) findViewById(R.id.recommend_follow_describe_txt);
        followButton = (LeftDrawableCenteredView) findViewById(R.id.recommend_follow_add_follow_btn);
        // The whole card and the button's layout share one listener; onViewClick tells them apart
        // by view id.
        this.setOnClickListener(this);
        View addFollowBtnLayout = findViewById(R.id.recommend_follow_add_follow_btn_ly);
        addFollowBtnLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_recommend_follow_user_feed_item;
    }

    @Override
    protected void bindData(CardDataItemForMain model) {
        UserFriendInfo labelInfo = model.getLabelInfo();
        // Texts and avatar come from the label info's user details, not from the item's own user
        // details.
        BbMediaUserDetails userDetails = labelInfo == null ? null : labelInfo.getUserInfo();
        // With no user details, the image shows the placeholder and the texts are cleared.
        if (userDetails != null) {
            ImageLoader.getInstance().loadImage(this.getContext(), portraitImage, userDetails.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
            nameText.setText(userDetails.getNickName());
            describeText.setText(userDetails.getSignature());
        } else {
            portraitImage.setImageResource(R.drawable.item_user_icon_placeholder_color);
            nameText.setText(null);
            describeText.setText(null);
        }
        // The button is drawn last, from the item that was just bound.
        onBlockMoreHide();
    }

    private void onBlockMoreHide() {
        UserFriendInfo labelInfo = cardDataItem.getLabelInfo();
        // Counts as followed when either the selected flag or the relation's follow flag is true.
        boolean isSelected = cardDataItem.isSelected() || (labelInfo != null && labelInfo.getRelation() != null && labelInfo.getRelation().getFollow());
        followButton.setSelected(isSelected);
        // Followed: the button is selected, has no left icon and shows the already-subscribed
        // text; otherwise it shows the add icon and the subscribe text.
        Drawable leftDrawable = isSelected ? null : ContextCompat.getDrawable(this.getContext(), R.mipmap.kg_add_user_follow);
        followButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        followButton.setText(isSelected ? this.getContext().getString(R.string.play_list_subscribe_already) : this.getContext().getString(R.string.play_list_subscribe));
    }

    @Override
    public Object handleEvent(int command, Object... args) {
        switch (command) {
            case 6:
                // Redraws only when the first argument is a CardDataItemForMain, which then
                // replaces the bound item; other arguments change nothing.
                if (takeCardData(args)) {
                    onBlockMoreHide();
                }
                break;
        }
        return null;
    }

    private boolean takeCardData(Object... args) {
        boolean ret = false;
        if (args != null && args.length > 0) {
            if (args[0] instanceof CardDataItemForMain) {
                cardDataItem = (CardDataItemForMain) args[0];
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void onViewClick(View view) {
        // The button and its wrapping layout both send the follow event.
        if (view.getId() == R.id.recommend_follow_add_follow_btn || view.getId() == R.id.recommend_follow_add_follow_btn_ly) {
            sendEvent(CardEvent.CLICK_FOLLOW_USER);
        } else {
            sendEvent(CardEvent.ShowUserInfo);
            UserFriendInfo labelInfo = cardDataItem.getLabelInfo();
            BbMediaUserDetails userDetails = labelInfo == null ? null : labelInfo.getUserInfo();
            // The statistics event is sent only when user details exist, but the user-info event
            // is sent either way.
            if (userDetails != null) {
                StatisticsReporter.getInstance().reportEvent("7", null,
                        userDetails.getUserId(), "1");
            }
        }
    }
}
