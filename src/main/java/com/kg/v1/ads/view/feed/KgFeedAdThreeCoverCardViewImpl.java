/*
 * Renders a feed ad card with three cover images, a title, a sponsor name, an action button and a
 * download progress label, and sends taps to AdClickHandler. bindData fills the views from the
 * card's ad creative. It picks the action label from the jump type and, for app ads, from the
 * install or download state. handleEvent with id 5 re-applies the download state when progress
 * changes. onTouch records press position and duration without consuming the event, and
 * onViewClick writes those values into the creative before dispatching, so a touch must come
 * before the click it describes. Non-dislike clicks on sources 1, 5 or 31 pin the card locally,
 * dim the title and save the click through FeedArticleModel.
 */
package com.kg.v1.ads.view.feed;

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

import com.bumptech.glide.request.RequestOptions;
import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.v1.databases.model.FeedArticleModel;
import com.kg.v1.ads.view.AdClickHandler;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.component.core.ComponentManager;
import app.screen.ScreenLayoutUtil;
import app.skin.PlayIconResolver;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.utils.StringUtils;

import clock.ClockUtils;

/**
 * The same object is registered as touch and click listener on each interactive child and on the
 * card itself, so one instance holds the press state for all of them.
 */
public class KgFeedAdThreeCoverCardViewImpl extends AbsCardItemViewForMain implements View.OnTouchListener {
    protected static final String TAG = "KgFeedAdThreeCoverCardViewImpl";
    protected ImageView cover1Image, cover2Image, cover3Image;
    protected TextView adNameText, adUserNameText, adLabelText, adActionText, adDownloadProgressText;
    protected ImageView dislikeImage;
    protected LinearLayout coverLayout, infoLayout;
    /**
     * Milliseconds between the last ACTION_DOWN and ACTION_UP seen by onTouch; stays 0 until the
     * first release.
     */
    protected int pressDuration = 0;

    // 广告点击相关
    protected int downRawX, downRawY, upRawX, upRawY;
    /**
     * Wall-clock time of the last ACTION_DOWN, used only to compute pressDuration on release.
     */
    long downTime;
    /**
     * Built once per instance and shared by all three cover loads, so the scale factor and
     * placeholder are the same for each cover.
     */
    protected RequestOptions imageOptions = new RequestOptions().sizeMultiplier(ScreenLayoutUtil.getScaleFactor()).placeholder(PlayIconResolver.getPlayButtonDrawable());
    /**
     * Divider above the card; bindData hides it for the item at position 0.
     */
    private View topLineView;

    public KgFeedAdThreeCoverCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KgFeedAdThreeCoverCardViewImpl(Context context) {
        // Chains through the two-argument constructor, which passes 0 as the default style
        // attribute.
        this(context, null);
    }


    public KgFeedAdThreeCoverCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void initViews() {
        adNameText = (TextView) findViewById(R.id.ad_name_tx);
        adUserNameText = (TextView) findViewById(R.id.ad_user_name_tx);
        adLabelText = (TextView) findViewById(R.id.ad_label_tx);
        adActionText = (TextView) findViewById(R.id.ad_action_tx);
        adDownloadProgressText = (TextView) findViewById(R.id.ad_download_progress_tx);
        dislikeImage = (ImageView) findViewById(R.id.ad_dislike_img);
        cover1Image = (ImageView) findViewById(R.id.ad_ui_preview_img_1);
        cover2Image = (ImageView) findViewById(R.id.ad_ui_preview_img_2);
        cover3Image = (ImageView) findViewById(R.id.ad_ui_preview_img_3);
        topLineView = findViewById(R.id.ad_top_line);
        // Starts hidden; only the downloading, paused and waiting branches of updateDownloadStatus
        // make it visible.
        adDownloadProgressText.setVisibility(GONE);
        //标题
        adNameText.setOnTouchListener(this);
        adUserNameText.setOnTouchListener(this);
        //点击响应区域
        adActionText.setOnTouchListener(this);
        // The touch listeners return false, so they only record coordinates and the click
        // listeners registered below still fire.
        cover1Image.setOnTouchListener(this);
        cover2Image.setOnTouchListener(this);
        cover3Image.setOnTouchListener(this);
        //全局，记录点击偏移量
        this.setOnTouchListener(this);

        //标题，用户名点击
        adNameText.setOnClickListener(this);
        adUserNameText.setOnClickListener(this);

        //行动按钮，默认独立区域点击处理
        adActionText.setOnClickListener(this);

        //图片点击处理
        cover1Image.setOnClickListener(this);
        cover2Image.setOnClickListener(this);
        cover3Image.setOnClickListener(this);


        //不喜欢
        dislikeImage.setOnClickListener(this);
        //全局点击处理
        this.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        // The layout must contain every id looked up in initViews.
        return R.layout.kg_v1_square_card_item_ad_three_cover_view;
    }

