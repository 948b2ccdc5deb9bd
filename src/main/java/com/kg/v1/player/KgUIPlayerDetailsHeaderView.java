/*
 * Renders the header of a video detail page in one of two modes: a media item (title, summary,
 * play count, uploader subscribe area, share header, optional banner) or a feed ad (creative
 * title, sponsor, logo, download button). After inflation, initViews caches the child views and
 * wires click listeners, and callers then fill the header through bindMediaItem or bindAdModel.
 * Each bind resets the expand state and posts a layout check that decides whether the expand arrow
 * shows. onClick toggles collapsed and expanded text using the expanded, titleTruncated and
 * descriptionTruncated flags, and sends ad and banner taps to landing pages with statistics.
 * Follow and like/dislike events change the bound mediaItem in place and refresh the sub-views.
 */
package com.kg.v1.player;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.RangeHolder;

import bobo.config.BoboConfigStore;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.feedplayer.PlayerStats;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.view.Tips;
import com.kg.v1.ads.view.AdClickHandler;
import com.kg.v1.ads.view.webview.KgAdActionButton;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.index.follow.FollowRecommendUserListLy;
import com.kg.v1.index.follow.SubscribeCombinationView;
import com.kg.v1.player.model.VideoModel;

import statistics.StatisticsDeliver;
import statistics.StatisticsReporter;

import app.core.NewsUtils;

import app.common3.AppPreferences;

import format.NumberFormatter;

import java.util.List;

import imageloader.ImageLoader;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Acts as its own click listener, retry handler for the tips view and callback target for the
 * subscribe area, so all of these route back into this one object's state.
 */
public class KgUIPlayerDetailsHeaderView extends FrameLayout implements View.OnClickListener, Tips.TipsCallback, SubscribeCombinationView.SubscribeCallback {

    private final String logTag = "UIPlayerDetailsHeaderView";

    /**
     * Title max lines when collapsed; EXPANDED_LINES is applied only when the posted layout check
     * found the collapsed title ellipsized.
     */
    private static final int COLLAPSED_LINES = 2;
    private static final int EXPANDED_LINES = 10;

    /**
     * Set only by a successful bindMediaItem. bindAdModel leaves it alone, so follow and like
     * events still update the previously bound item while an ad is shown.
     */
    private BbMediaItem mediaItem;
    private VideoModel videoModel;
    /**
     * Passed to the share header at bind time, so a callback set after a bind reaches the share
     * header only on the next bind.
     */
    private PlayerCommand callback;

    /**
     * Shows the loading, no-data or hidden state over the header; its retry tap arrives in
     * onRequestRetry.
     */
    private Tips headViewTips;

    private TextView movieNameText;
    private TextView movieWatchCountText;

    private ImageView movieInfoExpandImage;
    private TextView movieDescribeText;

    /**
     * Set by bindAdModel and not cleared by bindMediaItem, so download status updates for its
     * package keep reaching the button after switching to a media item.
     */
    private AdBeanContract feedAd;
    private RelativeLayout adUserInfoLayout;
    protected TextView adUserIconText;
    protected ImageView adUserPortraitImage;
    protected TextView adUserNameText;
    private KgAdActionButton adDownloadActionButton;

    private RelativeLayout adDetailLayout;
    private ImageView detailAdImage;
    private TextView detailAdTitle;
    private TextView detailAdChannelTitle;

    private SubscribeCombinationView userInfoArea;
    private View youkuAdLayout;
    private ImageView youkuAdImage;
    private View youkuAdCoverView;

    private DetailsShareHeadView shareHeadView;

    private View detailsLine2;

    //播放列表推荐数据显示逻辑
    private FollowRecommendUserListLy recommendListView;
    /**
     * Time of the last accepted click, shared by every clickable child for the 200 ms debounce in
     * onClick.
     */
    private long lastClickTime;

    public KgUIPlayerDetailsHeaderView(Context context) {
        this(context, null);
    }

    public KgUIPlayerDetailsHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are not looked up here; they exist only after onFinishInflate, so this view must be
     * inflated from a layout that contains every id used in initViews.
     */
    public KgUIPlayerDetailsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Registers theme colors for the texts, both dividers and the banner cover. It runs on each
     * attach, so the colors follow the current skin.
     */
    private void applySkin2() {
        SkinManager.with(movieNameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(movieDescribeText).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
        SkinManager.with(movieWatchCountText).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
        SkinManager.with(findViewById(R.id.details_line1)).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        SkinManager.with(detailsLine2).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        SkinManager.with(youkuAdCoverView).setViewAttrs("view_draw_paint_color", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applySkin2();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with applySkin2 and the skin attributes added in bindAdModel, releasing them when
        // the view leaves the window; the next attach registers them again.
        SkinManager.with(this).cleanAttrs(true);
    }

    /**
     * Forwards login state to the subscribe area so its follow button can reflect the signed-in
     * user.
     */
    public void setUserInfoData(RangeHolder userModel) {
        if (userInfoArea != null) {
            userInfoArea.onLoginEvent(userModel);
        }
    }

    @Override
    public void onRequestRetry() {
        // Forwards the tips view's retry tap as simple command 7. Nothing happens if no callback
        // is set.
        if (callback != null) {
            callback.simpleCommand(7);
        }
    }

    @Override
    public void onRequestJump() {
    }

    @Override
    public void cmd(int conmand, Object... params) {

    }

    public void setCallback(PlayerCommand callback) {
        this.callback = callback;
    }

    /**
     * Also detaches this view from the tips view, so a later retry tap no longer reaches
     * onRequestRetry.
     */
    public void clearCallback() {
        this.callback = null;
        if (headViewTips != null) {
            headViewTips.setTipCallback(null);
        }
    }

    /**
     * Precondition: every id below exists in the inflated layout, or the first dereference of a
     * missing view throws. It leaves the default state with tips hidden, both ad rows and the
     * banner gone, and the description hidden.
     */
    private void initViews() {
        headViewTips = (Tips) findViewById(R.id.head_view_tips);
        headViewTips.setStyle(true);
        headViewTips.setTipCallback(this);
        headViewTips.showTip(Tips.TipType.HideTip);

        detailsLine2 = findViewById(R.id.details_line2);

        movieNameText = (TextView) findViewById(R.id.movie_name_tx);
        movieWatchCountText = (TextView) findViewById(R.id.movie_name_watch_count_tx);
        movieDescribeText = (TextView) findViewById(R.id.movie_describe_tx);
        movieInfoExpandImage = (ImageView) findViewById(R.id.movie_info_expand_img);
        userInfoArea = (SubscribeCombinationView) findViewById(R.id.user_info_area);
        userInfoArea.setShown(true);
        userInfoArea.setStatData(5, 3, 33);
        userInfoArea.setSubscribeCombinationCallback(this);
        shareHeadView = (DetailsShareHeadView) findViewById(R.id.details_share_header_view);

        //广告
        adUserInfoLayout = (RelativeLayout) findViewById(R.id.ad_user_info_layout);
        adUserIconText = (TextView) findViewById(R.id.ad_user_icon_tx);
        adUserPortraitImage = (ImageView) findViewById(R.id.ad_user_info_portrait_img);
        adUserNameText = (TextView) findViewById(R.id.ad_user_name_tx);
        adDownloadActionButton = (KgAdActionButton) findViewById(R.id.ad_download_action_layout);

        adDetailLayout = (RelativeLayout) findViewById(R.id.ad_detail_layout);
        detailAdImage = (ImageView) findViewById(R.id.detail_ad_image);
        detailAdTitle = (TextView) findViewById(R.id.detail_ad_title);
        detailAdChannelTitle = (TextView) findViewById(R.id.detail_ad_channel_title);

        recommendListView = (FollowRecommendUserListLy) findViewById(R.id.user_info_recommend_list_view);
        recommendListView.enableHorizontalScroll();

        youkuAdLayout = findViewById(R.id.play_details_head_youku_ad_ly);
        youkuAdImage = (ImageView) findViewById(R.id.play_details_head_youku_ad_image);
        youkuAdCoverView = findViewById(R.id.play_details_head_youku_ad_coverview);
        youkuAdLayout.setOnClickListener(this);
        youkuAdLayout.setVisibility(GONE);

        findViewById(R.id.ad_user_icon_layout).setOnClickListener(this);

        adUserInfoLayout.setVisibility(View.GONE);
        adDetailLayout.setVisibility(View.GONE);
        adUserNameText.setOnClickListener(this);
        adDetailLayout.setOnClickListener(this);
        movieInfoExpandImage.setOnClickListener(this);
        movieNameText.setOnClickListener(this);
        movieDescribeText.setVisibility(View.GONE);
    }

    /**
     * Events from source 6004 are ignored. Otherwise the event applies only when its uid equals
     * the bound item's uploader id; it then updates the shared PlayerStats flag, the subscribe
     * button and the item's relation, keeping all three in agreement.
     */
    void onUpdateFollow(UpdateFollow updateFollow) {
        if (updateFollow.source == 6004) return;

        if (!TextUtils.isEmpty(updateFollow.uid) && mediaItem != null && mediaItem.getBbMediaUser() != null
                && TextUtils.equals(mediaItem.getBbMediaUser().getUserId(), updateFollow.uid)) {
            PlayerStats.getInstance().setSubscribed(updateFollow.follow == 1);
            setFollowState(updateFollow.follow == 1);
            if (mediaItem != null) {
                mediaItem.getBbMediaRelation().setFollow(updateFollow.follow == 1);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // 点击过快
        if (System.currentTimeMillis() - lastClickTime < 200) return;
        lastClickTime = System.currentTimeMillis();

        // Only the parts flagged as truncated change. With only the title truncated, a tap
        // switches the title between 2 and 10 lines and swaps the arrow icon, and the description
        // stays hidden.
        if (v.getId() == R.id.movie_info_expand_img || v.getId() == R.id.movie_name_tx) {
            if (this.expanded) {
                if (titleTruncated) {
                    movieNameText.setMaxLines(COLLAPSED_LINES);
                }
                if (descriptionTruncated) {
                    movieDescribeText.setVisibility(GONE);
                }
                movieInfoExpandImage.setImageResource(R.mipmap.kg_v1_detail_expand);
            } else {
                if (titleTruncated) {
                    movieNameText.setMaxLines(EXPANDED_LINES);
                }
                if (descriptionTruncated) {
                    movieDescribeText.setVisibility(VISIBLE);
                }
                movieInfoExpandImage.setImageResource(R.mipmap.kg_v1_detail_collapse);
            }
            // Flipped after the views change, so expanded always describes what the tap just
            // produced.
            expanded = !expanded;
        } else if (v.getId() == R.id.ad_detail_layout) {
            // The three ad targets open the same landing page; the click statistic differs only in
            // the 104, 103 or 107 value, chosen by which view was tapped.
            if (feedAd != null) {
                AdClickHandler.openLandingUrl(getContext(), feedAd);
                StatisticsDeliver.sendAdClickStatistics(feedAd, 3, 104, 33);
            }
        } else if (v.getId() == R.id.ad_user_icon_layout) {
            if (feedAd != null) {
                AdClickHandler.openLandingUrl(getContext(), feedAd);
                StatisticsDeliver.sendAdClickStatistics(feedAd, 3, 103, 33);
            }
        } else if (v.getId() == R.id.ad_user_name_tx) {
            if (feedAd != null) {
                AdClickHandler.openLandingUrl(getContext(), feedAd);
                StatisticsDeliver.sendAdClickStatistics(feedAd, 3, 107, 33);
            }
        } else if (v.getId() == R.id.play_details_head_youku_ad_ly) {
            // Reads the banner JSON from the same preference key that bindMediaItem checked before
            // showing the banner, defaulting to an empty string, and reports the code returned by
            // openJsonAdLink.
            String playUrl = AppPreferences.getInstance().getString("bb_youku_banner_data", "");
            int errcode = AdClickHandler.openJsonAdLink(getContext(), playUrl);
            StatisticsReporter.getInstance().reportYoukuBannerClick(errcode);
        }
    }

    public void showLoading() {
        headViewTips.showTip(Tips.TipType.LoadingTip);
    }

    public void hideTips() {
        headViewTips.showTip(Tips.TipType.HideTip);
    }

    /**
     * Set in bindMediaItem from the summary text itself rather than from layout measurement;
     * bindAdModel resets it to false, so an ad's description never toggles.
     */
    private boolean descriptionTruncated = false;

    /**
     * Turned on only by the posted layout check when the last line of the collapsed title is
     * ellipsized; each bind resets it to false first.
     */
    private boolean titleTruncated = false;

    /**
     * The watch count and the share header's info row move together: GONE for ads, VISIBLE for
     * media items.
     */
    private void setMovieInfoVisibility(int visibility) {
        movieWatchCountText.setVisibility(visibility);
        shareHeadView.setMovieInfoVisibility(visibility);
    }

    public void setFollowState(boolean isFollow) {
        userInfoArea.updateSubscribeButton(isFollow);
    }

    /**
     * Forwards the flag to shareHeadView.markDownloaded; no visibility of this view is changed
     * here.
     */
    public void setShareHeadVisibility(boolean visible) {
        if (shareHeadView != null) {
            shareHeadView.markDownloaded(visible);
        }
    }

    /**
     * Also called by bindMediaItem right after the share header receives new data.
     */
    public void updateShareHead() {
        if (shareHeadView != null) {
            shareHeadView.refreshDownloadState();
        }
    }

    /**
     * Forwards the status only when the package matches the bound ad's package, so updates for
     * other apps' downloads are ignored.
     */
    public void updateAdDownloadStatus(String packageName, DownloadStatus status) {
        DebugLog.i(logTag, "updateAdDownloadStatus bbAdBean = " + feedAd + " ,packageName =" + packageName);
        if (feedAd != null && feedAd.getApp_package_name().equals(packageName) && adDownloadActionButton != null) {
            adDownloadActionButton.updateDownloadStatus(packageName, status);
        }
    }

    public void resetAdDownloadButton() {
        if (adDownloadActionButton != null) {
            adDownloadActionButton.release();
        }
    }

    /**
     * True while the header shows expanded text. It is flipped only in onClick and reset to false
     * in bindMediaItem and bindAdModel.
     */
    private boolean expanded = false;

    /**
     * A null model or a model without an ad shows the no-data tip and returns early, leaving the
     * previous content, videoModel and feedAd unchanged.
     */
    public void bindAdModel(VideoModel videoModel) {

        if (videoModel != null && videoModel.getKgFeedAd() != null) {
            headViewTips.showTip(Tips.TipType.HideTip);
            this.videoModel = videoModel;
        } else {
            headViewTips.showTip(Tips.TipType.NoDataTip_VideoDetailHeader);
            return;
        }

        feedAd = videoModel.getKgFeedAd();

        // The reset happens before the layout check is posted, so the arrow reflects only the new
        // title.
        expanded = false;
        descriptionTruncated = false;
        titleTruncated = false;
        movieNameText.setMaxLines(COLLAPSED_LINES);
        movieDescribeText.setVisibility(GONE);
        movieInfoExpandImage.setImageResource(R.mipmap.kg_v1_detail_expand);

        // Hides the uploader subscribe area, which has no meaning for an ad.
        userInfoArea.setShown(false);

        setMovieInfoVisibility(View.GONE);

        movieNameText.setText(feedAd.getCreative_title());
        adUserNameText.setText(feedAd.getSponsor_name());

        detailAdTitle.setText(feedAd.getCreative_title());
        detailAdChannelTitle.setText(feedAd.getSponsor_name());

        // Passes no media item, so the share header works from the video model alone.
        shareHeadView.setData(null, this.videoModel, callback);

        // Uses addViewAttrs, adding to the skin attributes on these views; onDetachedFromWindow
        // clears them.
        SkinManager.with(detailAdTitle).addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(adUserNameText).addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);

        ImageLoader.getInstance().loadImage(getContext(), detailAdImage, feedAd.getLogo(), R.drawable.item_user_icon_placeholder_color);

        adUserInfoLayout.setVisibility(VISIBLE);
        adDetailLayout.setVisibility(VISIBLE);
        adUserPortraitImage.setVisibility(VISIBLE);

        // getLineCount and getLayout only reflect the new text after the TextView has been laid
        // out, so the check is posted to run later on the UI thread.
        movieNameText.post(new Runnable() {
            @Override
            public void run() {
                int lines = movieNameText.getLineCount();
                Layout layout = movieNameText.getLayout();
                // Same last-line ellipsis test as for media items. The flag is reset before the
                // post, so this only turns it on.
                if (layout != null && lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                    titleTruncated = true;
                }

                // Only the title decides the arrow here, because the ad description is never
                // shown. When nothing is truncated, the title's click listener is removed so
                // tapping it does nothing.
                if (titleTruncated) {
                    movieInfoExpandImage.setVisibility(VISIBLE);
                    movieNameText.setOnClickListener(KgUIPlayerDetailsHeaderView.this);
                } else {
                    movieInfoExpandImage.setVisibility(GONE);
                    movieNameText.setOnClickListener(null);
                }
            }
        });

        // Without an icon URL, the first character of the sponsor name replaces the portrait, e.g.
        // "Acme" shows "A". If both icon and name are empty, neither branch runs and the portrait
        // stays visible.
        if (TextUtils.isEmpty(feedAd.getSponsor_icon())) {
            if (!TextUtils.isEmpty(feedAd.getSponsor_name())) {
                adUserPortraitImage.setVisibility(GONE);
                adUserIconText.setText(feedAd.getSponsor_name().substring(0, 1));
                adUserIconText.setVisibility(View.VISIBLE);
            }
        } else {
            ImageLoader.getInstance().loadImage(getContext(), adUserPortraitImage, feedAd.getSponsor_icon(), R.drawable.item_user_icon_placeholder_color);
            adUserIconText.setVisibility(View.GONE);
        }

        adDownloadActionButton.bindAd(feedAd, 33);
    }

    /**
     * The ad rows and recommend list are hidden and the subscribe area and info are shown before
     * validation. A null item or one without a user then shows the no-data tip without replacing
     * mediaItem.
     */
    public void bindMediaItem(BbMediaItem bbMediaItem, VideoModel videoModel) {
        adUserInfoLayout.setVisibility(View.GONE);
        adDetailLayout.setVisibility(View.GONE);
        recommendListView.setVisibility(View.GONE);
        userInfoArea.setShown(true);

        setMovieInfoVisibility(View.VISIBLE);

        if (bbMediaItem == null || bbMediaItem.getBbMediaUser() == null) {
            headViewTips.showTip(Tips.TipType.NoDataTip_VideoDetailHeader);
            return;
        }

        headViewTips.showTip(Tips.TipType.HideTip);

        descriptionTruncated = false;
        titleTruncated = false;
        this.videoModel = videoModel;

        this.mediaItem = bbMediaItem;

        // 显示分享按钮
        shareHeadView.setData(mediaItem, this.videoModel, callback);

        updateShareHead();

        // 切换数据，实现恢复默认状态（缩起不显示更多简介）
        if (movieDescribeText.getVisibility() == View.VISIBLE) {
            movieInfoExpandImage.performClick();
        }
        // Forced false whether or not the simulated click ran; the max-lines, visibility and icon
        // resets below put the views into the collapsed state.
        expanded = false;

        BbMediaBasic bbMediaBasic = bbMediaItem.getBbMediaBasic();

        // The title gets a fixed tag prefix only when the video model reports a vlog and the
        // remote config switch equals 1; a missing BbMediaBasic gives an empty title in either
        // branch.
        if ((videoModel != null ? videoModel.isHasVLog() : false) && BoboConfigStore.getInstance().getInt("vlog_answer_interactive_switch", 0) == 1) {
            NumberFormatter.setTagText(getContext(), movieNameText, "红包视频", bbMediaBasic != null ? StringUtils.cleanSearchTag(bbMediaBasic.getTitle()) : "", 12, 17, 100);
        } else {
            movieNameText.setText(bbMediaBasic != null ? StringUtils.cleanSearchTag(bbMediaBasic.getTitle()) : "");
        }
        movieDescribeText.setText(bbMediaBasic != null ? bbMediaBasic.getSummary() : "");

        movieNameText.setMaxLines(COLLAPSED_LINES);
        movieDescribeText.setVisibility(GONE);

        movieInfoExpandImage.setImageResource(R.mipmap.kg_v1_detail_expand);

        // A null or empty summary becomes "". isDigitsOnly is true for "" and "42", so those give
        // false, while "Nice trip" gives true and makes the arrow show even if the text would fit.
        String summary = bbMediaBasic != null && !TextUtils.isEmpty(bbMediaBasic.getSummary()) ? bbMediaBasic.getSummary() : "";
        descriptionTruncated = !TextUtils.isDigitsOnly(summary);

        // Runs after layout like the ad check, but the arrow shows if either the title is
        // ellipsized or the summary counts as truncated.
        movieNameText.post(new Runnable() {
            @Override
            public void run() {
                if (movieDescribeText != null && movieNameText != null && mediaItem != null) {
                    int lines = movieNameText.getLineCount();
                    Layout layout = movieNameText.getLayout();
                    if (layout != null && lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                        titleTruncated = true;
                    }

                    if (descriptionTruncated || titleTruncated) {
                        movieInfoExpandImage.setVisibility(VISIBLE);
                        movieNameText.setOnClickListener(KgUIPlayerDetailsHeaderView.this);
                    } else {
                        movieInfoExpandImage.setVisibility(GONE);
                        movieNameText.setOnClickListener(null);
                    }
                }
            }
        });

        // An empty formatted count is shown as "0" so the field never appears blank.
        String playCount = NewsUtils.formatPlayCount(mediaItem);
        movieWatchCountText.setText(TextUtils.isEmpty(playCount) ? "0" : playCount);
        userInfoArea.bindData(bbMediaItem);

        // 广告位
        String logoImg = null;

        if (youkuAdLayout != null) {
            // The banner shows only if the item's third type is 3 with non-empty extra data and
            // the preferences hold both an icon URL and banner JSON; otherwise it is hidden, so
            // the previous item's banner cannot linger.
            if (mediaItem != null && mediaItem.getBbMediaBasic() != null && mediaItem.getBbMediaBasic().getThirdType() == 3
                    && !TextUtils.isEmpty(mediaItem.getBbMediaBasic().getThirdExtra())
                    && !TextUtils.isEmpty(logoImg = AppPreferences.getInstance().getString("bb_youku_banner_icon", ""))) {
                String jsonData = AppPreferences.getInstance().getString("bb_youku_banner_data", "");
                if (!TextUtils.isEmpty(jsonData)) {
                    ImageLoader.getInstance().loadImage(getContext(), youkuAdImage, logoImg, R.drawable.item_user_icon_placeholder_color);
                    youkuAdLayout.setVisibility(VISIBLE);
                    StatisticsReporter.reportEvent("youku_banner_show");
                } else {
                    youkuAdLayout.setVisibility(GONE);
                }

            } else {
                youkuAdLayout.setVisibility(GONE);
            }
        }
        DebugLog.w(logTag, "logoImg : " + logoImg + " : " + (youkuAdLayout != null));
    }

    /*
     * 更新需要显示的投票，顶相关的UI数值
     *
     */
    public void onVideoUpDown(VideoUpDownEvent upDownEvent) {
        if (mediaItem != null && (TextUtils.equals(mediaItem.getMediaId(), upDownEvent.getVideoId())
                || (upDownEvent.getVideoIds() != null && upDownEvent.getVideoIds().contains(mediaItem.getMediaId())))) {
            // op 1 点赞成功，2, 点踩成功，
            if (upDownEvent.getOp() == 1) {
                if (mediaItem.getBbMediaRelation().getHaveLikeOrUnLike() == 2) {//原来是踩，取消
                    String downNum = mediaItem.getBbMediaStat().getDownNum();
                    try {
                        int downCount = Integer.parseInt(downNum);
                        String downNum1 = String.valueOf(downCount - 1);
                        mediaItem.getBbMediaStat().setDownNum(downNum1);
                    } catch (Exception e) {
                    }
                }
                mediaItem.getBbMediaRelation().setHaveLikeOrUnLike(1);//设置为点赞
                String upNum = mediaItem.getBbMediaStat().getUpNum();
                try {
                    int upCount = Integer.parseInt(upNum);
                    String upNum1 = String.valueOf(upCount + 1);
                    mediaItem.getBbMediaStat().setUpNum(upNum1);
                } catch (Exception e) {
                }
            } else if (upDownEvent.getOp() == 2 || upDownEvent.getOp() == -1) {
                //点踩或者更新
                if (upDownEvent.getOp() == 2) {
                    if (mediaItem.getBbMediaRelation().getHaveLikeOrUnLike() == 1) {
                        String upNum = mediaItem.getBbMediaStat().getUpNum();
                        try {
                            int upCount = Integer.parseInt(upNum);
                            String upNum1 = String.valueOf(upCount - 1);
                            mediaItem.getBbMediaStat().setUpNum(upNum1);
                        } catch (Exception e) {
                        }
                    }
                    mediaItem.getBbMediaRelation().setHaveLikeOrUnLike(2);
                    String downNum = mediaItem.getBbMediaStat().getDownNum();
                    try {
                        int downCount = Integer.parseInt(downNum);
                        String downNum1 = String.valueOf(downCount + 1);
                        mediaItem.getBbMediaStat().setDownNum(downNum1);
                    } catch (Exception e) {
                    }
                } else {
                    // Op -1 clears the relation to 0 and decrements the up count whatever the
                    // previous relation was, e.g. "11" becomes "10".
                    mediaItem.getBbMediaRelation().setHaveLikeOrUnLike(0);
                    try {
                        String upNum = mediaItem.getBbMediaStat().getUpNum();
                        String upNum1 = String.valueOf(Integer.parseInt(upNum) - 1);
                        mediaItem.getBbMediaStat().setUpNum(upNum1);
                    } catch (Exception e) {
                    }
                }
            }
            // Runs for every matching event, including unrecognized op values, so the share header
            // redraws from the item's current stats.
            shareHeadView.refreshStats();
        }
    }

    @Override
    public void onSubscribeCombinationViewEvent(int source, int op, boolean isFollow) {
        // Only source 1 is handled; op 1 marks the shared player stats as subscribed and any other
        // op as not subscribed.
        if (source == 1) {
            boolean isSubed = op == 1;
            PlayerStats.getInstance().setSubscribed(isSubed);
        }
    }

    @Override
    public void onSubscribeData(boolean show, List<CardDataItemForMain> resultList) {
        // bindMediaItem hides this list; it becomes visible again only through this callback from
        // the subscribe area.
        if (recommendListView != null) {
            recommendListView.show(show, resultList, 33);
        }
    }
}
