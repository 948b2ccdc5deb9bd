/*
 * Shows one news item as a square card with a preview image, a title, the author's nickname and a
 * comment count. initViews looks up the child views and registers click listeners. bindData fills
 * these views from the card item's display media item, after the base bind has run. recycle clears
 * the preview image from the image loader.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.card.CardDataItemForMain;

import app.core.NewsUtils;
import app.skin.PlayIconResolver;

import imageloader.ImageLoader;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class BbNewsSquareCardViewImpl extends BbNewsBaseCardViewImpl {
    protected ImageView previewImage;
    protected FrameLayout containerArea;
    protected View titleArea;
    protected TextView userNameText;
    protected TextView commentNumText;

    public BbNewsSquareCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsSquareCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsSquareCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Does not call super.initViews, so every view this card uses is looked up here, including the
     * inherited nameText and dislikeImg.
     */
    @Override
    protected void initViews() {
        previewImage = (ImageView) findViewById(R.id.news_ui_preview_img);
        containerArea = (FrameLayout) findViewById(R.id.news_area_container);
        titleArea = findViewById(R.id.news_title_area);
        nameText = (TextView) findViewById(R.id.news_name_tx);
        userNameText = (TextView) findViewById(R.id.news_user_name_tx);
        commentNumText = (TextView) findViewById(R.id.news_comment_num_tx);
        dislikeImg = (ImageView) findViewById(R.id.news_dislike_img);
        setOnClickListener(this);
        dislikeImg.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_card_news_square_view;
    }

    @Override
    protected void bindData(CardDataItemForMain cdi) {
        super.bindData(cdi);
        BbMediaItem item = cdi.getDisplayMediaItem();

        // Basic info and statistics are read only when an item exists. Each may still be null, so
        // every use below checks it again.
        BbMediaBasic baseMessage = item == null ? null : item.getBbMediaBasic();
        BbMediaStat statisticsMessage = item == null ? null : item.getBbMediaStat();

        if (item != null) {
            // Loads the item's logo URL into the preview image and passes the play-button drawable
            // from PlayIconResolver.
            ImageLoader.getInstance().loadImage(getContext(), previewImage, item.getLogo(),
                    PlayIconResolver.getPlayButtonDrawable());
            nameText.setText(baseMessage != null ? baseMessage.getTitle() : "");

            // The nickname is shown only when basic info, the user object and a non-empty nickname
            // are all present. Otherwise the text view is hidden.
            if (baseMessage != null && item.getBbMediaUser() != null && !StringUtils.isEmpty(item.getBbMediaUser().getNickName())) {
                userNameText.setVisibility(View.VISIBLE);
                userNameText.setText(item.getBbMediaUser().getNickName());
            } else {
                userNameText.setVisibility(View.GONE);
            }


            // The count must be non-empty and numeric before parseInt runs. For example, "12" and
            // "0" are both shown as formatted text, a negative value is hidden, and "abc" fails
            // the numeric check and is hidden.
            if (statisticsMessage != null && !StringUtils.isEmpty(statisticsMessage.getCommentNum()) && StringUtils.isNumber(statisticsMessage.getCommentNum())) {
                int commentNumber = Integer.parseInt(statisticsMessage.getCommentNum());
                if (commentNumber >= 0) {
                    commentNumText.setVisibility(View.VISIBLE);
                    commentNumText.setText(NewsUtils.formatCommentCount(statisticsMessage.getCommentNum()));
                } else {
                    commentNumText.setVisibility(View.GONE);
                }
            } else {
                commentNumText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * After the base recycle, asks the image loader to clear previewImage.
     */
    @Override
    public void recycle() {
        super.recycle();
        ImageLoader.getInstance().clear(previewImage);
    }
}
