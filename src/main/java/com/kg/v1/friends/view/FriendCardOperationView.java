/*
 * Shows a media card's play count, comment count and like count, and handles taps on the comment,
 * like and share controls. After inflation the child views are looked up and this view becomes
 * their click listener. bindData stores the item and fills the texts, and the two update methods
 * can refresh comment or like text later. onClick debounces taps and routes them: comment taps are
 * reported and handed to an external listener, like taps go through toggleLike and doLike, and
 * share taps go to BbFriendsUtils. The item stored by the last bind, set or update call is the one
 * every tap reads, and a like changes that same object.
 */
package com.kg.v1.friends.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.commonview.prompt.ToastManager;
import com.kg.v1.logic.LikeGuideTip;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareHelper;
import com.kg.v1.share.ShareView;

import app.share.MineComponentProxy;
import app.context.AppContextHolder;
import app.friends.BbFriendsUtils;
import format.NumberFormatter;
import statistics.StatisticsReporter;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 评论、点赞、分享view
 */
public class FriendCardOperationView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "FriendCardOperationView";
    /**
     * Written by setMediaItem, bindData and both update methods, so taps always act on the most
     * recently passed item, even a null one. doLike edits its stat and relation in place.
     */
    private BbMediaItem mediaItem;
    /**
     * Kept here instead of being registered on the layout. onClick calls it for comment taps, and
     * for every tap when the item is not visible or this view is disabled.
     */
    private View.OnClickListener clickListener;
    /**
     * Time of the last accepted tap, used to drop taps that come within 200 ms of it.
     */
    private long lastClickTime;
    protected View operationLayout;
    protected TextView watchCountTx;
    protected TextView commentTx;
    protected TextView likeTx;
    protected TextView shareImg;

    public FriendCardOperationView(Context context) {
        super(context);
    }

    public FriendCardOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendCardOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation has finished, so lookup and listener wiring cannot
        // run in the constructors.
        initViews();
    }

    /**
     * Only the comment, like and share views are routed to onClick. The watch count and operation
     * layout get no listener here.
     */
    protected void initViews() {
        operationLayout =  findViewById(R.id.friend_operation_layout);
        watchCountTx = findViewById(R.id.friend_watch_count_tx);
        commentTx =  findViewById(R.id.friend_comment_tx);
        likeTx =  findViewById(R.id.friend_like_tx);
        shareImg =  findViewById(R.id.friend_share_img);

        commentTx.setOnClickListener(this);
        likeTx.setOnClickListener(this);
        shareImg.setOnClickListener(this);
    }

    public void setMediaItem(BbMediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void bindData(BbMediaItem mediaItem) {
        // A null item still replaces the stored one, and the visible texts keep whatever they
        // showed before.
        this.mediaItem = mediaItem;
        if (this.mediaItem == null) {
            return;
        }
        //作者已播放展示控制
        watchCountTx.setVisibility(BbFriendsUtils.isOwnMedia(this.mediaItem) && (mediaItem.getStatisticFromSource() == 54 ||
                                                                            mediaItem.getStatisticFromSource() == 52) ? View.VISIBLE : View.GONE);
        // Media types 1 and 11 use the video play-count format, and every other type uses the
        // friend format. The text is set even when the view was just hidden.
        if (mediaItem.getMediaType() == 1 || mediaItem.getMediaType() == 11) {
            watchCountTx.setText(BbFriendsUtils.formatVideoPlayCount(this.mediaItem));
        } else {
            watchCountTx.setText(BbFriendsUtils.formatFriendPlayCount(this.mediaItem));
        }
        updateCommentCount(mediaItem);
        updateLikeCount(mediaItem);
    }

    /**
     * Shows the formatted comment count only when stats exist and the count is neither empty nor
     * exactly "0". For example, "0" or a null stat falls back to the comment label, while "1500"
     * is passed to NumberFormatter.
     */
    public void updateCommentCount(BbMediaItem mediaItem) {
        this.mediaItem = mediaItem;
        if (this.mediaItem == null) {
            return;
        }
        BbMediaStat stat = this.mediaItem.getBbMediaStat();
        if (stat != null && !TextUtils.isEmpty(stat.getCommentNum()) && !TextUtils.equals("0", stat.getCommentNum())) {
            String countText = NumberFormatter.formatCount(getContext(),stat.getCommentNum());
            commentTx.setText(countText);
        } else {
            commentTx.setText(R.string.comment);
        }
    }

    /**
     * The like count is shown as raw text without formatting, unlike the comment count. With a
     * count present but no relation, the drawable is not re-skinned and keeps its earlier state.
     */
    public void updateLikeCount(BbMediaItem mediaItem) {
        this.mediaItem = mediaItem;
        if (this.mediaItem == null) {
            return;
        }
        BbMediaStat stat = this.mediaItem.getBbMediaStat();
        if (stat != null && !TextUtils.isEmpty(stat.getUpNum()) && !TextUtils.equals("0", stat.getUpNum())) {
            likeTx.setText(stat.getUpNum());
            BbMediaRelation relation = this.mediaItem.getBbMediaRelation();
            if (relation != null) {
                // A relation flag of exactly 1 selects the like_s icon. Any other value selects
                // the like_middle icon.
                boolean isLiked = relation.getHaveLikeOrUnLike() == 1;
                SkinManager.with(likeTx).setViewAttrs("drawableLeft", isLiked ? R.mipmap.common_btn_like_s_dmodel : R.mipmap.common_btn_like_middle_dmodel)
                        .addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            }
        } else {
            // A zero or missing count always shows the support label with the like_middle icon,
            // whatever the relation flag says.
            likeTx.setText(R.string.kg_support_text);
            SkinManager.with(likeTx).setViewAttrs("drawableLeft", R.mipmap.common_btn_like_middle_dmodel)
                    .addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * A disabled view sends every tap to the external listener, so none of the comment, like or
     * share actions run in edit mode.
     */
    public void setEditMode(boolean editMode) {
        setEnabled(!editMode);
    }

    /**
     * Overridden so the listener is only stored for delegation. It is never attached as this
     * layout's own click listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void onClick(View v) {
        // Debounce example: with the last accepted tap at 1000 ms, a tap at 1150 is dropped and a
        // tap at 1200 is accepted, because 200 is not below 200.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (!BbFriendsUtils.isMediaVisible(mediaItem) || !isEnabled()) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            return;
        }
        if (mediaItem != null && mediaItem.getMediaId() != null && mediaItem.getMediaId().startsWith("file://")) {
            String des = AppContextHolder.getAppContext().getString(R.string.bb_friend_uploading);
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), des);
            return;
        }
        // The comment tap only animates, reports and delegates. Opening comments is left to the
        // external listener.
        if (v.getId() == R.id.friend_comment_tx) {
            BbFriendsUtils.playScaleAnimation(v);
            if (mediaItem != null) {
                StatisticsReporter.getInstance().reportCommentClick(mediaItem.getMediaId(),mediaItem.getMediaType(),mediaItem.getCardUiType(),mediaItem.getImpressionId(),"",
                        String.valueOf(mediaItem.getStatisticFromSource()),mediaItem.getReason() == null ? "" : mediaItem.getReason().getJsonString(),
                        true, mediaItem.getTopicIdList());
            }
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        } else if (v.getId() == R.id.friend_like_tx) {
            BbFriendsUtils.playScaleAnimation(v);
            // Offline like taps still play the animation but change nothing.
            if (PlayerExtras.isNetworkAvailable()) {
                toggleLike();
            }
        } else if (v.getId() == R.id.friend_share_img) {
            BbFriendsUtils.playScaleAnimation(v);
            if (mediaItem == null || mediaItem.getBbMediaBasic() == null) {
                return;
            }
            // Any nonzero private type counts as secret media.
            boolean isSecretMedia = mediaItem.getBbMediaBasic().getPrivateType() == 0 ? false : true;
            // Sources 52 and 59 use share position 1, and every other source uses 0.
            int sharePosition=(mediaItem.getStatisticFromSource() == 52 || mediaItem.getStatisticFromSource() == 59)? 1:0;
            // The view's context must be an Activity, or this cast throws ClassCastException.
            BbFriendsUtils.shareMediaItem((Activity) getContext(), mediaItem, shareImg, sharePosition, 1, isSecretMedia);
        }
    }

    /**
     * Builds a share bean from the item, sets its share position to 1, reports the share and
     * creates the share view. A null bean skips all of this. Exceptions from view creation are
     * printed, not rethrown. The anchor is passed only when the bean asks to show a dislike
     * option.
     */
    public static void share(Activity aty, BbMediaItem item, View anchor, int position) {
        ShareBean sp = ShareHelper.fromMediaItem(item, position);
        if (sp != null) {
            //分享渠道位置信息
            sp.setSharePosition(1);
            StatisticsReporter.getInstance().reportShare(sp, item.getReason()==null?"":item.getReason().getJsonString());
            try {
                ShareView shareView = MineComponentProxy.getInstance().createShareView(aty, 0, sp);
                if(shareView!=null){
                    shareView.setMediaItem(item);
                    if(sp.isShowDisLike()){
                        shareView.setAnchorView(anchor);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void toggleLike() {
        BbMediaRelation mediaRelation = mediaItem == null ? null : mediaItem.getBbMediaRelation();
        if (mediaItem == null || mediaRelation == null) {
            return;
        }
        // Read before doLike flips the flag, so the icon and the reported delta below reflect the
        // state before the tap. A liked item therefore gets the like_middle icon and reports -1.
        boolean isLiked = mediaRelation.getHaveLikeOrUnLike() == 1;
        int source;
        // Source 63 gives like type 3 and media type 10 gives 5; anything else gives 2. When both
        // match, the source check wins.
        if (mediaItem.getStatisticFromSource() == 63) {
            source = 3;
        } else if (mediaItem.getMediaType() == 10) {
            source = 5;
        } else {
            source = 2;
        }
        doLike(likeTx, source);
        SkinManager.with(likeTx).setViewAttrs("drawableLeft", isLiked ? R.mipmap.common_btn_like_middle_dmodel : R.mipmap.common_btn_like_s_dmodel)
                .addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        StatisticsReporter.getInstance().reportLikeAction(true, "3",(isLiked ? -1 : 1) + "",mediaItem.getMediaId(),mediaItem.getMediaType(),mediaItem.getCardUiType(),mediaItem.getChannelId(),mediaItem.getImpressionId(),mediaItem.getStatisticFromSource(), mediaItem.getTopicIdList());
    }

    /**
     * Changes the cached count and flag before the network call is made, so the screen updates at
     * once. Nothing here restores them if the call fails.
     */
    protected void doLike(TextView view, int type) {
        BbMediaRelation mediaRelation = mediaItem == null ? null : mediaItem.getBbMediaRelation();
        BbMediaStat stat = mediaItem == null ? null : mediaItem.getBbMediaStat();
        if (mediaItem == null || mediaRelation == null) {
            return;
        }
        boolean liked = mediaRelation.getHaveLikeOrUnLike() == 1;
        if (stat != null) {
            try {
                // A null or non-numeric count throws here. The catch leaves the count and text
                // unchanged, but the flag flip and the request below still run.
                int count = Integer.parseInt(stat.getUpNum());
                if (liked) {
                    count--;
                } else {
                    count++;
                }
                stat.setUpNum("" + count);
                // Counts at or below zero show blank text. For example, unliking a count of 1
                // stores "0" and clears the label.
                if (count <= 0) {
                    view.setText("");
                } else {
                    view.setText(String.valueOf(count));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flag becomes 1 after a like and 0 after an unlike, so the next tap reverses it.
        mediaRelation.setHaveLikeOrUnLike(!liked ? 1 : 0);
        // Sends +1 for a like and -1 for an unlike, with the type that toggleLike chose.
        InteractionApi.supportVideo(liked ? -1 : 1, mediaItem.getMediaId(), type,mediaItem.getReason()!=null?mediaItem.getReason().getJsonString():"",mediaItem.getUserId());
        // The like guide tip appears only when a like is added, never on unlike.
        if (!liked) {
            LikeGuideTip.getInstance().showGuide(view);
        }
    }
}
