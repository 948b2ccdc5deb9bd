/*
 * Shows an author row for a media item, made of a portrait, a name, a follow button and an
 * optional dislike icon, and runs follow or unfollow from that button. Views are found in
 * onFinishInflate, and bindData then sets the button from the item's relation, hides it for the
 * session user's own items and fills in name and portrait. doSubscribe flips the current relation
 * and sends the request for the item bound at that moment. On success it posts an UpdateFollow,
 * updates that item's relation, and updates the button only while the same item is still bound. If
 * a follow fails because login is required, a pending flag lets onLoginEvent, called by the host,
 * send it again.
 */
package com.kg.v1.index.follow;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.UserSession;
import app.dislike.DislikeCheckView;
import app.friends.BbFriendsUtils;
import app.model.RangeHolder;
import app.screen.ScreenLayoutUtil;
import appbridge.FragmentStack;
import imageloader.ImageLoader;

import com.mirovex.model.RecommendResponse;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.prompt.ToastManager;
import com.commonview.view.LeftDrawableCenteredView;
import com.commonview.view.PushNotificationsDialog;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.base.PushNotificationHelper;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.InteractionApi;
import statistics.StatisticsReporter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class SubscribeCombinationView extends RelativeLayout implements View.OnClickListener {
    private ImageView mPortrait;
    protected ImageView mDislikeImage;
    protected RelativeLayout mUserInfoArea;
    protected TextView mUserNameText;

    /**
     * The item currently bound. bindData may replace it while a request is in flight, so callbacks
     * compare it with the item they captured.
     */
    private BbMediaItem mItem;
    /**
     * Written into each UpdateFollow posted after a successful request and sent with the user-home
     * statistic.
     */
    private int mSource;
	/**
	 * Passed to the push notification prompt shown before a follow.
	 */
	private int mPushType;
    private LeftDrawableCenteredView mSubscribeButton;

    /**
     * Time of the last accepted click, used for the 200 ms debounce in onClick.
     */
    private long mLastClickTime;
    /**
     * Set when a login-required follow opens the login screen; onLoginEvent consumes it.
     */
    private boolean mPendingLogin = false;
    /**
     * Gates only the user-home navigation; the dislike and follow clicks ignore it.
     */
    private boolean mClickEnabled = true;

    private SubscribeCallback mCallback;
    private int mLoginFrom;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews calls methods on the follow button and user-info area without null checks, so
        // the inflated layout must contain both.
        initViews();
    }

    public SubscribeCombinationView(Context context) {
        this(context, null);
    }

    public SubscribeCombinationView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyle to RelativeLayout.
        this(context, attrs, -1);
    }

    public SubscribeCombinationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        // Clicks within 200 ms of the last accepted one are dropped. For clicks at 1000, 1150 and
        // 1200 ms, only the first and third are accepted.
        if (System.currentTimeMillis() - mLastClickTime >= 200) {
            mLastClickTime = System.currentTimeMillis();
        } else {
            return;
        }

        // A fully transparent view ignores all clicks.
        if (getAlpha() == 0) {
            return;
        }

        // Both the dislike icon and the right-hand area open the dislike reason chooser for the
        // bound item.
        if (v.getId() == R.id.friend_dislike_img || v.getId() == R.id.friend_right_ly) {
            DislikeCheckView.DislikeReasonContent.create().show((Activity) getContext(), null, mItem, mDislikeImage);
            StatisticsReporter.getInstance().reportDislikeClick(1, mItem);
        } else if (v.getId() == R.id.user_info_subscribe_tx_ly) {
            if (PlayerExtras.isNetworkAvailable()) {
				// Toggles the follow state only when the network is available; isFromClick is
				// false and the current login state is passed as isFromLogin.
				doSubscribe(false, UserSession.getInstance().isLoggedIn());
            }		
		} else {
            if (mClickEnabled) {
                if (PlayerExtras.isNetworkAvailable()) {
                    if (mItem != null && mItem.getBbMediaUser() != null) {
                        BbMediaUser user = mItem.getBbMediaUser();
                        BbMediaRelation relation = mItem.getBbMediaRelation();
                        if (!TextUtils.isEmpty(user.getUserId())) {
                            // The user home opens only when the FragmentStack check returns true
                            // for this user id.
                            if (FragmentStack.popIfKeyMatchesGroupB(user.getUserId())) {
                                UserBaseSwipeActivity.startUserHome((Activity) getContext(), user,
                                        relation!=null&&relation.getFollow(),
                                        false, false);
                                StatisticsReporter.getInstance().reportUserHomeClick(user.getUserId(), mSource, mItem);
                            }
                        }
                    }
                }
            }
        }
    }

    public void initViews() {
        mDislikeImage = (ImageView) findViewById(R.id.friend_dislike_img);
        if (mDislikeImage != null) {
            mDislikeImage.setOnClickListener(this);
        }

        mUserInfoArea = (RelativeLayout) findViewById(R.id.user_info_area);
        mSubscribeButton = (LeftDrawableCenteredView) findViewById(R.id.user_info_subscribe_tx_ly);
        if(BbFriendsUtils.isOwnMedia(mItem)){
            mSubscribeButton.setVisibility(View.GONE);
        }

        mPortrait = (ImageView) findViewById(R.id.user_info_portrait_img);
        mUserNameText = (TextView) findViewById(R.id.user_info_name_tx);


        mSubscribeButton.setOnClickListener(this);
        mUserInfoArea.setOnClickListener(this);
        SkinManager.with(mSubscribeButton).setViewAttrs("background", R.drawable.kg_follow_btn_bg_selecte_dmodel).applySkin(false);
        SkinManager.with(mUserNameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
    }

    public void setStatData(int source, int pushType, int loginFrom) {
        mSource = source;
	    mPushType = pushType;
        mLoginFrom = loginFrom;
    }

    public void setSubscribeCombinationCallback(SubscribeCallback callback) {
        mCallback = callback;
    }

    public void releasePortrait(){
        if (mPortrait != null) {
            mPortrait.setImageDrawable(null);
            ImageLoader.getInstance().clear(mPortrait);
        }
    }

    /**
     * Followed shows the selected state and the "already" text with no icon; not followed shows
     * the add-user icon and the subscribe text.
     */
    public void updateSubscribeButton(boolean isFollow) {
        if (mSubscribeButton != null) {
            mSubscribeButton.setSelected(isFollow);
            if(isFollow){
                mSubscribeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }else {
                mSubscribeButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.kg_add_user_follow),
                        null, null, null);
            }
            mSubscribeButton.setText(isFollow ? getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));
        }
    }

    public void setShown(boolean isShown) {
        setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public void setUserInfoVisible(boolean visible) {
        if (mPortrait != null) {
            mPortrait.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (mUserNameText != null) {
            mUserNameText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    public void bindData(final BbMediaItem item) {
        mItem = item;
        // A missing item or relation is shown as not followed.
        boolean isFollow = mItem != null && mItem.getBbMediaRelation() != null && mItem.getBbMediaRelation().getFollow();
        updateSubscribeButton(isFollow);

        BbMediaUser user = item == null ? null : item.getBbMediaUser();
        // The button is hidden when the item's author id equals the session user id.
        if(user!=null && StringUtils.maskNull(user.getUserId()).equals(UserSession.getInstance().getUserId())){
            mSubscribeButton.setVisibility(View.GONE);
        } else {
            mSubscribeButton.setVisibility(View.VISIBLE);
        }
        if (null != mUserNameText) {
            mUserNameText.setMaxWidth(ScreenLayoutUtil.getHalfContentWidth());
        }

        // Own media with a session nickname takes name and icon from the session; otherwise both
        // come from the item's user, with an empty name when there is no user.
        if(!TextUtils.isEmpty(UserSession.getInstance().getNickName()) && BbFriendsUtils.isOwnMedia(item)){
            if(mUserNameText != null){
                mUserNameText.setText(UserSession.getInstance().getNickName());
            }
            if(UserSession.getInstance().getUserIcon() != null){
                ImageLoader.getInstance().loadImage(getContext(), mPortrait, UserSession.getInstance().getUserIcon(), R.drawable.item_user_icon_placeholder_color);
            }
        }else{
            if(mUserNameText != null){
                mUserNameText.setText(user == null ? "" : user.getNickName());
            }
            if (user != null && user.getUserIcon() != null) {
                ImageLoader.getInstance().loadImage(getContext(), mPortrait, user.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
            }
        }

        if (mDislikeImage != null) {
            // The dislike icon is shown only when canShowDislike accepts the item's statistic
            // source.
            mDislikeImage.setVisibility(mItem != null && canShowDislike(mItem.getStatisticFromSource()) ? View.VISIBLE : View.GONE);
        }
    }

    private boolean canShowDislike(int source) {
        if (BbFriendsUtils.isOwnMedia(mItem)) {
            return false;
        }
        // Example: source 31 with no ext or label 2 shows the icon; source 31 with label 1, or
        // source 2, hides it. Own media always hides it.
        return (source == 1 || source == 31 || source == 51) && (mItem.getBbMediaExt() == null || mItem.getBbMediaExt().getMediaLabel() != 1);
    }

    /**
     * Returns true only when it handled the event, meaning getMin() is 0 and a follow is pending.
     * It then calls doSubscribe again, which flips whatever relation the bound item has at that
     * time.
     */
    public boolean onLoginEvent(RangeHolder event) {
        if (event.getMin() == 0 && mPendingLogin) {
            mPendingLogin = false;
			doSubscribe(false, true);
		    StatisticsReporter.getInstance().reportLoginFrom("login_from_follow");
        } else {
            return false;
        }
        return true;
    }

    /**
     * Uses the current login state as isFromLogin.
     */
    public void subscribe(boolean isFromClick) {
        doSubscribe(isFromClick,  UserSession.getInstance().isLoggedIn());
    }

    public void doSubscribe(boolean isFromClick,boolean isFromLogin ){
        // Without an item, relation and user, nothing is sent and no statistic or callback fires.
        if (mItem == null || mItem.getBbMediaRelation() == null || mItem.getBbMediaUser() == null) {
            return;
        }

        // isFollow is the requested new state, the opposite of the current relation. For example,
        // relation false gives isFollow true, which shows the push prompt and sends a follow.
        final boolean isFollow = !mItem.getBbMediaRelation().getFollow();
        if (isFollow) {
            PushNotificationHelper.getInstance().showNotificationDialog((Activity) getContext(), PushNotificationsDialog.Type.Details_Flow,isFromLogin, mPushType);
        }
        // Captures the item so the callbacks update the item the request was for, even if bindData
        // rebinds the view meanwhile.
        final BbMediaItem item = mItem;
        InteractionApi.followUser(mItem.getBbMediaUser().getUserId(), null, isFollow, new InteractionApi.ResultCallback2<List<CardDataItemForMain>, RecommendResponse>() {
            @Override
            public List<CardDataItemForMain> getData() {
                return null;
            }

            @Override
            public void onSuccess5(List<CardDataItemForMain> data) {
                // The toast uses the user of the item the request was sent for.
                ToastManager.getInstance().showToast(getContext(), isFollow ? getResources().getString(R.string.kg_tips_follow_someone, item.getBbMediaUser().getNickName()) : getResources().getString(R.string.kg_tips_unfollow));

                UpdateFollow followEvent = new UpdateFollow(isFollow ? 1 : 2, item.getBbMediaUser().getUserId());
                followEvent.source = mSource;
                EventBus.getDefault().post(followEvent);

                // The button changes only if the same item is still bound; the captured item's
                // relation is updated in any case.
                if (item == mItem) {
                    updateSubscribeButton(isFollow);
                }
                if (item != null) {
                    item.getBbMediaRelation().setFollow(isFollow);
                }
                if (mCallback != null) {
                    mCallback.onSubscribeData(isFollow, data);
                }
            }

            @Override
            public void onFailure2(RecommendResponse error) {
                if (isFollow) {
                    if (error != null && error.isLoginRequired()) {
                        if (getContext() != null) {
                            FollowLoginActivity.start(getContext(), String.valueOf(error.getCount()), mLoginFrom);
                            // Only armed when a context exists, since onLoginEvent relies on this
                            // flag to retry.
                            mPendingLogin = true;
                        }
                    } else {
                        ToastManager.getInstance().showToast(getContext(), getResources().getString(R.string.kg_tips_follow_error));
                    }
                } else {
                    ToastManager.getInstance().showToast(getContext(), getResources().getString(R.string.kg_tips_unfollow_error));
                }
                if (item == mItem) {
                    // On any failure the button and the captured item's relation go back to
                    // !isFollow, which is the state before the click.
                    updateSubscribeButton(!isFollow);
                }

                if (item != null) {
                    item.getBbMediaRelation().setFollow(!isFollow);
                }
            }
        });
        // The statistic and callback run right after the request is sent, before any result; the
        // callback gets 1 for a follow and -1 for an unfollow.
        StatisticsReporter.getInstance().reportFollowClick(mItem, null, mItem.getStatisticFromSource(), isFollow);

        if (mCallback != null) {
            mCallback.onSubscribeCombinationViewEvent(SubscribeCallback.EVENT_SUBSCRIBE, isFollow ? 1 : -1, isFromClick);
        }
    }

    /**
     * Host hooks: onSubscribeCombinationViewEvent fires when a request is sent, and
     * onSubscribeData fires on success with the data InteractionApi returned.
     */
    public static interface SubscribeCallback {
        static final int EVENT_SUBSCRIBE = 0x1;

        public void onSubscribeCombinationViewEvent(int event, int isFollow, boolean isFromClick);

        public void onSubscribeData(boolean isFollow, List<CardDataItemForMain> data);
    }

}