    @Override
    public Object handleEvent(int eventId, Object... params) {
        // Only event id 5 is handled, and only when the first parameter is a CardDataItemForMain;
        // every call returns null.
        if (eventId == 5) {
            if (params != null && params.length > 0 && params[0] instanceof CardDataItemForMain) {
                // Refreshes just the action and progress labels from that item's creative, without
                // reloading covers or text.
                updateDownloadStatus(((CardDataItemForMain) params[0]).getAdCreative());
            }
        }
        return null;
    }

    @Override
    protected void bindData(CardDataItemForMain data) {
        // Set in both branches because recycled views may carry the other state from an earlier
        // binding.
        if (data.getPosition() == 0) {
            topLineView.setVisibility(View.GONE);
        } else {
            topLineView.setVisibility(View.VISIBLE);
        }
        AdBeanContract advInfo = data.getAdCreative();
        if (advInfo != null) {
            advInfo.setViewTime(ClockUtils.now());
            // Pinned items, marked in markAdClicked, get the dimmed text color; the else branch
            // restores the normal color on reused views.
            if (data.isPinned()) {
                SkinManager.with(adNameText)
                        .setViewAttrs("textColor", R.color.theme_text_color_3B424C_60_dmodel)
                        .applySkin(false);
            } else {
                SkinManager.with(adNameText)
                        .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                        .applySkin(false);
            }
            advInfo.setViewTime(ClockUtils.now());
            DebugLog.i(TAG, "displayDataOnView---->" + advInfo.getCreative_title());
            loadCoverImages(advInfo);
            adNameText.setText(advInfo.getCreative_title());
            String userNameTemplateText = advInfo.getSponsor_name();
            adUserNameText.setText(userNameTemplateText);
            // The dislike button shows only for statistic sources 5, 1 and 31.
            boolean record = isTrackableSource(advInfo);
            if (record) {
                dislikeImage.setVisibility(VISIBLE);
            } else {
                dislikeImage.setVisibility(GONE);
            }
            // Resets the action color before the switch, because the installed and finished
            // branches set a different color that would otherwise persist on a reused view.
            adActionText.setTextColor(Color.parseColor("#A2A3A5"));
            // Runs after setViewTime, so the impression carries this binding's timestamp.
            reportThirdSdkImpression(advInfo);
            // The creative's button text, when not empty, replaces the default label in most
            // branches; the launch and install labels always use fixed strings.
            switch (advInfo.getJump_type()) {
                case 2:
                    SkinManager.with(adActionText).applySkin(false);
                    adActionText.setText(!TextUtils.isEmpty(advInfo.getBtn_text()) ? advInfo.getBtn_text() : getContext().getString(R.string.kg_v1_square_ad_call));
                    adDownloadProgressText.setVisibility(GONE);
                    break;
                case 1://详情
                case 4://详情
                case 6://小程序
                    SkinManager.with(adActionText).applySkin(false);
                    String actionText = advInfo.getJump_type() == 6 ? getContext().getString(R.string.kg_v1_square_ad_wx_program) : getContext().getString(R.string.kg_v1_square_ad_see_detail);
                    adActionText.setText(!TextUtils.isEmpty(advInfo.getBtn_text()) ? advInfo.getBtn_text() : actionText);
                    adDownloadProgressText.setVisibility(GONE);
                    break;
                case 3:
                case 5:
                    // App ads first check whether the package is installed, which skips any
                    // download lookup.
                    boolean installed = AppUtils.isInstalled(getContext(), advInfo.getApp_package_name());
                    if (installed) {
                        adActionText.setText(getContext().getString(R.string.kg_v1_square_ad_app_launch));
                        adActionText.setTextColor(Color.parseColor("#ff384b"));
                        adDownloadProgressText.setVisibility(GONE);
                        break;
                    } else {
                        // With no download status on the creative, the download component is
                        // queried; with one, updateDownloadStatus renders it.
                        if (advInfo.getAppDownloadStatus() == null) {
                            DownloadController controller = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
                            if (controller != null) {
                                // The package name is passed to getTaskByUrl first; the creative
                                // id lookup runs only when that finds no task.
                                DownloadTask dbData = controller.getTaskByUrl(advInfo.getApp_package_name());
                                if (dbData == null) {
                                    dbData = controller.getTaskById(advInfo.getCreative_id());
                                }
                                if (DebugLog.isDebug()) {
                                    DebugLog.i(TAG, " AppDownloadProgress----> data = " + dbData);
                                }
                                // A task in FINISHED state gets the install label and loses its
                                // compound drawables; any other state or no task shows the
                                // download label.
                                if (dbData != null && dbData.status == DownloadStatus.FINISHED) {
                                    adActionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    adActionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_install));
                                    adActionText.setTextColor(Color.parseColor("#ff384b"));

                                    adDownloadProgressText.setVisibility(GONE);
                                    break;
                                } else {
                                    SkinManager.with(adActionText).applySkin(false);
                                    adActionText.setText(!TextUtils.isEmpty(advInfo.getBtn_text()) ? advInfo.getBtn_text() : getContext().getString(R.string.kg_v1_square_ad_app_down));
                                    adDownloadProgressText.setVisibility(GONE);
                                    break;
                                }
                            }

                        } else {
                            DebugLog.i(TAG, " AppDownloadProgress----> " + advInfo.getAppDownloadProgress());
                            // Delegates so that binding and later progress events (handleEvent)
                            // render the same state the same way.
                            updateDownloadStatus(advInfo);
                            break;
                        }
                    }


            }
        }
    }

    /**
     * 上报第三方sdk展露
     */
    protected void reportThirdSdkImpression(AdBeanContract adCreative) {
        // Reports only when the creative carries a third-party SDK bean; the view time is passed
        // for both time arguments.
        if (adCreative != null && adCreative.getThridSdkAdBean() != null) {
            adCreative.getThridSdkAdBean().recordImpression(this, adCreative.getAdWidth(), adCreative.getAdHeight(), adCreative.getViewTime(), adCreative.getViewTime());
        }
    }

    /**
     * Reads cover indexes 0 to 2; an empty second or third cover falls back to the first, so a
     * creative with only index 0 set as "a" shows "a" in all three images.
     */
    private void loadCoverImages(AdBeanContract ad) {
        String cover1 = "";
        String cover2 = "";
        String cover3 = "";
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    cover1 = ad.getThreeCover(i);
                    break;
                case 1:
                    cover2 = ad.getThreeCover(i);
                    break;
                case 2:
                    cover3 = ad.getThreeCover(i);
                    break;
            }
        }
        ImageLoader.getInstance().loadImage(getContext(), cover1Image, cover1, imageOptions);
        ImageLoader.getInstance().loadImage(getContext(), cover2Image, StringUtils.isEmpty(cover2) ? cover1 : cover2, imageOptions);
        ImageLoader.getInstance().loadImage(getContext(), cover3Image, StringUtils.isEmpty(cover3) ? cover1 : cover3, imageOptions);
    }

    /**
     * Same source set as isClickTrackable; here it decides dislike visibility at bind time.
     */
    protected boolean isTrackableSource(AdBeanContract ad) {
        return ad.getStatisticFromSource() == 5
                || ad.getStatisticFromSource() == 1
                || ad.getStatisticFromSource() == 31;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-relative, so positions from different child views are
                // comparable.
                downTime = System.currentTimeMillis();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // For example, a down at 1000 ms and an up at 1180 ms give a pressDuration of 180.
                pressDuration = (int) (System.currentTimeMillis() - downTime);
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                break;
            default:
                break;
        }

        // Returning false leaves the event unconsumed so the view's click handling still runs.
        return false;
    }


    @Override
    public void onViewClick(View v) {
        AdBeanContract ad = cardDataItem.getAdCreative();
        if (ad != null) {
            // The last recorded press values and the first cover's size are attached whichever
            // view was tapped, including the dislike button.
            ad.setTrackReplaceForXy(pressDuration,
                    downRawX,
                    downRawY,
                    upRawX,
                    upRawY, cover1Image.getWidth(),
                    cover1Image.getHeight());
            // Dislike takes its own path and does not mark the ad as clicked.
            if (v.getId() == R.id.ad_dislike_img) {
                AdClickHandler.handleDislike((Activity) getContext(), ad, dislikeImage);
            } else {
                if (v.getId() == R.id.ad_name_tx) {
                    // Each area passes its own position code: title 108, sponsor name 107, any
                    // cover 101, and 102 for the rest of the card.
                    AdClickHandler.handleAdClickWithPosition(v, getContext(), ad, 108, 1);
                } else if (v.getId() == R.id.ad_user_name_tx) {
                    AdClickHandler.handleAdClickWithPosition(v, getContext(), ad, 107, 1);
                } else if (v.getId() == R.id.ad_ui_preview_img_1 ||
                        v.getId() == R.id.ad_ui_preview_img_2 || v.getId() == R.id.ad_ui_preview_img_3) {
                    AdClickHandler.handleAdClickWithPosition(v, getContext(), ad, 101, 1);
                } else if (v.getId() == R.id.ad_action_tx) {
                    // The action button goes through handleAdClick without a position code.
                    AdClickHandler.handleAdClick(v, getContext(), ad, 1);
                } else {
                    AdClickHandler.handleAdClickWithPosition(v, getContext(), ad, 102, 1);
                }
                // Runs after dispatch for every non-dislike click.
                markAdClicked();
            }
        }
    }

    /**
     * 标记，我点击过滴
     */
    private void markAdClicked() {
        AdBeanContract adBeanContract = cardDataItem.getAdCreative();
        if (adBeanContract != null) {
            // Pinning the card data makes later bindData calls keep the dimmed title, and the save
            // keeps the click recorded by creative and channel id.
            if (isClickTrackable(adBeanContract)) {
                //本地置顶
                getCardDataItem().setPinned(true);
                //设置字体颜色
                SkinManager.with(adNameText)
                        .setViewAttrs("textColor", R.color.theme_text_color_3B424C_60_dmodel)
                        .applySkin(false);
                //点击效果持久化
                FeedArticleModel.save(adBeanContract.getCreative_id(), adBeanContract.getChannelId());
            }
        }
    }

    /**
     * 判断源标记
     */
    private boolean isClickTrackable(AdBeanContract adBeanContract) {
        return adBeanContract != null && (
                adBeanContract.getStatisticFromSource() == 1
                        || adBeanContract.getStatisticFromSource() == 5
                        || adBeanContract.getStatisticFromSource() == 31
        );

    }

    /**
     * Maps the creative's download state to the action label. Progress shows only while
     * downloading, paused or waiting. The finished, install and install-finished states turn the
     * label red, and the others keep the current color, which bindData resets before calling.
     */
    protected void updateDownloadStatus(AdBeanContract ad) {
        switch (ad.getAppDownloadStatus()) {
            case DEFAULT:
            case STARTING:
                adActionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_wait));
                adDownloadProgressText.setVisibility(GONE);
                break;
            case DOWNLOADING:
                // The progress string is taken as-is from the creative.
                adDownloadProgressText.setText(ad.getAppDownloadProgress());
                adDownloadProgressText.setVisibility(VISIBLE);
                adActionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_stop));
                break;
            case PAUSING:
            case PAUSING_NO_NETWORK:
            case PAUSING_SDFULL:
            case PAUSING_SDREMOVE:
            case WAITING:
                adDownloadProgressText.setText(ad.getAppDownloadProgress());
                adDownloadProgressText.setVisibility(VISIBLE);
                adActionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                break;
            case FAILED:
                adActionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_restart));
                adDownloadProgressText.setVisibility(GONE);
                break;
            case FINISHED:
                adActionText.setText(getContext().getString(R.string.kg_apk_down_state_feed_install));
                adActionText.setTextColor(Color.parseColor("#ff384b"));
                adDownloadProgressText.setVisibility(GONE);
                break;
            case INSTALL:
                adActionText.setText(getContext().getString(R.string.kg_v1_square_ad_app_launch));
                adActionText.setTextColor(Color.parseColor("#ff384b"));
                adDownloadProgressText.setVisibility(GONE);
                break;
            case INSTALLFINISHED:
                adActionText.setText(getContext().getString(R.string.kg_v1_square_ad_app_install_finish));
                adActionText.setTextColor(Color.parseColor("#ff384b"));
                adDownloadProgressText.setVisibility(GONE);
                break;
            case UNINSTALL:
                // Same fallback as the download label in bindData: the creative's button text when
                // not empty.
                adActionText.setText(!TextUtils.isEmpty(ad.getBtn_text()) ? ad.getBtn_text() : getContext().getString(R.string.kg_v1_square_ad_app_down));
                adDownloadProgressText.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void release() {
        // Clearing the three image targets stops pending cover loads so a recycled card does not
        // show old covers.
        super.release();
        ImageLoader.getInstance().clear(cover1Image);
        ImageLoader.getInstance().clear(cover2Image);
        ImageLoader.getInstance().clear(cover3Image);
    }

}
