/*
 * Shows one feed media item as a card with a colored square preview, title, counts, uploader name
 * and portrait, follow button, and share and dislike buttons. bindData fills these views from the
 * card's display media item. onViewClick turns taps into posted card events, statistics reports,
 * share or dislike dialogs, or EventBus messages. handleEvent and handleCardCommand let outside
 * code swap in a new cardDataItem, refresh parts of it, or ask for playback, and handlePlayerEvent
 * animates the follow button in or out. currentMediaId is shared state: updateFollowState sets it,
 * detaching clears it, and bindData compares it to tell a reused view from a rebind of the same
 * item.
 */
package com.kg.v1.card.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.context.AppContextHolder;
import app.debug.DebugSwitches;
import app.dislike.DislikeCheckView;
import app.screen.ScreenLayoutUtil;
import app.share.MineComponentProxy;
import app.videocard.VideoCardStyle;
import format.NumberFormatter;
import textstyle.TextStyleHelper;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.ripple.RippleCompatDrawable;
import com.commonview.ripple.RippleDecorView;
import com.commonview.view.LoadingDrawable;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.eventbus.FeedFollowToLogin;
import com.kg.v1.index.base.BasePageHelper;
import com.kg.v1.index.follow.FollowRecommendUserListLy;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareHelper;
import com.kg.v1.share.ShareType;
import com.kg.v1.share.ShareView;
import com.kg.v1.view.CircleImageView;
import imageloader.ImageLoader;
import statistics.StatisticsReporter;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * play square card view implement.
 */
