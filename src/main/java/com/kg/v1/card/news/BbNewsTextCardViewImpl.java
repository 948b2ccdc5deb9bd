/*
 * Shows a news item with no cover image. The card has a title, an author-or-date line, a count
 * line, an optional top divider and a dislike button. bindData picks the title colour from the
 * pinned state, hides the divider for position 0, and shows dislike only for feed-sourced items.
 * It then fills the two small text views in one of two ways. UserMovie blocks show the add time
 * and the play count. Other blocks show the nickname and the comment count.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;

import org.qcode.qskinloader.SkinManager;

import app.core.NewsUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 类描述：新闻文本类卡片
 */
public class BbNewsTextCardViewImpl extends BbNewsBaseCardViewImpl {
    /**
     * Depending on the block type, this holds either the author nickname or the item's add time.
     */
    protected TextView userNameText;
    /**
     * Depending on the block type, this holds either a play count or a comment count.
     */
    protected TextView commentNumText;
    protected LinearLayout containerLayout;

    public BbNewsTextCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsTextCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsTextCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void initViews() {
        // Looks up views and registers clicks directly, without super.initViews. It also fills the
        // inherited topLine field, which bindData needs.
        containerLayout = (LinearLayout) findViewById(R.id.news_area_container);
        dislikeImg = (ImageView) findViewById(R.id.news_dislike_img);
        nameText = (TextView) findViewById(R.id.news_name_tx);
        userNameText = (TextView) findViewById(R.id.news_user_name_tx);
        commentNumText = (TextView) findViewById(R.id.news_comment_num_tx);
        topLine = findViewById(R.id.news_top_line);
        setOnClickListener(this);
        dislikeImg.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_card_news_square_no_cover_view;
    }

    /**
     * Unlike the square card, this does not call super.bindData. When the display item is null,
     * none of the views are touched.
     */
    @Override
    protected void bindData(CardDataItemForMain cdi) {
        BbMediaItem item = cdi.getDisplayMediaItem();
        if (item != null) {
            // Pinned items get the 60-suffixed title colour variant; other items get the plain
            // one. The colour is set on both paths so a reused view does not keep the old one.
            if (cdi.isPinned()) {
                SkinManager.with(nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_60_dmodel).applySkin(false);
            } else {
                SkinManager.with(nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            }
            // Position 0 hides the top divider line; any other position shows it.
            int shareType = cdi.getPosition();
            switch (shareType) {
                case 0:
                    topLine.setVisibility(View.GONE);
                    break;
                default:
                    topLine.setVisibility(View.VISIBLE);
                    break;
            }
            BbMediaBasic baseMessage = item.getBbMediaBasic();
            BbMediaStat statisticsMessage = item.getBbMediaStat();
            bindTitle(nameText, item);
            if (NewsUtils.isFeedSource(item)) {
                dislikeImg.setVisibility(View.VISIBLE);
            } else {
                dislikeImg.setVisibility(View.GONE);
            }

            // For UserMovie blocks the two small text views are reused: the first shows the add
            // time and the second the formatted play count.
            if (cdi.getBlockType() == BlockType.UserMovie) {
                if (baseMessage != null && !StringUtils.isEmpty(baseMessage.getAddTime())) {
                    userNameText.setText(baseMessage.getAddTime());
                    userNameText.setVisibility(View.VISIBLE);
                } else {
                    userNameText.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(NewsUtils.formatPlayCount(item))) {
                    commentNumText.setVisibility(View.VISIBLE);
                    commentNumText.setText(NewsUtils.formatPlayCount(item));
                } else {
                    commentNumText.setVisibility(View.GONE);
                }
            } else {
                if (baseMessage != null && item.getBbMediaUser() != null && !StringUtils.isEmpty(item.getBbMediaUser().getNickName())) {
                    userNameText.setVisibility(View.VISIBLE);
                    userNameText.setText(item.getBbMediaUser().getNickName());
                } else {
                    userNameText.setVisibility(View.GONE);
                }

                if (statisticsMessage != null && !StringUtils.isEmpty(statisticsMessage.getCommentNum()) && StringUtils.isNumber(statisticsMessage.getCommentNum())) {
                    int commentNumber = Integer.parseInt(statisticsMessage.getCommentNum());
                    // A count of exactly "0" or a negative number hides the view. For example, "0"
                    // is hidden and "15" is formatted and shown. A string like "00" parses to 0
                    // but is not equal to "0", so it is shown.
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
    }
}
