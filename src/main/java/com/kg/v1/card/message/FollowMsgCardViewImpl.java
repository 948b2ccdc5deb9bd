/*
 * Shows a follow message: the user from the message content, the subtitle, the time, and a follow
 * button whose look comes from the card item's isSelf and isSelected flags. bindData fills all the
 * views and the button. handleEvent with action id 6 swaps in the card item passed as its first
 * parameter and redraws only the button. A click on the avatar or name shows that user's info, and
 * the follow button sends CLICK_FOLLOW_USER. Clicks on the root or line2Text match neither branch
 * in onViewClick.
 */
package com.kg.v1.card.message;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.view.LeftDrawableCenteredView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.model.MessageContent;
import com.kg.v1.model.SystemMessage;
import com.kg.v1.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import app.account.UserSession;
import app.screen.ScreenLayoutUtil;
import imageloader.ImageLoader;
import statistics.StatisticsReporter;
import video.yixia.tv.lab.system.UIUtils;

/**
 * 关注列表
 *
 */
public class FollowMsgCardViewImpl extends AbsCardItemViewForMain {
    private CircleImageView userIconView;
    private TextView line1Text;
    private TextView line2Text;
    private TextView tipText;
    private View userInfoLayout;
    private LeftDrawableCenteredView followButton;

    public FollowMsgCardViewImpl(Context context) {
        super(context);
    }

    public FollowMsgCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowMsgCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        userIconView = (CircleImageView)
                findViewById(R.id.user_icon_img);
        userInfoLayout = findViewById(R.id.user_info_ly1);
        line1Text = (TextView) findViewById(R.id.fav_msg_line1_txt);
        line2Text = (TextView) findViewById(R.id.fav_msg_line2_txt);
        tipText = (TextView) findViewById(R.id.fav_msg_tip_txt);
        followButton = (LeftDrawableCenteredView) findViewById(R.id.add_follow_btn);
        followButton.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        line1Text.setOnClickListener(this);
        line2Text.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.msg_follow_card_item_view;
    }

    @Override
    protected void bindData(CardDataItemForMain data) {
        SystemMessage model = data
                .getCardModel();
        MessageContent content = model == null ? null : model.getContent();
        // Nothing is updated when the content has no user, so text bound for an earlier item
        // remains.
        if (content != null && content.getUser() != null) {
            BbMediaUser user = content.getUser();
            String imgurl = user.getUserIcon();
            // An empty icon URL skips the load, which leaves the current avatar image as it was.
            if (!TextUtils.isEmpty(imgurl)) {
                ImageLoader.getInstance().loadImage(getContext(),userIconView, imgurl,R.drawable.item_user_icon_placeholder_color);
            }
            String name = user.getNickName();
            line1Text.setText(TextUtils.isEmpty(name) ? "" : name);
            tipText.setText(TextUtils.isEmpty(model.getSubTitle()) ? "" : model.getSubTitle());
            line2Text.setText(TextUtils.isEmpty(model.getMsgTime()) ? "" : model.getMsgTime());
            float tipTextWidth = tipText.getPaint().measureText(TextUtils.isEmpty(model.getSubTitle()) ? "" : model.getSubTitle());
            // The name's maximum width is the screen minus 155 dp minus the subtitle width, which
            // is rounded up by adding 1 and truncating. For example, a 1080 px screen at density 3
            // (155 dp = 465 px) with a 200.4 px subtitle (counted as 201) gives 414 px.
            int line1MaxWidth = ScreenLayoutUtil.getScreenWidth() - UIUtils.dp2px(getContext(),155) - ((int) (tipTextWidth + 1));
            line1Text.setMaxWidth(line1MaxWidth);
            updateFollowButton();
        }
    }

    /**
     * Only action id 6 is handled, and every call returns null.
     */
    @Override
    public Object handleEvent(int actionId, Object... params){
        switch (actionId) {
            case 6:
                // The button is redrawn only when the first parameter really is a card item.
                if(updateCardData(params)) {
                    updateFollowButton(params);
                }
                break;
        }

        return null;
    }

    /**
     * The button is hidden on the user's own card. When selected, it shows the "already
     * subscribed" text and no icon. Otherwise it shows the add-follow icon on the left with the
     * subscribe text.
     */
    private void updateFollowButton(Object... params){
        followButton.setVisibility(cardDataItem.isSelf() ? View
                .GONE : View.VISIBLE);
        followButton.setSelected(cardDataItem.isSelected());
        followButton.setCompoundDrawablesWithIntrinsicBounds(
                cardDataItem.isSelected() ? null : ContextCompat
                        .getDrawable(getContext(),
                                R.mipmap.kg_add_user_follow), null, null, null);
        followButton.setText(cardDataItem.isSelected()
                ? getContext().getString(R.string.play_list_subscribe_already)
                : getContext().getString(R.string.play_list_subscribe));
    }
    /**
     * Replaces cardDataItem only when params[0] is a CardDataItemForMain. It returns false for
     * null, empty or other parameters, and in that case keeps the old item.
     */
    private boolean updateCardData(Object... params) {
        boolean success = false;
        if(params != null && params.length > 0 && params[0] instanceof CardDataItemForMain){
            cardDataItem = (CardDataItemForMain) params[0];
            success = true;
        }
        return success;
    }

    @Override
    public void onViewClick(View v) {
        SystemMessage model = cardDataItem.getCardModel();
        if (model == null) {
            return;
        }
        // The avatar reports code 1 and the name reports 4. Both then set the content's user as
        // the media user and send ShowUserInfo when that user exists.
        if (v.getId() == R.id.user_icon_img || v.getId() == R.id.fav_msg_line1_txt) {

            Map eventParams = new HashMap();
            eventParams.put("userId", UserSession.getInstance().getPhone());
            if (v.getId() == R.id.user_icon_img) {
                StatisticsReporter.getInstance().reportMessageClick(1, model.getMsgId());
            } else if (v.getId() == R.id.fav_msg_line1_txt) {
                StatisticsReporter.getInstance().reportMessageClick(4, model.getMsgId());
            }
            try {
                if (model.getContent() != null && model.getContent().getUser() != null) {
                    cardDataItem.setMediaUser(model.getContent().getUser());
                    sendEvent(CardEvent.ShowUserInfo);
                }
            } catch (Exception e) {

            }
        } else if(v.getId() == R.id.add_follow_btn) {
            // The button's own state is not changed here. It is redrawn later by bindData or by
            // action 6 in handleEvent.
            sendEvent(CardEvent.CLICK_FOLLOW_USER);
        }
    }
}
