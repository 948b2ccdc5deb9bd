/*
 * Shows the sponsor header of an ad card: an ad-network logo, the sponsor's avatar or initial, the
 * sponsor name and a dislike button. bindAd fills these from the model. onTouch records press
 * position and duration from the portrait background and the name, and onClick hands that data to
 * the model for tracking before routing the tap by view id to AdClickHandler. recycleImage
 * releases the avatar image.
 */
package com.kg.v1.ads.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.ads.model.AdBeanContract;
import com.kg.v1.view.CircleImageView;

import app.friends.BbFriendsUtils;
import app.screen.ScreenLayoutUtil;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

public class AdCombinationView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    private ImageView logoImage;
    private TextView userIconText;
    private CircleImageView portraitImage;
    private TextView userNameText;
    private ImageView dislikeImage;
    private AdBeanContract adModel;
    private long lastClickTime;
    /**
     * Press data shared with onClick; the dislike button has no touch listener, so its clicks
     * report whatever the last touch on the portrait or name left here.
     */
    long downTime;
    protected int downRawX, downRawY, upRawX, upRawY;
    protected int pressDuration = 0;

    public AdCombinationView(Context context) {
        super(context);
    }

    public AdCombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCombinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        logoImage = (ImageView) findViewById(R.id.ad_gdt_logo_img);
        userIconText = (TextView) findViewById(R.id.ad_user_icon_tx);
        portraitImage = (CircleImageView) findViewById(R.id.ad_user_info_portrait_img);
        userNameText = (TextView) findViewById(R.id.ad_user_name_tx);
        dislikeImage = (ImageView) findViewById(R.id.ad_dislike_img);
        findViewById(R.id.ad_user_info_portrait_bg).setOnClickListener(this);
        userNameText.setOnClickListener(this);
        dislikeImage.setOnClickListener(this);
        findViewById(R.id.ad_user_info_portrait_bg).setOnTouchListener(this);
        // Only the portrait background and the name record touches; the dislike button does not.
        findViewById(R.id.ad_user_name_tx).setOnTouchListener(this);
    }

    public void bindAd(AdBeanContract model) {
        if (model == null) {
            return;
        }
        adModel = model;
        // The GDT check comes first; the Baidu logo loads only when a third-party bean is present;
        // any other ad hides the logo.
        if (adModel.isGdtAd()) {
            logoImage.setImageResource(R.mipmap.kg_gdt_ad_logo_night);
            logoImage.setVisibility(VISIBLE);
        } else if (model.getThridSdkAdBean() != null && model.isBaiDuAd()) {
            ImageLoader.getInstance().loadImage(getContext(), logoImage, model.getThridSdkAdBean().getBaiduLogoUrl(), 0);
            logoImage.setVisibility(VISIBLE);
        } else {
            logoImage.setVisibility(GONE);
        }
        //设置名字
        SkinManager.with(userNameText).addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        // The name is capped at half the screen width.
        userNameText.setMaxWidth(ScreenLayoutUtil.getHalfScreenWidth());
        userNameText.setText(adModel.getSponsor_name());
        // The avatar is shown only when the model allows it and the icon URL is non-empty;
        // otherwise the text initial takes its place.
        boolean showIcon = adModel.isShowSponsorIcon() && !TextUtils.isEmpty(adModel.getSponsor_icon());
        portraitImage.setVisibility(showIcon ? VISIBLE : GONE);
        userIconText.setVisibility(showIcon ? GONE : VISIBLE);
        // Cleared first so a reused view with an empty sponsor name does not keep the previous
        // sponsor's initial.
        userIconText.setText("");
        if (showIcon) {
            ImageLoader.getInstance().loadImage(getContext(), portraitImage, adModel.getSponsor_icon(), R.drawable.item_user_icon_placeholder_color);
        } else if (!TextUtils.isEmpty(adModel.getSponsor_name())) {
            // Takes the first UTF-16 character of the name, so "Blue Sky" shows "B".
            userIconText.setText(adModel.getSponsor_name().substring(0, 1));
        }
    }

    public void recycleImage() {
        if (portraitImage != null) {
            // Clearing the drawable and the loader's request drops the reference to the avatar
            // bitmap.
            portraitImage.setImageDrawable(null);
            ImageLoader.getInstance().clear(portraitImage);
        }
    }

    @Override
    public void onClick(View view) {
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (adModel == null) {
            return;
        }
        int[] outer = BbFriendsUtils.getImageSizeOrDefault(adModel.getWidth(), adModel.getHeight());
        adModel.setTrackReplaceForXy(pressDuration, downRawX, downRawY, upRawX, upRawY, outer[0], outer[1]);
        if (view.getId() == R.id.ad_dislike_img) {
            // The cast requires the view's context to be an Activity.
            AdClickHandler.handleDislike((Activity) getContext(), adModel, dislikeImage);
        } else if (view.getId() == R.id.ad_user_info_portrait_bg) {
            // The portrait passes position code 103 and the name passes 107, so the two tap
            // targets are reported separately.
            AdClickHandler.handleAdClickWithPosition(view, getContext(), adModel, 103, adModel.getStatisticFromSource());
        } else if (view.getId() == R.id.ad_user_name_tx) {
            AdClickHandler.handleAdClickWithPosition(view, getContext(), adModel, 107, adModel.getStatisticFromSource());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                pressDuration = (int) (System.currentTimeMillis() - downTime);
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                break;
        }
        return false;
    }
}
