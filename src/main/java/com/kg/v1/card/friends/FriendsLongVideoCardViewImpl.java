/*
 * Long-video card built on the play card base: it adds a video area with a cover image and play
 * button, moves the title to the movie-name view and can show a debug recommendation reason.
 * bindData calls resetAutoScroll after the base binding, which sets squareMode from whether the
 * media is visible and loads the cover. squareMode then steers onViewClick: in square mode the
 * video area and play button post Play or SquarePlay directly, gated by the page's click timeout,
 * while other clicks and all non-square clicks go through the base handler.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.index.base.BasePageHelper;

import app.debug.DebugSwitches;
import app.friends.BbFriendsUtils;
import app.screen.ScreenLayoutUtil;

import java.util.Random;

import imageloader.ImageLoader;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 长视频卡片
 */
public class FriendsLongVideoCardViewImpl extends FriendsBasePlayCardViewImpl {
    protected static final String TAG = "FriendsLongVideoCardViewImpl";

    protected FrameLayout videoArea;
    protected ImageView coverImage;
    protected ImageView playButton;

    protected TextView reasonText;

    public FriendsLongVideoCardViewImpl(Context context) {
        super(context);
    }

    public FriendsLongVideoCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsLongVideoCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_player_square_view_v3;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The video area height is reset from the screen layout on every attach, so it follows the
        // current content video height.
        ViewGroup.LayoutParams layoutParams = videoArea.getLayoutParams();
        layoutParams.height = ScreenLayoutUtil.getContentVideoHeight();
        videoArea.setLayoutParams(layoutParams);
    }

    @Override
    protected void initViews() {
        super.initViews();
        coverImage = (ImageView) findViewById(R.id.player_ui_preview_img);
        playButton = (ImageView) findViewById(R.id.player_ui_preview_play_img);
        playButton.setOnClickListener(this);

        // titleText is reassigned after the base lookup, so base and subclass binding both write
        // the title into the movie-name view.
        titleText = (TextView) findViewById(R.id.movie_name_tx);
        reasonText = findViewById(R.id.movie_reason_tx);

        videoArea = findViewById(R.id.video_area_container);
        videoArea.setOnClickListener(this);
    }

    @Override
    protected void bindData(CardDataItemForMain ar) {
        super.bindData(ar);

        final BbMediaItem item = ar.getDisplayMediaItem();
        BbMediaBasic basic = item == null ? null : item.getBbMediaBasic();

        // An index of -1 is replaced once by a random value from 0 to 29; later binds keep it
        // because it is no longer -1.
        if (ar.getIndex() == -1) {
            ar.setIndex(new Random().nextInt(30));
        }
        resetAutoScroll();

        if (basic != null && !TextUtils.isEmpty(basic.getTitle())) {
            titleText.setVisibility(VISIBLE);
            BbFriendsUtils.setTitleText(titleText, item, basic.getTitle(), getDisplayType(item), true, 0);
        } else {
            titleText.setVisibility(GONE);
        }

        // The reason text appears only when the debug switch is on; a null reason leaves an empty
        // visible line.
        if (DebugSwitches.getVideoReasonRecommendationSwitch() && item != null) {
            StringBuilder info = new StringBuilder();
            if (item.getReason() != null) {
                info.append(BbFriendsUtils.formatJsonToText(item.getReason().toString()));
            }
            reasonText.setText(info.toString());
            reasonText.setVisibility(VISIBLE);
        } else {
            reasonText.setVisibility(GONE);
        }
    }

    @Override
    protected void resetAutoScroll() {
        final BbMediaItem item = getCardDataItem().getDisplayMediaItem();
        if (item != null) {
            // Visible media uses square mode with the real cover; otherwise the placeholder is
            // shown, the cover hidden and the blurred form of the logo URL loaded. With no item,
            // squareMode keeps its last value and the cover is cleared.
            squareMode = BbFriendsUtils.isMediaVisible(item);
            previewInvisible.setVisibility(squareMode ? View.GONE : View.VISIBLE);
            coverImage.setVisibility(squareMode ? View.VISIBLE : View.GONE);
        }

        String imageUrl = item != null ? item.getLogo() : "";

        if (!TextUtils.isEmpty(imageUrl)) {
            if (item != null && !squareMode) {
                imageUrl = BbFriendsUtils.toImageBlurUrl(imageUrl);
            }
            ImageLoader.getInstance().loadImage(getContext(), coverImage, imageUrl, requestOptions);
        } else {
            // An empty logo clears the cover so a reused card does not keep the previous image.
            coverImage.setImageDrawable(null);
        }
    }

    @Override
    public Object handleCardCommand(final int command, final Object... extra) {
        switch (command) {
            // Command 8 starts square playback with the fixed position -2048; all commands,
            // handled or not, still reach super.handleCardCommand.
            case 8:
                CardEventData event = new CardEventData(CardEvent.SquarePlay);
                event.setPosition(-2048);
                postCardEvent(event);
                break;
        }
        return super.handleCardCommand(command, extra);
    }

    @Override
    public void onViewClick(View v) {
        // Outside square mode every click takes the base path with its repeat check and
        // click-source handling.
        if (!squareMode) {
            super.onViewClick(v);
        } else {
            // In square mode, clicks on the video area and play button skip the base repeat check
            // and play report. They act only when BasePageHelper reports that the main click
            // timeout has passed, otherwise they are ignored.
            BasePageHelper.markSquareClick();
            if (v.getId() == R.id.video_area_container) {
                if (BasePageHelper.isMainClickTimeout()) {
                    if (DebugLog.isDebug()) {
                        DebugLog.w("playerControlLogic", "watchPreCache", "user Click Play");
                    }
                    //点击播放
                    CardEventData event = new CardEventData(CardEvent.Play);
                    postCardEvent(event);
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.w("playerControlLogic", "animation square onClick ignore");
                    }
                }

            } else if (v.getId() == R.id.player_ui_preview_play_img) {
                if (BasePageHelper.isMainClickTimeout()) {
                    //点击大图
                    CardEventData event = new CardEventData(CardEvent.SquarePlay);
                    postCardEvent(event);
                }
            } else {
                super.onViewClick(v);
            }
        }
    }

    @Override
    public void getScreenLocation(final int[] targetCoordinate_) {
        // Screen position and the float-player anchor both come from the video area, so a floating
        // player lines up with it.
        videoArea.getLocationOnScreen(targetCoordinate_);
    }

    @Override
    public View getFloatPlayerAnchorView() {
        return videoArea;
    }


    @Override
    public void recycle() {
        super.recycle();
        // Any cover load is cleared after the base recycle.
        ImageLoader.getInstance().clear(coverImage);
    }
}
