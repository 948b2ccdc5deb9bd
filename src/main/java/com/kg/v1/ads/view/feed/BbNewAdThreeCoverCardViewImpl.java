/*
 * Extends the single-cover ad card to show three cover images. bindData repeats the parent's
 * divider, impression, user-info, title and operation binding but does not resize the image
 * container or load the logo URL; bindCovers loads the three covers instead. An empty second or
 * third cover falls back to the first one, and recycle clears the two extra images on top of the
 * parent's cleanup.
 */
package com.kg.v1.ads.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mirovex.ads.model.AdBeanContract;
import com.kg.v1.card.CardDataItemForMain;

import imageloader.ImageLoader;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Bb首页 三图广告样式
 */
public class BbNewAdThreeCoverCardViewImpl extends BbNewAdSingleCoverCardViewImpl implements View.OnTouchListener {

    private ImageView secondCoverImage;
    private ImageView thirdCoverImage;

    public BbNewAdThreeCoverCardViewImpl(Context context) {
        this(context, null);
    }

    public BbNewAdThreeCoverCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbNewAdThreeCoverCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_ad_three_covers_card_view;
    }

    @Override
    protected void initViews() {
        // The parent runs first so the inherited views and the click and touch wiring exist before
        // the two extra covers are looked up.
        super.initViews();
        secondCoverImage = (ImageView) findViewById(R.id.ad_ui_preview_img_2);
        thirdCoverImage = (ImageView) findViewById(R.id.ad_ui_preview_img_3);
    }

    @Override
    protected void bindData(CardDataItemForMain dataHolder) {
        AdBeanContract adBean = dataHolder.getAdCreative();

        if (adBean != null) {
            // Same divider rule as the parent: only position 0 hides it.
            if (dataHolder.getPosition() == 0) {
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }

            if (adBean.getThridSdkAdBean() != null) {
                adBean.getThridSdkAdBean().recordImpression(this, adBean.getAdWidth(), adBean.getAdHeight(), adBean.getViewTime(), adBean.getViewTime());
            }

            userInfoView.bindAd(adBean);

            // An empty title hides the text view; text is set only when a title exists.
            if (TextUtils.isEmpty(adBean.getCreative_title())) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(adBean.getCreative_title());
            }

            bindCovers(adBean);
            operationView.bindAd(adBean);
        }
    }

    /**
     * Reads cover URLs for indices 0 to 2 from the ad, then loads the first into the inherited
     * previewImage, which keeps the parent's click-tracking size source.
     */
    private void bindCovers(AdBeanContract adBean) {
        String firstCover = "";
        String secondCover = "";
        String thirdCover = "";
        for (int index = 0; index < 3; index++) {
            switch (index) {
                case 0:
                    firstCover = adBean.getThreeCover(index);
                    break;
                case 1:
                    secondCover = adBean.getThreeCover(index);
                    break;
                case 2:
                    thirdCover = adBean.getThreeCover(index);
                    break;
            }
        }

        ImageLoader.getInstance().loadImage(getContext(), previewImage, firstCover, requestOptions);

        // An empty second or third URL falls back to the first: covers "a", "" and "c" load a, a
        // and c.
        String secondUrl = firstCover;
        if (!StringUtils.isEmpty(secondCover)) {
            secondUrl = secondCover;
        }
        ImageLoader.getInstance().loadImage(getContext(), secondCoverImage, secondUrl, requestOptions);

        String thirdUrl = firstCover;
        if (!StringUtils.isEmpty(thirdCover)) {
            thirdUrl = thirdCover;
        }
        ImageLoader.getInstance().loadImage(getContext(), thirdCoverImage, thirdUrl, requestOptions);
    }

    @Override
    public void recycle() {
        // The parent already clears the preview and user-info images; this adds the two extra
        // covers.
        super.recycle();
        ImageLoader.getInstance().clear(secondCoverImage);
        ImageLoader.getInstance().clear(thirdCoverImage);
    }
}
