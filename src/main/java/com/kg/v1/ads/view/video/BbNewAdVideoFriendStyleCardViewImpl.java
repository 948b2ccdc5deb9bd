/*
 * A friend-style video ad card that sizes its ad area from the creative's width and height and
 * plays video inside its own player container. Player state is driven by numeric events in
 * handlePlayerEvent, which onPlayerEventSimpleChannel reuses for named callbacks. Those states
 * toggle the cover image, the play/pause button and a spinning loading indicator. Ad clicks go
 * through AdClickHandler with position codes, while the play button posts a SquarePlay event with
 * flag -2050. Touch tracking works as in the plain video ad card: onTouch records raw positions
 * and press time, and onViewClick copies them into the ad bean. A single fadeAnimator is shared by
 * resetAutoScroll, hideCover and showCover, and each cancels the previous run before changing the
 * cover.
 */
package com.kg.v1.ads.view.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.ads.model.AdBeanContract;
import com.commonview.view.LoadingDrawable;
import com.daldevik.facade.CommentDataManager;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.kg.v1.ads.view.AdCardOperationView;
import com.kg.v1.ads.view.AdClickHandler;
import com.kg.v1.ads.view.AdCombinationView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsPlayerCardItemView;

import statistics.PlayStatistics;

import app.friends.BbFriendsUtils;

import imageloader.ImageLoader;

import video.yixia.tv.bbfeedplayer.R;

public class BbNewAdVideoFriendStyleCardViewImpl extends AbsPlayerCardItemView implements View.OnTouchListener {

    protected View topLine;
    protected FrameLayout areaContainer;
    protected TextView titleView;
    protected AdCombinationView userInfoView;
    protected ImageView previewImage;
    protected AdCardOperationView operationView;

    /**
     * Raw screen positions and press time from the last touch on the title or area container, read
     * when a click is handled.
     */
    protected int downRawX;
    protected int downRawY;
    protected int upRawX;
    protected int upRawY;

    protected int pressDuration = 0;
    long touchDownTime;


    /**
     * Returned from every handlePlayerEvent call as the player's host. It is emptied when playback
     * starts (1, 16) or resets (2, 17).
     */
    private ViewGroup friendsPlayerContainer;
    private ImageView playImage;
    private ImageView loadingImage;
    /**
     * Holds the current cover fade so a new fade or a cover change can cancel it first.
     */
    private ObjectAnimator fadeAnimator;
    /**
     * Built once in initViews. updateLoading only starts and stops it while toggling loadingImage.
     */
    private LoadingDrawable loadingDrawable;

    public BbNewAdVideoFriendStyleCardViewImpl(Context context) {
        this(context, null);
    }

    public BbNewAdVideoFriendStyleCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbNewAdVideoFriendStyleCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_ad_video_friend_card_view;
    }

    @Override
    protected void initViews() {
        topLine = findViewById(R.id.ad_top_line);
        titleView = (TextView) findViewById(R.id.ad_title_tx);
        areaContainer = (FrameLayout) findViewById(R.id.ad_area_container);
        friendsPlayerContainer = (ViewGroup) findViewById(R.id.id_friends_square_player_container);
        previewImage = (ImageView) findViewById(R.id.ad_ui_preview_img);
        playImage = (ImageView) findViewById(R.id.ad_ui_preview_play_img);
        loadingImage = (ImageView) findViewById(R.id.ad_ui_loading_pb);
        userInfoView = (AdCombinationView) findViewById(R.id.ad_user_info_ll);
        operationView = (AdCardOperationView) findViewById(R.id.ad_operation_layout);
        titleView.setOnClickListener(this);
        areaContainer.setOnClickListener(this);
        playImage.setOnClickListener(this);
        findViewById(R.id.ad_title_tx).setOnTouchListener(this);
        findViewById(R.id.ad_area_container).setOnTouchListener(this);
        operationView.setClickListener(this);

        // All spinner styling is fixed here, once per view.
        loadingDrawable = new LoadingDrawable(getContext(), loadingImage);
        loadingDrawable.setBackgroundColor(R.color.transparent);
        loadingDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.white)});
        loadingDrawable.updateSizes(LoadingDrawable.DEFAULT);
        loadingDrawable.setArrowScale(1.0f);
        loadingDrawable.setStartEndTrim(0.0f, 0.5f);
        loadingDrawable.showArrow(false);
        loadingDrawable.setAlpha(255);
        loadingImage.setImageDrawable(loadingDrawable);
    }

    @Override
    protected void bindData(CardDataItemForMain card) {
        AdBeanContract adBean = card.getAdCreative();
        if (null != adBean) {
            if (card.getPosition() == 0) {
                topLine.setVisibility(GONE);
            } else {
                topLine.setVisibility(VISIBLE);
            }
            // Resizing happens on every bind, so a recycled card takes the new ad's size. Index 0
            // of the returned array is the width and index 1 is the height.
            int[] fixedImgSizes = BbFriendsUtils.getImageSizeOrDefault(adBean.getWidth(), adBean.getHeight());
            ViewGroup.LayoutParams lp = areaContainer.getLayoutParams();
            lp.width = fixedImgSizes[0];
            lp.height = fixedImgSizes[1];
            areaContainer.setLayoutParams(lp);
            // The creative's logo is loaded as the cover image that the player states show and
            // hide.
            ImageLoader.getInstance().loadImage(getContext(), previewImage, adBean.getLogo(), requestOptions);
            if (TextUtils.isEmpty(adBean.getCreative_title())) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
                titleView.setText(adBean.getCreative_title());
            }
            operationView.bindAd(adBean);
            userInfoView.bindAd(adBean);
        }
    }

    @Override
    public Object handleCardCommand(int event, Object... objects) {
        // Only command 8 is handled, and unlike the plain video card no payload is set on the
        // event.
        switch (event) {
            case 8://通知打开控屏播放动画
                CardEventData squareEventData = new CardEventData(CardEvent.SquarePlay);
                squareEventData.setFlags(-2048);
                postCardEvent(squareEventData);
                break;
            default:
                break;
        }
        return super.handleCardCommand(event, objects);
    }

    @Override
    public Object handleEvent(int msgType, Object... objects) {
        if (msgType == 5 && null != objects &&
                objects.length > 0 && objects[0] instanceof CardDataItemForMain) {
            operationView.updateAppDownloadState(((CardDataItemForMain) objects[0]).getAdCreative());
        }
        return super.handleEvent(msgType, objects);
    }

    @Override
    public void onViewClick(View v) {
        AdBeanContract adBean = cardDataItem.getAdCreative();
        if (null != adBean) {
            // Tracking values are stamped for every click, including the play button, which has no
            // touch listener and so reuses the last touch on the title or area.
            adBean.setTrackReplaceForXy(pressDuration, downRawX, downRawY,
                    upRawX, upRawY, previewImage.getWidth(), previewImage.getHeight());
            String key = PlayStatistics.getInstance().getSourceKey();
            adBean.setTotalDuration(PlayStatistics.getInstance().getDurationForSource(key));
            adBean.setPlayDuration(PlayStatistics.getInstance().getPlayDurationForSource(key));
            // Position codes 101, 108 and 102 go to AdClickHandler along with the ad's statistic
            // source.
            if (v.getId() == R.id.ad_area_container) {
                AdClickHandler.handleAdClickWithPosition(v, getContext(), adBean, 101, adBean.getStatisticFromSource());
            } else if (v.getId() == R.id.ad_title_tx) {
                AdClickHandler.handleAdClickWithPosition(v, getContext(), adBean, 108, adBean.getStatisticFromSource());
            } else if (v.getId() == R.id.ad_operation_layout) {
                AdClickHandler.handleAdClickWithPosition(v, getContext(), adBean, 102, adBean.getStatisticFromSource());
            } else if (v.getId() == R.id.ad_ui_preview_play_img) {
                CardEventData squareEventData = new CardEventData(CardEvent.SquarePlay);
                squareEventData.setFlags(-2050);
                postCardEvent(squareEventData);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                pressDuration = (int) (System.currentTimeMillis() - touchDownTime);
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                break;
            default:
                break;
        }
        // Returning false lets the click listeners still receive the gesture.
        return false;
    }

    @Override
    public void getScreenLocation(int[] locOnScreen) {
        // Player placement is anchored to the preview image, not the area container as in the
        // plain video card.
        previewImage.getLocationOnScreen(locOnScreen);
    }

    @Override
    public View getFloatPlayerAnchorView() {
        return previewImage;
    }

    @Override
    public boolean isCommentVisible() {
        return false;
    }

    @Override
    public ViewGroup handlePlayerEvent(final int event) {
        // The base handler runs first. The container is then returned for every event, including
        // unhandled ones.
        super.handlePlayerEvent(event);
        switch (event) {
            // States 16 and 1 clear the old player view and show the spinner, which also hides the
            // play button.
            case 16:
            case 1:
                friendsPlayerContainer.removeAllViews();
                updateLoading(true);
                break;
            // States 17 and 2 reset to idle: no player view, no spinner, and the play button shown
            // with the play icon. The cover is restored to full opacity.
            case 17:
            case 2:
                friendsPlayerContainer.removeAllViews();
                updateLoading(false);
                playImage.setVisibility(View.VISIBLE);
                showCover();
                updatePlayIcon(false);
                break;
            // State 3, reached from onPrepare, hides the spinner and fades the cover out over 200
            // ms while the play button stays visible.
            case 3:
                updateLoading(false);
                resetAutoScroll();
                playImage.setVisibility(View.VISIBLE);
                break;
            // State 4, reached from onError and from most tip layers, drops the cover at once and
            // hides both the button and the spinner.
            case 4:
                playImage.setVisibility(View.GONE);
                updateLoading(false);
                hideCover();
                break;
            default:
                break;
        }
        return friendsPlayerContainer;
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String event, int intVal, int o, @Nullable Message message) {
        switch (event) {
            case "onPrepare":
                handlePlayerEvent(3);
                break;
            case "onBuffer":
                // A buffering value of 1 shows the spinner and hides the play button; any other
                // value reverses both.
                updatePlayButton(intVal == 1);
                break;
            case "onStart":
                updatePlayIcon(true);
                break;
            case "onPause":
                updatePlayIcon(false);
                break;
            case "onError":
                handlePlayerEvent(4);
                break;
            case "onPlayerTipLayerShow":
                // A null message or a non-TipLayerType object is ignored. Types other than Loading
                // and WaitingPlay switch to state 4, Loading shows the spinner, and WaitingPlay
                // changes nothing.
                Object obj = message != null ? message.obj : null;
                if (obj instanceof AbsUiPlayerTipLayer.TipLayerType) {
                    AbsUiPlayerTipLayer.TipLayerType type = (AbsUiPlayerTipLayer.TipLayerType) obj;
                    if (type != AbsUiPlayerTipLayer.TipLayerType.Loading && type != AbsUiPlayerTipLayer.TipLayerType.WaitingPlay) {
                        handlePlayerEvent(4);
                    }
                    if (obj == AbsUiPlayerTipLayer.TipLayerType.Loading) {
                        updateLoading(true);
                    }
                }
                break;
            case "onPlayerTipLayerHide":
                updatePlayButton(false);
                break;
        }
        // Each event is still forwarded to the base class after local handling.
        return super.onPlayerEventSimpleChannel(event, intVal, o, message);
    }

    /**
     * Fades the cover's alpha from its current value to 0 over 200 ms with acceleration, then sets
     * it GONE when the fade ends.
     */
    private void resetAutoScroll() {
        if (previewImage != null) {
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            fadeAnimator = ObjectAnimator.ofFloat(previewImage, "alpha", 0f);
            fadeAnimator.setDuration(200);
            fadeAnimator.setInterpolator(new AccelerateInterpolator());
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    previewImage.setVisibility(View.GONE);
                }
            });
            fadeAnimator.start();
        }
    }


    /**
     * Alpha goes back to 1 so a later showCover or state 2 does not bring back a transparent
     * cover.
     */
    private void hideCover() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (previewImage != null) {
            previewImage.setVisibility(View.GONE);
            previewImage.clearAnimation();
            previewImage.setAlpha(1f);
        }
    }

    private void showCover() {
        // Cancelling a running fade fires its end listener, which sets the cover GONE. The cancel
        // therefore has to come before setVisibility(VISIBLE), or the cover would be hidden again.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (previewImage != null) {
            previewImage.clearAnimation();
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setAlpha(1f);
        }
    }

    /**
     * When show is true the spinner replaces the play button; when false the button comes back and
     * the spinner goes.
     */
    private void updatePlayButton(final boolean show) {
        updateLoading(show);
        playImage.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void updateLoading(boolean show) {
        if (show) {
            // Showing the spinner always hides the play button first, even when the pending-update
            // check below then returns without showing it.
            playImage.setVisibility(View.GONE);
        }
        if (loadingImage != null) {
            // The visibility checks make repeated calls no-ops, so the drawable is not restarted
            // while it is already visible.
            if (show && loadingImage.getVisibility() != View.VISIBLE) {
                // When consumePendingUpdate returns true, the spinner is left hidden for this
                // call.
                if (CommentDataManager.getInstance().consumePendingUpdate()) {
                    return;
                }
                loadingImage.setVisibility(View.VISIBLE);
                // startAnimation
                if (!loadingDrawable.isRunning()) {
                    // Stopping before starting resets a drawable that is not running before its
                    // animation begins.
                    loadingDrawable.stop();
                    loadingDrawable.start();
                }
            } else if (!show && loadingImage.getVisibility() == View.VISIBLE) {
                loadingImage.setVisibility(View.GONE);
                loadingDrawable.stop();
            }
        }
    }

    /**
     * The play/pause icon tracks the player: pause while playing, play otherwise.
     */
    private void updatePlayIcon(final boolean playing) {
        if (playing) {
            playImage.setImageResource(R.drawable.bb_friends_feed_player_pause_btn_selector);
        } else {
            playImage.setImageResource(R.drawable.bb_friends_feed_player_play_btn_selector);
        }
    }

    @Override
    public void release() {
        // Clears the user-info image and the cover image loaded in bindData.
        userInfoView.recycleImage();
        ImageLoader.getInstance().clear(previewImage);
    }
}
