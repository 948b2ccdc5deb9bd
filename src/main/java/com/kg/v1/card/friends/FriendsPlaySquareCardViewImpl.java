/*
 * Shows a friend's video as a cover image and swaps in an inline player when it is played.
 * bindData sizes the player and operator areas from the first play URL, or else the first big
 * cover, and loads the logo. The logo is blurred when squareMode is false. squareMode is set from
 * BbFriendsUtils.isMediaVisible and decides whether the play button shows and whether onViewClick
 * handles clicks here or passes them to the base class. The player reports its progress through
 * onPlayerEventSimpleChannel, which maps named events onto handlePlayerEvent codes. Those codes
 * toggle the spinner, the play/pause button and a fade of the preview image, and always return
 * playerContainer.
 */
package com.kg.v1.card.friends;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.BbFriendsVideoPlayWrapper;
import com.mirovex.v3.model.BbMediaUtils;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaCover;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.prompt.ToastManager;
import com.commonview.view.LoadingDrawable;
import com.daldevik.facade.CommentDataManager;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;

import statistics.StatisticsReporter;

import java.util.List;

import imageloader.ImageLoader;

import lab.com.commonview.view.MarqueeTextView;

import video.yixia.tv.bbfeedplayer.R;
import app.friends.BbFriendsUtils;
import app.core.NewsUtils;
import app.debug.DebugSwitches;
import app.context.AppContextHolder;
import bobo.config.BoboConfigStore;

public class FriendsPlaySquareCardViewImpl extends FriendsBasePlayCardViewImpl {

    protected static final String TAG = "FriendsPlaySquareCardViewImpl";
    private ImageView previewImage;
    private ImageView previewPlayImage;

    private ViewGroup playerArea;
    private ViewGroup playerContainer;
    private ImageView loadingImage;
    private LoadingDrawable loadingDrawable;

    private ViewGroup operatorArea;
    private MarqueeTextView musicNameText;
    private TextView feedShotText;
    private TextView reasonText;

    /**
     * Time of the last click onViewClick accepted; clicks closer than 310 ms to it are dropped
     * without updating it.
     */
    private long lastClickTime2;
    /**
     * The current fade of previewImage, kept so a later fade or reset can cancel it before it
     * finishes.
     */
    private ObjectAnimator alphaAnimator;

    public FriendsPlaySquareCardViewImpl(Context context) {
        super(context);
    }

    public FriendsPlaySquareCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsPlaySquareCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_friend_play_square_card_view;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Its width is set to the player width in bindData, so the bottom row lines up with the
        // video.
        operatorArea = (ViewGroup) findViewById(R.id.id_video_operator_area);

        feedShotText = (TextView) findViewById(R.id.id_friends_play_feed_shot_tx);
        previewImage = (ImageView) findViewById(R.id.friend_ui_preview_img);
        previewPlayImage = (ImageView) findViewById(R.id.friend_ui_preview_play_img);
        musicNameText = (MarqueeTextView) findViewById(R.id.id_bb_friends_bottom_content_music_name_tx);
        reasonText = (TextView) findViewById(R.id.friend_ui_reason_tx);

        // 点击封面时开始播放
        previewPlayImage.setOnClickListener(this);
        musicNameText.setOnClickListener(this);
        feedShotText.setOnClickListener(this);

        playerArea = (ViewGroup) findViewById(R.id.id_friends_square_player_area);
        playerContainer = (ViewGroup) findViewById(R.id.id_friends_square_player_container);
        // A tap on the player container goes to playVideo through onViewClick.
        playerContainer.setOnClickListener(this);

