/*
 * Renders a message card that reports a user liking a video: avatar, a clickable "name  赞了" line,
 * the time, and one cover image for the first video in the content's video list. bindData reads
 * the BaguaFeedItem from the card data and falls back to empty values at each null. It also stores
 * the chosen video back into the card data with setMediaItem, so the card data holds the item
 * found on the latest bind, which may be null. Taps on the avatar or the name post ShowUserInfo
 * with position -1, and taps on the cover post JumpDetails with position 0, each followed by a
 * click statistic.
 */
package com.kg.v1.card.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.model.BaguaFeedItem;
import com.kg.v1.model.VideoCommentDetail;
import com.kg.v1.model.VideoWithUser;
import com.kg.v1.skin.SkinChangeHelper;

import imageloader.ImageLoader;
import bobo.config.BoboConfigStore;
import app.skin.PlayIconResolver;
import statistics.StatisticsReporter;

/**
 * class desc: 赞了动态卡片
 */

public class LikeMessageCard extends AbsCardItemViewForMain {

    /**
     * 用户名字显示最多字数
     **/
    private final static int MAX_NAME_LENGTH = 20;
    private ImageView userAvatar;
    /**
     * Clickable container around the cover; hidden when no cover URL can be found.
     */
    private View coverLayout;
    private ImageView coverView;
    private TextView actionText;
    private TextView timeText;

    public LikeMessageCard(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        userAvatar = (ImageView) findViewById(R.id.news_comment_card_user_img);
        coverLayout = findViewById(R.id.message_cover_ly);
        coverView = (ImageView) findViewById(R.id.message_cover_view);
        actionText = (TextView) findViewById(R.id.news_comment_card_user_action_area);
        timeText = (TextView) findViewById(R.id.news_comment_card_comment_time_tx);

        // Needed so the name's ClickableSpan receives taps.
        actionText.setMovementMethod(new LinkMovementMethod());

        userAvatar.setOnClickListener(this);
        // The card listens for both views; onViewClick tells them apart by view id.
        coverLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.gossip_card_item_video_one_view;
    }

    @Override
    protected void bindData(CardDataItemForMain itemData) {
        BaguaFeedItem card = itemData.getStatusInfo();
        BbMediaUser user = (card == null ? null : card.getUserInfo());
        VideoCommentDetail detail = (card == null ? null : card.getContent());
        // 头像
        String userIconUrl = (user != null ? user.getUserIcon() : "");
        ImageLoader.getInstance().loadImage(getContext(), userAvatar, userIconUrl,
                           R.drawable.item_user_icon_placeholder_color);
        // 昵称
        String name = (user != null && user.getNickName() != null ? user.getNickName() : "");
        // A 25-character name becomes its first 17 characters plus "...", exactly 20 in all.
        if (name.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH - 3) + "...";
        }
        SpannableStringBuilder span = new SpannableStringBuilder(name);
        // end is the name length before the suffix, so the span covers only the name; with an
        // empty name no span is set.
        int end = span.length();
        span.append("  赞了");
        if (0 < end) {
            span.setSpan(new UserNameSpan(-1), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        actionText.setText(span);
        VideoWithUser videoInfo = null;
        // Only the first video is used; a null detail or a null or empty list leaves videoInfo
        // null.
        if (null != detail && (null != detail.getVideoList() && !detail.getVideoList().isEmpty())) {
            videoInfo = detail.getVideoList().get(0);
        }
        BbMediaItem item = videoInfo != null ? videoInfo.getVideo() : null;
        // 封面
        String coverUrl = (item != null ? item.getLogo() : "");
        // When the video has no logo, a default cover URL is read from config; that lookup itself
        // defaults to empty, and an empty result hides the cover below.
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = BoboConfigStore.getInstance()
                .getString("bb_message_default_cover_url", "");
        }
        coverLayout.setVisibility(TextUtils.isEmpty(coverUrl) ? View.GONE : View.VISIBLE);
        // The play button drawable from PlayIconResolver serves as the placeholder while the cover
        // loads.
        ImageLoader.getInstance().loadImage(getContext(), coverView, coverUrl, PlayIconResolver.getPlayButtonDrawable());
        // 时间
        timeText.setText(card == null ? "" : card.getAddTime());
        // 每次绑定数据都设置对应的videoItem到卡片数据中去
        itemData.setMediaItem(item);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.news_comment_card_user_img) {
            CardEventData data = new CardEventData(CardEvent.ShowUserInfo);
            data.setPosition(-1);
            postCardEvent(data);
            StatisticsReporter.getInstance().reportClick(1);
        } else if (v.getId() == R.id.message_cover_ly) {
            // Position 0 refers to the first video, the one whose cover is shown.
            CardEventData data = new CardEventData(CardEvent.JumpDetails);
            data.setPosition(0);
            postCardEvent(data);
            StatisticsReporter.getInstance().reportClick(2);
        }
    }

    /**
     * 点击用户名查看用户信息
     **/
    private class UserNameSpan extends ClickableSpan {
        /**
         * The position posted when tapped; bindData only creates spans with -1, the card's own
         * user.
         */
        private int userIndex;

        UserNameSpan(int i) {
            userIndex = i;
        }

        @Override
        public void onClick(View v) {
            CardEventData data = new CardEventData(CardEvent.ShowUserInfo);
            data.setPosition(userIndex);
            postCardEvent(data);
            StatisticsReporter.getInstance().reportClick(4);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides the default link look: theme text colour chosen by skin mode, and no
            // underline.
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(SkinChangeHelper.getInstance().isDefaultMode() ?
                                                R.color.theme_text_color_3B424C_dmodel : R.color.theme_text_color_3B424C_night));
            ds.setUnderlineText(false);
        }
    }
}
