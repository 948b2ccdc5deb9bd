/*
 * Adds a follow button, a tag label or topic-top marker, and an official style for the user name
 * to the follow combination header. initViews wires these views before the superclass wires its
 * own. onClick debounces taps within 200 ms, then either gives every tap to an injected
 * interceptor or handles follow itself. Tag-label taps are ignored and all other taps go to the
 * superclass. bindData sets the extra views before calling the superclass binding.
 */
package com.kg.v1.friends.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.index.follow.SubscribeCombinationView;
import com.kg.v1.logic.PlayerExtras;

import app.account.UserSession;
import app.friends.BbFriendsUtils;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

public class SubscribeFriendCombinationView extends SubscribeCombinationView {
    private TextView subscribeTx;
    private RelativeLayout tipLabelLayout;
    private TextView tipLabelTx;
    private ImageView topicTopLabelImg;
    private View.OnClickListener clickListener;
    private boolean interceptClick;
    private long lastClickTime;
    private boolean noBindTopics;

    public SubscribeFriendCombinationView(Context context) {
        super(context);
    }

    public SubscribeFriendCombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscribeFriendCombinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        subscribeTx = (TextView) findViewById(R.id.user_info_subscribe_tx);
        subscribeTx.setOnClickListener(this);
        tipLabelLayout = (RelativeLayout) findViewById(R.id.tip_label_lr);
        tipLabelTx = (TextView) findViewById(R.id.view_tip_label);
        topicTopLabelImg = (ImageView) findViewById(R.id.topic_top_label_img);
        findViewById(R.id.friend_right_ly).setOnClickListener(this);
        tipLabelLayout.setOnClickListener(this);
        // The subclass views are found and wired before the superclass sets up its own views.
        super.initViews();
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // With interception on, every tap, including follow, goes to the injected listener. That
        // listener must be non-null whenever the flag is true.
        if (interceptClick) {
            clickListener.onClick(v);
        } else {
            if (v.getId() == R.id.user_info_subscribe_tx) {
                if (PlayerExtras.isNetworkAvailable()) {
                    // Follow runs only when the network is up, and passes the current login state.
                    doSubscribe(false, UserSession.getInstance().isLoggedIn());
                }
            } else if (v.getId() == R.id.tip_label_lr) {
               //贴标签（视频，话题）点击空实现
            } else {
                super.onClick(v);
            }
        }
    }

    @Override
    public void bindData(BbMediaItem mediaItem) {

        // The item must be non-null, because it is dereferenced at once. The follow button is
        // hidden for the user's own media and for sources 52, 59 and 5.
        if (BbFriendsUtils.isOwnMedia(mediaItem) || mediaItem.getStatisticFromSource() == 52
                || mediaItem.getStatisticFromSource() == 59
                || mediaItem.getStatisticFromSource() == 5) {
            subscribeTx.setVisibility(View.GONE);
        } else {
            subscribeTx.setVisibility(View.VISIBLE);
        }
        // The topic-top marker takes priority over the tag label. It needs source 120, topics not
        // disabled and a media label of 1, and when shown it hides the tag label even if label
        // text exists.
        if (mediaItem.getStatisticFromSource() == 120 && !noBindTopics
                && mediaItem.getBbMediaExt() != null && mediaItem.getBbMediaExt().getMediaLabel() == 1) {
            topicTopLabelImg.setVisibility(View.VISIBLE);
            tipLabelLayout.setVisibility(View.GONE);
        } else {
            topicTopLabelImg.setVisibility(View.GONE);
                // Outside that case, the tag label shows only when the label text is non-empty.
                if (mediaItem.getBbMediaExt() != null && !TextUtils.isEmpty(mediaItem.getBbMediaExt().getMediaLabelText())) {
                    tipLabelLayout.setVisibility(View.VISIBLE);
                    tipLabelTx.setText(mediaItem.getBbMediaExt().getMediaLabelText());
                } else {
                    tipLabelLayout.setVisibility(View.GONE);
                }
        }
        if (mediaItem.getBbMediaUser() != null) {
            // The selected state marks official users, and the selector color picks its text color
            // from that state.
            mUserNameText.setSelected(mediaItem.getBbMediaUser().isOfficial());
            if(mediaItem.getBbMediaUser().isOfficial()) {
                SkinManager.with(mUserNameText).addViewAttrs("textColor",R.drawable.tab_item_text_color_selector_dmodel).applySkin(false);
            } else {
                SkinManager.with(mUserNameText).addViewAttrs("textColor",R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            }

        }
        // The superclass binding runs only after the subclass views are set.
        super.bindData(mediaItem);
    }

    @Override
    public void updateSubscribeButton(boolean isSubscribed) {
        if (subscribeTx != null) {
            // Selection is inverted, so the button is selected while not yet subscribed, and the
            // color selector styles that state.
            subscribeTx.setSelected(!isSubscribed);
            subscribeTx.setText(isSubscribed ? getContext().getString(R.string.play_list_subscribe_already)
                    : getContext().getString(R.string.play_list_subscribe));
            SkinManager.with(subscribeTx).setViewAttrs("drawableLeft",R.drawable.bb_friends_follow_point_drawable_dmodel)
                    .addViewAttrs("textColor",R.drawable.tab_item_text_color_selector_dmodel).applySkin(false);
        }
    }

    /**
     * A media bound to no topic shows no topic top label.
     */
    public void setNoBindTopics(boolean noBindTopics) {
        this.noBindTopics = noBindTopics;
    }

    /**
     * @param subscribeSp the follow button's text size
     * @param nameSp      the user name's text size
     * @param portraitDp  the portrait's width and height
     */
    public void setSizes(int subscribeSp, int nameSp, int portraitDp) {
        subscribeTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, subscribeSp);
        mUserNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameSp);
        View portrait = findViewById(R.id.user_info_portrait_img);
        ViewGroup.LayoutParams params = portrait.getLayoutParams();
        // The portrait size is converted from dp to pixels and used for both width and height. For
        // example, 40 dp at density 2.0 gives 80 px.
        params.width = params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, portraitDp,
                getResources().getDisplayMetrics());
        portrait.setLayoutParams(params);
    }

    /**
     * When isConsume is true, every tap is handed to the listener instead of being handled here.
     */
    public void setClickInterceptor(boolean isConsume, View.OnClickListener listener) {
        this.interceptClick = isConsume;
        this.clickListener = listener;
    }
}
