/*
 * Renders a feed ad card with a cover image, title, sponsor avatar or initial, an optional share
 * button and an action button chosen by jump type. initViews registers this view as both touch and
 * click listener on the interactive children, and onAttachedToWindow sets the cover height from
 * screen metrics, full or half video height per isHalfHeight. bindData stamps the ad's view time,
 * fills text and images, reports the impression through updateAdLogo, and picks the button from
 * the jump type; for app ads it checks installation, then an existing download task, else
 * delegates to updateAppDownloadState. onViewClick attaches the recorded gesture as click
 * tracking, then dispatches by view id.
 */
package com.kg.v1.ads.view.feed;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.kg.v1.ads.view.AdClickHandler;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.view.CircleImageView;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

import clock.ClockUtils;

import app.component.core.ComponentManager;
import app.flavor.FlavorManager;
import app.friends.BbFriendsUtils;
import app.screen.ScreenLayoutUtil;
import app.skin.PlayIconResolver;
import app.videocard.VideoCardStyle;

/**
 * 一个bobo feed流的广告卡片
 *
 */
public class KgFeedAdCardViewImpl extends AbsCardItemViewForMain implements View.OnTouchListener {

    protected static final String logTag = "KgFeedAdCardViewImpl";
    protected RelativeLayout squareInfoLayout;
    protected RelativeLayout infoLayout;
    protected FrameLayout adContainer;
    protected ImageView previewImage;
    protected ImageView shareImage;
    protected TextView nameText;
    protected TextView userNameText;
    protected TextView actionText;
    protected TextView downloadProgressText;
    protected LinearLayout actionLayout;
    protected CircleImageView userPortraitImage;
    protected RelativeLayout portraitBgLayout;
    protected RelativeLayout portraitShadowLayout;
    protected ImageView actionImage;
    protected ImageView logoImage;

    protected TextView userIconText;
    protected ImageView dislikeImage;
    protected TypedArray colorArray;
    /**
     * Shared options for every cover load; same scale factor and placeholder as the single-cover
     * card.
     */
    protected RequestOptions requestOptions;
    /**
     * Raw press and release coordinates from onTouch, consumed by onViewClick; they persist until
     * the next gesture.
     */
    protected int downX, downY, upX, upY;
    /**
     * Milliseconds from the last DOWN to the last UP, computed in onTouch from downTime.
     */
    protected int clickDuration = 0;
    long downTime;

    public KgFeedAdCardViewImpl(Context context) {
        this(context, null);
    }

