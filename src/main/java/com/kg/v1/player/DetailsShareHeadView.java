/*
 * Builds the header of a video details page: like and dislike counts, a download button, share
 * buttons and an optional see-more link, with clicks forwarded to a PlayerCommand. Views are
 * looked up in onFinishInflate, so the view must be inflated from a layout that holds those ids.
 * setData then stores the media item, video model and listener and redraws visibility and counts
 * from them. Like and dislike clicks change the item's BbMediaStat and BbMediaRelation in place,
 * update the labels with them, and then send the action through InteractionApi and
 * StatisticsReporter. Skin attributes are applied on attach and cleared on detach.
 */
package com.kg.v1.player;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ListState;
import app.common3.AppPreferences;

import com.mirovex.commponent.download.DownloadCallback;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.ads.view.AdClickHandler;
import com.kg.v1.base.DownloadHelper;
import com.kg.v1.logic.LikeGuideTip;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.InteractionApi;
import com.kg.v1.player.model.VideoModel;

import statistics.StatisticsReporter;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.SocialLoginAvailability;

public class DetailsShareHeadView extends LinearLayout implements View.OnClickListener {

    private LinearLayout movieInfoLayout;
    private TextView supportTx;
    private TextView oppositionTx;
    private TextView downloadTxt;
    private TextView seeMoreTxt;

    /**
     * The like and dislike handlers change this item's stat and relation objects in place.
     */
    private BbMediaItem mediaItem;
    /**
     * Used only for the download state: when it is null, updateSeeMoreState hides the download
     * button and refreshDownloadState does nothing.
     */
    private VideoModel videoModel;

    /**
     * May be null; each place that sends a command checks it first.
     */
    private PlayerCommand commandListener;

    public DetailsShareHeadView(@NonNull Context context) {
        super(context);
    }

