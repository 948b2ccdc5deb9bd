/*
 * A card view that fills its parent and plays one media item. It binds the item's title, counts,
 * author, follow state, first topic and music into overlay widgets, and sizes the video area from
 * the first play URL or cover. Taps become card events posted upward, and handleEvent or
 * handleCardCommand accept outside updates that replace cardDataItem and refresh follow or comment
 * state. Player callbacks arrive through onPlayerEventSimpleChannel and handlePlayerEvent, which
 * switch between preview image, loading spinner and player container and drive the mini progress
 * bar and music animation.
 */
package com.kg.v1.card.friends;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.mirovex.v3.model.BbFriendsVideoPlayWrapper;
import com.mirovex.v3.model.BbMediaUtils;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaCover;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.commonview.prompt.ToastManager;
import com.commonview.view.LoadingDrawable;
import com.daldevik.facade.CommentDataManager;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.view.MusicPlayView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.card.view.KgPlaySquareCardViewImpl;
import com.kg.v1.index.base.BasePageHelper;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.view.CircleImageView;

import format.NumberFormatter;

import app.friends.BbFriendsUtils;

import statistics.StatisticsReporter;

import java.util.List;
import java.util.Random;

import imageloader.ImageLoader;

import lab.com.commonview.view.MarqueeTextView;

import app.core.NewsUtils;