        loadingImage = (ImageView) findViewById(R.id.player_ui_loading_pb);
        // White ring on a transparent background with no arrow and a fixed half trim; it is only
        // shown, hidden, started or stopped by setLoadingVisible.
        loadingDrawable = new LoadingDrawable(getContext(), loadingImage);
        loadingDrawable.setBackgroundColor(R.color.transparent);
        loadingDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.white)});
        loadingDrawable.updateSizes(LoadingDrawable.DEFAULT);
        loadingDrawable.setArrowScale(1.0F);
        loadingDrawable.setStartEndTrim(0.0F, 0.5F);
        loadingDrawable.showArrow(false);
        loadingDrawable.setAlpha(255);
        loadingImage.setImageDrawable(loadingDrawable);

        // 初始时音乐名不滚动
        musicNameText.setMarquee(false);
    }


    @Override
    protected void bindData(CardDataItemForMain data) {
        super.bindData(data);
        BbMediaItem bbMediaItem = data.getDisplayMediaItem();
        BbFriendsVideoPlayWrapper wapper = bbMediaItem == null ? null : bbMediaItem.getBbFriendVideoWrapper();
        List<BbVideoPlayUrl> videoPlayUrlList = wapper == null ? null : wapper.getBbVideoPlayUrl();
        // The first play URL, or null when the wrapper or its list is missing or empty.
        BbVideoPlayUrl best = videoPlayUrlList == null ? null : videoPlayUrlList.isEmpty() ? null : videoPlayUrlList.get(0);
        if (DebugSwitches.getVideoReasonRecommendationSwitch() && bbMediaItem != null) {
            StringBuilder sb = new StringBuilder();
            if (bbMediaItem.getReason() != null) {
                sb.append(BbFriendsUtils.formatJsonToText(bbMediaItem.getReason().toString()));
            }
            reasonText.setText(sb.toString());
            reasonText.setVisibility(View.VISIBLE);
        } else {
            reasonText.setVisibility(View.GONE);
        }
        // With a null item squareMode keeps its value from the previous binding of this view.
        if (bbMediaItem != null) {
            squareMode = BbFriendsUtils.isMediaVisible(bbMediaItem);
            previewInvisible.setVisibility(squareMode ? View.GONE : View.VISIBLE);
            previewPlayImage.setVisibility(squareMode ? View.VISIBLE : View.GONE);
        }
        int[] size;
        // Size comes from the first play URL, else from the first cover type's big cover, else
        // from calcImageSize(0, 0); index 0 is used as the width and index 1 as the height.
        if (best != null) {
            size = BbFriendsUtils.calcImageSize(best.getWidth(), best.getHeight());
        } else {
            List<BbMediaCoverType> mediaCoverTypeList = bbMediaItem == null ? null : bbMediaItem.getBbMediaCovers();
            BbMediaCoverType mediaCoverType = mediaCoverTypeList == null ? null : mediaCoverTypeList.isEmpty() ? null : mediaCoverTypeList.get(0);
            BbMediaCover bbMediaCover = mediaCoverType == null ? null : mediaCoverType.getBigBbMediaCover();
            if (bbMediaCover != null) {
                size = BbFriendsUtils.calcImageSize(bbMediaCover.getWidth(), bbMediaCover.getHeight());
            } else {
                size = BbFriendsUtils.calcImageSize(0, 0);
            }
        }
        ViewGroup.LayoutParams playerLayoutParams = playerArea.getLayoutParams();
        playerLayoutParams.width = size[0];
        playerLayoutParams.height = size[1];
        playerArea.setLayoutParams(playerLayoutParams);

        // Only the operator area's width is changed; its height stays as the layout defines it.
        ViewGroup.LayoutParams operatorLayoutParams = operatorArea.getLayoutParams();
        operatorLayoutParams.width = size[0];
        operatorArea.setLayoutParams(operatorLayoutParams);

        // An empty logo clears the image, so a reused card does not keep the previous item's
        // picture.
        String imageUrl = bbMediaItem != null ? bbMediaItem.getLogo() : "";
        if (!TextUtils.isEmpty(imageUrl)) {
            if (bbMediaItem != null && !squareMode) {
                imageUrl = BbFriendsUtils.toImageBlurUrl(imageUrl);
            }
            ImageLoader.getInstance().loadImage(getContext(), previewImage, imageUrl, requestOptions);
        } else {
            previewImage.setImageDrawable(null);
        }
        bindTopics(bbMediaItem);
    }

    /**
     * Repeats the squareMode and preview-image part of bindData without resizing, the reason text
     * or the topic row.
     */
    @Override
    protected void resetAutoScroll() {
        BbMediaItem data = getCardDataItem().getDisplayMediaItem();
        if (data != null) {
            squareMode = BbFriendsUtils.isMediaVisible(data);
            previewInvisible.setVisibility(squareMode ? View.GONE : View.VISIBLE);
            previewPlayImage.setVisibility(squareMode ? View.VISIBLE : View.GONE);
        }

        String imageUrl = data != null ? data.getLogo() : "";
        if (!TextUtils.isEmpty(imageUrl)) {
            if (data != null && !squareMode) {
                imageUrl = BbFriendsUtils.toImageBlurUrl(imageUrl);
            }
            ImageLoader.getInstance().loadImage(getContext(), previewImage, imageUrl, requestOptions);
        } else {
            previewImage.setImageDrawable(null);
        }
    }

    /**
     * The music name needs a media id, and the shot button needs both a media id and GPU support.
     * The row itself shows if either holds, so with GPU support and no media id it is visible with
     * both texts hidden.
     */
    private void bindTopics(BbMediaItem mediaItem) {
        boolean hasTopic = BbMediaUtils.hasMediaId(mediaItem);
        boolean hasImg = BbFriendsUtils.isGpuSupported();
        musicNameText.setVisibility(hasTopic ? View.VISIBLE : View.GONE);
        feedShotText.setVisibility(BbFriendsUtils.isGpuSupported() && hasTopic ? View.VISIBLE : View.GONE);

        if (hasTopic || hasImg) {
            operatorArea.setVisibility(View.VISIBLE);
        } else {
            operatorArea.setVisibility(View.GONE);
        }
        if (hasTopic) {
            String title = BbMediaUtils.getDisplayTitle(mediaItem);
            title = NewsUtils.normalizeText(title, musicNameText);
            musicNameText.setText(title);
        }
    }

    /**
     * Command 8 posts a SquarePlay event with position -2048 first; the base class still receives
     * the command afterwards and its result is returned.
     */
    @Override
    public Object handleCardCommand(int commandId, Object... params) {
        switch (commandId) {
            case 8:
                CardEventData data = new CardEventData(CardEvent.SquarePlay);
                data.setPosition(-2048);
                postCardEvent(data);
                break;
        }
        return super.handleCardCommand(commandId, params);
    }

    @Override
    public void onViewClick(View view) {
        // Example: accepted click at 1000 ms, next at 1200 ms gives 200 and is ignored without
        // touching the timestamp, so a click at 1320 ms (320) is accepted. A zero or negative
        // interval, as when the clock moves back, is also accepted.
        long interval2 = System.currentTimeMillis() - this.lastClickTime2;
        if (interval2 <= 0 || interval2 >= 310) {
            this.lastClickTime2 = System.currentTimeMillis();
            // Outside squareMode every click, including the play views, is left to the base class.
            if (!squareMode) {
                super.onViewClick(view);
                return;
            }
            if (getCardDataItem().isEditMode()) {
                toggleChecked();
                return;
            }
            BbMediaItem dataItem = getCardDataItem() == null ? null : getCardDataItem().getDisplayMediaItem();
            boolean isUploading = dataItem != null && dataItem.getMediaId() != null && dataItem.getMediaId().startsWith("file://");
            if (view.getId() == R.id.id_friends_play_feed_shot_tx) {  // 拍摄
                if (isUploading) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getString(R.string.bb_friend_uploading));
                } else {
                    // The "bobo.list.shot" config flag decides whether the shot button opens the
                    // music home or the shooting plugin.
                    if (BoboConfigStore.getInstance().getBoolean("bobo.list.shot", false)) {
                        sendEvent(CardEvent.CardEvent_enter_music_home);
                    } else {
                        sendEvent(CardEvent.CardEvent_enter_plugin_shot);
                    }
                    StatisticsReporter.getInstance().reportShotClick(cardDataItem.getDisplayMediaItem());
                }
                return;
            } else if (view.getId() == R.id.id_bb_friends_bottom_content_music_name_tx) { // 音乐
                if (isUploading) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getString(R.string.bb_friend_uploading));
                } else {
                    sendEvent(CardEvent.CardEvent_enter_music_home);
                    StatisticsReporter.getInstance().reportMusicClick(cardDataItem.getDisplayMediaItem());
                }
                return;
            } else if (view.getId() == R.id.id_friends_square_player_container) {
                clickSource = 2;
                playVideo(view);
                return;
            } else if (view.getId() == R.id.friend_ui_preview_play_img) {
                clickSource = 2;
                StatisticsReporter.getInstance().reportPlayClick(cardDataItem.getDisplayMediaItem(), clickSource);
                CardEventData cardEvent = new CardEventData(CardEvent.SquarePlay);
                cardEvent.setPayload(FriendsPlaySquareCardViewImpl.this);
                cardEvent.setPosition(-2050);
                postCardEvent(cardEvent);
                return;
            }
            // Views not matched above fall through to the base handler.
            super.onViewClick(view);
        }
    }


    /**
     * Both the screen location and the float-player anchor come from previewImage, so a floating
     * player lines up with the cover.
     */
    @Override
    public void getScreenLocation(int[] location) {
        previewImage.getLocationOnScreen(location);
    }

    @Override
    public View getFloatPlayerAnchorView() {
        return previewImage;
    }

    /**
     * The base class sees each event first. Types 16 and 1 clear the container, show the spinner
     * and start the marquee. Type 3 hides the spinner, fades the preview out and shows the button.
     * Type 4 hides the button and spinner and brings the preview back at once. Types 17 and 2
     * reset the card to its playable state.
     */
    @Override
    public ViewGroup handlePlayerEvent(int eventType) {
        super.handlePlayerEvent(eventType);
        switch (eventType) {
            case 16:
            case 1:
                playerContainer.removeAllViews();
                setLoadingVisible(true);
                musicNameText.setMarquee(true);
                break;
            case 3:
                setLoadingVisible(false);

                hidePreviewImage();
                previewPlayImage.setVisibility(View.VISIBLE);
                break;
            case 4:
                previewPlayImage.setVisibility(View.GONE);
                setLoadingVisible(false);
                showPreviewImmediately();
                break;
            case 17:
            case 2:
                //重置View的到可播放状态
                playerContainer.removeAllViews();//确保播放器被清除了
                setLoadingVisible(false);
                // Outside squareMode the play button stays hidden after a reset.
                previewPlayImage.setVisibility(squareMode ? View.VISIBLE : View.GONE);//重置按钮的状态
                resetPreviewImage();//显示预览图
                setPlayButtonImage(false);
                musicNameText.setMarquee(false);
                break;
        }
        return playerContainer;
    }

    /**
     * onPrepare and onError are routed through handlePlayerEvent as 3 and 4, so their view changes
     * live in one place. The base class is called for every event and its result returned.
     */
    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String eventName, int arg1, int arg2, @Nullable Message message) {
        switch (eventName) {
            case "onPrepare":
                handlePlayerEvent(3);
                break;
            case "onStart":
                setPlayButtonImage(true);
                break;
            case "onPause":
                setPlayButtonImage(false);
                break;
            case "onBuffer":
                // arg1 equal to 1 is passed as isBuffering; any other value hides the spinner and
                // shows the button.
                setPlayButtonVisible(arg1 == 1);
                break;
            case "onError":
                handlePlayerEvent(4);
                break;
            case "onPlayerTipLayerShow":
                Object obj = message == null ? null : message.obj;
                if (obj instanceof AbsUiPlayerTipLayer.TipLayerType) {
                    AbsUiPlayerTipLayer.TipLayerType tip = (AbsUiPlayerTipLayer.TipLayerType) obj;
                    // A tip layer other than Loading or WaitingPlay is handled like an error.
                    // Loading only shows the spinner, and WaitingPlay changes nothing here.
                    if (tip != AbsUiPlayerTipLayer.TipLayerType.Loading && tip != AbsUiPlayerTipLayer.TipLayerType.WaitingPlay) {
                        handlePlayerEvent(4);
                    }
                    if (tip == AbsUiPlayerTipLayer.TipLayerType.Loading) {
                        setLoadingVisible(true);
                    }
                }
                break;
            case "onPlayerTipLayerHide":
                setPlayButtonVisible(false);
                break;
        }
        return super.onPlayerEventSimpleChannel(eventName, arg1, arg2, message);
    }


    /**
     * Cancels any running fade first so two animators never drive alpha at once. Then it fades to
     * 0 over 200 ms and sets GONE when the animation ends.
     */
    private void hidePreviewImage() {
        if (previewImage != null) {
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }
            alphaAnimator = ObjectAnimator.ofFloat(previewImage, "alpha", 0.0f);
            alphaAnimator.setDuration(200);
            alphaAnimator.setInterpolator(new AccelerateInterpolator());
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    previewImage.setVisibility(View.GONE);
                }
            });
            alphaAnimator.start();
        }
    }


    private void showPreviewImmediately() {
        // Cancelling runs the old fade's end listener, which sets GONE. VISIBLE is set after it so
        // the image stays shown.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (previewImage != null) {
            previewImage.setVisibility(View.VISIBLE);
            previewImage.clearAnimation();
            previewImage.setAlpha(1);
        }
    }

    /**
     * Same end state as showPreviewImmediately, used on reset. As there, the cancel must come
     * before the image is made visible again.
     */
    private void resetPreviewImage() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (previewImage != null) {
            previewImage.clearAnimation();
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setAlpha(1);
        }

    }

    /**
     * The play button is always the opposite of the spinner: hidden while buffering, shown
     * otherwise.
     */
    private void setPlayButtonVisible(boolean isBuffering) {
        setLoadingVisible(isBuffering);
        if (isBuffering) {
            previewPlayImage.setVisibility(View.GONE);
        } else {
            previewPlayImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when the spinner's visibility actually changes. Showing hides the play button
     * first, even when consumePendingUpdate returns true and the spinner is then not shown. Hiding
     * also stops the drawable.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            previewPlayImage.setVisibility(View.GONE);
        }
        if (loadingImage != null) {
            if (visible && loadingImage.getVisibility() != View.VISIBLE) {
                if (CommentDataManager.getInstance().consumePendingUpdate()) {
                    return;
                }
                loadingImage.setVisibility(View.VISIBLE);
                // stop before start resets the drawable when it is idle; a running one is left
                // alone.
                if (!loadingDrawable.isRunning()) {
                    loadingDrawable.stop();
                    loadingDrawable.start();
                }
            } else if (!visible && loadingImage.getVisibility() == View.VISIBLE) {
                loadingImage.setVisibility(View.GONE);
                loadingDrawable.stop();
            }
        }
    }

    /**
     * true shows the pause icon while playing, false the play icon.
     */
    private void setPlayButtonImage(boolean play) {
        if (play) {
            previewPlayImage.setImageResource(R.drawable.bb_friends_feed_player_pause_btn_selector);
        } else {
            previewPlayImage.setImageResource(R.drawable.bb_friends_feed_player_play_btn_selector);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Cancels any image request still bound to the preview so it cannot land on a reused card.
        ImageLoader.getInstance().clear(previewImage);
    }

}