public class KgPlaySquareCardViewImpl
        extends AbsPlayerCardItemView {
    /**
     * Tag passed to DebugLog in startFollowAnimation.
     */
    protected static final String TAG = "KgPlaySquareCardViewImpl";

    /**
     * Media id of the item last seen by updateFollowState. bindData compares it before
     * updateFollowState runs to detect that a reused view now shows a different item.
     */
    protected String currentMediaId;

    /**
     * Background colors for the preview area, read in bindData with the card's stored index, which
     * runs from 0 to 29 when chosen here.
     */
    protected TypedArray colorArray;

    protected ImageView previewImage;
    protected ImageView previewPlayImage;
    protected FrameLayout playerContainer;

    protected TextView titleText;
    protected ImageView hotspotImage;
    protected TextView watchCountText;
    protected TextView reasonText;

    protected TextView likeText;
    protected FollowRecommendUserListLy recommendList;
    private ImageView likeImage;
    protected ImageView commentImage;
    protected TextView commentText;
    protected ImageView shareImage;
    protected ImageView dislikeImage;

    protected ImageView loadingView;
    protected LoadingDrawable loadingDrawable;
    protected FrameLayout videoAreaContainer;
    protected RelativeLayout baseInfoLayout;
    protected RelativeLayout movieInfoLayout;
    private RelativeLayout commentLayout;
    private TextView commentDetailText;
    private TextView commentMoreText;

    protected RelativeLayout portraitBgLayout;
    protected CircleImageView portraitImage;
    protected TextView userNameText;
    protected ImageView followImage;
    /**
     * Direct share buttons; bindData hides both whenever the follow button is not visible.
     */
    protected ImageView sharePyqImage, shareWxImage;

    protected View titleArea;
    protected View paddingView;
    /**
     * Shown only for media items whose type is 2.
     */
    protected View audioLayout;

    public KgPlaySquareCardViewImpl(Context context) {
        this(context, null);
    }

    public KgPlaySquareCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgPlaySquareCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clearing currentMediaId makes the next updateFollowState treat the bound item as new, so the
     * follow UI is reset on the first bind after reattaching.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //当绑定的view被detach时，重置 currentMediaId状态。
        currentMediaId = null;
    }

    /**
     * Looks up the child views of the card layout, registers this view as click listener on the
     * tappable ones, sets up the loading spinner and applies text styles.
     */
    @Override
    protected void initViews() {
        super.initViews();
        // The obtained TypedArray is kept for the view's lifetime because bindData reads a color
        // from it on every bind.
        colorArray = getResources().obtainTypedArray(R.array.color_array);
        this.previewImage = (ImageView) findViewById(R.id.player_ui_preview_img);
        this.previewPlayImage = (ImageView) findViewById(R.id.player_ui_preview_play_img);
        this.playerContainer = (FrameLayout) findViewById(R.id.player_container);
        this.titleText = (TextView) findViewById(R.id.movie_name_tx);
        this.hotspotImage = (ImageView) findViewById(R.id.movie_hotspot_img);
        this.watchCountText = (TextView) findViewById(R.id.movie_watch_count_tx);
        this.reasonText = (TextView) findViewById(R.id.movie_reason_tx);
        this.likeText = (TextView) findViewById(R.id.movie_like_tx);
        this.likeImage = (ImageView) findViewById(R.id.movie_like_img);
        // likeImage, commentImage and commentLayout are null-checked, but the other views are
        // dereferenced directly, so the layout must contain those.
        if (likeImage != null)
            this.likeImage.setOnClickListener(this);
        this.likeText.setOnClickListener(this);

        this.recommendList = findViewById(R.id.user_info_recommend_list_view);
        this.commentImage = (ImageView) findViewById(R.id.movie_comment_img);
        this.commentText = (TextView) findViewById(R.id.movie_comment_tx);
        this.shareImage = (ImageView) findViewById(R.id.movie_share_img);
        this.dislikeImage = (ImageView) findViewById(R.id.movie_dislike_img);
        this.userNameText = findViewById(R.id.user_info_name_tx);
        this.followImage = findViewById(R.id.user_follow_tx);
        this.followImage.setOnClickListener(this);
        this.portraitBgLayout = (RelativeLayout) findViewById(R.id.user_info_portrait_bg);
        this.portraitImage = (CircleImageView) findViewById(R.id.user_info_portrait_img);
        this.titleArea = findViewById(R.id.movie_title_area);
        this.paddingView = findViewById(R.id.movie_padding_view);
        this.loadingView = (ImageView) findViewById(R.id.player_ui_loading_pb);
        // The spinner is drawn white on a transparent background at the large size, with no arrow
        // and full alpha, and it is set as the loadingView image.
        this.loadingDrawable = new LoadingDrawable(getContext(), loadingView);
        this.loadingDrawable.setBackgroundColor(R.color.transparent);
        this.loadingDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.white)});
        this.loadingDrawable.updateSizes(LoadingDrawable.LARGE);
        this.loadingDrawable.setArrowScale(1.0f);
        this.loadingDrawable.setStartEndTrim(0.0f, 0.5f);
        this.loadingDrawable.showArrow(false);
        this.loadingDrawable.setAlpha(255);
        this.loadingView.setImageDrawable(loadingDrawable);
        this.videoAreaContainer = findViewById(R.id.video_area_container);
        this.videoAreaContainer.setOnClickListener(this);
        this.baseInfoLayout = findViewById(R.id.movie_base_info_layout);
        this.movieInfoLayout = findViewById(R.id.movie_info_layout);
        this.movieInfoLayout.setOnClickListener(this);
        this.commentLayout = findViewById(R.id.video_comment_layout);
        this.commentDetailText = findViewById(R.id.video_comment_detail);
        this.commentMoreText = findViewById(R.id.video_comment_more);
        this.audioLayout = findViewById(R.id.player_ui_audio_ly);
        this.portraitImage.setOnClickListener(this);
        this.userNameText.setOnClickListener(this);
        if (commentImage != null)
            this.commentImage.setOnClickListener(this);
        this.commentText.setOnClickListener(this);
        if (commentLayout != null) {
            this.commentLayout.setOnClickListener(this);
        }
        this.shareImage.setOnClickListener(this);
        this.dislikeImage.setOnClickListener(this);
        // Gives the title area the card background of the current card style.
        VideoCardStyle.setCardBackground(this.titleArea);
        this.shareWxImage = (ImageView) findViewById(R.id.share_wx_img);
        this.sharePyqImage = (ImageView) findViewById(R.id.share_pyq_img);
        this.shareWxImage.setOnClickListener(this);
        this.sharePyqImage.setOnClickListener(this);
        // TextStyleHelper runs before VideoCardStyle, so for the title and watch count any
        // attribute both set keeps VideoCardStyle's value.
        TextStyleHelper.applyTitleStyle(titleText);
        TextStyleHelper.applyUserNameStyle(userNameText);
        TextStyleHelper.applyWatchCountStyle(watchCountText);
        TextStyleHelper.applyCountStyle(likeText);
        TextStyleHelper.applyCountStyle(commentText);

        VideoCardStyle.applyTitleStyle(titleText);
        VideoCardStyle.applyWatchStyle(watchCountText);
    }

    /**
     * Heights are set again on every attach, so a change of card style takes effect the next time
     * the card enters the window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View containerView = findViewById(R.id.video_area_container);
        ViewGroup.LayoutParams clp = containerView.getLayoutParams();
        // Both containers get the same height, the content video height for the Bobo card style
        // and the plain video height otherwise, so the player fills the preview area.
        clp.height = VideoCardStyle.isBoboCardStyle() ? ScreenLayoutUtil.getContentVideoHeight() : ScreenLayoutUtil.getVideoHeight();
        containerView.setLayoutParams(clp);
        View playerContainerView = findViewById(R.id.player_container);
        ViewGroup.LayoutParams pclp = playerContainerView.getLayoutParams();
        pclp.height = VideoCardStyle.isBoboCardStyle() ? ScreenLayoutUtil.getContentVideoHeight() : ScreenLayoutUtil.getVideoHeight();
        playerContainerView.setLayoutParams(pclp);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_player_square_view_v1;
    }

    /**
     * Resets recycled state, then fills preview, counts, title, reason, name, follow and like
     * views from the display media item. When that item is null the fields fall back to empty
     * text.
     */
    @Override
    protected void bindData(CardDataItemForMain item) {
        // The recommend list is hidden on every bind. Only updateUserInfo, reached through
        // handleEvent id 6 with a Boolean argument, shows it again.
        if (recommendList != null) {
            recommendList.setVisibility(View.GONE);
        }
        BbMediaItem media = item.getDisplayMediaItem();
        BbMediaBasic base = media == null ? null : media.getBbMediaBasic();
        BbMediaStat stat = media == null ? null : media.getBbMediaStat();
        BbMediaUser user = media == null ? null : media.getBbMediaUser();
        BbMediaRelation rel = media == null ? null : media.getBbMediaRelation();

        // This check must come before updateFollowState at the end of the method. That call
        // overwrites currentMediaId, after which a new item would look like the old one and the
        // share tip state would not be reset.
        if (!TextUtils.equals(currentMediaId, media == null ? null : media.getMediaId())) {
            shareTipsShown = false; // 如果是回收利用的view，则动态分享将命令修改为false
            if (shareImage != null && shareImage instanceof KgCardShareImageView) {
                ((KgCardShareImageView) shareImage).stopAnimation(); // 如果不是同一个id，则回收利用的view设置未分享状态和分享图标
            }
        }
        // The dislike button is visible only when the item's enabled flag is set.
        dislikeImage.setVisibility(item.enabled ? View.VISIBLE : View.GONE);
        // The placeholder is set before any logo load, so a reused view whose new item has no logo
        // does not keep the previous item's image.
        previewImage.setImageResource(R.drawable.poly_v2_square_play_default_new);
        if (shareImage != null && shareImage instanceof KgCardShareImageView) {
            ((KgCardShareImageView) shareImage).updateShareIcon(item, false);
        }
        if (audioLayout != null) {
            audioLayout.setVisibility(media != null && media.getMediaType() == 2 ? View.VISIBLE : View.GONE);
        }
        // An index of -1 means no color has been picked yet. nextInt(30) returns 0 to 29, and
        // storing it on the item keeps the same color when the card is bound again.
        if (item.getIndex() == -1) {
            item.setIndex(new Random().nextInt(30));
        }
        // TypedArray.getColor returns the default 0, which is transparent, when the entry at that
        // index has no color.
        videoAreaContainer.setBackgroundColor(colorArray.getColor(item.getIndex(), 0));
        if (media != null && media.getLogo() != null) {
            ImageLoader.getInstance().loadImage(getContext(), this.previewImage, media.getLogo(), requestOptions);
        }

        titleText.setText(base != null ? base.getTitle() : "");

        // Null stat, empty text or the string "0" all give an empty label. For example, "0" shows
        // nothing, while "25" is shown as NumberFormatter formats it.
        if (null != stat && !TextUtils.isEmpty(stat.getCommentNum()) && !TextUtils.equals("0", stat.getCommentNum())) {
            String commentNumInfo = NumberFormatter.format(getContext(), stat.getCommentNum());
            commentText.setText(commentNumInfo);
        } else {
            commentText.setText("");
        }
        // Unlike the comment count, the like count is shown as the raw string without
        // NumberFormatter.
        if (null != stat && !TextUtils.isEmpty(stat.getUpNum()) && !TextUtils.equals("0", stat.getUpNum())) {
            likeText.setText(stat.getUpNum());
        } else {
            likeText.setText("");
        }
        watchCountText.setText(media == null ? "" : media.getWatchCountContent());

        // 显示推荐理由的字段
        if (DebugSwitches.getVideoReasonRecommendationSwitch()) {
            // With the debug switch on, the reason JSON is shown one "key = value" per line
            // through formatReasonJson, or as empty text when the item has no reason.
            StringBuilder reasonContent = new StringBuilder();
            if (media.getReason() != null)
                reasonContent.append(formatReasonJson(media.getReason().toString()));
            reasonText.setText(reasonContent.toString());
            reasonText.setVisibility(View.VISIBLE);
        } else {
            reasonText.setVisibility(View.GONE);
        }

        // Passing false hides the follow button only when the media id changed, because
        // updateFollowState then calls updateFollowUi(false, false). For the same id the current
        // follow state is kept, which decides the branch below.
        updateFollowState(false);

        // The button is still visible only when a player event showed it for this same item. In
        // that case its icon is refreshed from the relation's follow flag, and otherwise the name
        // takes the default left padding and the direct share buttons are hidden.
        if (followImage.getVisibility() == View.VISIBLE) {
            boolean follow = rel == null ? false : rel.getFollow();
            userNameText.setText(user == null ? "" : user.getNickName());
            SkinManager.with(followImage).setViewAttrs("src", follow ?
                    R.mipmap.common_btn_following_dmodel : R.mipmap.common_btn_add_follow_dmodel)
                    .applySkin(false);
        } else {
            userNameText.setText(user == null ? "" : user.getNickName());
            userNameText.setPadding((int) getResources().getDimension(R.dimen.common_simplify_margin_left_and_right), 0, 0, 0);
            sharePyqImage.setVisibility(View.GONE);
            shareWxImage.setVisibility(View.GONE);
        }

        if (user != null && user.getUserIcon() != null) {
            ImageLoader.getInstance().loadImage(getContext(), this.portraitImage, user.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        }

        // The like icon is the s variant only when haveLikeOrUnLike is exactly 1, and the middle
        // variant for 0, other values or no relation.
        boolean haveLike = rel != null && rel.getHaveLikeOrUnLike() == 1;
        SkinManager.with(likeText).setViewAttrs("drawableLeft",
                haveLike ? R.mipmap.common_btn_like_s_dmodel : R.mipmap.common_btn_like_middle_dmodel)
                .addViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
    }

    /**
     * 更新关注
     *
     * @param needAnim 是否带动画
     */
    private void updateFollowState(boolean needAnim) {
        // Records the media id from cardDataItem.getMediaItem() and resets the follow UI only when
        // that id changed or needAnim is set. needAnim is passed as updateFollowUi's follow
        // argument, so false hides the button and true would call updateFollowButton(false, true).
        boolean equalMediaId = false;
        BbMediaItem item = cardDataItem.getMediaItem();
        // A null item or null id leaves currentMediaId unchanged, and equalMediaId stays false, so
        // the follow UI is still reset.
        if (item != null && item.getMediaId() != null) {
            if (TextUtils.equals(currentMediaId, item.getMediaId())) {
                equalMediaId = true;
            } else {
                currentMediaId = item.getMediaId();
            }
        }
        if (!equalMediaId || needAnim) {
            updateFollowUi(false, needAnim);
        }
    }

    /**
     * Sizes the ripple of the base info area to that layout when its parent is a RippleDecorView.
     * The max radius is the larger side, so a 300 by 120 layout gets radius 300.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (baseInfoLayout != null && baseInfoLayout.getParent() instanceof RippleDecorView) {
            int size = Math.max(baseInfoLayout.getMeasuredWidth(), baseInfoLayout.getMeasuredHeight());
            RippleCompatDrawable drawable = ((RippleDecorView) (baseInfoLayout.getParent())).getDrawable();
            drawable.setMeasuredSize(baseInfoLayout.getMeasuredWidth(), baseInfoLayout.getMeasuredHeight());
            drawable.setMaxRadius(size);
        }
    }

    // 将冒号及其之前的文字标为灰色
    private void setColoredPrefix(TextView textView, String text) {
        // Empty or null text leaves the TextView unchanged.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            // The span ends just after the first colon: for "tag:abc" the colon is at 3, so
            // characters 0 to 3 ("tag:") turn gray. Without a colon indexOf gives -1, the end
            // becomes 0, and nothing is colored.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, text.indexOf(":") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(spannable);
        }
    }

    /**
     * Every tap is first recorded with markSquareClick, then dispatched on the view id. Each
     * branch acts only on ids registered in initViews.
     */
    @Override
    public void onViewClick(View view) {
        BasePageHelper.markSquareClick();
        if (view.getId() == R.id.video_area_container) {
            // Taps that arrive before the main click timeout has passed are ignored, so a quick
            // repeat tap does not start playback twice.
            if (BasePageHelper.isMainClickTimeout()) {
                if (DebugLog.isDebug())
                    DebugLog.w("playerControlLogic", "watchPreCache", "user Click Play");
                CardEventData data = new CardEventData(CardEvent.SquarePlay);
                data.setPayload(this);
                postCardEvent(data);
            } else {
                if (DebugLog.isDebug())
                    DebugLog.w("playerControlLogic", "animation square onClick ignore");
            }
        } else if (view.getId() == R.id.movie_info_layout) {
            // The play-click statistic below is reported even when the timeout gate ignored the
            // tap.
            if (BasePageHelper.isMainClickTimeout()) {
                CardEventData data = new CardEventData(CardEvent.Play);
                data.setPayload(this);
                postCardEvent(data);
            } else {
                if (DebugLog.isDebug())
                    DebugLog.w("playerControlLogic", "animation square onClick ignore");
            }
            if (cardDataItem != null && cardDataItem.getDisplayMediaItem() != null)
                StatisticsReporter.getInstance().reportPlayClick(cardDataItem.getDisplayMediaItem());
        } else if (view.getId() == R.id.user_info_portrait_img || view.getId() == R.id.user_info_name_tx) {
            // The user info event is sent whenever a display item exists, but the user-click
            // report needs a user because it reads the user id.
            BbMediaItem item = cardDataItem.getDisplayMediaItem();
            if (item != null) {
                sendEvent(CardEvent.ShowUserInfo);
                if (item.getBbMediaUser() != null) {
                    StatisticsReporter.getInstance().reportUserClick(item.getMediaId(), item.getMediaType(), item.getCardUiType(),
                            item.getImpressionId(), item.getChannelId(), item.getBbMediaUser().getUserId(),
                            item.getStatisticFromSource(), item.getReason() == null ? "" : item.getReason().getJsonString());
                }
            }
        } else if (view.getId() == R.id.movie_share_img) {
            // Auto play is cancelled before the dialog opens. The context is cast to Activity, so
            // this card must be hosted in one.
            sendEvent(CardEvent.CANCEL_AUTO_PLAY);
            BbMediaItem item = cardDataItem.getDisplayMediaItem();
            if (item != null && item.getBbMediaBasic() != null) {
                showShareDialog((Activity) getContext(), item, shareImage, 1, getCardDataItem());
            }
        } else if (view.getId() == R.id.movie_dislike_img) {
            // Opens the dislike reason panel anchored to the dislike button and reports it with
            // type 1. The same Activity cast applies as for sharing.
            DislikeCheckView.DislikeReasonContent.create().show((Activity) getContext(), null, cardDataItem.getDisplayMediaItem(), dislikeImage);
            // 数据报表
            StatisticsReporter.getInstance().reportDislike(1, cardDataItem.getDisplayMediaItem());
        } else if (view.getId() == R.id.movie_comment_img || view.getId() == R.id.movie_comment_tx) {
            // A comment tap posts Play with position 1, which differs from the info-area tap that
            // sets no position, and is not gated by the click timeout.
            CardEventData data = new CardEventData(CardEvent.Play);
            data.setPosition(1);
            data.setPayload(this);
            postCardEvent(data);


            BbMediaItem item = cardDataItem.getDisplayMediaItem();
            if (item != null) {
                String fromSource = "";
                // Only sources 1 and 5 are copied into fromSource. Source 7, for example, gives
                // fromSource "" while the next argument still carries "7".
                if (item.getStatisticFromSource() == 1) {
                    fromSource = String.valueOf(1);
                } else if (item.getStatisticFromSource() == 5) {
                    fromSource = String.valueOf(5);
                }
                StatisticsReporter.getInstance().reportCardClick(item.getMediaId(), item.getMediaType(), item.getCardUiType(), item.getImpressionId(),
                        fromSource, String.valueOf(item.getStatisticFromSource()), item.getReason() == null ? "" : item.getReason().getJsonString(), true, item.getTopicIdList());
            }
        } else if (view.getId() == R.id.movie_like_img || view.getId() == R.id.movie_like_tx) {
            // Without a network, like taps do nothing.
            if (!PlayerExtras.isNetworkAvailable())
                return;
            likeVideo();
        } else if (view.getId() == R.id.user_follow_tx) {
            resetAutoScroll();
        } else if (view.getId() == R.id.share_wx_img) {
            shareToWeixin();
        } else if (view.getId() == R.id.share_pyq_img) {
            shareToPyq();
        }
    }

    /**
     * Posts a FeedFollowToLogin message with the media id to the default EventBus. It does nothing
     * when offline, when there is no display item, or when the item's source is not followable.
     */
    private void resetAutoScroll() {
        if (!PlayerExtras.isNetworkAvailable())
            return;
        if (cardDataItem == null || cardDataItem.getDisplayMediaItem() == null)
            return;

        if (isFollowableSource(cardDataItem.getDisplayMediaItem().getStatisticFromSource())) {
            FeedFollowToLogin message = new FeedFollowToLogin(cardDataItem.getDisplayMediaItem().getMediaId());
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Passes 2 as the feedback source to updateLikeState.
     */
    private void likeVideo() {
        updateLikeState(likeText, 2);
    }

    /**
     * 点赞后替换点赞图标
     *
     * @param view
     */
    @Override
    protected void updateLikeState(TextView view, int sourceFeedback) {
        // haveLike is read before super.updateLikeState runs, and the icon picked is the opposite
        // of that earlier state. A liked item (1) gets the middle icon and an unliked one the s
        // icon, the reverse of the mapping in bindData.
        BbMediaItem item = cardDataItem.getDisplayMediaItem();
        BbMediaRelation rel = item == null ? null : item.getBbMediaRelation();
        if (item == null || rel == null)
            return;
        boolean haveLike = rel.getHaveLikeOrUnLike() == 1;
        super.updateLikeState(view, sourceFeedback);
        SkinManager.with(likeText).setViewAttrs("drawableLeft",
                haveLike ? R.mipmap.common_btn_like_middle_dmodel : R.mipmap.common_btn_like_s_dmodel)
                .addViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
    }

    /**
     * Turns a JSON object string into "key = value" lines in the iteration order of the
     * JSONObject's keys. For {"a":1,"b":"x"} that gives "a = 1\nb = x\n", and any parse or read
     * failure returns the input unchanged.
     */
    public static String formatReasonJson(String reason) {
        StringBuilder reasonStringBuilder = new StringBuilder();
        try {
            JSONObject objReason = new JSONObject(reason);
            Iterator iterator = objReason.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                reasonStringBuilder.append(key);
                reasonStringBuilder.append(" = ");
                reasonStringBuilder.append(objReason.get(key));
                reasonStringBuilder.append("\n");
            }
            // The input is replaced only after the whole loop succeeds, so a partly built result
            // is never returned.
            reason = reasonStringBuilder.toString();
        } catch (Exception e) {
        }
        return reason;
    }

    /**
     * Statistic sources for which the follow button and the follow-to-login message are allowed.
     */
    private boolean isFollowableSource(int source) {
        return source == 1 || source == 31
                || source == 4 || source == 21
                || source == 22 || source == 20;
    }

    /**
     * Does nothing unless the display item has basic info and a followable source. With follow
     * true it refreshes the name and icon and shows the button, with or without animation. With
     * follow false it hides the button, either animated or at once.
     */
    private void updateFollowButton(boolean needAnim, boolean follow) {
        if (cardDataItem.getDisplayMediaItem() == null || cardDataItem.getDisplayMediaItem().getBbMediaBasic() == null ||
                !isFollowableSource(cardDataItem.getDisplayMediaItem().getStatisticFromSource())) {
            return;
        }
        if (follow) {
            boolean flag;
            BbMediaItem item = cardDataItem.getDisplayMediaItem();
            flag = item.getBbMediaRelation() == null ? false : item.getBbMediaRelation().getFollow();
            BbMediaUser user = item.getBbMediaUser();
            userNameText.setText(user != null ? user.getNickName() : "");
            SkinManager.with(followImage).setViewAttrs("src", flag ?
                    R.mipmap.common_btn_following_dmodel : R.mipmap.common_btn_add_follow_dmodel)
                    .applySkin(false);

            // The animation runs only when the button is hidden. It is made visible just after
            // start, so it grows from 0.1 scale instead of popping in.
            if (needAnim && followImage.getVisibility() != View.VISIBLE) { // 只对隐藏状态带动画
                startFollowAnimation(0.1f, 1f, false);
            } else { // 不带动画直接显示
                followImage.setScaleX(1);
                followImage.setScaleY(1);
                // 占位
                int padding = followImage.getWidth();
                userNameText.setPadding(padding, 0, 0, 0);
            }

            // 显示关注图标
            followImage.setPadding((int)
                            getResources().getDimension(R.dimen.margin_13), 0
                    , (int) getResources().getDimension(R.dimen.margin_3), 0);
            followImage.setVisibility(View.VISIBLE);

        } else {
            BbMediaItem item = cardDataItem.getDisplayMediaItem();
            BbMediaUser user = item == null ? null : item.getBbMediaUser();
            userNameText.setText(user != null ? user.getNickName() : "");
            if (needAnim) {
                startFollowAnimation(1f, 0.1f, true);
            } else {
                followImage.setPadding(0, 0, 0, 0);
                followImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs two linear 300 ms animations together: the name's left padding and the follow button's
     * scale. With width 60 and normal padding 16, showing moves padding 16 to 76, and hiding moves
     * it 60 to 16 while scale goes 1 to 0.1.
     */
    private void startFollowAnimation(float start, float end, boolean gone) {
        int width = followImage.getWidth();
        if (DebugLog.isDebug()) DebugLog.i(TAG, "startAnim follow width = " + width);
        ValueAnimator mValueAnimator;
        float normalPadding = getResources().getDimension(R.dimen.common_simplify_margin_left_and_right);
        if (gone) {
            mValueAnimator = ValueAnimator.ofFloat(width, normalPadding);
        } else {
            mValueAnimator = ValueAnimator.ofFloat(normalPadding, normalPadding + width);
        }
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                userNameText.setPadding((int) value, 0, 0, 0);
            }
        });

        ValueAnimator mScaleAnimator = ValueAnimator.ofFloat(start, end);
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                followImage.setScaleX((float) animation.getAnimatedValue());
                followImage.setScaleY((float) animation.getAnimatedValue());
            }
        });

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setInterpolator(new LinearInterpolator());
        mAnimatorSet.setDuration(300);
        mAnimatorSet.playTogether(mValueAnimator, mScaleAnimator);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding ends with INVISIBLE rather than GONE, so the button keeps its layout
                // space and its width can be read for the next show animation.
                if (gone) {
                    followImage.setPadding(0, 0, 0, 0);
                    followImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        mAnimatorSet.start();
    }

    /**
     * 更新关注按钮状态
     *
     * @param anim   是否使用动画
     * @param follow 是否为关注状态
     */
    protected void updateFollowUi(boolean anim, boolean follow) {
        // Only the follow branch uses anim. With follow false the button is hidden at once and the
        // name is refreshed, whatever anim says.
        if (follow) {
            updateFollowButton(anim, true);
        } else {
            BbMediaItem item = cardDataItem == null ? null : cardDataItem.getDisplayMediaItem();
            BbMediaUser user = item != null ? item.getBbMediaUser() : null;
            userNameText.setText(user != null ? user.getNickName() : "");
            followImage.setPadding(0, 0, 0, 0);
            followImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shares the display item with share way 1 and position 1, using 161 for
     * ShareHelper.fromMediaItem. A null ShareBean means nothing is shared or reported.
     */
    private void shareToWeixin() {
        BbMediaItem item = cardDataItem.getDisplayMediaItem();
        ShareBean shareInfo = ShareHelper.fromMediaItem(item, 161);
        if (null != shareInfo) {
            shareInfo.setSharePosition(1);
            shareInfo.setShareWay(1);
            video.yixia.tv.bbuser.share.ShareHelper.share(getContext(), shareInfo);
            StatisticsReporter.getInstance().reportShare(shareInfo, 1);
        }
    }

    /**
     * Same as shareToWeixin but with share way 2, and reports the share with 2.
     */
    private void shareToPyq() {
        BbMediaItem item = cardDataItem.getDisplayMediaItem();
        ShareBean shareInfo = ShareHelper.fromMediaItem(item, 161);
        if (null != shareInfo) {
            shareInfo.setSharePosition(1);
            shareInfo.setShareWay(2);
            video.yixia.tv.bbuser.share.ShareHelper.share(getContext(), shareInfo);
            StatisticsReporter.getInstance().reportShare(shareInfo, 2);
        }
    }

    /**
     * Builds a ShareBean from the item and pos, tags it with source 54, and copies the anchor's
     * share type when the anchor is a KgCardShareImageView. It reports the share, then opens the
     * share view. Any exception while creating the view is printed and dropped, and a null
     * ShareBean skips all of this.
     */
    public static void showShareDialog(Activity activity, BbMediaItem item, View anchor, int pos,
                                       CardDataItemForMain itemForMain) {
        ShareBean shareInfo = ShareHelper.fromMediaItem(item, pos);
        if (null != shareInfo) {
            shareInfo.setStatisticFromSource(54);
            if (anchor != null && anchor instanceof KgCardShareImageView) {
                shareInfo.setShareIcon(((KgCardShareImageView) anchor).getShareType());
            }
            StatisticsReporter.getInstance().reportShareBean(shareInfo, item.getReason() == null ? "" : item.getReason().getJsonString());
            ShareView shareView = null;
            try {
                shareView = MineComponentProxy.getInstance().createShareView(activity, 0, shareInfo);
                if (shareView != null) {
                    shareView.setMediaItem(item);
                    if (shareInfo.isShowDisLike()) {
                        // The share view is anchored only when the bean allows the dislike option.
                        shareView.setAnchorView(anchor);
                    }
                    shareView.setShareTypeListener(new ShareView.ShareTypeListener() {
                        @Override
                        public void onShareTypeSelected(ShareType shareType) {
                            // Stores the chosen share type through
                            // KgCardShareImageView.saveLastShareType.
                            KgCardShareImageView.saveLastShareType(shareType);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Convenience overload that passes null for itemForMain.
     */
    public static void showShareDialog(Activity activity, BbMediaItem item, View anchor, int pos) {
        showShareDialog(activity, item, anchor, pos, null);
    }

    /**
     * Ids 6, 8, 9 and 11 first replace cardDataItem with objects[0] when it is a
     * CardDataItemForMain, and refresh user info, likes, comments or user info only when that swap
     * happened. Id 7 only swaps. Every id is then passed to super, whose result is returned.
     */
    @Override
    public Object handleEvent(int msgId, Object... objects) {
        if (msgId == 6) {
            if (extractCardItem(objects)) {
                // Id 6 passes the full array, so args[1] and args[2] can drive the recommend list.
                // Id 11 passes no arguments, so it refreshes the name and icon without touching
                // the list.
                updateUserInfo(objects);
            }
        } else if (msgId == 7) {
            extractCardItem(objects);
        } else if (msgId == 9) {
            if (extractCardItem(objects)) {
                updateCommentCount();
            }
        } else if (msgId == 8) {
            if (extractCardItem(objects)) {
                updateLikeCount();
            }
        } else if (msgId == 11) {
            if (extractCardItem(objects)) {
                updateUserInfo();
            }
        }
        return super.handleEvent(msgId, objects);
    }

    @Override
    public Object handleCardCommand(int cardEvent, Object... objects) {
        // Command 7 needs a non-null array and posts Play with position 1, like a comment tap.
        // Command 8 posts SquarePlay, like a preview tap without the click timeout gate. Null is
        // always returned.
        super.handleCardCommand(cardEvent, objects);
        if (cardEvent == 7 && objects != null) {
            CardEventData data = new CardEventData(CardEvent.Play);
            data.setPosition(1);
            data.setPayload(objects[0]);
            data.setPayload(this);
            postCardEvent(data);
        } else if (cardEvent == 8) {
            CardEventData data = new CardEventData(CardEvent.SquarePlay);
            data.setPayload(this);
            postCardEvent(data);
        }
        return null;
    }

    // objects[0]是CardDataItemForMain类型时保存为当前card
    private boolean extractCardItem(Object... objects) {
        // Returns true only when objects[0] is a CardDataItemForMain, which then becomes the bound
        // card. Null, empty arrays or other types leave cardDataItem unchanged.
        boolean has = false;
        if (objects != null && objects.length > 0 && objects[0] instanceof CardDataItemForMain) {
            this.cardDataItem = (CardDataItemForMain) objects[0];
            has = true;
        }
        return has;
    }

    /**
     * Set on the first onPlayerShareTips event and reset by bindData when the media id changes, so
     * the share tip is handled once per item.
     */
    private boolean shareTipsShown = false;

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String eventName, int arg1, int arg2, @Nullable Message obj) {
        // Only onPlayerShareTips is handled here; every event still goes to super, whose result is
        // returned.
        if ("onPlayerShareTips".equals(eventName)) {
            if (!shareTipsShown) { // 保证只触发一次
                DebugLog.e("KgPlaySquareCardViewImpl", "onPlayerEventSimpleChannel");
                shareTipsShown = true;
                if (shareImage != null && shareImage instanceof KgCardShareImageView) {
                    ((KgCardShareImageView) shareImage).handleShareClick(cardDataItem);
                }
            }
        }
        return super.onPlayerEventSimpleChannel(eventName, arg1, arg2, obj);
    }

    @Override
    public ViewGroup handlePlayerEvent(int eventId) {
        // Event 1 animates the follow button in and event 2 animates it out. The portrait and its
        // background are hidden or shown only when the index card style is 1 or lower, and null is
        // always returned.
        super.handlePlayerEvent(eventId);
        switch (eventId) {
            case 1:
                if (AppContextHolder.getIndexCardStyle() <= 1) {
                    portraitImage.setVisibility(View.GONE);
                    portraitBgLayout.setVisibility(View.GONE);
                }
                updateFollowButton(true, true);
                break;
            case 2:
                if (AppContextHolder.getIndexCardStyle() <= 1) {
                    portraitImage.setVisibility(View.VISIBLE);
                    portraitBgLayout.setVisibility(View.VISIBLE);
                }
                updateFollowButton(true, false);
                break;
            default:
                break;
        }
        return null;
    }

    private void updateUserInfo(Object... args) {
        // Returns without change when the display item has no user.
        BbMediaItem item = cardDataItem.getDisplayMediaItem();
        BbMediaUser user = item.getBbMediaUser();
        if (user == null)
            return;

        // With the follow button hidden, the name gets the default left padding. With it visible,
        // the name and follow icon are refreshed only when a relation exists.
        if (followImage.getVisibility() != View.VISIBLE) {
            userNameText.setText(user.getNickName());
            userNameText.setPadding((int) getResources().getDimension(R.dimen.common_simplify_margin_left_and_right), 0, 0, 0);
        } else if (item.getBbMediaRelation() != null) {
            BbMediaRelation rel = item.getBbMediaRelation();
            boolean follow = rel.getFollow();
            userNameText.setText(user.getNickName());
            SkinManager.with(followImage).setViewAttrs("src", follow ?
                    R.mipmap.common_btn_following_dmodel : R.mipmap.common_btn_add_follow_dmodel).applySkin(false);
            // The recommend list is shown only when args[1] is a Boolean, with args[2] as its
            // items when it is a List. For example, (card, true, list) calls show(true, list, 1).
            if (recommendList != null && args != null && args.length > 1 && args[1] instanceof Boolean) {
                List items = null;
                if (args.length > 2 && args[2] instanceof List<?>) {
                    items = (List) args[2];
                }

                recommendList.show((Boolean) args[1], items, 1);
            }
        }
    }

    private void updateLikeCount() {
        // Uses the same rules as bindData for the like label and icon: empty or "0" gives no text,
        // and relation value 1 gives the s icon.
        BbMediaItem item = cardDataItem.getDisplayMediaItem();
        if (item == null || item.getBbMediaStat() == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getBbMediaStat().getUpNum())
                && !TextUtils.equals("0", item.getBbMediaStat().getUpNum())) {
            likeText.setText(item.getBbMediaStat().getUpNum());
        } else {
            likeText.setText("");
        }
        boolean haveLike = item.getBbMediaRelation() != null && item.getBbMediaRelation().getHaveLikeOrUnLike() == 1;
        SkinManager.with(likeText).setViewAttrs("drawableLeft",
                haveLike ? R.mipmap.common_btn_like_s_dmodel : R.mipmap.common_btn_like_middle_dmodel)
                .addViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
    }

    private void updateCommentCount() {
        // Like bindData, null stat, empty text or "0" leave the label empty. Integer.parseInt also
        // requires the count to be a plain decimal integer, and values not above 0, such as "-3",
        // give an empty label.
        BbMediaItem item = cardDataItem.getDisplayMediaItem();
        if (item == null || item.getBbMediaStat() == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getBbMediaStat().getCommentNum())
                && !TextUtils.equals("0", item.getBbMediaStat().getCommentNum())) {
            if (Integer.parseInt(item.getBbMediaStat().getCommentNum()) > 0) {
                String commentNumInfo = NumberFormatter.format(getContext(), item.getBbMediaStat().getCommentNum());
                commentText.setText(commentNumInfo);
            } else {
                commentText.setText("");
            }
        } else {
            commentText.setText("");
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        ImageLoader.getInstance().clear(previewImage);
        ImageLoader.getInstance().clear(portraitImage);
    }

}
