/*
 * News card with a preview image on the right and a single info line. initViews looks up the
 * layout's views. Each bindData call first lets the base class set the duration badge, then sets
 * the title colour by read state, the divider, image, title, dislike icon, tip label, info line
 * and search-source line. bindStats fills the info line in one of two ways depending on the block
 * type, and recycle releases the image loaded during binding.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;

import imageloader.ImageLoader;
import app.skin.PlayIconResolver;
import app.core.NewsUtils;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 右边预览图，新闻类型数据
 *
 */
public class BbNewsRightCoverCardViewImpl extends BbNewsBaseCardViewImpl {
    protected static final String TAG = "BbNewsRightCoverCardViewImpl";
    /**
     * Content row; the edit-mode subclass scrolls it sideways to make room for a checkbox.
     */
    protected LinearLayout areaContainer;
    protected ImageView previewImg;
    protected LinearLayout threeCoverLayout;
    protected RelativeLayout infoLayout;// 消息信息区域
    protected FrameLayout imgFrame;
    protected TextView userNameText;
    protected TextView commentNumText;
    protected View cardView;
    private RelativeLayout tipLabelLayout;
    private TextView tipLabelText;
    private TextView fromSourceText;

    public BbNewsRightCoverCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsRightCoverCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsRightCoverCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_card_news_square_right_cover_view;
    }

    @Override
    protected void initViews() {
        areaContainer = (LinearLayout) findViewById(R.id.news_area_container);
        previewImg = (ImageView) findViewById(R.id.news_ui_preview_img);
        dislikeImg = (ImageView) findViewById(R.id.news_dislike_img);
        nameText = (TextView) findViewById(R.id.news_name_tx);
        durationText = (TextView) findViewById(R.id.news_ui_video_duration);
        userNameText = (TextView) findViewById(R.id.news_user_name_tx);
        commentNumText = (TextView) findViewById(R.id.news_comment_num_tx);
        threeCoverLayout = (LinearLayout) findViewById(R.id.news_ui_three_cover_ll);
        imgFrame = (FrameLayout) findViewById(R.id.news_ui_img_frame);
        infoLayout = (RelativeLayout) findViewById(R.id.news_info_rl);
        tipLabelLayout = (RelativeLayout) findViewById(R.id.tip_label_lr);
        tipLabelText = (TextView) findViewById(R.id.view_tip_label);
        topLine = findViewById(R.id.news_top_line);
        fromSourceText = (TextView) findViewById(R.id.news_from_source_msg);
        // The card itself is the view whose background is skinned on attach. Both the card and the
        // dislike icon use this view as their click listener, and the base onViewClick tells them
        // apart by id.
        cardView = BbNewsRightCoverCardViewImpl.this;
        BbNewsRightCoverCardViewImpl.this.setOnClickListener(this);
        dislikeImg.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinManager.with(cardView).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
    }

    /**
     * 只负责填充与CardItemContent 内容相关的元素内容即可
     */
    @Override
    protected void bindData(CardDataItemForMain cardDataItemForMain) {
        // Runs first. It also returns early on a missing display item, so in that case nothing
        // else on the card is touched.
        super.bindData(cardDataItemForMain);
        BbMediaItem mediaItem = cardDataItemForMain.getDisplayMediaItem();
        if (mediaItem == null) {
            return;
        } else {
            // Pinned is set by markItemRead, so read items keep the dimmed title colour when the
            // row is rebound. The colour is set in both branches because card views are reused.
            if (cardDataItemForMain.isPinned()) {
                SkinManager.with(nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_60_dmodel).applySkin(false);
            } else {
                SkinManager.with(nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            }
            BbMediaBasic mediaBasic = mediaItem.getBbMediaBasic();
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "title = " + (mediaBasic != null ? mediaBasic.getTitle() : "") + "position =" + cardDataItemForMain.getPosition());
            }
            // The divider above the card is hidden only for the first position.
            if (cardDataItemForMain.getPosition() == 0) {
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().loadImage(getContext(), previewImg, mediaItem.getLogo(), PlayIconResolver.getPlayButtonDrawable());
            // bindTitle reads basic info directly, so without basic info the title is cleared
            // instead.
            if (mediaBasic != null) {
                bindTitle(nameText, mediaItem);
            } else {
                nameText.setText("");
            }
            // The dislike icon is offered only for feed-source items whose extension is absent or
            // carries a media label other than 1.
            if (NewsUtils.isFeedSource(mediaItem) && (mediaItem .getBbMediaExt() == null || mediaItem .getBbMediaExt().getMediaLabel() != 1)) {
                dislikeImg.setVisibility(VISIBLE);
            } else {
                dislikeImg.setVisibility(GONE);
            }
            // The tip label is shown only when the extension has non-empty label text.
            if (mediaItem.getBbMediaExt() != null && !TextUtils.isEmpty(mediaItem.getBbMediaExt().getMediaLabelText())) {
                tipLabelLayout.setVisibility(View.VISIBLE);
                tipLabelText.setText(mediaItem.getBbMediaExt().getMediaLabelText());
            } else {
                tipLabelLayout.setVisibility(View.GONE);
            }
            bindStats(mediaItem, cardDataItemForMain);
            // The source line is shown only for search results whose source text contains
            // highlight markers.
            if (mediaItem.isFromSearch()) {
                fromSourceText.setVisibility(bindSourceText(fromSourceText, mediaItem)?View.VISIBLE:View.GONE);
            } else {
                fromSourceText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For UserMovie blocks the two text views show the add time and the formatted play count. For
     * every other block they show the uploader nickname and the comment count. Each view is hidden
     * when its value is missing.
     */
    private void bindStats(BbMediaItem mediaItem, CardDataItemForMain cardDataItemForMain) {
        BbMediaStat bbMediaStat = mediaItem.getBbMediaStat();
        BbMediaBasic mediaBasic = mediaItem.getBbMediaBasic();
        if (cardDataItemForMain.getBlockType() == BlockType.UserMovie) {
            if (mediaBasic != null && !StringUtils.isEmpty(mediaBasic.getAddTime())) {
                userNameText.setText(mediaBasic.getAddTime());
                userNameText.setVisibility(View.VISIBLE);
            } else {
                userNameText.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(NewsUtils.formatPlayCount(mediaItem))) {
                commentNumText.setVisibility(View.VISIBLE);
                commentNumText.setText(NewsUtils.formatPlayCount(mediaItem));
            } else {
                commentNumText.setVisibility(View.GONE);
            }
        } else {
            if (mediaBasic != null && mediaItem.getBbMediaUser() != null && !StringUtils.isEmpty(mediaItem.getBbMediaUser().getNickName())) {
                userNameText.setVisibility(View.VISIBLE);
                userNameText.setText(mediaItem.getBbMediaUser().getNickName());
            } else {
                userNameText.setVisibility(View.GONE);
            }
            // A numeric count of "0" or a negative value hides the view, and so does an empty or
            // non-numeric count. A count such as "12" is shown through formatCommentCount.
            if (bbMediaStat != null && !StringUtils.isEmpty(bbMediaStat.getCommentNum()) && StringUtils.isNumber(bbMediaStat.getCommentNum())) {
                int commentNum = Integer.parseInt(bbMediaStat.getCommentNum());
                if ("0".equals(bbMediaStat.getCommentNum()) || commentNum < 0) {
                    commentNumText.setVisibility(View.GONE);
                } else {
                    commentNumText.setVisibility(View.VISIBLE);
                    commentNumText.setText(NewsUtils.formatCommentCount(bbMediaStat.getCommentNum()));
                }
            } else {
                commentNumText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Releases the preview image request made in bindData.
        ImageLoader.getInstance().clear(previewImg);
    }
}
