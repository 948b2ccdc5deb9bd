/*
 * Renders one ad creative as a playable card in the square feed. initViews looks up and styles the
 * child views and registers this view as their touch and click listener. bindData fills them from
 * the item's AdBeanContract, and updateAppDownloadState rewrites the action button for
 * app-download ads. onTouch records the press time and raw coordinates of each gesture, and
 * onViewClick hands those values, with play-duration statistics, to the creative before
 * dispatching by view id to share, dislike, playback or ad-click handling. handlePlayerEvent sets
 * portraitVisible, which the next bindData reads when deciding whether to show the sponsor
 * portrait.
 */
package com.kg.v1.ads.view.video;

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

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.commonview.view.LoadingDrawable;
import com.kg.v1.ads.view.AdClickHandler;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.index.base.BasePageHelper;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.view.CircleImageView;

import app.component.core.ComponentManager;
import app.flavor.FlavorManager;
import app.screen.ScreenLayoutUtil;
import app.videocard.VideoCardStyle;
import app.friends.BbFriendsUtils;

import imageloader.ImageLoader;

import statistics.AdMonitorDeliver;
import statistics.PlayStatistics;
import statistics.StatisticsDeliver;

import clock.ClockUtils;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

/**
 * 广场播放卡片中的广告视图
 */
