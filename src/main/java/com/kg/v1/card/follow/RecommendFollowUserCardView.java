/*
 * Fixed-size card that recommends one user to follow, showing the avatar, nickname, signature and
 * a follow button. bindData reads the user from the item's label info and then draws the button
 * from the item's selected flag. handleEvent with code 6 swaps in a new item and redraws only the
 * button. Clicks become card events: the button area sends CLICK_FOLLOW_USER, and any other click
 * sends ShowUserInfo and reports a user action.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 关注列表推荐关注卡片
 */
public class RecommendFollowUserCardView extends AbsCardItemViewForMain {
    private static final String TAG = "RecommendFollowUserCardViewItemImpl";
    private CircleImageView avatar;
    private TextView nameText;
    private TextView descText;
    private LeftDrawableCenteredView addFollowButton;

    public RecommendFollowUserCardView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The size is forced from two dimension resources on every attach, replacing whatever the
        // parent assigned. Layout params must already exist, so the view has to be added to a
        // parent first.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_139);
        layoutParams.height = (int) getResources().getDimension(R.dimen.margin_185);
        setLayoutParams(layoutParams);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        // The background is registered with the skin manager so it follows skin changes.
        SkinManager.with(this).setViewAttrs("background", R.drawable.kg_v1_follow_recommend_card_bg_dmodel).applySkin(false);

        avatar = (CircleImageView) findViewById(R.id.recommend_follow_portrait_img);
        nameText = (TextView) findViewById(R.id.recommend_follow_name_txt);
        descText = (TextView) findViewById(R.id.recommend_follow_describe_txt);
        addFollowButton = (LeftDrawableCenteredView) findViewById(R.id.recommend_follow_add_follow_btn);

        // Clicks on the whole card and on the button's wrapper both go to onViewClick.
        setOnClickListener(this);
        findViewById(R.id.recommend_follow_add_follow_btn_ly).setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_recommend_follow_user_item;
    }

    @Override
    protected void bindData(CardDataItemForMain cardDataItemForMain) {
        UserFriendInfo data = cardDataItemForMain.getLabelInfo();
        // When the label info or its user is missing, the old avatar and texts stay, but the
        // follow state is still redrawn.
        BbMediaUserDetails userDetails = data == null ? null : data.getUserInfo();
        if (userDetails != null) {
            ImageLoader.getInstance().loadImage(getContext(), avatar, userDetails.getUserIcon(),
                    R.drawable.item_user_icon_placeholder_color);
            nameText.setText(userDetails.getNickName());
            descText.setText(userDetails.getSignature());
        }

        refreshFollowState();
    }

    private void refreshFollowState() {
        // A selected item means the user is already followed: the button is shown selected, with
        // no plus icon and the already-subscribed text. Otherwise it shows the icon and the
        // subscribe text.
        boolean isSelected = this.cardDataItem.isSelected();
        addFollowButton.setSelected(isSelected);
        addFollowButton.setCompoundDrawablesWithIntrinsicBounds(isSelected ? null : ContextCompat.getDrawable(getContext(), R.mipmap.kg_add_user_follow), null, null, null);
        addFollowButton.setText(isSelected ? getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));
    }

    /**
     * 处理事件
     */
    @Override
    public Object handleEvent(int what, Object... args) {
        // Only code 6 is handled, and only when its first argument is a card item. Every call
        // returns null.
        switch (what) {
            case 6:
                if (applyCardData(args)) {
                    refreshFollowState();
                }
                break;
        }

        return null;
    }

    /**
     * Replaces the bound item with args[0] when that is a CardDataItemForMain and returns whether
     * it did.
     */
    private boolean applyCardData(Object... args) {
        if (args != null && args.length > 0
                && args[0] instanceof CardDataItemForMain) {
            this.cardDataItem = (CardDataItemForMain) args[0];
            return true;
        }
        return false;
    }

    @Override
    public void onViewClick(View v) {
        // The button and its wrapper layout both count as the follow action.
        if (v.getId() == R.id.recommend_follow_add_follow_btn
                || v.getId() == R.id.recommend_follow_add_follow_btn_ly) {
            sendEvent(CardEvent.CLICK_FOLLOW_USER);
        } else {
            // The event is sent before reporting, and the report is skipped when the item has no
            // user.
            sendEvent(CardEvent.ShowUserInfo);
            UserFriendInfo labelInfo = cardDataItem.getLabelInfo();
            BbMediaUserDetails details = labelInfo == null ? null : labelInfo.getUserInfo();
            if(details != null){
                StatisticsReporter.getInstance().reportUserAction("6", null,details.getUserId(),"1");
            }
        }
    }
}