import app.screen.ScreenLayoutUtil;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class FriendsPlayCardViewImpl extends AbsPlayerCardItemView {
    protected static final String logTag = "FriendsPlayCardViewImpl";
    protected ImageView previewImg;

    protected ImageView moreImg;
    protected ImageView closeImg;

    protected FrameLayout playerContainer;
    protected ImageView loadingImg;
    protected FrameLayout videoAreaContainer;
    protected LoadingDrawable loadingDrawable;
    protected LinearLayout rightContentArea;
    protected LinearLayout bottomContentArea;


    protected CircleImageView portraitImg;
    protected ImageView subscribeImg;

    protected TextView movieNameTx;
    protected TextView userNameTx;
    protected MarqueeTextView musicNameTx;
    protected TextView supportTx;
    protected TextView commentTx;
    protected TextView shareTx;
    protected TextView shotTx;
    protected TextView topicNameTx;

    private MusicPlayView musicPlayView;

    private ProgressBar progressBar;
    /**
     * Holds the running preview fade so fadeOutPreview, hidePreview and showPreview can cancel it
     * before changing the preview; a fade left running would hide a preview that was just shown
     * again.
     */
    private ObjectAnimator alphaAnimator;

    /**
     * Created on the first progress report and reused afterwards; later reports only replace its
     * start and end values.
     */
    private ValueAnimator progressAnimator = null;

    public FriendsPlayCardViewImpl(Context context) {
        this(context, null);
    }

    /**
     * Forces the card to fill its parent each time it is attached, overriding the size the host
     * gave it; the host must already have set layout params, because they are changed in place.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        this.setLayoutParams(layoutParams);
    }

    public FriendsPlayCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsPlayCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 列表布局
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_friends_player_card_view_ui;
    }

    /**
     * Returns the area sized by updateVideoSize, not playerContainer, which is the frame that
     * handlePlayerEvent clears and returns to the player.
     */
    public View getPlayerContainerView() {
        return videoAreaContainer;
    }

    /**
     * Hides every overlay control. showControls reverses this, but shows the music view again only
     * when the item has a music id, the same test updateBottomLayout uses.
     */
    public void resetAutoScroll() {
        rightContentArea.setVisibility(GONE);
        bottomContentArea.setVisibility(GONE);
        closeImg.setVisibility(View.GONE);
        moreImg.setVisibility(View.GONE);
        musicPlayView.setVisibility(View.GONE);
    }

    public void showControls() {
        rightContentArea.setVisibility(VISIBLE);
        bottomContentArea.setVisibility(VISIBLE);
        closeImg.setVisibility(View.VISIBLE);
        moreImg.setVisibility(View.VISIBLE);
        if (BbMediaUtils.hasMediaId(cardDataItem.getDisplayMediaItem())) {
            musicPlayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the spinning music animation only when the music view is shown; a hidden view is left
     * alone.
     */
    public void pauseMusic() {
        if (musicPlayView.getVisibility() == View.VISIBLE) {
            musicPlayView.resetAnimation();
        }
    }

    /**
     * Looks up each overlay widget and sets up the spinner drawable: large, white on a transparent
     * background, no arrow, full alpha, arc trimmed from 0 to 0.5. Every listener is this view
     * itself, so taps are told apart by view id, as onViewClick does.
     */
    @Override
    protected void initViews() {
        super.initViews();

        rightContentArea = (LinearLayout) findViewById(R.id.id_bb_friends_right_content_area);
        bottomContentArea = (LinearLayout) findViewById(R.id.id_bb_friends_bottom_content_area);

        previewImg = (ImageView) findViewById(R.id.player_ui_preview_img);
        playerContainer = (FrameLayout) findViewById(R.id.player_container);
        loadingImg = (ImageView) findViewById(R.id.player_ui_loading_pb);
        videoAreaContainer = (FrameLayout) findViewById(R.id.video_area_container);
        userNameTx = (TextView) findViewById(R.id.id_bb_friends_bottom_content_user_name_tx);
        movieNameTx = (TextView) findViewById(R.id.id_bb_friends_bottom_content_movie_name_tx);
        musicNameTx = (MarqueeTextView) findViewById(R.id.id_bb_friends_bottom_content_music_name_tx);
        supportTx = (TextView) findViewById(R.id.id_bb_friends_right_support_tx);
        commentTx = (TextView) findViewById(R.id.id_bb_friends_right_comment_tx);
        shareTx = (TextView) findViewById(R.id.id_bb_friends_right_share_tx);
        shotTx = (TextView) findViewById(R.id.id_bb_friends_right_shot_tx);
        topicNameTx = (TextView) findViewById(R.id.id_bb_friends_bottom_topic_name_tx);
        musicPlayView = (MusicPlayView) findViewById(R.id.id_bb_friends_right_music_ly);
        subscribeImg = (ImageView) findViewById(R.id.id_bb_friends_bottom_content_subscribe_img);
        portraitImg = (CircleImageView) findViewById(R.id.id_bb_friends_bottom_content_portrait_img);

        moreImg = (ImageView) findViewById(R.id.id_friends_more_img);
        closeImg = (ImageView) findViewById(R.id.id_friends_close_img);

        loadingDrawable = new LoadingDrawable(getContext(), loadingImg);
        loadingDrawable.setBackgroundColor(R.color.transparent);
        loadingDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.white)});
        loadingDrawable.updateSizes(LoadingDrawable.LARGE);
        loadingDrawable.setArrowScale(1.0f);
        loadingDrawable.setStartEndTrim(0.0f, 0.5f);
        loadingDrawable.showArrow(false);
        loadingDrawable.setAlpha(255);
        loadingImg.setImageDrawable(loadingDrawable);

        commentTx.setOnClickListener(this);
        supportTx.setOnClickListener(this);
        shotTx.setOnClickListener(this);
        topicNameTx.setOnClickListener(this);
        shareTx.setOnClickListener(this);
        portraitImg.setOnClickListener(this);
        musicNameTx.setOnClickListener(this);
        userNameTx.setOnClickListener(this);
        subscribeImg.setOnClickListener(this);
        moreImg.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        musicPlayView.setOnClickListener(this);

        // The top and bottom shaded strips get their drawables here at runtime, not from the
        // layout.
        ImageView topArea = (ImageView) findViewById(R.id.id_friends_title_area);
        ImageView bottomArea = (ImageView) findViewById(R.id.id_friends_bottom_area);
        topArea.setImageResource(R.drawable.bb_friends_shape_top_bg);
        bottomArea.setImageResource(R.drawable.bb_friends_shape_bottom_bg);
        progressBar = (ProgressBar) findViewById(R.id.play_progress_mini);
    }

    /**
     * Each model part is read with a null guard, so a missing media item leaves empty text,
     * default labels and a fill-parent video area instead of failing.
     */
    @Override
    protected void bindData(CardDataItemForMain dataItem) {
        BbMediaItem bbMediaItem = dataItem.getDisplayMediaItem();
        BbMediaBasic bbMediaBasic = bbMediaItem == null ? null : bbMediaItem.getBbMediaBasic();
        BbMediaStat bbMediaStat = bbMediaItem == null ? null : bbMediaItem.getBbMediaStat();
        BbMediaUser bbMediaUser = bbMediaItem == null ? null : bbMediaItem.getBbMediaUser();
        BbMediaRelation bbMediaRelation = bbMediaItem == null ? null : bbMediaItem.getBbMediaRelation();
        updateVideoSize(bbMediaItem);
        // An index of -1 is replaced by a random value from 0 to 29, so the item keeps the same
        // index when it is bound again.
        if (dataItem.getIndex() == -1) {
            int rand = new Random().nextInt(30);
            dataItem.setIndex(rand);
        }

        // The preview is loaded only when a logo exists; otherwise the image already in previewImg
        // stays.
        if (null != bbMediaItem && bbMediaItem.getLogo() != null) {
            ImageLoader.getInstance().loadImage(getContext(), previewImg, bbMediaItem.getLogo(), requestOptions);
        }
        String mainTitle = bbMediaBasic != null ? bbMediaBasic.getTitle() : "";
        if (TextUtils.isEmpty(mainTitle)) {
            movieNameTx.setVisibility(View.GONE);
        } else {
            movieNameTx.setVisibility(View.VISIBLE);
            movieNameTx.setText(mainTitle);
        }

        // A missing, empty or "0" comment count shows the fixed label; any other string goes
        // straight to NumberFormatter without being parsed.
        if (bbMediaStat == null || TextUtils.isEmpty(bbMediaStat.getCommentNum()) || TextUtils.equals("0", bbMediaStat.getCommentNum())) {
            commentTx.setText("评论");
        } else {
            String comment = NumberFormatter.formatCount(getContext(), bbMediaStat.getCommentNum());
            commentTx.setText(comment);
        }

        // Same rule for likes, but the fallback text comes from a string resource.
        if (bbMediaStat != null && !TextUtils.isEmpty(bbMediaStat.getUpNum()) && !TextUtils.equals("0", bbMediaStat.getUpNum())) {
            supportTx.setText(NumberFormatter.formatCount(getContext(), bbMediaStat.getUpNum()));
        } else {
            supportTx.setText(R.string.kg_support_text);
        }

        // The portrait loads only when an icon URL exists, using the colour placeholder while it
        // loads.
        if (bbMediaUser != null && bbMediaUser.getUserIcon() != null) {
            ImageLoader.getInstance().loadImage(getContext(), portraitImg, bbMediaUser.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        }
        // A missing nickname becomes empty. Names longer than 12 characters keep their first 9
        // plus "...": a 15-character name shows as 12 characters, while a 12-character name is
        // left whole.
        String userName = bbMediaUser != null ? bbMediaUser.getNickName() : "";
        if (userName == null) {
            userName = "";
        }
        if (userName.length() > 12) {
            userName = userName.substring(0, 9) + "...";
        }
        userNameTx.setText(userName);

        //  设置支持状态.
        boolean isSupport = (bbMediaRelation != null && bbMediaRelation.getHaveLikeOrUnLike() == 1);
        // The like button is selected only when the relation reports a like value of exactly 1.
        supportTx.setSelected(isSupport);


        // The author's own media hides the follow button. For anyone else it is shown, and
        // selected only when a relation exists and reports a follow.
        if (BbFriendsUtils.isOwnMedia(bbMediaItem)) {
            subscribeImg.setVisibility(View.GONE);
        } else {
            subscribeImg.setVisibility(View.VISIBLE);
            subscribeImg.setSelected(bbMediaRelation == null ? false : bbMediaRelation.getFollow() ? true : false);
        }
        bindTopicTitle(bbMediaItem);

        updateBottomLayout(bbMediaItem);

    }

    /**
     * 绑定主题标题.
     */
    private void bindTopicTitle(BbMediaItem bbMediaItem) {
        // Only the first bound topic is used. It shows when the label flag is on and that topic
        // has a non-empty title, and its media id goes into the view tag, which onViewClick reads
        // to open the topic page. In any other case the label is hidden so a reused card shows no
        // stale topic.
        if (BbFriendsUtils.isTopicShowLabel() && bbMediaItem != null && bbMediaItem.getBindTopics() != null &&
                !CollectionUtil.empty(bbMediaItem.getBindTopics()) && bbMediaItem.getBindTopics().get(0).getBasic() != null &&
                !TextUtils.isEmpty(bbMediaItem.getBindTopics().get(0).getBasic().getTitle()
                )) {
            topicNameTx.setVisibility(View.VISIBLE);
            topicNameTx.setText(bbMediaItem.getBindTopics().get(0).getBasic().getTitle());
            topicNameTx.setTag(bbMediaItem.getBindTopics().get(0).getBasic().getMediaId());
        } else {
            topicNameTx.setVisibility(View.GONE);
        }
    }

    /**
     * Source size comes from the first play URL. If there is none, it comes from the big cover of
     * the first cover entry, and if that is missing too it stays 0 by 0 before
     * NewsUtils.computeVideoSize turns it into a display size.
     */
    private void updateVideoSize(BbMediaItem mediaItem) {
        BbFriendsVideoPlayWrapper videoPlayWrapper = mediaItem == null ? null : mediaItem.getBbFriendVideoWrapper();
        List<BbVideoPlayUrl> playUrlList = videoPlayWrapper == null ? null : videoPlayWrapper.getBbVideoPlayUrl();
        BbVideoPlayUrl playUrl = playUrlList == null || playUrlList.isEmpty() ? null : playUrlList.get(0);
        int videoW = 0;
        int videoH = 0;
        if (playUrl != null) {
            videoW = playUrl.getWidth();
            videoH = playUrl.getHeight();
        } else {
            List<BbMediaCoverType> bbMediaCoverTypeList = mediaItem == null ? null : mediaItem.getBbMediaCovers();
            BbMediaCoverType bbMediaCoverType = bbMediaCoverTypeList == null || bbMediaCoverTypeList.isEmpty() ? null : bbMediaCoverTypeList.get(0);
            BbMediaCover bbMediaCover = bbMediaCoverType == null ? null : bbMediaCoverType.getBigBbMediaCover();
            if (bbMediaCover != null) {
                videoW = bbMediaCover.getWidth();
                videoH = bbMediaCover.getHeight();
            }
        }
        int[] imageSize = NewsUtils.computeVideoSize(videoW, videoH);
        ViewGroup.LayoutParams videoAreaLp = videoAreaContainer.getLayoutParams();
        // The computed size is used only if both sides exceed 10 px and fit within the screen
        // width and the screen height minus the status bar. For example, 1080 by 1920 on a 1080 by
        // 1920 screen with a 72 px status bar fails, because 1920 > 1848, so the area fills the
        // parent instead.
        if (imageSize[0] > 10 && imageSize[1] > 10 && imageSize[0] <= ScreenLayoutUtil.getScreenWidth() &&
                imageSize[1] <= ScreenLayoutUtil.getScreenHeight() - SystemProperty.getStatusBarHeight(AppContextHolder.getAppContext())) {
            videoAreaLp.width = imageSize[0];
            videoAreaLp.height = imageSize[1];
        } else {
            videoAreaLp.width = LayoutParams.MATCH_PARENT;
            videoAreaLp.height = LayoutParams.MATCH_PARENT;
        }
        videoAreaContainer.setLayoutParams(videoAreaLp);
    }

    /**
     * Music is present when BbMediaUtils.hasMediaId holds. That flag drives the music name, the
     * music disc, the shot button (which also needs GPU support) and the right column's bottom
     * margin.
     */
    private void updateBottomLayout(BbMediaItem bbMediaItem) {
        boolean musicExists = BbMediaUtils.hasMediaId(bbMediaItem);
        musicNameTx.setVisibility(musicExists ? View.VISIBLE : View.GONE);
        musicPlayView.setVisibility(musicExists ? View.VISIBLE : View.GONE);
        if (BbFriendsUtils.isGpuSupported()) {
            if (musicExists) {
                shotTx.setVisibility(View.VISIBLE);
            } else {
                shotTx.setVisibility(View.GONE);
            }
        } else {
            shotTx.setVisibility(View.GONE);
        }
        // With music the right column sits 82 dp above the bottom; without it only 7 dp, since the
        // music row is gone.
        ViewGroup.MarginLayoutParams rightContentAreaLP = (ViewGroup.MarginLayoutParams) rightContentArea.getLayoutParams();
        if (musicExists) {
            rightContentAreaLP.bottomMargin = UIUtils.dipToPx(getContext(), 82);
        } else {
            rightContentAreaLP.bottomMargin = UIUtils.dipToPx(getContext(), 7);
        }
        rightContentArea.setLayoutParams(rightContentAreaLP);

        if (musicExists) {
            // The music title is passed through normalizeText with the target view before display.
            // The disc poster loads with no placeholder (0).
            String musicTitle = BbMediaUtils.getDisplayTitle(bbMediaItem);
            musicTitle = NewsUtils.normalizeText(musicTitle, musicNameTx);
            musicNameTx.setText(musicTitle);
            ImageLoader.getInstance().loadImage(getContext(), musicPlayView.getPosterImgView(), BbMediaUtils.getCoverUrl(bbMediaItem), 0);
        }
    }


    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.id_friends_close_img) {
            CardEventData cardEventData = new CardEventData(CardEvent.CardEvent_close);
            cardEventData.setPayload(this);
            postCardEvent(cardEventData);
        } else {
            BbMediaItem bbMediaItem = cardDataItem == null ? null : cardDataItem.getDisplayMediaItem();
            if (null != bbMediaItem && bbMediaItem.getMediaId() != null && bbMediaItem.getMediaId().startsWith("file://")) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getString(R.string.bb_friend_uploading));
            } else {
                if (v.getId() == R.id.id_bb_friends_right_shot_tx) {
                    playScaleAnimation(v);
                    sendEvent(CardEvent.CardEvent_enter_plugin_shot);
                    StatisticsReporter.getInstance().reportShotClick(cardDataItem.getDisplayMediaItem());
                } else if (v.getId() == R.id.video_area_container) {
                    // A tap on the video area only starts play when
                    // BasePageHelper.isMainClickTimeout allows it; otherwise it is dropped, with a
                    // debug log only.
                    if (BasePageHelper.isMainClickTimeout()) {
                        if (DebugLog.isDebug()) {
                            DebugLog.w("playerControlLogic", "watchPreCache", "user Click Play");
                        }
                        CardEventData cardEventData = new CardEventData(CardEvent.SquarePlay);
                        cardEventData.setPayload(this);
                        postCardEvent(cardEventData);
                    } else if (DebugLog.isDebug()) {
                        DebugLog.w("playerControlLogic", "animation square onClick ignore");
                    }
                } else if (v.getId() == R.id.id_bb_friends_bottom_content_portrait_img || v.getId() == R.id.id_bb_friends_bottom_content_user_name_tx) {
                    // The user-info event carries no payload and is posted only when a media item
                    // exists, but the click report is sent even when the item is null.
                    if (null != bbMediaItem) {
                        CardEventData cardEventData = new CardEventData(CardEvent.ShowUserInfo);
                        postCardEvent(cardEventData);
                    }
                    StatisticsReporter.getInstance().reportUserClick(null, 14, bbMediaItem);
                } else if (v.getId() == R.id.id_bb_friends_right_share_tx) {
                    playScaleAnimation(v);
                    // Share needs the basic info. The share button passes 54 and the more button
                    // passes 1 to the same dialog, and both cast the context to Activity.
                    if(null != bbMediaItem && null != bbMediaItem.getBbMediaBasic()){
                        KgPlaySquareCardViewImpl.showShareDialog((Activity) getContext(), bbMediaItem, shareTx, 54);
                    }
                } else if (v.getId() == R.id.id_bb_friends_right_comment_tx) {
                    playScaleAnimation(v);
                    CardEventData cardEventData = new CardEventData(CardEvent.CommentShow);
                    cardEventData.setPayload(this);
                    postCardEvent(cardEventData);
                    if (bbMediaItem != null) {
                        StatisticsReporter.getInstance().reportCommentClick(bbMediaItem.getMediaId(), bbMediaItem.getMediaType(), bbMediaItem.getCardUiType(), bbMediaItem.getImpressionId(), ""
                                , String.valueOf(bbMediaItem.getStatisticFromSource()), bbMediaItem.getReason() == null ? "" : bbMediaItem.getReason().getJsonString(), true, bbMediaItem.getTopicIdList());
                    }

                } else if (v.getId() == R.id.id_bb_friends_right_support_tx) {
                    playScaleAnimation(v);
                    // The like runs only with network; offline taps only play the scale animation.
                    if (PlayerExtras.isNetworkAvailable()) {
                        onSupportClick();
                    }
                } else if (v.getId() == R.id.id_bb_friends_bottom_content_subscribe_img) {
                    followUser();
                } else if (v.getId() == R.id.id_friends_more_img) {
                    if(null != bbMediaItem && null != bbMediaItem.getBbMediaBasic()){
                        KgPlaySquareCardViewImpl.showShareDialog((Activity) getContext(), bbMediaItem, moreImg, 1);
                    }
                } else if (v.getId() == R.id.id_bb_friends_bottom_content_music_name_tx || v.getId() == R.id.id_bb_friends_right_music_ly) {
                    sendEvent(CardEvent.CardEvent_enter_music_home);
                    // The report tells the two music entry points apart: "1" for the name text,
                    // "2" for the disc view.
                    StatisticsReporter.getInstance().reportMusicClick(cardDataItem.getDisplayMediaItem(), v.getId() == R.id.id_bb_friends_bottom_content_music_name_tx ? "1" : "2");
                } else if (v.getId() == R.id.id_bb_friends_bottom_topic_name_tx) {
                    // Reads the topic media id that bindTopicTitle stored as the tag; an empty or
                    // non-string tag posts nothing.
                    if (v.getTag() != null && v.getTag() instanceof String && !TextUtils.isEmpty((String) v.getTag())) {
                        CardEventData cardEventData = new CardEventData(CardEvent.CardEvent_enter_Topic_Page);
                        cardEventData.setPayload((String) v.getTag());
                        postCardEvent(cardEventData);
                    }
                }
            }
        }
    }

    /**
     * 关注用户
     */
    private void followUser() {
        // Offline taps return silently. The follow itself is done by whoever receives
        // CLICK_FOLLOW_USER, and the button's selected state changes later through handleEvent.
        if (!PlayerExtras.isNetworkAvailable()) {
            return;
        }
        if (cardDataItem != null && cardDataItem.getDisplayMediaItem() != null) {

            final CardEventData cardEventData = new CardEventData(CardEvent.CLICK_FOLLOW_USER);
            cardEventData.setPayload(this);
            postCardEvent(cardEventData);
        }
    }

    /**
     * Delegates to the base class with the like button and the value 6; this view keeps no like
     * state of its own.
     */
    private void onSupportClick() {
        super.updateLikeState(supportTx, 6);
    }

    /**
     * For each handled action, checkCardData first adopts args[0] as the new cardDataItem. Actions
     * 6 and 11 then refresh the follow button and 9 refreshes the comment count. Every action,
     * handled or not, is passed on to the superclass.
     */
    @Override
    public Object handleEvent(int action, Object... args) {
        if (action == 6) {
            if (checkCardData(args)) {
                updateFollowState(args);
            }
        } else if (action == 9) {
            if (checkCardData(args)) {
                refreshCommentCount();
            }
        } else if (action == 11) {
            if (checkCardData(args)) {
                updateFollowState();
            }
        }
        return super.handleEvent(action, args);
    }

    /**
     * Command 8 posts a SquarePlay event like a tap, but with position -2048, and skips the click
     * timeout check. Command 12 drops the preview and spinner at once without fading. Both then go
     * to the superclass.
     */
    @Override
    public Object handleCardCommand(int action, Object... args) {
        if (action == 8) {
            CardEventData cardEventData = new CardEventData(CardEvent.SquarePlay);
            cardEventData.setPayload(this);
            cardEventData.setPosition(-2048);
            postCardEvent(cardEventData);
        } else if (action == 12) {
            hidePreview();
            setLoadingVisible(false);
        }
        return super.handleCardCommand(action, args);
    }

    /**
     * Not a pure check: on success it replaces the bound cardDataItem, so later reads in the
     * caller use the item sent with the event.
     */
    private boolean checkCardData(Object... args) {
        if (args != null && args.length > 0 && args[0] instanceof CardDataItemForMain) {
            cardDataItem = (CardDataItemForMain) args[0];
            return true;
        }
        return false;
    }

    /**
     * Turns named player callbacks into the numeric events of handlePlayerEvent, then always hands
     * the call to the superclass.
     */
    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String methodName, int arg1, int arg2,
                                              @Nullable Message msg) {

        switch (methodName) {
            case "onPrepare": {
                handlePlayerEvent(3);
                break;
            }
            case "onError": {
                handlePlayerEvent(4);
                break;
            }
            // Any tip layer other than Loading or WaitingPlay, such as an error or network tip, is
            // treated like an error: spinner and preview are removed.
            case "onPlayerTipLayerShow": {
                Object pressTipObj = msg == null ? null : msg.obj;
                if (pressTipObj instanceof AbsUiPlayerTipLayer.TipLayerType) {
                    AbsUiPlayerTipLayer.TipLayerType tipType = (AbsUiPlayerTipLayer.TipLayerType) pressTipObj;
                    if (tipType != AbsUiPlayerTipLayer.TipLayerType.Loading && tipType !=
                            AbsUiPlayerTipLayer.TipLayerType.WaitingPlay) {
                        handlePlayerEvent(4);
                    }
                }
                break;
            }
            // A double tap can only add a like, never remove one. It does nothing when the
            // relation is missing or the item is already liked.
            case "doubleClick": {
                BbMediaItem bbMediaItem = cardDataItem.getDisplayMediaItem();
                BbMediaRelation bbMediaRelation = bbMediaItem == null ? null : bbMediaItem.getBbMediaRelation();
                BbMediaStat bbMediaStat = bbMediaItem == null ? null : bbMediaItem.getBbMediaStat();
                boolean isSupport = (bbMediaRelation != null && bbMediaRelation.getHaveLikeOrUnLike() == 1);
                if (bbMediaItem != null && bbMediaRelation != null && !isSupport) {
                    onSupportClick();
                }
                break;
            }
            // The bar's max is taken from arg2 only while it is 0, which handlePlayerEvent sets on
            // every start and stop. Each playback therefore fixes its max from its first report,
            // and arg1 is the position.
            case "onPlayProgressChange": {
                if (progressBar.getMax() == 0) {
                    progressBar.setMax(arg2);
                }
                updateProgress(arg1);
                break;
            }
        }

        return super.onPlayerEventSimpleChannel(methodName, arg1, arg2, msg);

    }


    /**
     * The superclass sees the event first. Events 16 and 1 start playback and events 17 and 2 stop
     * it: both clear the player container and reset the bar, while start shows the spinner and
     * starts music motion and stop restores the preview and halts them. Event 3 fades the preview
     * and event 4 hides it at once, both removing the spinner, and every event returns
     * playerContainer.
     */
    @Override
    public ViewGroup handlePlayerEvent(int event) {
        super.handlePlayerEvent(event);
        if (event == 16 || event == 1) {
            playerContainer.removeAllViews();
            setLoadingVisible(true);
            progressBar.setMax(0);
            progressBar.setProgress(0);
            musicPlayView.startAnimation();
            musicNameTx.setMarquee(true);
        } else if (event == 17 || event == 2) {
            playerContainer.removeAllViews();
            setLoadingVisible(false);
            showPreview();
            progressBar.setMax(0);
            progressBar.setProgress(0);
            musicPlayView.resetAnimation();
            musicNameTx.setMarquee(false);
        } else if (event == 3) {
            setLoadingVisible(false);
            fadeOutPreview();
        } else if (event == 4) {
            setLoadingVisible(false);
            hidePreview();
        }
        return playerContainer;
    }

    /**
     * Fades the preview to alpha 0 over 200 ms and then marks it GONE. The alpha stays 0 until
     * showPreview or hidePreview set it back to 1.
     */
    private void fadeOutPreview() {
        if (previewImg != null) {
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }
            alphaAnimator = ObjectAnimator.ofFloat(previewImg, "alpha", 0f);
            alphaAnimator.setDuration(200);
            alphaAnimator.setInterpolator(new AccelerateInterpolator());
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    previewImg.setVisibility(GONE);
                }
            });
            alphaAnimator.start();
        }
    }

    /**
     * Cancelling makes the end listener set GONE as well, and alpha is reset to 1 so a later
     * showPreview starts fully opaque.
     */
    private void hidePreview() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (previewImg != null) {
            previewImg.setVisibility(GONE);
            previewImg.clearAnimation();
            previewImg.setAlpha(1.0f);
        }
    }

    /**
     * Cancelling must come before making the preview visible, because cancel runs the fade's end
     * listener, which sets GONE.
     */
    private void showPreview() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (previewImg != null) {
            previewImg.clearAnimation();
            previewImg.setVisibility(VISIBLE);
            previewImg.setAlpha(1.0f);
        }
    }


    /**
     * Acts only when visibility actually changes. Showing can be suppressed by
     * CommentDataManager.shouldHideLoading, and the drawable is stopped then started only when not
     * already running, so its animation restarts from the beginning.
     */
    private void setLoadingVisible(boolean show) {
        if (loadingImg == null) {
            return;
        }
        if (show && loadingImg.getVisibility() != View.VISIBLE) {
            if (!CommentDataManager.getInstance().shouldHideLoading()) {
                loadingImg.setVisibility(View.VISIBLE);
                if (!loadingDrawable.isRunning()) {
                    loadingDrawable.stop();
                    loadingDrawable.start();
                }
            }
        } else if (!show && loadingImg.getVisibility() == View.VISIBLE) {
            loadingImg.setVisibility(View.GONE);
            loadingDrawable.stop();
        }
    }


    /**
     * 更新粉丝的状态
     */
    private void updateFollowState(Object... args) {
        BbMediaItem bbMediaItem = cardDataItem.getDisplayMediaItem();
        if (bbMediaItem.getBbMediaUser() != null && bbMediaItem.getBbMediaRelation() != null) {
            boolean followThisUser = bbMediaItem.getBbMediaRelation()
                    .getFollow();
            subscribeImg.setSelected(followThisUser);
        }
    }

    /**
     * Unlike bindData, the count is parsed as an integer here: a positive value is formatted,
     * while "0", an empty string or a negative value such as "-3" shows the fixed label.
     */
    private void refreshCommentCount() {
        BbMediaItem bbMediaItem = cardDataItem.getDisplayMediaItem();
        if (null == bbMediaItem || null == bbMediaItem.getBbMediaStat()) {
            return;
        }
        if (TextUtils.isEmpty(bbMediaItem.getBbMediaStat()
                .getCommentNum()) || TextUtils.equals("0", bbMediaItem.getBbMediaStat().getCommentNum())) {
            commentTx.setText("评论");
        } else if (Integer.parseInt(bbMediaItem.getBbMediaStat()
                .getCommentNum()) > 0) {
            String comment = NumberFormatter.formatCount(getContext(), bbMediaItem
                    .getBbMediaStat().getCommentNum());
            commentTx.setText(comment);
        } else {
            commentTx.setText("评论");
        }
    }

    /**
     * Pops the tapped view from 80 % to full size over 100 ms on both axes. It starts before the
     * click action and does not delay it.
     */
    private static void playScaleAnimation(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f));
        animator.setDuration(100).setInterpolator(new FastOutLinearInInterpolator());
        animator.start();
    }

    /**
     * Animates the mini progress bar over one second towards the reported position plus 1000.
     */
    private void updateProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        // The target is one second past the reported position: a report of 5000 with the bar at
        // 5000 animates 5000 to 6000 over 1000 ms.
        int newProgress = progress + 1000;
        if (progressBar.getProgress() != newProgress) {
            // A bar sitting at its max is set back to 0 before the next run.
            if (progressBar.getProgress() == progressBar.getMax()) {
                progressBar.setProgress(0);
            }
            // The first report animates from the bar's current value. The listener applies values
            // only while the animator runs, so a cancelled run leaves the bar where it stopped.
            if (progressAnimator == null) {
                progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), newProgress);
                progressAnimator.setDuration(1000);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (animation.isRunning()) {
                            int animatedValue = (Integer) animation.getAnimatedValue();
                            progressBar.setProgress(animatedValue);
                        }
                    }
                });
            } else {
                // When the bar is past the new target, as after a backward seek, the run starts
                // from 0: bar at 8000 and report 2000 animates 0 to 3000.
                int start = progressBar.getProgress();
                if (start > newProgress) {
                    start = 0;
                }
                progressAnimator.setIntValues(start, newProgress);
            }
            progressAnimator.start();
        }
    }

    /**
     * This card always reports its comment view as hidden.
     */
    @Override
    public boolean isCommentVisible() {
        return false;
    }

    /**
     * After the superclass has recycled, clears the portrait drawable and the loader requests for
     * the portrait and preview, so a reused card shows no old images.
     */
    @Override
    public void recycle() {
        super.recycle();
        portraitImg.setImageDrawable(null);
        ImageLoader.getInstance().clear(portraitImg);
        ImageLoader.getInstance().clear(previewImg);
    }
}
