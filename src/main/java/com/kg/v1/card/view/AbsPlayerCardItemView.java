/*
 * Base class for feed cards that host a player and an optional auto-scrolling comment strip.
 * initViews inflates the strip from a ViewStub unless VideoCardStyle.isBoboCardStyle() is true,
 * and registers the card as its callback; after that, every strip call checks that the controller
 * exists. handlePlayerEvent drives the strip from player actions: it keeps the paused flag that
 * canShowComment returns, passes in the video id and source info, and loads comments when
 * multi-play is enabled. Player channel messages resume, pause or reset the strip. updateLikeState
 * toggles the like locally and sends it to the server, and handleCardCommand flushes the strip or
 * adds a comment the user sent.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import app.account.UserSession;
import app.screen.ScreenLayoutUtil;
import app.skin.PlayIconResolver;
import app.videocard.VideoCardStyle;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.daldevik.module.primaryplayer.PlayerEventChannel;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.comment.view.AutoScrollViewController;
import com.kg.v1.logic.LikeGuideTip;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.InteractionApi;

import statistics.StatisticsReporter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public abstract class AbsPlayerCardItemView extends PermissionableCardItemViewForMain
        implements PlayerEventChannel, AutoScrollViewController.ControllerCallback {

    /**
     * A source-retained marker for the action codes given to handlePlayerEvent. It declares no
     * value set.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerActionSource {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerStateSource {
    }

    public static final int ACTION_PLAYER_SHOW = 1;
    public static final int ACTION_PLAYER_HIDE = 2;
    public static final int ACTION_PLAYER_PLAYING = 3;
    public static final int ACTION_PLAYER_STOPPED = 4;
    /**
     * These interaction codes reuse the values 1 to 4 of the player codes, so what a value means
     * depends on which method receives it.
     */
    public static final int ACTION_LIKE = 1;
    public static final int ACTION_DISLIKE = 2;
    public static final int ACTION_SHARE = 3;
    public static final int ACTION_DOWNLOAD = 4;
    public static final int ACTION_FOLLOW = 5;
    public static final int ACTION_LIKE_TEXT = 6;
    public static final int ACTION_COMMENT = 7;
    public static final int ACTION_COMMENT_SEND = 8;
    public static final int ACTION_COMMENT_SUPPORT = 9;
    public static final int ACTION_COMMENT_CANCEL = 10;

    public static final int ACTION_REFRESH = 11;
    public static final int ACTION_STATE_CHANGE = 12;

    /**
     * Handled in handleCardCommand, where it flushes the strip's comments to its cache.
     */
    public static final int ACTION_AUTO_SCROLL_RESET = 13;
    
    public static final int ACTION_SHOW_COMMENTS = 16;
    public static final int ACTION_SHOW_COMMENTS_CLICK = 17;

    /**
     * Null when the card style skips the strip or the layout has no stub, so every use checks for
     * null first.
     */
    private AutoScrollViewController autoScrollController;
    /**
     * Set true by ACTION_PLAYER_PLAYING and false by ACTION_SHOW_COMMENTS_CLICK or
     * ACTION_PLAYER_HIDE. canShowComment returns it.
     */
    private boolean paused;

    /**
     * Each instance builds its own Glide options, scaled by the screen factor and using the
     * play-button drawable as placeholder.
     */
    protected com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
            .sizeMultiplier(ScreenLayoutUtil.getScaleFactor())
            .placeholder(PlayIconResolver.getPlayButtonDrawable());

    public AbsPlayerCardItemView(Context context) {
        this(context, null);
    }

    public AbsPlayerCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsPlayerCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // The strip is inflated only outside that card style, and only when the layout contains
        // the stub.
        if (!VideoCardStyle.isBoboCardStyle()) {
            ViewStub autoScrollViewStub = (ViewStub) findViewById(R.id.friends_auto_scroll_comment_ctr);
            if (autoScrollViewStub != null) {
                autoScrollController = (AutoScrollViewController) autoScrollViewStub.inflate();
            }
        }
        if (autoScrollController != null) {
            autoScrollController.setAutoScrollViewControllerCallback(this);
        }
    }

    public ViewGroup handlePlayerEvent(@PlayerActionSource int paramInt) {
        if (paramInt == ACTION_SHOW_COMMENTS_CLICK || paramInt == ACTION_PLAYER_HIDE) {
            paused = false;
        } else if (paramInt == ACTION_PLAYER_PLAYING) {
            paused = true;
            if (autoScrollController != null) {
                autoScrollController.scheduleShow();
            }
            if (PlayerExtras.isMultiPlayEnabled() && autoScrollController != null
                    && autoScrollController.canRequest()) {
                autoScrollController.loadComments();
            }
        }
        // Show, hide and comments-click actions refresh the strip's video identity. Without a
        // media item or stat, the id is null, the source values are 0 and noComment is false.
        if (paramInt == ACTION_SHOW_COMMENTS || paramInt == ACTION_PLAYER_SHOW ||
                paramInt == ACTION_SHOW_COMMENTS_CLICK || paramInt == ACTION_PLAYER_HIDE) {
            if (autoScrollController != null) {
                String videoId = null;
                int from = 0;
                int type = 0;
                String channelId = null;
                boolean noComment = false;
                if (cardDataItem != null && cardDataItem.getDisplayMediaItem() != null
                        && cardDataItem.getDisplayMediaItem().getBbMediaStat() != null) {
                    videoId = cardDataItem.getDisplayMediaItem().getMediaId();
                    from = cardDataItem.getDisplayMediaItem().getStatisticFromSource();
                    type = cardDataItem.getDisplayMediaItem().getMediaType();
                    channelId = cardDataItem.getDisplayMediaItem().getChannelId();
                    if (cardDataItem.getDisplayMediaItem().getBbMediaStat() != null) {
                        // A comment count of zero or less marks the video as having no comments.
                        noComment = StringUtils.toInt(cardDataItem.getDisplayMediaItem().getBbMediaStat().getCommentNum(), 0) <= 0;
                    }
                }
                autoScrollController.setVideo(videoId, noComment);
                autoScrollController.setSourceInfo(from, type, channelId);
            }
            // Only ACTION_SHOW_COMMENTS and ACTION_PLAYER_SHOW load comments right away. A click
            // or a hide only updates the strip's info.
            if ((paramInt == ACTION_SHOW_COMMENTS || paramInt == ACTION_PLAYER_SHOW) &&
                    PlayerExtras.isMultiPlayEnabled()) {
                if (autoScrollController != null) {
                    autoScrollController.loadComments();
                }
            }
        }
        return null;
    }

    /**
     * Returns null even when a controller exists. Subclasses decide whether to expose it.
     */
    protected AutoScrollViewController getAutoScrollViewController() {
        return null;
    }

    public boolean isCommentVisible() {
        return true;
    }

    public void getScreenLocation(final int[] outLocation) {
        getLocationOnScreen(outLocation);
    }

    public View getFloatPlayerAnchorView() {
        return this;
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String actionType, int arg1, int arg2, @Nullable Message msg) {
        // Dispatches on the action name. Unknown names are ignored, and every path returns null.
        switch (actionType) {
            case "onStart":
                if (autoScrollController != null) {
                    autoScrollController.resume();
                }
                break;
            case "onPause":
                if (autoScrollController != null) {
                    autoScrollController.pause();
                }
                break;
            case "commentSupportAction":
                // A CardEventData carried in msg.obj is posted as it is. Any other payload is
                // dropped.
                if (msg != null && msg.obj instanceof CardEventData) {
                    postCardEvent((CardEventData) msg.obj);
                }
                break;
            case "onComplete":
                if (autoScrollController != null) {
                    autoScrollController.reset();
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public boolean canShowComment() {
        return paused;
    }

    @Override
    public void onSupportChanged(CommentBean commentBean, boolean isSupport) {
        // Support events are posted only when the strip exists.
        if (autoScrollController != null) {
            CardEventData event;
            if (isSupport) {
                event = new CardEventData(CardEvent.COMMENT_SUPPORT);
            } else {
                event = new CardEventData(CardEvent.COMMENT_CANCEL_SUPPORT);
            }
            event.setComment(commentBean);
            postCardEvent(event);
        }
    }

    protected void updateLikeState(TextView likeNumView, int from) {
        BbMediaItem mediaItem = cardDataItem.getDisplayMediaItem();
        BbMediaRelation bbMediaRelation = mediaItem == null ? null : mediaItem.getBbMediaRelation();
        BbMediaStat mediaStat = mediaItem == null ? null : mediaItem.getBbMediaStat();
        if (mediaItem != null && bbMediaRelation != null) {
            // sign is 1 only when the item is currently liked (value 1). Neutral and disliked (2)
            // both give 0, so those cases are treated as a new like.
            int sign = bbMediaRelation.getHaveLikeOrUnLike() == 1 ? 1 : 0;
            try {
                int currentMediaPraiseNum = Integer.parseInt(mediaStat.getUpNum());
                // For example, an up count of "5" that is not liked becomes 6. A liked count of
                // "1" becomes 0, which shows the fixed label for ACTION_LIKE_TEXT and an empty
                // text otherwise.
                if (sign == 1) {
                    currentMediaPraiseNum--;
                } else {
                    currentMediaPraiseNum++;
                }
                if (currentMediaPraiseNum <= 0) {
                    likeNumView.setText(from == ACTION_LIKE_TEXT ? "点赞" : "");
                } else {
                    likeNumView.setText(String.valueOf(currentMediaPraiseNum));
                }
                mediaStat.setUpNum(String.valueOf(currentMediaPraiseNum));
                // When the item was disliked, sign is 0 here, so the down count drops by one as
                // the like replaces the dislike.
                if (bbMediaRelation.getHaveLikeOrUnLike() == 2) {
                    int currentMediaUnPraiseNum = Integer.parseInt(mediaStat.getDownNum());
                    if (sign == 0) {
                        currentMediaUnPraiseNum--;
                    }
                    mediaStat.setDownNum(String.valueOf(currentMediaUnPraiseNum));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            likeNumView.setSelected(sign == 0);
            // The relation becomes 0 after unliking and 1 after any other prior state.
            bbMediaRelation.setHaveLikeOrUnLike(sign == 0 ? 1 : 0);

            // The delta sent is -1 for an unlike and +1 for a like. The reason is sent as JSON, or
            // as an empty string when absent.
            int deltaCount = sign == 1 ? -1 : 1;
            InteractionApi.supportVideo(deltaCount, mediaItem.getMediaId(), from,
                    mediaItem.getReason() == null ? "" :
                            mediaItem.getReason().getJsonString(), mediaItem.getUserId());

            // The like guide is shown only when a like is added.
            if (deltaCount == 1) {
                LikeGuideTip.getInstance().showGuide(likeNumView);
            }
            StatisticsReporter.getInstance().reportLike(true,
                    mediaItem.getStatisticFromSource() + "",
                    deltaCount + "",
                    mediaItem.getMediaId(),
                    mediaItem.getMediaType(),
                    mediaItem.getCardUiType(),
                    mediaItem.getChannelId(),
                    mediaItem.getImpressionId(),
                    mediaItem.getStatisticFromSource(),
                    mediaItem.getTopicIdList());
        }
    }

    @Override
    public Object handleCardCommand(int commandId, Object... args) {
        // ACTION_AUTO_SCROLL_RESET flushes the controller's comments to its cache.
        if (autoScrollController != null && commandId == ACTION_AUTO_SCROLL_RESET) {
            // Command 13 flushes the strip before the other checks run.
            autoScrollController.flushToCache();
        }
        // Command 10 carries the comment text in args[0]. Only non-empty text, with a current
        // media item present, becomes a self-sent CommentBean for this video.
        if (commandId == 10 && autoScrollController != null) {
            String comment = "";
            if (args != null && args[0] != null) {
                comment = String.valueOf(args[0]);
            }
            if (!TextUtils.isEmpty(comment)
                    && cardDataItem != null && cardDataItem.getDisplayMediaItem() != null) {
                CommentBean commentBean = new CommentBean();
                commentBean.setComment(comment);
                commentBean.setSendBySelf(true);
                commentBean.setUserIcon(UserSession.getInstance().getCity());
                commentBean.setUserId(UserSession.getInstance().getPhone());
                commentBean.setVideoId(cardDataItem.getDisplayMediaItem().getMediaId());
                addComment(commentBean);
            }
        }
        // Every command is passed on to the superclass after local handling.
        return super.handleCardCommand(commandId, args);
    }

    private void resetAutoScroll() {
        if (autoScrollController != null) {
            autoScrollController.stop();
        }
    }

    private void addComment(CommentBean commentBean) {
        if (autoScrollController != null && commentBean != null && commentBean.getVideoId() != null) {
            // The comment is added only when its video id matches the card's current media id, so
            // a comment meant for another video is not shown here.
            if (cardDataItem != null && cardDataItem.getDisplayMediaItem() != null
                    && TextUtils.equals(commentBean.getVideoId(), cardDataItem.getDisplayMediaItem().getMediaId())) {
                autoScrollController.addComment(commentBean);
            }
        }
    }

    private void updateComment(CommentBean commentBean) {
        if (autoScrollController != null && commentBean != null && commentBean.getVideoId() != null) {
            // Removes the matching comment from the strip, under the same video-id check as
            // addComment.
            if (cardDataItem != null && cardDataItem.getDisplayMediaItem() != null
                    && TextUtils.equals(commentBean.getVideoId(), cardDataItem.getDisplayMediaItem().getMediaId())) {
                autoScrollController.removeComment(commentBean);
            }
        }
    }
}
