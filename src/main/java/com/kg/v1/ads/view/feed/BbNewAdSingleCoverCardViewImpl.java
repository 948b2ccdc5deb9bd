/*
 * Renders a feed ad card with one preview image. bindData sizes the image container per ad,
 * reports a third-party impression when one is attached, loads the logo URL into the preview, and
 * hands the ad to the operation and user-info child views. onTouch records the press and release
 * of the current gesture, and onViewClick reads those values back to attach position tracking
 * before dispatching the click with an area code. Event 5 refreshes the download button, and
 * recycle clears loaded images so a reused card shows no stale pictures.
 */
package com.kg.v1.ads.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.mirovex.ads.model.AdBeanContract;
import com.kg.v1.ads.view.AdCardOperationView;
import com.kg.v1.ads.view.AdClickHandler;
import com.kg.v1.ads.view.AdCombinationView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.friends.BbFriendsUtils;
import app.screen.ScreenLayoutUtil;
import app.skin.PlayIconResolver;

import imageloader.ImageLoader;

import video.yixia.tv.bbfeedplayer.R;

/**
 * Bb 广告首页样式 单图样式
 */
public class BbNewAdSingleCoverCardViewImpl extends AbsCardItemViewForMain implements View.OnTouchListener {

    protected View topLine;
    protected TextView titleText;
    protected FrameLayout areaContainer;
    protected ImageView previewImage;
    protected AdCombinationView userInfoView;
    protected AdCardOperationView operationView;
    /**
     * Built once per view and used by every image load in this card and its three-cover subclass,
     * so scale factor and placeholder are fixed at construction.
     */
    protected RequestOptions requestOptions;
    /**
     * Raw screen coordinates written by onTouch and read by onViewClick; they keep the previous
     * gesture's values until a new DOWN or UP arrives.
     */
    protected int downX, downY, upX, upY;
    protected int clickDuration = 0;
    long downTime;

    public BbNewAdSingleCoverCardViewImpl(Context context) {
        this(context, null);
    }

    public BbNewAdSingleCoverCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbNewAdSingleCoverCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        requestOptions = new RequestOptions()
                .sizeMultiplier(ScreenLayoutUtil.getScaleFactor())
                .placeholder(PlayIconResolver.getPlayButtonDrawable())
                .placeholder(PlayIconResolver.getPlayButtonDrawable());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_ad_single_cover_view;
    }

    @Override
    protected void initViews() {
        topLine = findViewById(R.id.ad_top_line);
        titleText = (TextView) findViewById(R.id.ad_title_tx);
        areaContainer = (FrameLayout) findViewById(R.id.ad_area_container);
        previewImage = (ImageView) findViewById(R.id.ad_ui_preview_img);
        userInfoView = (AdCombinationView) findViewById(R.id.ad_user_info_ll);
        operationView = (AdCardOperationView) findViewById(R.id.ad_operation_layout);
        // Each clickable view also gets the touch listener, so its click is reported with
        // coordinates from the gesture that produced it.
        titleText.setOnClickListener(this);
        areaContainer.setOnClickListener(this);
        findViewById(R.id.ad_title_tx).setOnTouchListener(this);
        findViewById(R.id.ad_area_container).setOnTouchListener(this);
    }

    @Override
    protected void bindData(CardDataItemForMain dataHolder) {
        // Only the card at position 0 hides the top divider.
        topLine.setVisibility(dataHolder.getPosition() == 0 ? View.GONE : View.VISIBLE);
        AdBeanContract adBean = dataHolder.getAdCreative();

        if (adBean != null) {

            // Index 0 of the returned array is used as the width and index 1 as the height, so the
            // container is resized for each ad rather than fixed by the layout.
            int[] size = BbFriendsUtils.getImageSizeOrDefault(adBean.getWidth(), adBean.getHeight());
            ViewGroup.LayoutParams params = areaContainer.getLayoutParams();
            params.width = size[0];
            params.height = size[1];
            areaContainer.setLayoutParams(params);

            if (adBean.getThridSdkAdBean() != null) {
                adBean.getThridSdkAdBean().recordImpression(this, adBean.getAdWidth(), adBean.getAdHeight(), adBean.getViewTime(), adBean.getViewTime());
            }

            ImageLoader.getInstance().loadImage(getContext(), previewImage, adBean.getLogo(), requestOptions);

            // A null or empty title hides the view and also clears its text, so a reused card
            // keeps no old title.
            boolean isTitleEmpty = TextUtils.isEmpty(adBean.getCreative_title());
            titleText.setVisibility(isTitleEmpty ? View.GONE : View.VISIBLE);
            titleText.setText(!isTitleEmpty ? adBean.getCreative_title() : "");

            operationView.bindAd(adBean);
            userInfoView.bindAd(adBean);
        }
    }

    @Override
    public Object handleEvent(int eventId, Object... params) {
        // Only event 5 with a card item as first parameter does anything; every call returns null.
        if (eventId == 5) {
            if (params != null && params.length > 0 && params[0] instanceof CardDataItemForMain) {
                CardDataItemForMain dataItem = (CardDataItemForMain) params[0];
                operationView.updateAppDownloadState(dataItem.getAdCreative());
            }
        }
        return null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN stamps time and position; UP computes elapsed milliseconds and the end position;
        // MOVE, CANCEL and others leave all values untouched.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                clickDuration = (int) (System.currentTimeMillis() - downTime);
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs and
        // onViewClick sees the UP values just recorded.
        return false;
    }

    @Override
    public void onViewClick(View v) {
        AdBeanContract adCreative = cardDataItem.getAdCreative();
        if (adCreative != null) {
            //广告上报点击位置的动作
            adCreative.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY, previewImage.getWidth(), previewImage.getHeight());
            // The image container dispatches with position code 101 and the title with 108, both
            // using the ad's own statistic source.
            if (v.getId() == R.id.ad_area_container) {
                // 图片区域
                AdClickHandler.handleAdClickWithPosition(v, getContext(), adCreative, 101, adCreative.getStatisticFromSource());
            } else if (v.getId() == R.id.ad_title_tx) {
                // 标题区域
                AdClickHandler.handleAdClickWithPosition(v, getContext(), adCreative, 108, adCreative.getStatisticFromSource());
            }
        }
    }

    /**
     * Clears the preview and user-info images after the base cleanup.
     */
    @Override
    public void recycle() {
        super.recycle();
        userInfoView.recycleImage();
        ImageLoader.getInstance().clear(previewImage);
    }
}
