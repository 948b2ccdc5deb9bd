/*
 * Shows one ad as a card in a detail list and turns taps on it into ad clicks. bindData fills the
 * image, title, sponsor, logo and an action button whose text and selected state follow the jump
 * type and the app's download state. updateDownloadButton refreshes that button when handleEvent
 * receives action 5. onTouch records raw coordinates and press duration on each touch. onViewClick
 * writes them to the bean before passing the click to AdClickHandler with a source code per tapped
 * child, then marks the card as clicked.
 */
package com.kg.v1.ads.view.details;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.v1.databases.model.FeedArticleModel;
import com.ads.utils.ApkDownloadHelper;
import com.kg.v1.ads.view.AdClickHandler;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.component.core.ComponentManager;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import app.skin.PlayIconResolver;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

import clock.ClockUtils;

/**
 * Listens to touches itself, so coordinates are captured for every clickable child except the
 * dislike image, which has only a click listener.
 */
public class KgDetailAdCardViewImpl extends AbsCardItemViewForMain implements
        View.OnTouchListener {

    protected static final String TAG = "KgDetailAdCardViewImpl";
    protected ImageView image;
    protected ImageView playImage;
    protected ImageView dislikeImage;
    protected TextView titleView;
    protected TextView actionView;
    protected TextView channelTitleView;
    protected LinearLayout adAreaContainer;
    protected TextView tipView;
    protected ImageView logoImage;
    protected View topLine;
    /**
     * Milliseconds between the last down and up events, truncated to int.
     */
    protected int clickDuration = 0;
    /**
     * Raw screen coordinates of the last down and up events, sent with the click for tracking.
     */
    protected int downX;
    protected int downY;
    protected int upX;
    protected int upY;

    public KgDetailAdCardViewImpl(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public KgDetailAdCardViewImpl(Context context) {
        this(context, null);
    }

    public KgDetailAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout from getLayoutResourceId must contain all these ids, because each found view is
     * used without a null check; subclasses that swap the layout must keep them. Each child gets
     * this view as both its click and its touch listener.
     */
    @Override
    protected void initViews() {
        image = (ImageView) findViewById(R.id.detail_ad_image);
        titleView = (TextView) findViewById(R.id.detail_ad_title);
        logoImage = (ImageView) findViewById(R.id.detail_ad_logo_img);
        actionView = (TextView) findViewById(R.id.detail_ad_action);
        channelTitleView = (TextView) findViewById(R.id.detail_ad_channel_title);
        tipView = (TextView) findViewById(R.id.detail_ad_tip);
        playImage = (ImageView) findViewById(R.id.player_ui_preview_play_img);
        dislikeImage = (ImageView) findViewById(R.id.detail_ad_dislike_img);
        topLine = findViewById(R.id.ad_top_line);
        adAreaContainer = (LinearLayout) findViewById(R.id.ad_area_container_ll);
        image.setOnClickListener(this);
        actionView.setOnClickListener(this);
        channelTitleView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        dislikeImage.setOnClickListener(this);
        adAreaContainer.setOnClickListener(this);
        image.setOnTouchListener(this);
        actionView.setOnTouchListener(this);
        channelTitleView.setOnTouchListener(this);
        titleView.setOnTouchListener(this);
        adAreaContainer.setOnTouchListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_detail_ad;
    }

    @Override
    protected void bindData(final CardDataItemForMain cardData) {
        final AdBeanContract bean = cardData.getAdCreative();
        // The divider above the card is hidden only for the first card.
        topLine.setVisibility(cardData.getPosition()==0?View.GONE:View.VISIBLE);
        if (bean != null) {
            // Stamps the view time on every bind; bindLogo then uses it for the third-party
            // impression.
            bean.setViewTime(ClockUtils.now());
            // Pinned cards, which markAdClicked sets after a click, get the 60 title colour; other
            // cards get the normal one.
            SkinManager.with(titleView).setViewAttrs("textColor",
                    cardData.isPinned()?R.color.theme_text_color_3B424C_60_dmodel:R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            dislikeImage.setVisibility(shouldShowDislike(bean) ? View.VISIBLE
                    : View.GONE);
            ImageLoader
                    .getInstance()
                    .loadImage(getContext(), image, bean.getLogo(),
                            PlayIconResolver.getPlayButtonDrawable());
            titleView.setText(bean.getCreative_title());
            channelTitleView.setText(bean.getSponsor_name());
            bindLogo(bean);
            // Types 1, 4 and 6 show the button text or a default: the wx_program text for 6 and
            // the see_detail text otherwise. Type 2 defaults to the call text, and types 3 and 5
            // depend on installation and download state. Any other type leaves the button
            // untouched.
            switch (bean.getJump_type()) {
                case 1:
                case 4:
                case 6:
                    actionView.setSelected(false);
                    String defaultActionText = getContext()
                            .getString(
                                    bean.getJump_type() == 6 ? R.string.kg_v1_square_ad_wx_program
                                            : R.string.kg_v1_square_ad_see_detail);
                    actionView
                            .setText(bean.getBtn_text() != null
                                    && !TextUtils.isEmpty(bean.getBtn_text()) ? bean
                                    .getBtn_text() : defaultActionText);
                    break;
                case 2:
                    actionView.setSelected(false);
                    actionView
                            .setText(bean.getBtn_text() != null
                                    && !TextUtils.isEmpty(bean.getBtn_text()) ? bean
                                    .getBtn_text() : getContext().getString(
                                    R.string.kg_v1_square_ad_call));
                    break;
                case 3:
                case 5:
                    // An installed app takes precedence over any download state and shows the
                    // launch text, with the button selected.
                    if (AppUtils.isInstalled(getContext(),
                            bean.getApp_package_name())) {

                        actionView.setText(getContext().getString(
                                R.string.kg_v1_square_ad_app_launch));
                        actionView.setSelected(true);
                    } else if (bean.getAppDownloadStatus() == null) {
                        DownloadController controller = (DownloadController) ComponentManager
                                .getInstance().getProvider("component.bobo.download");
                        if (controller != null) {
                            DownloadTask data = controller
                                    .getTaskByUrl(bean.getApp_package_name());
                            if (data == null) {
                                data = controller.getTaskById(bean
                                        .getCreative_id());
                            }
                            if(DebugLog.isDebug()){
                                DebugLog.i(TAG, " AppDownloadProgress----> data = " + data);
                            }
                            if (data != null
                                    && data.status == DownloadStatus.FINISHED) {
                                actionView
                                        .setText(getContext()
                                                .getString(
                                                        R.string.kg_apk_down_state_feed_install));
                                actionView.setSelected(true);
                            } else {
                                actionView
                                        .setText(bean.getBtn_text() != null
                                                && !TextUtils.isEmpty(bean
                                                .getBtn_text()) ? bean
                                                .getBtn_text() : getContext()
                                                .getString(
                                                        R.string.kg_v1_square_ad_app_down));
                                actionView.setSelected(false);
                            }
                        }
                    } else {
                        // With a known status, the helper sets the text. FINISHED and INSTALL
                        // select the button, while downloading, failed and SD-removed pauses
                        // deselect it and show progress in the sponsor line.
                        ApkDownloadHelper.updateButtonByStatus(getContext(), bean, bean.getAppDownloadStatus(), actionView, null);
                        switch (bean.getAppDownloadStatus()) {
                            case FINISHED:
                                actionView
                                        .setSelected(true);
                                break;
                            case INSTALL:
                                actionView.setSelected(true);
                                break;
                            case DOWNLOADING:
                                //正在下载
                                actionView
                                        .setSelected(false);
                                channelTitleView
                                        .setText(bean.getAppDownloadProgress());
                                break;
                            case FAILED:
                                actionView
                                        .setSelected(false);
                                channelTitleView

                                        .setText(bean.getAppDownloadProgress());
                                break;
                            case PAUSING_SDREMOVE:
                                actionView
                                        .setSelected(false);
                                channelTitleView
                                        .setText(bean.getAppDownloadProgress());
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Ads for which isGdtAd is true get the bundled logo, and isBaiDuAd ads with a third-party
     * bean load its logo URL; all others hide the logo. Any third-party bean also records an
     * impression for this card, so this happens on every bind.
     */
    protected void bindLogo(AdBeanContract bean) {
        if (bean != null) {
            if (bean.isGdtAd()) {
                logoImage.setImageResource(R.mipmap.kg_gdt_ad_logo);
                logoImage.setVisibility(View.VISIBLE);
            } else {
                if (bean.getThridSdkAdBean() != null && bean.isBaiDuAd()) {
                    ImageLoader.getInstance().loadImage(getContext(), logoImage,
                            bean.getThridSdkAdBean().getBaiduLogoUrl(), 0);
                    logoImage.setVisibility(View.VISIBLE);
                } else {
                    logoImage.setVisibility(View.GONE);
                }
            }
            if (bean.getThridSdkAdBean() != null) {
                // 上报
                bean.getThridSdkAdBean().recordImpression(this,
                        bean.getAdWidth(), bean.getAdHeight(),
                        bean.getViewTime(), bean.getViewTime());
            }
        }
    }

    /**
     * Set on ACTION_DOWN and read on ACTION_UP to compute clickDuration.
     */
    long downTime;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Runs before the child's click handling for the same gesture, so the up coordinates and
        // the duration are in place when onViewClick reads them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // Pressing any listened child highlights the whole ad area container.
                adAreaContainer.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                clickDuration = (int) (System.currentTimeMillis() - downTime);
                break;
        }
        // Returning false lets the view handle the event as usual, so clicks still fire.
        return false;
    }

    @Override
    public void onViewClick(View v) {
        // Touch data and the image's size are written to the bean first, so every path below
        // carries them, including dislike.
        AdBeanContract bean = cardDataItem.getAdCreative();
        if (bean != null) {
            bean.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY,
                    image.getWidth(), image.getHeight());
            if (v.getId() == R.id.detail_ad_dislike_img) {
                // handler dislike
                AdClickHandler.handleDislike((Activity) getContext(), bean,
                        dislikeImage);
            } else {
                // Image, container, title and sponsor clicks go through handleAdClickWithPosition
                // with sources 101, 102, 108 and 107, passing the statistic source as the
                // position. The action button goes through handleAdClick with the statistic source
                // as fromSource.
                if (v.getId() == R.id.detail_ad_image) {
                    // handle image&play click
                    AdClickHandler.handleAdClickWithPosition(v, getContext(),
                            bean, 101,
                            bean.getStatisticFromSource());
                } else if (v.getId() == R.id.ad_area_container_ll) {
                    AdClickHandler.handleAdClickWithPosition(v, getContext(),
                            bean, 102,
                            bean.getStatisticFromSource());

                } else if (v.getId() == R.id.detail_ad_title) {
                    AdClickHandler
                            .handleAdClickWithPosition(v, getContext(), bean,
                                    108,
                                    bean.getStatisticFromSource());
                } else if (v.getId() == R.id.detail_ad_channel_title) {
                    AdClickHandler
                            .handleAdClickWithPosition(v, getContext(), bean,
                                    107,
                                    bean.getStatisticFromSource());
                } else if (v.getId() == R.id.detail_ad_action) {
                    AdClickHandler.handleAdClick(v, getContext(), bean,
                            bean.getStatisticFromSource());
                }
                // Runs after every non-dislike click, even when the handler opened nothing.
                markAdClicked();
            }
        }
    }

    /**
     * Dislike is shown for statistic sources 5, 1, 51 and 31.
     */
    protected boolean shouldShowDislike(AdBeanContract bean) {
        return bean.getStatisticFromSource() == 5
                || bean.getStatisticFromSource() == 1
                || bean.getStatisticFromSource() == 51
                || bean.getStatisticFromSource() == 31;
    }

    @Override
    public Object handleEvent(int action, Object... args) {
        // Only action 5 with a card item as the first argument refreshes the button, and the
        // result is always null.
        if (action == 5) {
            if (args != null && args.length > 0) {
                Object obj = args[0];
                if (obj instanceof CardDataItemForMain) {
                    CardDataItemForMain item = (CardDataItemForMain) obj;
                    AdBeanContract bean = item.getAdCreative();
                    updateDownloadButton(bean);
                }
            }
        }
        return null;
    }

    protected void updateDownloadButton(AdBeanContract bean) {
        // Only jump types 3 and 5 are refreshed. FINISHED and INSTALL show the install or launch
        // text in the fixed colour. Downloading, failed and the waiting or paused states show
        // progress in the sponsor line with stop, restart or start text. STARTING and DEFAULT show
        // the wait text, and UNINSTALL falls back to the download text. Unlike bindData, this
        // never changes the selected state.
        if (bean.getJump_type() == 3 || bean.getJump_type() == 5) {
            switch (bean.getAppDownloadStatus()) {
                case FINISHED:
                    actionView
                    .setText(getContext().getString(R.string.kg_apk_down_state_feed_install));
                    actionView.setTextColor(Color.parseColor("#ff384b"));
                    break;
                case INSTALL:
                    actionView.setText(getContext().getString(R.string.kg_v1_square_ad_app_launch));
                    actionView.setTextColor(Color.parseColor("#ff384b"));
                    break;
                case DOWNLOADING:
                    channelTitleView
                            .setText(bean.getAppDownloadProgress());
                    actionView
                            .setText(getContext().getString(R.string.kg_apk_down_state_feed_stop));
                    break;
                case FAILED:
                    channelTitleView
                            .setText(bean.getAppDownloadProgress());
                    actionView
                            .setText(getContext().getString(R.string.kg_apk_down_state_feed_restart));
                    break;
                case PAUSING_SDREMOVE:
                case WAITING:
                case PAUSING:
                case PAUSING_NO_NETWORK:
                case PAUSING_SDFULL:
                    channelTitleView
                            .setText(bean.getAppDownloadProgress());
                    actionView
                            .setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                    break;
                case STARTING:
                case DEFAULT:
                    actionView
                            .setText(getContext().getString(R.string.kg_apk_down_state_feed_wait));
                    break;
                case UNINSTALL:
                    actionView
                            .setText( !TextUtils.isEmpty(bean.getBtn_text()) ? bean
                                    .getBtn_text() : getContext().getString(
                                    R.string.kg_v1_square_ad_app_down));
                    break;
            }
        }
    }

    /**
     * Marks the card only for sources 1, 5 and 31: it is pinned, the title is dimmed at once
     * without a rebind, and the creative id is saved with its channel id.
     */
    protected void markAdClicked() {
        AdBeanContract bean = cardDataItem.getAdCreative();
        if (bean != null && isClickableAd(bean)) {
            getCardDataItem().setPinned(true);
            SkinManager.with(titleView).setViewAttrs("textColor",
                    R.color.theme_text_color_3B424C_60_dmodel).applySkin(false);
            FeedArticleModel.save(bean.getCreative_id(), bean.getChannelId());
        }
    }

    /**
     * Uses the same sources as shouldShowDislike except 51.
     */
    private boolean isClickableAd(AdBeanContract bean) {
        return bean != null
                && (bean.getStatisticFromSource() == 1
                || bean.getStatisticFromSource() == 5 || bean
                .getStatisticFromSource() == 31);
    }

    @Override
    public void recycle() {
        super.recycle();
        ImageLoader.getInstance().clear(image);
    }
}