    public DetailsShareHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailsShareHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
        // No data is set yet at this point, so this call hides the download and see-more buttons
        // and leaves the counts untouched until setData runs.
        updateSeeMoreState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applySkinAttrs();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the skin attributes that applySkinAttrs registered when the view was attached.
        SkinManager.with(this).cleanAttrs(true);
    }

    /**
     * Stores references and updates the see-more button and the stats. Call refreshDownloadState
     * afterwards to show the download state.
     */
    public void setData(BbMediaItem mediaItem, VideoModel videoModel, PlayerCommand commandListener) {
        this.mediaItem = mediaItem;
        this.videoModel = videoModel;
        this.commandListener = commandListener;
        updateSeeMoreState();
    }

    /**
     * The download button is only ever hidden here; refreshDownloadState decides when it is shown.
     * The see-more button needs basic info with third type 3, a non-empty third extra and the
     * KgYouKuSeeMoreOpen preference equal to 1, where the default 0 keeps it off. Each time the
     * button is shown, youku_see_more_show is reported.
     */
    private void updateSeeMoreState() {
        if (videoModel == null && downloadTxt != null) {
            downloadTxt.setVisibility(View.GONE);
        }

        if (mediaItem != null && mediaItem.getBbMediaBasic() != null
                && mediaItem.getBbMediaBasic().getThirdType() == 3
                && !TextUtils.isEmpty(mediaItem.getBbMediaBasic().getThirdExtra())
                && seeMoreTxt != null
                && AppPreferences.getInstance().getInt("KgYouKuSeeMoreOpen", 0) == 1) {
            StatisticsReporter.reportEvent("youku_see_more_show");
            seeMoreTxt.setVisibility(View.VISIBLE);
        } else if (seeMoreTxt != null) {
            seeMoreTxt.setVisibility(View.GONE);
        }

        refreshStats();
    }

    /**
     * Gives the three share labels a text color selector and the three share icons an alpha of 0.5
     * through SkinManager.
     */
    private void applySkinAttrs() {
        View view = findViewById(R.id.details_share_friend_txt);
        SkinManager.with(view).setViewAttrs("textColor", R.drawable.kg_user_name_text_color_selector_dmodel).applySkin(false);
        view = findViewById(R.id.details_share_wx_txt);
        SkinManager.with(view).setViewAttrs("textColor", R.drawable.kg_user_name_text_color_selector_dmodel).applySkin(false);
        view = findViewById(R.id.details_share_sina_txt);
        SkinManager.with(view).setViewAttrs("textColor", R.drawable.kg_user_name_text_color_selector_dmodel).applySkin(false);

        view = findViewById(R.id.share_img_friend);
        SkinManager.with(view).addViewAttrs("alpha", "0.5").applySkin(false);
        view = findViewById(R.id.share_img_sina);
        SkinManager.with(view).addViewAttrs("alpha", "0.5").applySkin(false);
        view = findViewById(R.id.share_img_wx);
        SkinManager.with(view).addViewAttrs("alpha", "0.5").applySkin(false);

    }

    /**
     * All five views must be in the layout, because their listeners are set without null checks.
     * Each share button is shown and clickable only when its SocialLoginAvailability check passes;
     * hidden buttons get no listener.
     */
    private void bindViews() {
        movieInfoLayout = (LinearLayout) this.findViewById(R.id.movie_info_layout);
        supportTx = (TextView) this.findViewById(R.id.support_tx);
        oppositionTx = (TextView) this.findViewById(R.id.opposition_tx);
        downloadTxt = (TextView) this.findViewById(R.id.details_download_txt);
        seeMoreTxt = (TextView) this.findViewById(R.id.details_see_more_txt);

        downloadTxt.setOnClickListener(this);
        oppositionTx.setOnClickListener(this);
        supportTx.setOnClickListener(this);
        seeMoreTxt.setOnClickListener(this);
        seeMoreTxt.setVisibility(GONE);

        if (SocialLoginAvailability.isWechatLoginEnabled()) {
            findViewById(R.id.player_module_share_pyq).setVisibility(View.VISIBLE);
            findViewById(R.id.player_module_share_pyq).setOnClickListener(this);
            findViewById(R.id.player_module_share_wx).setVisibility(View.VISIBLE);
            findViewById(R.id.player_module_share_wx).setOnClickListener(this);
        } else {
            findViewById(R.id.player_module_share_pyq).setVisibility(View.GONE);
            findViewById(R.id.player_module_share_wx).setVisibility(View.GONE);
        }
        if (SocialLoginAvailability.isSinaLoginEnabled()) {
            findViewById(R.id.player_module_share_sina).setVisibility(View.VISIBLE);
            findViewById(R.id.player_module_share_sina).setOnClickListener(this);
        } else {
            findViewById(R.id.player_module_share_sina).setVisibility(View.GONE);
        }
    }

    /**
     * Callable only after inflation, since movieInfoLayout is set in bindViews.
     */
    public void setMovieInfoVisibility(int visibility) {
        movieInfoLayout.setVisibility(visibility);
    }

    /**
     * Like and dislike do anything only while the network is available, and the command goes out
     * after the local toggle. The share buttons send 8, 9 and 10, like sends 11 and dislike sends
     * 12.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.opposition_tx) {
            if (PlayerExtras.isNetworkAvailable()) {
                dislike(mediaItem);
                if (null != commandListener) {
                    commandListener.simpleCommand(12);
                }
            }
        } else if (view.getId() == R.id.support_tx) {
            if (PlayerExtras.isNetworkAvailable()) {
                like(mediaItem);
                if (null != commandListener) {
                    commandListener.simpleCommand(11);
                }
            }
        } else if (view.getId() == R.id.details_download_txt) {
            if (mediaItem != null) {
                // The context must be an Activity for this cast. On the callback the button is
                // marked selected, and a ListState for this media id is posted on the default
                // EventBus.
                DownloadHelper.downloadMediaItem((Activity) getContext(), 2, mediaItem, new DownloadCallback() {
                    @Override
                    public void onResult(Object t) {
                        downloadTxt.setSelected(true);
                        ListState listState = new ListState(mediaItem.getMediaId(), true);
                        EventBus.getDefault().post(listState);
                    }
                });
            }
        } else if (view.getId() == R.id.player_module_share_pyq) {
            if (null != commandListener) {
                commandListener.simpleCommand(8);
            }
        } else if (view.getId() == R.id.player_module_share_wx) {
            if (null != commandListener) {
                commandListener.simpleCommand(9);
            }
        } else if (view.getId() == R.id.player_module_share_sina) {
            if (null != commandListener) {
                commandListener.simpleCommand(10);
            }
        } else if (view.getId() == R.id.details_see_more_txt) {
            // The third extra may be null when basic info is missing; it goes to openJsonAdLink,
            // and the int that call returns is reported with the click.
            String thirdExtra = mediaItem != null && mediaItem.getBbMediaBasic() != null  ? mediaItem.getBbMediaBasic().getThirdExtra() : null;
            int openAdLinkResult = AdClickHandler.openJsonAdLink(getContext(), thirdExtra);
            StatisticsReporter.getInstance().reportSeeMoreClick(openAdLinkResult);
        }
    }

    /**
     * Marks the download button selected; before bindViews has run this does nothing.
     */
    public void markDownloaded(boolean res) {
        if (downloadTxt != null) {
            downloadTxt.setSelected(true);
        }
    }

    /**
     * The status from PlayerExtras decides the button: 0 hides it, 1 shows it unselected, and any
     * other value shows it selected. Example: status 1 gives a visible, unselected button, and
     * status 3 a visible, selected one.
     */
    public void refreshDownloadState() {
        if (null != videoModel) {
            int mVideoLoadStatus = PlayerExtras.getDownloadStatus(videoModel);
            downloadTxt.setSelected(1 == mVideoLoadStatus ? false : true);
            downloadTxt.setVisibility(mVideoLoadStatus == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A missing stat shows empty counts, and a missing relation leaves both labels unselected;
     * relation value 1 selects support and 2 selects opposition.
     */
    public  void refreshStats() {
        if (mediaItem != null){
            BbMediaStat bbMediaStat = mediaItem.getBbMediaStat();
            oppositionTx.setText(bbMediaStat == null ? "" : bbMediaStat.getDownNum());
            supportTx.setText(bbMediaStat == null ? "" : bbMediaStat.getUpNum());
            BbMediaRelation bbMediaRelation = mediaItem.getBbMediaRelation();
            supportTx.setSelected(bbMediaRelation != null && bbMediaRelation.getHaveLikeOrUnLike() == 1);//0 没有状态；1 点赞；2 踩
            oppositionTx.setSelected(bbMediaRelation != null && bbMediaRelation.getHaveLikeOrUnLike() == 2);//0 没有状态；1 点赞；2 踩
        }
    }

    /**
     * 踩 / 取消踩
     */
    private void dislike(BbMediaItem channelInfo) {
        // Nothing is changed when the relation is missing. With no stat the counts stay empty,
        // and the dislike is still sent.
        if (channelInfo == null || channelInfo.getBbMediaRelation() == null) return;
        // When the item has no stat, a new BbMediaStat is used; changes to it show on the labels
        // but are never attached to the item.
        BbMediaStat bbMediaStat = channelInfo.getBbMediaStat() != null ? channelInfo.getBbMediaStat() : new BbMediaStat();
        BbMediaRelation bbMediaRelation = channelInfo.getBbMediaRelation();

        // State 2 means the item is already disliked, so this click undoes the dislike: the count
        // drops, the relation goes back to 0 and action -2 is sent.
        if (bbMediaRelation.getHaveLikeOrUnLike() == 2) {// 取消踩
            oppositionTx.setSelected(false);
            String dislikeTxt = bbMediaStat.getDownNum();
            // Counts are kept as strings; a value that does not parse, null included, is left as
            // it is. Example: "7" becomes "6", while "1.2k" stays "1.2k".
            try {
                int count = Integer.parseInt(dislikeTxt);
                count--;
                dislikeTxt = String.valueOf(count);
            } catch (Exception e) {
            }
            bbMediaStat.setDownNum(dislikeTxt);
            oppositionTx.setText(dislikeTxt);
            bbMediaRelation.setHaveLikeOrUnLike(0);
            InteractionApi.supportVideo(-2, channelInfo.getMediaId(), 1, channelInfo.getReason() == null ? "" : channelInfo.getReason().getRecType(), channelInfo.getUserId());
            //0没有状态 1点赞 2 踩 -1 取消点赞 -2 取消踩
            StatisticsReporter.getInstance().reportLikeAction(false, "2", "-2", channelInfo.getMediaId(), channelInfo.getMediaType(),
                    channelInfo.getCardUiType(), channelInfo.getChannelId(), channelInfo.getImpressionId(), channelInfo.getStatisticFromSource(), channelInfo.getTopicIdList());
        } else {// 踩
            // From state 0 or 1 the dislike count rises; from state 1 the like is also undone
            // here, on the labels and the stat only.
            oppositionTx.setSelected(true);
            String dislikeTxt = bbMediaStat.getDownNum();
            try {
                int count = Integer.parseInt(dislikeTxt);
                count++;
                dislikeTxt = String.valueOf(count);
            } catch (Exception e) {
            }
            bbMediaStat.setDownNum(dislikeTxt);
            oppositionTx.setText(dislikeTxt);
            if (bbMediaRelation.getHaveLikeOrUnLike() == 1) {//取消顶
                supportTx.setSelected(false);
                String likeText = bbMediaStat.getUpNum();
                try {
                    int count = Integer.parseInt(likeText);
                    count--;
                    likeText = String.valueOf(count);
                } catch (Exception e) {
                }
                bbMediaStat.setUpNum(likeText);
                supportTx.setText(likeText);
            }

            // Only action 2 is sent, even when it replaces a like; no separate -1 goes out for
            // that like.
            InteractionApi.supportVideo(2, channelInfo.getMediaId(), 1, channelInfo.getReason() == null ? "" : channelInfo.getReason().getRecType(), channelInfo.getUserId());
            bbMediaRelation.setHaveLikeOrUnLike(2);
            //0没有状态 1点赞 2 踩 -1 取消点赞 -2 取消踩
            StatisticsReporter.getInstance().reportLikeAction(false, "2", "2", channelInfo.getMediaId(), channelInfo.getMediaType(),
                    channelInfo.getCardUiType(), channelInfo.getChannelId(), channelInfo.getImpressionId(), channelInfo.getStatisticFromSource(), channelInfo.getTopicIdList());
        }
    }

    /**
     * 顶 / 取消顶
     */
    private void like(BbMediaItem channelInfo) {
        // Mirrors dislike with state 1: a second like undoes the first and sends -1. Otherwise the
        // like count rises, any dislike is undone on the labels and the stat, action 1 is sent and
        // the relation becomes 1.
        if (channelInfo == null || channelInfo.getBbMediaRelation() == null) return;
        BbMediaStat bbMediaStat = channelInfo.getBbMediaStat() != null ? channelInfo.getBbMediaStat() : new BbMediaStat();
        BbMediaRelation bbMediaRelation = channelInfo.getBbMediaRelation();
        //顶
        if (bbMediaRelation.getHaveLikeOrUnLike() == 1) {//取消顶
            supportTx.setSelected(false);
            String likeText = bbMediaStat.getUpNum();
            try {
                int count = Integer.parseInt(likeText);
                count--;
                likeText = String.valueOf(count);
            } catch (Exception e) {
            }
            bbMediaStat.setUpNum(likeText);
            supportTx.setText(likeText);
            bbMediaRelation.setHaveLikeOrUnLike(0);
            InteractionApi.supportVideo(-1, channelInfo.getMediaId(), 1, mediaItem.getReason() == null ? "" : mediaItem.getReason().getRecType(), mediaItem.getUserId());
            //0没有状态 1点赞 2 踩 -1 取消点赞 -2 取消踩
            StatisticsReporter.getInstance().reportLikeAction(true, "2", "-1", channelInfo.getMediaId(), channelInfo.getMediaType(),
                    channelInfo.getCardUiType(), channelInfo.getChannelId(), channelInfo.getImpressionId(), channelInfo.getStatisticFromSource(), mediaItem.getTopicIdList());
        } else {//顶
            supportTx.setSelected(true);
            String likeText = bbMediaStat.getUpNum();
            try {
                int count = Integer.parseInt(likeText);
                count++;
                likeText = String.valueOf(count);
            } catch (Exception e) {
            }
            bbMediaStat.setUpNum(likeText);
            supportTx.setText(likeText);

            if (bbMediaRelation.getHaveLikeOrUnLike() == 2) {// 取消踩
                oppositionTx.setSelected(false);
                String dislikeTxt = bbMediaStat.getDownNum();
                try {
                    int count = Integer.parseInt(dislikeTxt);
                    count--;
                    dislikeTxt = String.valueOf(count);
                } catch (Exception e) {
                }
                bbMediaStat.setDownNum(dislikeTxt);
                oppositionTx.setText(dislikeTxt);
            }

            InteractionApi.supportVideo(1, channelInfo.getMediaId(), 1, mediaItem.getReason() == null ? "" : mediaItem.getReason().getRecType(), mediaItem.getUserId());
            bbMediaRelation.setHaveLikeOrUnLike(1);
            // The guide tip is shown only when a new like is set, anchored to the like label.
            LikeGuideTip.getInstance().showGuide(supportTx);
            //0没有状态 1点赞 2 踩 -1 取消点赞 -2 取消踩
            StatisticsReporter.getInstance().reportLikeAction(true, "2", "1", channelInfo.getMediaId(), channelInfo.getMediaType(),
                    channelInfo.getCardUiType(), channelInfo.getChannelId(), channelInfo.getImpressionId(), channelInfo.getStatisticFromSource(), mediaItem.getTopicIdList());
        }
    }
}
