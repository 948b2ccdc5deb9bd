/*
 * Shows a news item as a card with up to three cover thumbnails above the author and count line.
 * bindData sets the title colour from the pinned state and shows the top divider except at
 * position 0. It hides the cover row for card UI type 3, and otherwise loads the covers through
 * bindCovers. The title comes from bindTitle or from the raw basic title, depending on the
 * statistic source. The nickname and comment count follow the same rules as the text card. recycle
 * clears all three cover images.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

import imageloader.ImageLoader;

import app.core.NewsUtils;
import app.skin.PlayIconResolver;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 创建说明：ttt_3封面卡片
 */
public class BbNewsThreeCoverCardViewImpl extends BbNewsBaseCardViewImpl {
    protected ImageView coverImage1;
    protected ImageView coverImage2;
    protected ImageView coverImage3;
    protected TextView userNameText;
    protected TextView commentNumText;
    protected LinearLayout containerArea;
    protected LinearLayout coverLayout;
    /**
     * Divider view kept in this class's own private field, filled in initViews and toggled in
     * bindData.
     */
    private View topLine3;

    public BbNewsThreeCoverCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsThreeCoverCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsThreeCoverCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void initViews() {
        coverImage1 = (ImageView) findViewById(R.id.news_ui_preview_img_1);
        coverImage2 = (ImageView) findViewById(R.id.news_ui_preview_img_2);
        coverImage3 = (ImageView) findViewById(R.id.news_ui_preview_img_3);
        dislikeImg = (ImageView) findViewById(R.id.news_dislike_img);
        nameText = (TextView) findViewById(R.id.news_name_tx);
        userNameText = (TextView) findViewById(R.id.news_user_name_tx);
        commentNumText = (TextView) findViewById(R.id.news_comment_num_tx);
        containerArea = (LinearLayout) findViewById(R.id.news_area_container);
        coverLayout = (LinearLayout) findViewById(R.id.news_ui_three_cover_ll);
        dislikeImg = (ImageView) findViewById(R.id.news_dislike_img);
        topLine3 = findViewById(R.id.news_top_line);
        setOnClickListener(this);
        dislikeImg.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_card_news_square_three_cover_view;
    }

    /**
     * Does not call super.bindData. Nothing is bound when the display item is null.
     */
    @Override
    protected void bindData(CardDataItemForMain cdi) {
        BbMediaItem item = cdi.getDisplayMediaItem();
        if (item != null) {
            if (cdi.isPinned()) {
                SkinManager.with(nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_60_dmodel).applySkin(false);
            } else {
                SkinManager.with(nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            }
            // Position 0 hides the divider; every other position shows it.
            int shareType = cdi.getPosition();
            switch (shareType) {
                case 0:
                    topLine3.setVisibility(View.GONE);
                    break;
                default:
                    topLine3.setVisibility(View.VISIBLE);
                    break;
            }
            BbMediaBasic baseMessage = item.getBbMediaBasic();
            BbMediaStat statisticsMessage = item.getBbMediaStat();
            /** 隐藏封面 */
            if (item.getCardUiType() == 3) {
                coverLayout.setVisibility(View.GONE);
            } else {
                coverLayout.setVisibility(View.VISIBLE);
                /** 绑定封面图 */
                bindCovers(item);
            }
            // When the statistic source is 6, the title goes through bindTitle. Any other source
            // gets the plain basic title, or "" if basic info is missing.
            if (6 == item.getStatisticFromSource()) {
                bindTitle(nameText, item);
            } else {
                nameText.setText(baseMessage != null ? baseMessage.getTitle() : "");
            }
            if (NewsUtils.isFeedSource(item)) {
                dislikeImg.setVisibility(View.VISIBLE);
            } else {
                dislikeImg.setVisibility(View.GONE);
            }

            if (baseMessage != null && item.getBbMediaUser() != null && !StringUtils.isEmpty(item.getBbMediaUser().getNickName())) {
                userNameText.setVisibility(View.VISIBLE);
                userNameText.setText(item.getBbMediaUser().getNickName());
            } else {
                userNameText.setVisibility(View.GONE);
            }

            if (statisticsMessage != null && !StringUtils.isEmpty(statisticsMessage.getCommentNum()) && StringUtils.isNumber(statisticsMessage.getCommentNum())) {
                int commentNumber = Integer.parseInt(statisticsMessage.getCommentNum());
                // Hides the count when it is exactly "0" or negative. For example, "7" is
                // formatted and shown, while "0" is hidden.
                if ("0".equals(statisticsMessage.getCommentNum()) || commentNumber < 0) {
                    commentNumText.setVisibility(View.GONE);
                } else {
                    commentNumText.setVisibility(View.VISIBLE);
                    commentNumText.setText(NewsUtils.formatCommentCount(statisticsMessage.getCommentNum()));
                }
            } else {
                commentNumText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the small-cover URLs of the first three covers into the three image views. A null or
     * empty cover list returns before any load, leaving the image views as they were.
     */
    private void bindCovers(BbMediaItem item) {
        List<BbMediaCoverType> covers = item.getBbMediaCovers();
        if (covers == null || covers.size() <= 0) {
            return;
        }
        String cover1Url = "";
        String cover2Url = "";
        String cover3Url = "";
        // Caps the loop at three covers, so a list of five uses only indexes 0, 1 and 2.
        int size = covers.size() > 3 ? 3 : covers.size();
        for (int i = 0; i < size; i++) {
            switch (i) {
                case 0:
                    cover1Url = covers.get(i).getSmallCover();
                    break;
                case 1:
                    cover2Url = covers.get(i).getSmallCover();
                    break;
                case 2:
                    cover3Url = covers.get(i).getSmallCover();
                    break;
            }
        }
        ImageLoader.getInstance().loadImage(getContext(), coverImage1, cover1Url, PlayIconResolver.getPlayButtonDrawable());
        // Missing second or third covers fall back to the first cover's URL. With one cover, all
        // three images show cover 1. With two covers, image 3 repeats cover 1.
        ImageLoader.getInstance().loadImage(getContext(), coverImage2, StringUtils.isEmpty(cover2Url) ? cover1Url : cover2Url, PlayIconResolver.getPlayButtonDrawable());
        ImageLoader.getInstance().loadImage(getContext(), coverImage3, StringUtils.isEmpty(cover3Url) ? cover1Url : cover3Url, PlayIconResolver.getPlayButtonDrawable());
    }

    /**
     * Clears each of the three cover views through the image loader after the base recycle.
     */
    @Override
    public void recycle() {
        super.recycle();
        ImageLoader.getInstance().clear(coverImage1);
        ImageLoader.getInstance().clear(coverImage2);
        ImageLoader.getInstance().clear(coverImage3);
    }
}