public class KgPlaySquareAdCardViewImpl extends AbsPlayerCardItemView
        implements View.OnTouchListener {
    private static final String LOG_TAG = "KgFeedAdCardViewImpl";
    /**
     * Gesture state shared between onTouch and onViewClick: onTouch fills these on DOWN and UP,
     * and onViewClick passes them to the creative's click tracking.
     */
    protected int touchDuration = 0;
    long touchDownTime;
    protected int touchDownX;
    protected int touchDownY;
    protected int touchUpX;
    protected int touchUpY;
    protected FrameLayout videoAreaContainer;
    protected RelativeLayout squareAdInfoLayout;
    protected RelativeLayout squareAdTitleArea;
    protected RelativeLayout adInfoLayout;
    protected RelativeLayout userInfoPortraitShadowBg;
    protected RelativeLayout adUserInfoPortraitBg;
    protected CircleImageView adUserInfoPortraitImg;
    protected TextView adUserIconTx;
    protected ImageView playerUiPreviewImg;
    protected ImageView playerUiPreviewPlayImg;
    protected ImageView playerUiLoadingPb;
    protected LoadingDrawable loadingDrawable;
    protected ImageView adShareImg;
    protected TextView adNameTx;
    protected TextView adUserNameTx;
    protected TextView adLabelTx;
    protected TextView adActionTx;
    protected ImageView adActionImg;
    protected LinearLayout adActionLl;
    protected TextView adDownloadProgressTx;
    protected ImageView movieDislikeImg;
    protected TypedArray colorArray;
    protected View adTopLine;
    /**
     * Set by handlePlayerEvent and read by bindData; while false, bindData leaves the sponsor
     * portrait and its shadow hidden even if the creative asks for a sponsor icon.
     */
    private boolean portraitVisible = true;

    public KgPlaySquareAdCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KgPlaySquareAdCardViewImpl(Context context) {
        // Chains to the two-argument constructor and then to the three-argument one with a default
        // style of 0, so initialisation lives in one place.
        this(context, null);
    }

    public KgPlaySquareAdCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The typed array is obtained here once per view.
        colorArray = getResources().obtainTypedArray(R.array.color_array);
        videoAreaContainer = (FrameLayout) findViewById(R.id.video_area_container);
        squareAdInfoLayout = (RelativeLayout) findViewById(R.id.square_ad_info_layout);

        adInfoLayout = (RelativeLayout) findViewById(R.id.ad_info_layout);

        userInfoPortraitShadowBg = (RelativeLayout) findViewById(R.id.user_info_portrait_shadow_bg);
        adUserInfoPortraitBg = (RelativeLayout) findViewById(R.id.ad_user_info_portrait_bg);
        adUserInfoPortraitImg = (CircleImageView) findViewById(R.id.ad_user_info_portrait_img);
        adUserIconTx = (TextView) findViewById(R.id.ad_user_icon_tx);

        playerUiPreviewImg = (ImageView) findViewById(R.id.player_ui_preview_img);
        playerUiPreviewPlayImg = (ImageView) findViewById(R.id.player_ui_preview_play_img);
        adShareImg = (ImageView) findViewById(R.id.ad_share_img);

        adNameTx = (TextView) findViewById(R.id.ad_name_tx);
        adUserNameTx = (TextView) findViewById(R.id.ad_user_name_tx);
        adLabelTx = (TextView) findViewById(R.id.ad_label_tx);

        adActionTx = (TextView) findViewById(R.id.ad_action_tx);
        adActionImg = (ImageView) findViewById(R.id.ad_action_img);
        adActionLl = (LinearLayout) findViewById(R.id.ad_action_ll);
        adTopLine = findViewById(R.id.ad_top_line);
        adDownloadProgressTx = (TextView) findViewById(R.id.ad_download_progress_tx);

        movieDislikeImg = (ImageView) findViewById(R.id.movie_dislike_img);

        playerUiLoadingPb = (ImageView) findViewById(R.id.player_ui_loading_pb);
        // The spinner drawable is built once and attached to the loading ImageView; it is set to
        // draw white arcs on a transparent background without an arrow.
        loadingDrawable = new LoadingDrawable(getContext(), playerUiLoadingPb);
        loadingDrawable.setBackgroundColor(R.color.transparent);
        loadingDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.white)});
        loadingDrawable.updateSizes(LoadingDrawable.LARGE);
        loadingDrawable.setArrowScale(1f);
        loadingDrawable.setStartEndTrim(0f, 0.5f);
        loadingDrawable.showArrow(false);
        loadingDrawable.setAlpha(255);
        playerUiLoadingPb.setImageDrawable(loadingDrawable);

        // The portrait views and download progress start hidden; bindData and handlePlayerEvent
        // decide later whether they appear.
        adUserInfoPortraitBg.setVisibility(View.GONE);
        userInfoPortraitShadowBg.setVisibility(View.GONE);
        adUserInfoPortraitImg.setVisibility(View.GONE);
        adDownloadProgressTx.setVisibility(View.GONE);

        // Touch listeners go on every view whose click must carry gesture data; onTouch returns
        // false, so the same views still receive their clicks.
        videoAreaContainer.setOnTouchListener(this);
        adInfoLayout.setOnTouchListener(this);
        adShareImg.setOnTouchListener(this);
        adUserInfoPortraitImg.setOnTouchListener(this);
        adUserIconTx.setOnTouchListener(this);
        adUserNameTx.setOnTouchListener(this);
        adActionTx.setOnTouchListener(this);
        adActionLl.setOnTouchListener(this);

        // adNameTx and movieDislikeImg get a click listener but no touch listener, so clicks on
        // them report the coordinates of the last gesture recorded on another child.
        videoAreaContainer.setOnClickListener(this);
        adInfoLayout.setOnClickListener(this);
        adShareImg.setOnClickListener(this);
        adUserInfoPortraitImg.setOnClickListener(this);
        adUserIconTx.setOnClickListener(this);
        adUserNameTx.setOnClickListener(this);
        adActionTx.setOnClickListener(this);
        adActionLl.setOnClickListener(this);
        adNameTx.setOnClickListener(this);
        movieDislikeImg.setOnClickListener(this);

        // Registers adUserNameTx with the skin manager so its text colour follows the active
        // theme.
        SkinManager.with(adUserNameTx).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                .applySkin(false);

        // Hook for subclasses; it does nothing in this class.
        resetAutoScroll();

        // squareAdTitleArea is only looked up and styled when the flavor is not Tt, so in the Tt
        // flavor the field stays null and must not be used.
        if (!FlavorManager.getInstance().isTt()) {
            squareAdTitleArea = (RelativeLayout) findViewById(R.id.square_ad_title_area);
            VideoCardStyle.setCardBackground(squareAdTitleArea);

            VideoCardStyle.applyTitleStyle(adNameTx);
        }
    }

    /**
     * Called once from initViews; subclasses override it to prepare any auto-scroll behaviour.
     */
    protected void resetAutoScroll() {

    }

    @Override
    public ViewGroup handlePlayerEvent(int eventId) {
        // Player events are ignored unless swipe is enabled; event 1 hides the portrait and clears
        // portraitVisible, event 2 restores it, and any other id changes nothing.
        if (PlayerExtras.isSwipeEnabled()) {
            switch (eventId) {
                case 1:
                    portraitVisible = false;
                    // In the isBoboCardStyle layout the portrait background stays visible while
                    // the portrait is hidden, and the shadow never shows in that style.
                    adUserInfoPortraitBg.setVisibility(VideoCardStyle.isBoboCardStyle() ? View.VISIBLE : View.GONE);
                    userInfoPortraitShadowBg.setVisibility(View.GONE);
                    break;
                case 2:
                    portraitVisible = true;
                    adUserInfoPortraitBg.setVisibility(View.VISIBLE);
                    userInfoPortraitShadowBg.setVisibility(VideoCardStyle.isBoboCardStyle() ? View.GONE : View.VISIBLE);
                    break;
            }
        }
        // No container is offered to the player for any event.
        return null;
    }

    @Override
    public void getScreenLocation(int[] location) {
        // Reports the video area's screen position, not the whole card's, so anything placed from
        // this location lines up with the video.
        videoAreaContainer.getLocationOnScreen(location);
    }

    @Override
    public View getFloatPlayerAnchorView() {
        // The floating player is anchored to the video area.
        return videoAreaContainer;
    }

    @Override
    public Object handleCardCommand(int eventId, Object... args) {
        // Command 10 posts a Play event at position 1 and command 8 posts a SquarePlay event at
        // position -0x0800; both pass this card as payload, and every command, including these
        // two, is still forwarded to the superclass.
        if (eventId == 10) {
            CardEventData event = new CardEventData(CardEvent.Play);
            event.setPosition(1);
            event.setPayload(this);
            postCardEvent(event);
        } else if (eventId == 8) {
            if (DebugLog.isDebug()) {
                DebugLog.w(LOG_TAG, "push inner feed，auto play in feed");
            }
            CardEventData event = new CardEventData(CardEvent.SquarePlay);
            event.setPayload(this);
            event.setPosition(-0x0800);
            postCardEvent(event);
        }
        return super.handleCardCommand(eventId, args);
    }

    @Override
    public Object handleEvent(int event, Object... args) {
        // Event 5 whose first argument is a CardDataItemForMain refreshes the action button from
        // that item's creative; this lets download progress update without a full rebind.
        if (event == 5 && args != null && args.length > 0) {
            if (args[0] instanceof CardDataItemForMain) {
                updateAppDownloadState(((CardDataItemForMain) args[0]).getAdCreative());
            }
        }
        return super.handleEvent(event, args);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The video area height is recomputed on each attach, taking the content video height in
        // the isBoboCardStyle layout and the plain video height otherwise.
        ViewGroup.LayoutParams videoAreaContainerParams = videoAreaContainer.getLayoutParams();
        videoAreaContainerParams.height = VideoCardStyle.isBoboCardStyle()
                ? ScreenLayoutUtil.getContentVideoHeight() : ScreenLayoutUtil.getVideoHeight();
        videoAreaContainer.setLayoutParams(videoAreaContainerParams);
    }

    @Override
    protected int getLayoutResourceId() {
        // The layout is chosen by card style; both layouts must contain every id looked up in
        // initViews, or the casts and calls there fail.
        return VideoCardStyle.isBoboCardStyle() ?
                R.layout.kg_v1_play_square_card_item_ad_view_new :
                R.layout.kg_v1_play_square_card_item_ad_view;
    }

    @Override
    protected void bindData(CardDataItemForMain item) {
        // The divider line appears only in the isBoboCardStyle layout and only for items not at
        // position 0; for example position 0 hides it and position 3 shows it.
        if (VideoCardStyle.isBoboCardStyle()) {
            if (item.getPosition() == 0) {
                adTopLine.setVisibility(GONE);
            } else {
                adTopLine.setVisibility(VISIBLE);
            }
        } else {
            adTopLine.setVisibility(GONE);
        }

        AdBeanContract adContract = item.getAdCreative();
        // With no creative the method returns after setting the divider, so the other views keep
        // whatever the previous bind put in them.
        if (adContract == null) {
            return;
        }

        // Stamps the time the creative was bound to the view.
        adContract.setViewTime(ClockUtils.now());

        if (DebugLog.isDebug()) {
            DebugLog.i(LOG_TAG, "displayDataOnView---->" + adContract.getCreative_title());
        }

        // The preview image shows the creative's logo.
        ImageLoader.getInstance().loadImage(getContext(), playerUiPreviewImg, adContract.getLogo(), requestOptions);
        adNameTx.setText(adContract.getCreative_title());
        adUserNameTx.setText(adContract.getSponsor_name());
        SkinManager.with(adUserNameTx).addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                .applySkin(false);
        // The portrait shows only when the creative asks for a sponsor icon and the player has not
        // hidden it through handlePlayerEvent.
        if (adContract.isShowSponsorIcon() && portraitVisible) {
            adUserInfoPortraitBg.setVisibility(View.VISIBLE);
            userInfoPortraitShadowBg.setVisibility(VideoCardStyle.isBoboCardStyle() ? View.GONE : View.VISIBLE);
            adUserInfoPortraitImg.setVisibility(View.VISIBLE);

            // An icon URL wins over the name; without one the first character of the sponsor name
            // stands in, so a sponsor named "Kite" shows "K". When both are empty the portrait
            // image stays visible and adUserIconTx keeps its previous visibility.
            if (!TextUtils.isEmpty(adContract.getSponsor_icon())) {
                ImageLoader.getInstance().loadImage(getContext(),
                        adUserInfoPortraitImg,
                        adContract.getSponsor_icon(), R.drawable.item_user_icon_placeholder_color);
                adUserIconTx.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(adContract.getSponsor_name())) {
                adUserInfoPortraitImg.setVisibility(View.GONE);
                adUserIconTx.setText(adContract.getSponsor_name().substring(0, 1));
                adUserIconTx.setVisibility(View.VISIBLE);
            }
        } else {
            adUserInfoPortraitBg.setVisibility(VideoCardStyle.isBoboCardStyle() ? View.VISIBLE : View.GONE);
            userInfoPortraitShadowBg.setVisibility(View.GONE);
            adUserInfoPortraitImg.setVisibility(View.GONE);
        }
        // Share button and source label are set for every creative before the action button is
        // chosen.
        bindAdExtras(adContract);
        // Jump types 1, 4 and 6 show a detail action, 2 a call action, and 3 and 5 an app action;
        // any other type leaves the action views as the previous bind left them.
        switch (adContract.getJump_type()) {
            case 1:
            case 4:
            case 6:
                adActionImg.setVisibility(View.VISIBLE);
                adActionImg.setImageResource(R.mipmap.kg_v1_square_ad_see_detail_dmodel);
                int adType = adContract.getJump_type();
                // Type 6 takes its own default label, while types 1 and 4 share the see-detail
                // label; a non-empty button text from the creative overrides either.
                String adActionTxStr = getContext().getString(
                        adType == 6 ?
                                R.string.kg_v1_square_ad_wx_program :
                                R.string.kg_v1_square_ad_see_detail);
                adActionTx.setText(!TextUtils.isEmpty(adContract.getBtn_text()) ? adContract.getBtn_text()
                        : adActionTxStr);
                adActionTx.setSelected(false);
                adDownloadProgressTx.setVisibility(View.GONE);
                break;
            case 2:
                adActionImg.setVisibility(View.VISIBLE);
                adActionImg.setImageResource(R.mipmap.kg_v1_square_ad_call_phone_dmodel);
                String actionstr = getContext().getString(R.string.kg_v1_square_ad_call);
                adActionTx.setText(
                        !TextUtils.isEmpty(adContract.getBtn_text()) ? adContract.getBtn_text()
                                : actionstr
                );
                adActionTx.setSelected(false);
                adDownloadProgressTx.setVisibility(View.GONE);
                break;
            case 3:
            case 5:
                // For app ads an installed package always shows the launch label; the selected
                // state is set only for launch and install labels and cleared for every other
                // label.
                if (AppUtils.isInstalled(getContext(), adContract.getApp_package_name())) {
                    adActionImg.setVisibility(View.GONE);
                    adActionTx.setText(getContext().getString(R.string.kg_v1_square_ad_app_launch));
                    adActionTx.setSelected(true);
                    adDownloadProgressTx.setVisibility(View.GONE);
                } else if (adContract.getAppDownloadStatus() == null) {
                    DownloadController controller = (DownloadController) ComponentManager.getInstance()
                            .getProvider("component.bobo.download");
                    // If the download component is not registered, the action views keep their
                    // previous state.
                    if (controller != null) {
                        DownloadTask data = controller.getTaskByUrl(adContract.getApp_package_name());
                        if (DebugLog.isDebug()) {
                            DebugLog.i(LOG_TAG, " AppDownloadProgress----> data = " + data);
                        }
                        if (data != null && data.status == DownloadStatus.FINISHED) {
                            adActionImg.setVisibility(View.GONE);
                            adActionTx.setText(getContext().getString(R.string.kg_apk_down_state_feed_install));
                            adActionTx.setSelected(true);
                            adDownloadProgressTx.setVisibility(View.GONE);
                        } else {
                            adActionImg.setVisibility(View.VISIBLE);
                            adActionImg.setImageResource(R.mipmap.kg_v1_square_ad_app_download_dmodel);
                            adActionTx.setSelected(false);
                            adActionTx.setText(TextUtils.isEmpty(adContract.getBtn_text()) ? getContext()
                                    .getString(R.string.kg_v1_square_ad_app_down) : adContract.getBtn_text());
                            adDownloadProgressTx.setVisibility(View.GONE);
                        }
                    }
                } else {
                    DebugLog.i(LOG_TAG, " AppDownloadProgress----> " + adContract.getAppDownloadProgress());
                    // A creative that already carries a download status is rendered by the same
                    // method handleEvent uses, so bind and live updates look the same.
                    updateAppDownloadState(adContract);
                }
                break;
        }
    }

    protected void bindAdExtras(AdBeanContract adContract) {
        // The share button is hidden or shown on each bind to match the ad, so a recycled card
        // follows the current ad.
        if (!adContract.showShareButton()) {
            adShareImg.setVisibility(GONE);
        } else {
            adShareImg.setVisibility(VISIBLE);
        }
        // Source 1 puts a logo drawable to the left of the ad label; every other source clears the
        // compound drawables so a recycled card shows no stale logo.
        if (adContract != null && adContract.getSource() == 1) {
            adLabelTx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.kg_gdt_ad_logo_night, 0, 0, 0);
        } else {
            adLabelTx.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // Only DOWN and UP are recorded; moves and cancels leave the last values in place.
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Duration is the wall-clock gap in milliseconds between the last DOWN and this
                // UP, e.g. a DOWN at 1000 and an UP at 1180 give 180.
                touchDuration = (int) (System.currentTimeMillis() - touchDownTime);
                touchUpX = (int) event.getRawX();
                touchUpY = (int) event.getRawY();
                break;
        }
        // Returning false lets the view go on to handle the click, which is what brings
        // onViewClick the values recorded here.
        return false;
    }

    @Override
    public void onViewClick(View v) {
        // Nothing happens when the bound item has no creative.
        AdBeanContract adContract = cardDataItem.getAdCreative();
        if (adContract != null) {
            // Click tracking gets the gesture data together with the preview image's current width
            // and height.
            adContract.setTrackReplaceForXy(
                    touchDuration,
                    touchDownX,
                    touchDownY,
                    touchUpX,
                    touchUpY,
                    playerUiPreviewImg.getWidth(),
                    playerUiPreviewImg.getHeight());
            // Total and played durations are both read for the current source key from
            // PlayStatistics and stored on the creative before any click handler runs, so reports
            // sent by those handlers can include them.
            String key = PlayStatistics.getInstance().getSourceKey();
            long playDuration = PlayStatistics.getInstance().getDurationForSource(key);
            adContract.setTotalDuration(playDuration);
            long duration = PlayStatistics.getInstance().getPlayDurationForSource(key);
            adContract.setPlayDuration(duration);
            if (v.getId() == R.id.ad_share_img) {
                BbFriendsUtils.playScaleAnimation(v);
                // Share and dislike cast the context to Activity, so this view must be inflated
                // with an Activity context.
                AdClickHandler.shareAd((Activity) getContext(),
                        adContract, movieDislikeImg, 1);
            } else if (v.getId() == R.id.movie_dislike_img) {
                AdClickHandler.handleDislike((Activity) getContext(), adContract, movieDislikeImg);
            } else if (v.getId() == R.id.video_area_container) {
                reportAdClick(adContract, 101);
            } else if (v.getId() == R.id.ad_name_tx) {
                reportAdClick(adContract, 108);
            } else if (v.getId() == R.id.ad_info_layout) {
                // A tap on the info layout first tries to open the advertiser's app; only when
                // that fails is it reported as a click that also starts playback.
                boolean launched = AdClickHandler.tryLaunchApp(getContext(), adContract);
                if (!launched) {
                    reportAdClick(adContract, 102);
                }
            } else if (v.getId() == R.id.ad_user_info_portrait_img || v.getId() == R.id.ad_user_icon_tx) {
                // Portrait and icon text share click position 103, the sponsor name uses 107, and
                // the action button and its container go through the generic ad-click path.
                AdClickHandler.handleAdClickWithPosition(v, getContext(), adContract,
                        103, 1);
            } else if (v.getId() == R.id.ad_user_name_tx) {
                AdClickHandler.handleAdClickWithPosition(v, getContext(), adContract,
                        107, 1);
            } else if (v.getId() == R.id.ad_action_tx || v.getId() == R.id.ad_action_ll) {
                AdClickHandler.handleAdClick(v, getContext(), adContract, 1);
            }
        }
    }

    private void reportAdClick(AdBeanContract aci, int position) {
        // Playback starts only when isMainClickTimeout returns true; otherwise the tap is logged
        // and does not start playback, but the click is still reported below.
        if (BasePageHelper.isMainClickTimeout()) {
            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "watchPreCache", "user Click Play");
            }
            CardEventData event = new CardEventData(CardEvent.Play);
            event.setPayload(this);
            postCardEvent(event);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "animation square onClick ignore");
            }
        }
        // The monitor click report is sent on every call, whether or not playback was started.
        AdMonitorDeliver.reportClicks(aci);
        // Position -1 skips the statistics report; the callers in this class pass 101, 102 or 108,
        // so for them it is always sent.
        if (position != -1) {
            StatisticsDeliver.sendAdClickStatistics(aci,
                    1, position, 1);
        }
    }

    protected void updateAppDownloadState(AdBeanContract adContract) {
        // The action icon is hidden first and only the UNINSTALL state brings it back, so every
        // other state shows text only.
        adActionImg.setVisibility(GONE);
        // The creative's download status must not be null here; bindData checks this before
        // calling, while handleEvent does not check it.
        switch (adContract.getAppDownloadStatus()) {
            case STARTING:
            case DEFAULT:
                adActionTx.setSelected(false);
                adActionTx.setText(getContext().getString(R.string.kg_apk_down_state_feed_wait));
                adDownloadProgressTx.setVisibility(View.GONE);
                break;
            // While downloading, the progress text is shown next to a stop label; the waiting and
            // pausing states below show progress with a start label instead.
            case DOWNLOADING:
                adActionTx.setSelected(false);
                adDownloadProgressTx.setText(adContract.getAppDownloadProgress());
                adDownloadProgressTx.setVisibility(View.VISIBLE);
                adActionTx.setText(getContext().getString(R.string.kg_apk_down_state_feed_stop));
                break;
            case FAILED:
                adActionTx.setSelected(false);
                adActionTx.setText(getContext().getString(R.string.kg_apk_down_state_feed_restart));
                adDownloadProgressTx.setVisibility(View.GONE);
                break;
            case FINISHED:
                adActionTx.setText(getContext().getString(R.string.kg_apk_down_state_feed_install));
                adActionTx.setSelected(true);
                adDownloadProgressTx.setVisibility(View.GONE);
                break;
            case WAITING:
            case PAUSING:
            case PAUSING_NO_NETWORK:
            case PAUSING_SDFULL:
            case PAUSING_SDREMOVE:
                adDownloadProgressTx.setText(adContract.getAppDownloadProgress());
                adDownloadProgressTx.setVisibility(View.VISIBLE);
                adActionTx.setText(getContext().getString(R.string.kg_apk_down_state_feed_start));
                adActionTx.setSelected(false);
                break;
            case INSTALL:
                // INSTALL shows the launch label with the selected state, the same label bindData
                // uses for an installed package.
                adActionTx.setText(getContext().getString(R.string.kg_v1_square_ad_app_launch));
                adActionTx.setSelected(true);
                adDownloadProgressTx.setVisibility(View.GONE);
                break;
            case UNINSTALL:
                adActionImg.setVisibility(View.VISIBLE);
                adActionImg.setImageResource(R.mipmap.kg_v1_square_ad_app_download_dmodel);
                // UNINSTALL falls back to the same download label and icon bindData uses for a
                // package that is not installed, with the creative's button text taking
                // precedence.
                adActionTx.setText(!TextUtils.isEmpty(adContract.getBtn_text()) ? adContract.getBtn_text()
                        : getContext().getString(R.string.kg_v1_square_ad_app_down));
                adDownloadProgressTx.setVisibility(View.GONE);
                adActionTx.setSelected(false);
                break;
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clearing the portrait drawable and cancelling both image loads keeps a recycled card
        // from showing the previous ad's images or receiving late results.
        adUserInfoPortraitImg.setImageDrawable(null);
        ImageLoader.getInstance().clear(
                adUserInfoPortraitImg
        );
        ImageLoader.getInstance().clear(
                playerUiPreviewImg
        );
    }

}
