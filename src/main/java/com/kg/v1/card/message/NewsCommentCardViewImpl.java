/*
 * Shows a comment or like notice built from a BaguaFeedItem: the user's avatar, an action line
 * that starts with a tappable nickname, the comment text and its atlas, the time, and the video
 * cover. Type 3010 reads as a comment, and any other type, or no status at all, reads as a like of
 * a comment. The avatar, the nickname span, the cover and the comment text post ShowUserInfo,
 * JumpDetails, or JumpDetails with a "cmd_commentDetail" payload. Each of these also reports click
 * code 1 to 4.
 */
package com.kg.v1.card.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.model.BaguaFeedItem;
import com.kg.v1.model.VideoCommentDetail;
import com.kg.v1.comment.view.CommentAtlasRecyclerView;
import com.kg.v1.skin.SkinChangeHelper;

import imageloader.ImageLoader;
import app.skin.PlayIconResolver;
import bobo.config.BoboConfigStore;
import statistics.StatisticsReporter;

/**
 * 评论列表
 *
 */
public class NewsCommentCardViewImpl extends AbsCardItemViewForMain {

    protected ImageView userImg;

    protected View coverLayout;
    protected ImageView playIcon;
    protected ImageView coverImage;

    protected TextView actionText;
    protected TextView contentText;
    protected TextView timeText;
    /**
     * The longest nickname kept in the action line, counting the "..." suffix.
     */
    private static final int MAX_NAME_LENGTH = 20;
    private CommentAtlasRecyclerView atlasList;

    public NewsCommentCardViewImpl(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        userImg = (ImageView) findViewById(R.id.news_comment_card_user_img);
        coverLayout = findViewById(R.id.video_cover_ly);
        playIcon = (ImageView) findViewById(R.id.message_cover_play_icon_view);
        coverImage = (ImageView) findViewById(R.id.message_cover_view);
        actionText = (TextView) findViewById(R.id.news_comment_card_user_action_area);
        contentText = (TextView) findViewById(R.id.news_comment_card_comment_content_tx);
        timeText = (TextView) findViewById(R.id.news_comment_card_comment_time_tx);
        atlasList = (CommentAtlasRecyclerView) findViewById(video.yixia.tv.bbfeedplayer.R.id.comment_atlas_listview);

        // The movement method lets the CommentUserSpan set inside actionText receive taps.
        actionText.setMovementMethod(new LinkMovementMethod());
        userImg.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        contentText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.gossip_card_item_comment_view;
    }

    @Override
    protected void bindData(CardDataItemForMain data) {
        BaguaFeedItem status = data.getStatusInfo();

        BbMediaUser user = status == null ? null : status.getUserInfo();
        String imgurl = user == null ? "" : user.getUserIcon();
        ImageLoader.getInstance().loadImage(getContext(), userImg, imgurl, R.drawable.item_user_icon_placeholder_color);

        String username = user == null || user.getNickName() == null ? "" : user.getNickName();
        // Names over 20 characters are cut to 17 characters plus "...". A 25-character name, for
        // example, becomes exactly 20 characters.
        if (username.length() > MAX_NAME_LENGTH) {
            username = username.substring(0, MAX_NAME_LENGTH - 3) + "...";
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(username);
        // The length is taken before any suffix is added, so the clickable span covers only the
        // nickname, shortened or not.
        int userNameLength = stringBuilder.length();
        if (status != null && status.getBaguaType() == 3010) {
            stringBuilder.append("  评论了");
        } else {
            stringBuilder.append("  赞了");
        }
        VideoCommentDetail commentDetail = status == null ? null : status.getContent();
        BbMediaItem mediaItem = commentDetail == null ? null : commentDetail.getVideo();
        CommentBean commentBean = commentDetail == null ? null : commentDetail.getComment();
        // The atlas gets the comment bean on every bind, and null when the status or its content
        // is missing.
        atlasList.setCommentBean(commentBean);
        // For any type other than 3010, "评论" is appended after "  赞了". A 3010 line ends with "
        // 评论了" alone.
        if (status == null || status.getBaguaType() != 3010) {
            stringBuilder.append("评论");
        }
        // Position -1 matches the event posted when the avatar is clicked.
        stringBuilder.setSpan(new CommentUserSpan(-1), 0, userNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        actionText.setText(stringBuilder);


        String coverUrl = mediaItem == null ? "" : mediaItem.getLogo();
        if (TextUtils.isEmpty(coverUrl)) {
            // A missing video logo falls back to the configured default cover. If that is empty
            // too, the cover layout is hidden.
            coverUrl = BoboConfigStore.getInstance().getString("bb_message_default_cover_url", "");
        }
        coverLayout.setVisibility(TextUtils.isEmpty(coverUrl) ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().loadImage(getContext(),coverImage, coverUrl, PlayIconResolver.getPlayButtonDrawable());
        playIcon.setVisibility(mediaItem != null && mediaItem.isPlayable() ? View.VISIBLE : View.GONE);
        contentText.setText( commentBean == null ? "" : commentBean.getComment());

        timeText.setText(status == null ? "" : status.getAddTime());

        // The media item, possibly null, is stored on the card item only after every view has been
        // filled.
        data.setMediaItem(mediaItem);
    }

    @Override
    public void onViewClick(View v) {
        // Avatar clicks report 1, the cover reports 2, and the comment text reports 3. Each report
        // is sent after its event is posted.
        if (v.getId() == R.id.news_comment_card_user_img) {
            CardEventData cardEventData = new CardEventData(CardEvent.ShowUserInfo);
            cardEventData.setPosition(-1);
            postCardEvent(cardEventData);
            StatisticsReporter.getInstance().reportCommentMessageClick(1);
        } else if (v.getId() == R.id.video_cover_ly) {
            postCardEvent(new CardEventData(CardEvent.JumpDetails));
            StatisticsReporter.getInstance().reportCommentMessageClick(2);
        } else if (v.getId() == R.id.news_comment_card_comment_content_tx) {
            CardEventData cardEventData1 = new CardEventData(CardEvent.JumpDetails);
            cardEventData1.setPayload("cmd_commentDetail");
            postCardEvent(cardEventData1);
            StatisticsReporter.getInstance().reportCommentMessageClick(3);
        }
    }

    /**
     * A clickable span over the nickname. It posts ShowUserInfo with the position it was built
     * with and reports code 4.
     */
    private class CommentUserSpan extends ClickableSpan {

        private int commentPosition;

        CommentUserSpan(int commentPosition) {
            this.commentPosition = commentPosition;
        }

        @Override
        public void onClick(View widget) {
            CardEventData cardEventData = new CardEventData(CardEvent.ShowUserInfo);
            cardEventData.setPosition(commentPosition);
            postCardEvent(cardEventData);
            StatisticsReporter.getInstance().reportCommentMessageClick(4);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour follows the current skin mode each time the span is drawn, and the usual
            // link underline is turned off.
            ds.setColor(getResources().getColor(SkinChangeHelper.getInstance().isDefaultMode() ? R.color.theme_text_color_3B424C_dmodel : R.color.theme_text_color_3B424C_night));
            ds.setUnderlineText(false);
        }
    }

}