    public KgFeedAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgFeedAdCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        requestOptions = new RequestOptions()
                .sizeMultiplier(ScreenLayoutUtil.getScaleFactor())
                .placeholder(PlayIconResolver.getPlayButtonDrawable())
                .placeholder(PlayIconResolver.getPlayButtonDrawable());
    }

    @Override
    protected void initViews() {
        colorArray = getResources().obtainTypedArray(R.array.color_array);
        adContainer = (FrameLayout) findViewById(R.id.square_ad_container);
        squareInfoLayout = (RelativeLayout) findViewById(R.id.square_ad_info_layout);
        infoLayout = (RelativeLayout) findViewById(R.id.ad_info_layout);
        portraitShadowLayout = (RelativeLayout) findViewById(R.id.user_info_portrait_shadow_bg);
        portraitBgLayout = (RelativeLayout) findViewById(R.id.ad_user_info_portrait_bg);
        userPortraitImage = (CircleImageView) findViewById(R.id.ad_user_info_portrait_img);
        userIconText = (TextView) findViewById(R.id.ad_user_icon_tx);
        previewImage = (ImageView) findViewById(R.id.ad_preview_img);
        shareImage = (ImageView) findViewById(R.id.ad_share_img);
        nameText = (TextView) findViewById(R.id.ad_name_tx);
        userNameText = (TextView) findViewById(R.id.ad_user_name_tx);
        logoImage = (ImageView) findViewById(R.id.ad_logo_img);
        actionText = (TextView) findViewById(R.id.ad_action_tx);
        actionImage = (ImageView) findViewById(R.id.ad_action_img);
        actionLayout = (LinearLayout) findViewById(R.id.ad_action_ll);
        downloadProgressText = (TextView) findViewById(R.id.ad_download_progress_tx);
        dislikeImage = (ImageView) findViewById(R.id.movie_dislike_img);

        // Portrait, its backgrounds and the progress text start hidden; bindData and
        // updateAppDownloadState reveal them only when the bound ad needs them.
        portraitBgLayout.setVisibility(GONE);
        portraitShadowLayout.setVisibility(GONE);
        userPortraitImage.setVisibility(GONE);
        downloadProgressText.setVisibility(GONE);

        // The same eight views get both listeners below, so a click on any of them follows a
        // recorded gesture on that view.
        adContainer.setOnTouchListener(this);
        infoLayout.setOnTouchListener(this);
        shareImage.setOnTouchListener(this);
        userPortraitImage.setOnTouchListener(this);
        userIconText.setOnTouchListener(this);
        userNameText.setOnTouchListener(this);
        actionText.setOnTouchListener(this);
        actionLayout.setOnTouchListener(this);

        adContainer.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        userPortraitImage.setOnClickListener(this);
        userIconText.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        actionText.setOnClickListener(this);
        actionLayout.setOnClickListener(this);

        // Registers the themed text color for the sponsor name; bindData adds the same attribute
        // again on every bind.
        SkinManager.with(userNameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        // The dislike image gets only a click listener, so its click carries whatever gesture was
        // last recorded.
        dislikeImage.setOnClickListener(this);

        // Subclass hook, called after base views and listeners exist and before the flavor styling
        // below.
        initExtraViews();

        // Card background and title styling are applied only when the flavor check returns false.
        if (!FlavorManager.getInstance().isTt()) {
            VideoCardStyle.setCardBackground(findViewById(R.id.square_ad_title_area));
            VideoCardStyle.applyTitleStyle(nameText);
        }
    }

    /**
     * Empty here; subclasses override it to look up views their own layout adds.
     */
    protected void initExtraViews() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The height is set on attach, from the metrics current at that moment. With
        // isBoboCardStyle() the content width is used, otherwise the screen width: a half-height
        // card on a 1080-pixel width gets 540.
        View movieImageContainerView = findViewById(R.id.square_ad_container);
        ViewGroup.LayoutParams layoutParams = movieImageContainerView.getLayoutParams();
        if (isHalfHeight()) {
            layoutParams.height = VideoCardStyle.isBoboCardStyle() ? ScreenLayoutUtil.getContentWidth() / 2 : ScreenLayoutUtil.getScreenWidth() / 2;
        } else {
            layoutParams.height = VideoCardStyle.isBoboCardStyle() ? ScreenLayoutUtil.getContentVideoHeight(): ScreenLayoutUtil.getVideoHeight();
        }
        movieImageContainerView.setLayoutParams(layoutParams);
    }

    /**
     * Subclasses return true for a half-height cover area; this class uses the full video height.
     */
    protected boolean isHalfHeight() {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_square_card_item_ad_view;
    }

    @Override
    public Object handleEvent(int eventId, Object... params) {
        // Reapplies the download state of the passed item's ad, not of cardDataItem; the ad's
        // download status must be set, since updateAppDownloadState switches on it.
        if (eventId == 5) {
            if (params != null && params.length > 0 && params[0] instanceof CardDataItemForMain) {
                CardDataItemForMain dataItem = (CardDataItemForMain) params[0];
                updateAppDownloadState(dataItem.getAdCreative());
            }
        }
        return null;
    }

    @Override
    protected void bindData(CardDataItemForMain dataHolder) {
        AdBeanContract adCreative = dataHolder.getAdCreative();
        if (adCreative != null) {
            // The view time is stamped before updateAdLogo, whose impression report sends it as
            // both time arguments.
            adCreative.setViewTime(ClockUtils.getCurrentTime());

            //是否显示分享按钮
            shareImage.setVisibility(adCreative.showShareButton() ? View.VISIBLE : View.GONE);
            if (DebugLog.isDebug()) {
                DebugLog.i(logTag, "displayDataOnView---->" + adCreative.getCreative_title());
            }
            // The ad's logo URL goes into the large preview image; logoImage is filled by
            // updateAdLogo instead.
            ImageLoader.getInstance().loadImage(getContext(), previewImage, adCreative.getLogo(), requestOptions);
            nameText.setText(adCreative.getCreative_title());
            userNameText.setText(adCreative.getSponsor_name());

            SkinManager.with(userNameText).addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            // With the sponsor icon enabled, an icon URL shows the round portrait and hides the
            // initial; the shadow is hidden under isBoboCardStyle(). If neither icon nor name is
            // present, the visibilities set here stay.
            if (adCreative.isShowSponsorIcon()) {
                portraitBgLayout.setVisibility(View.VISIBLE);
                portraitShadowLayout.setVisibility(VideoCardStyle.isBoboCardStyle() ? View.GONE : View.VISIBLE);
                userPortraitImage.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(adCreative.getSponsor_icon())) {
                    ImageLoader.getInstance().loadImage(getContext(), userPortraitImage,
                            adCreative.getSponsor_icon(),
                            R.drawable.item_user_icon_placeholder_color);
                    userIconText.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(adCreative.getSponsor_name())) {
                    // No icon but a name: the round image is hidden and the first character is
                    // shown as text, with its background hidden under isBoboCardStyle().
                    portraitBgLayout.setVisibility(VideoCardStyle.isBoboCardStyle() ? GONE : VISIBLE);
                    userPortraitImage.setVisibility(View.GONE);
                    // The name is non-empty on this branch, so substring(0, 1) has a character:
                    // "Sun" shows "S".
                    userIconText.setText(adCreative.getSponsor_name().substring(0, 1));
                    userIconText.setVisibility(View.VISIBLE);
                }
            } else {
                // Without the sponsor icon every avatar element is hidden, including the initial
                // text.
                portraitShadowLayout.setVisibility(GONE);
                portraitBgLayout.setVisibility(View.GONE);
                userPortraitImage.setVisibility(View.GONE);
                userIconText.setVisibility(View.GONE);
            }

            // Besides choosing the platform logo this reports the third-party impression, so it
            // runs after the view time is set.
            updateAdLogo(adCreative);

            //更新按钮显示
            switch (adCreative.getJump_type()) {
                // Types 1, 4 and 6 share the detail icon; type 6 only swaps the default label, and
                // a non-empty button text from the ad overrides either default.
                case 1:
                case 4:
                case 6:
                    actionText.setSelected(false);
                    actionImage.setVisibility(View.VISIBLE);
                    actionImage.setImageResource(R.mipmap.kg_v1_square_ad_see_detail_dmodel);
                    String seeDetailText = getContext().getString(adCreative.getJump_type() == 6 ? R.string.kg_v1_square_ad_wx_program :
                            R.string.kg_v1_square_ad_see_detail);
                    actionText.setText(TextUtils.isEmpty(adCreative.getBtn_text()) ? seeDetailText : adCreative.getBtn_text());
                    downloadProgressText.setVisibility(View.GONE);
                    break;
                // Type 2 shows the call icon and default call label unless the ad supplies its own
                // text.
                case 2:
                    actionText.setSelected(false);
                    actionImage.setVisibility(View.VISIBLE);
                    actionImage.setImageResource(R.mipmap.kg_v1_square_ad_call_phone_dmodel);
                    actionText.setText(TextUtils.isEmpty(adCreative.getBtn_text()) ? getContext().getString(R.string.kg_v1_square_ad_call) : adCreative.getBtn_text());
                    downloadProgressText.setVisibility(View.GONE);
                    break;
                // Types 3 and 5 are app ads: an installed package shows the launch label in
                // selected state; otherwise a known status, or an existing finished task, decides
                // the label.
                case 3:
                case 5:
                    String thirdApp = adCreative.getApp_package_name();
                    if (AppUtils.isInstalled(getContext(), thirdApp)) {
                        actionImage.setVisibility(View.GONE);
                        actionText.setText(getContext().getString(R.string.kg_v1_square_ad_app_launch));
                        actionText.setSelected(true);
                        downloadProgressText.setVisibility(View.GONE);
                    } else {
                        // With no status on the ad yet, the download component is asked for a
                        // task, first by the package name and then by creative id.
                        if (adCreative.getAppDownloadStatus() == null) {

                            //检查是否已下载完毕
                            DownloadController controller = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
                            DownloadTask task = null;
                            // If the download component is not registered both lookups are skipped
                            // and task stays null, leading to the plain download button.
                            if (controller != null && !TextUtils.isEmpty(adCreative.getApp_package_name())) {
                                task = controller.getTaskByUrl(adCreative.getApp_package_name());
                            }
                            if(task == null) {
                                if (controller != null) {
                                    task = controller.getTaskById(adCreative.getCreative_id());
                                }
                            }
                            
                            if(DebugLog.isDebug()) {
                                DebugLog.i(logTag, " AppDownloadProgress----> data = " + task);
                            }

                            if (task != null) {
                                if (task.status == DownloadStatus.FINISHED) {
                                    actionImage.setVisibility(View.GONE);
                                    actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_install));
                                    actionText.setSelected(true);
                                    downloadProgressText.setVisibility(View.GONE);
                                    // This break leaves the whole jump-type switch, skipping the
                                    // default download button set below.
                                    break;
                                }
                            }

                            // Reached when no task is found or its status is anything but
                            // FINISHED.
                            actionImage.setVisibility(View.VISIBLE);
                            actionImage.setImageResource(R.mipmap.kg_v1_square_ad_app_download_dmodel);
                            actionText.setSelected(false);
                            actionText.setText(TextUtils.isEmpty(adCreative.getBtn_text()) ? getContext().getString(R.string.kg_v1_square_ad_app_down) : adCreative.getBtn_text());
                            downloadProgressText.setVisibility(View.GONE);
                        } else {
                            // A status already on the ad is rendered through the same path event 5
                            // uses.
                            DebugLog.i(logTag, " AppDownloadProgress----> " + adCreative.getAppDownloadProgress());
                            updateAppDownloadState(adCreative);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * isGdtAd ads get a fixed drawable; ads with a third-party bean where isBaiDuAd is true get a
     * logo loaded from that bean's URL with placeholder 0; all others hide logoImage.
     */
    protected void updateAdLogo(AdBeanContract adCreative) {
        if (adCreative != null) {
            //更新广告Logo显示状态
            if (adCreative.isGdtAd()) {
                // 广点通广告
                logoImage.setImageResource(R.mipmap.kg_gdt_ad_logo_night);
                logoImage.setVisibility(View.VISIBLE);
            } else if (adCreative.getThridSdkAdBean() != null && adCreative.isBaiDuAd()) {
                // 百度广告logo
                ImageLoader.getInstance().loadImage(getContext(), logoImage, adCreative.getThridSdkAdBean().getBaiduLogoUrl(), 0);
                logoImage.setVisibility(View.VISIBLE);
            } else {
                logoImage.setVisibility(View.GONE);
            }

            //广告显示--上报统计
            if (adCreative.getThridSdkAdBean() != null) {
                // Called only from bindData, after the view time is stamped there.
                adCreative.getThridSdkAdBean().recordImpression(this, adCreative.getAdWidth(), adCreative.getAdHeight(), adCreative.getViewTime(), adCreative.getViewTime());
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN stamps time and position, UP computes elapsed time and end position; other actions
        // change nothing.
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
        // Returning false lets normal click handling continue, so onViewClick runs after the UP
        // values are stored.
        return false;
    }

    @Override
    public void onViewClick(View v) {

        // cardDataItem is the item from the last bind; a card without a creative ignores clicks.
        AdBeanContract adCreative = cardDataItem.getAdCreative();
        if (adCreative != null) {
            //广告上报点击位置的动作
            adCreative.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY, previewImage.getWidth(), previewImage.getHeight());
            // Tracking is attached before any branch. Position codes: cover 101, info area 102,
            // avatar or initial 103, name 107; the action button uses handleAdClick without a
            // code. Share and dislike cast the context to Activity, so the card must be inflated
            // with an Activity context.
            if (v.getId() == R.id.ad_share_img) {
                // 分享按钮
                BbFriendsUtils.playScaleAnimation(v);
                // The dislike image is passed as the anchor view here as well.
                AdClickHandler.shareAd((Activity) getContext(), adCreative, dislikeImage, 1);
            } else if (v.getId() == R.id.movie_dislike_img) {
                // Not interest按钮
                AdClickHandler.handleDislike((Activity) getContext(), adCreative, dislikeImage);
            } else if (v.getId() == R.id.square_ad_container)  {
                // 图片区域
                AdClickHandler.handleAdClickWithPosition(v, getContext(), adCreative, 101, 1);
            }  else if (v.getId() == R.id.ad_info_layout) {
                // 标题区域
                AdClickHandler.handleAdClickWithPosition(v, getContext(), adCreative, 102, 1);
            } else if (v.getId() == R.id.ad_user_info_portrait_img || v.getId() == R.id.ad_user_icon_tx) {
                // 头像区域
                AdClickHandler.handleAdClickWithPosition(v, getContext(), adCreative, 103, 1);
            } else if (v.getId() == R.id.ad_user_name_tx) {
                // 昵称区域
                AdClickHandler.handleAdClickWithPosition(v, getContext(), adCreative, 107, 1);
            } else if (v.getId() == R.id.ad_action_tx || v.getId() == R.id.ad_action_ll) {
                // 操作按钮
                AdClickHandler.handleAdClick(v, getContext(), adCreative, 1);
            }
        }
    }

    /**
     * Only jump types 3 and 5 change anything; the download status must be non-null for the
     * switch, which bindData ensures before calling.
     */
    protected void updateAppDownloadState(AdBeanContract creative) {

        //过滤出app类型的广告
        if (creative.getJump_type() != 3 && creative.getJump_type() != 5) {
            return;
        }

        //更新文字显示
        actionImage.setVisibility(View.GONE);
        // The action icon is hidden for every state except UNINSTALL, which restores the download
        // icon and label.
        switch (creative.getAppDownloadStatus()) {
            // STARTING and DEFAULT show the wait label with no progress.
            case STARTING:
            case DEFAULT:
                //开始
                actionText.setSelected(false);
                actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_wait));
                downloadProgressText.setVisibility(View.GONE);
                break;
            // WAITING and every pausing state show progress with the start label; DOWNLOADING
            // shows progress with the stop label.
            case WAITING:
            case PAUSING:
            case PAUSING_NO_NETWORK:
            case PAUSING_SDFULL:
            case PAUSING_SDREMOVE:
                //暂停中
                downloadProgressText.setText(creative.getAppDownloadProgress());
                downloadProgressText.setVisibility(View.VISIBLE);
                actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                actionText.setSelected(false);

                break;
            case DOWNLOADING:
                //下载中
                actionText.setSelected(false);
                downloadProgressText.setText(creative.getAppDownloadProgress());
                downloadProgressText.setVisibility(View.VISIBLE);
                actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_stop));

                break;
            // FAILED hides progress and offers the restart label.
            case FAILED:
                //下载失败
                actionText.setSelected(false);
                actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_restart));
                downloadProgressText.setVisibility(View.GONE);
                break;
            // FINISHED, INSTALL and INSTALLFINISHED each mark the button selected and hide
            // progress, differing only in label.
            case FINISHED:
                //网络下载apk完毕，等待安装
                actionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_install));
                actionText.setSelected(true);
                downloadProgressText.setVisibility(View.GONE);

                break;
            case INSTALL:
                actionText.setText(getContext().getString(R.string.kg_v1_square_ad_app_launch));
                actionText.setSelected(true);

                downloadProgressText.setVisibility(View.GONE);
                break;
            case INSTALLFINISHED:
                //安装完毕
                actionText.setText(getContext().getString(R.string.kg_v1_square_ad_app_install_finish));
                actionText.setSelected(true);
                downloadProgressText.setVisibility(View.GONE);
                break;
            case UNINSTALL:
                //卸载
                actionImage.setVisibility(View.VISIBLE);
                actionImage.setImageResource(R.mipmap.kg_v1_square_ad_app_download_dmodel);
                actionText.setSelected(false);
                actionText.setText(TextUtils.isEmpty(creative.getBtn_text()) ? getContext().getString(R.string.kg_v1_square_ad_app_down) : creative.getBtn_text());
                downloadProgressText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The avatar is cleared by dropping its drawable and by clearing the loader's request; the
     * cover is cleared by the loader only.
     */
    @Override
    public void recycle() {
        super.recycle();
        userPortraitImage.setImageDrawable(null);
        ImageLoader.getInstance().clear(userPortraitImage);
        ImageLoader.getInstance().clear(previewImage);
    }

}
