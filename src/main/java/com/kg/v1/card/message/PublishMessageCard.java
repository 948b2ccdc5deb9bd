/*
 * Renders a message card that reports a user publishing a video: avatar, a clickable "name  发布了"
 * line, the time, a cover with a play icon, and a text drawn from the video's summary or title.
 * bindData takes the first video from the BaguaFeedItem's content, falls back to empty values at
 * each null, and stores that video in the card data with setMediaItem. The width limit for the
 * content text is computed once in initViews from the screen width and then reused on every bind.
 * Taps on the avatar post ShowUserInfo at -1, while taps on the cover or the content text post
 * JumpDetails at 0.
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

import bobo.config.BoboConfigStore;
import app.friends.BbFriendsUtils;
import imageloader.ImageLoader;
import app.screen.ScreenLayoutUtil;
import app.skin.PlayIconResolver;
import statistics.StatisticsReporter;

import video.yixia.tv.lab.system.UIUtils;

/**
 * class desc: 发布卡片
 */

public class PublishMessageCard extends AbsCardItemViewForMain {

    /**
     * 用户名字显示最多字数
     **/
    private final static int MAX_NAME_LENGTH = 20;
    private ImageView userAvatar;
    private View coverLayout;
    private ImageView coverView;
    private ImageView playIcon;
    private TextView actionText;
    private TextView timeText;
    private TextView contentText;
    /**
     * Pixel width passed to BbFriendsUtils.setTitleText when a summary is shown; set once in
     * initViews.
     */
    private int maxContentWidth;

    public PublishMessageCard(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        userAvatar = (ImageView) findViewById(R.id.news_comment_card_user_img);
        coverLayout = findViewById(R.id.message_cover_ly);
        coverView = (ImageView) findViewById(R.id.message_cover_view);
        playIcon = (ImageView) findViewById(R.id.message_cover_play_icon_view);
        actionText = (TextView) findViewById(R.id.news_comment_card_user_action_area);
        timeText = (TextView) findViewById(R.id.news_comment_card_comment_time_tx);
        contentText = (TextView) findViewById(R.id.news_comment_card_comment_content_tx);

        // Only actionText carries a span; contentText is handled by a plain click listener
        // instead.
        actionText.setMovementMethod(new LinkMovementMethod());

        userAvatar.setOnClickListener(this);
        // The whole content text is clickable and opens details, as the cover does.
        contentText.setOnClickListener(this);
        coverLayout.setOnClickListener(this);

        // Screen width less 143dp: a 1080px screen at density 3 gives 1080 - 429 = 651px.
        maxContentWidth = ScreenLayoutUtil.getScreenWidth() - UIUtils.dp2px(getContext(), 143);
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
        // end is the name length before the suffix, so the span covers only the name; an empty
        // name gets no span.
        int end = span.length();
        span.append("  发布了");

        VideoWithUser videoInfo = null;
        // Only the first video is used; a null detail or a null or empty list leaves videoInfo
        // null.
        if (null != detail && (null != detail.getVideoList() && !detail.getVideoList().isEmpty())) {
            videoInfo = detail.getVideoList().get(0);
        }
        if (0 < end) {
            span.setSpan(new UserNameSpan(-1), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        actionText.setText(span);
        BbMediaItem item = videoInfo != null ? videoInfo.getVideo() : null;

        // 封面
        String coverUrl = (item != null ? item.getLogo() : "");
        // A missing logo falls back to the configured default cover; unlike the like card, the
        // cover layout is not hidden when that is empty too.
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = BoboConfigStore.getInstance()
                .getString("bb_message_default_cover_url", "");
        }
        ImageLoader.getInstance().loadImage(getContext(), coverView, coverUrl, PlayIconResolver.getPlayButtonDrawable());
        // The play icon shows only for a non-null video that reports itself playable.
        playIcon.setVisibility((item != null && item.isPlayable()) ? View.VISIBLE : View.GONE);

        // Set visible on every bind and never hidden below, so the view keeps its place even when
        // its text is cleared.
        contentText.setVisibility(View.VISIBLE);
        if (item == null) {
            contentText.setText("");
        } else {
            // Summary wins over title: a non-empty summary is laid out by setTitleText within
            // maxContentWidth, otherwise a non-empty title is set as plain text, otherwise the
            // text is cleared.
            if (item.getBbMediaBasic() != null) {
                if (!TextUtils.isEmpty(item.getBbMediaBasic().getSummary())) {
                    BbFriendsUtils
                        .setTitleText(contentText, item, item.getBbMediaBasic().getSummary(), 3, true,
                                      maxContentWidth);
                } else if (!TextUtils.isEmpty(item.getBbMediaBasic().getTitle())) {
                    contentText.setText(item.getBbMediaBasic().getTitle());
                } else {
                    contentText.setText("");
                }
            } else {
                contentText.setText("");
            }
        }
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
        } else if (v.getId() == R.id.message_cover_ly || v.getId() == R.id.news_comment_card_comment_content_tx) {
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
         * The position posted when tapped; bindData only uses -1, the card's own user.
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
