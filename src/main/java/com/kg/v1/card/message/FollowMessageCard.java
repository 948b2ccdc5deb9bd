/*
 * Renders a message card that reports one user following others: an avatar, the time, a clickable
 * "name  关注了" line, and a 、-separated list of the followed users' names, each one a clickable
 * span. bindData reads the BaguaFeedItem from the card data and takes the actor from its user info
 * and the followed users from its content, falling back to empty text at each null. Every click,
 * whether on the avatar, the side image or a name span, posts a ShowUserInfo CardEvent with a
 * position and then reports a click statistic. The position is -1 for the actor and a list
 * position for the followed users. bindData writes to the views that initViews looks up.
 */
package com.kg.v1.card.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.model.BaguaFeedItem;
import com.kg.v1.model.VideoCommentDetail;
import com.kg.v1.skin.SkinChangeHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import imageloader.ImageLoader;
import statistics.StatisticsReporter;

/**
 * class desc: 关注卡片
 */

public class FollowMessageCard extends AbsCardItemViewForMain {
    /**
     * 用户名字显示最多字数
     **/
    private final static int MAX_NAME_LENGTH = 20;
    /**
     * Shows the first followed user's icon; its parent frame is visible only when the list has
     * exactly one entry.
     */
    protected ImageView videoCover;
    private FrameLayout videoParent;
    protected ImageView userAvatar;
    protected TextView actionText;
    protected TextView contentText;
    protected TextView timeText;

    public FollowMessageCard(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        userAvatar = (ImageView) findViewById(R.id.news_comment_card_user_img);
        videoParent = (FrameLayout) findViewById(R.id.news_comment_card_video_img_parent);
        videoCover = (ImageView) findViewById(R.id.news_comment_card_video_img);
        actionText = (TextView) findViewById(R.id.news_comment_card_user_action_area);
        contentText = (TextView) findViewById(R.id.news_comment_card_comment_content_tx);
        timeText = (TextView) findViewById(R.id.news_comment_card_comment_time_tx);

        // LinkMovementMethod is what lets the ClickableSpans set in bindData receive taps; without
        // it the names would be styled but inert.
        actionText.setMovementMethod(new LinkMovementMethod());
        contentText.setMovementMethod(new LinkMovementMethod());

        // The card itself listens for both views, and onViewClick tells them apart by view id.
        userAvatar.setOnClickListener(this);
        videoParent.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.gossip_card_item_user_view;
    }

    @Override
    protected void bindData(CardDataItemForMain itemData) {
        BaguaFeedItem card = itemData.getStatusInfo();
        // A null feed item makes detail, user and the time all fall back to null or empty, so
        // binding never needs a separate null branch.
        VideoCommentDetail detail = (card == null ? null : card.getContent());
        BbMediaUser user = (card == null ? null : card.getUserInfo());
        // 头像
        String userIconUrl = (user == null ? "" : user.getUserIcon());
        ImageLoader.getInstance().loadImage(getContext(), userAvatar, userIconUrl,
                           R.drawable.item_user_icon_placeholder_color);
        // 卡片时间
        timeText.setText(card == null ? "" : card.getAddTime());
        // 卡片文案
        String name = (user != null && user.getNickName() != null ? user.getNickName() : "");
        // Names over 20 characters are cut to 17 plus "...", so a 25-character name becomes
        // exactly 20; a name of exactly 20 is kept whole.
        if (name.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH - 3) + "...";
        }
        SpannableStringBuilder span = new SpannableStringBuilder(name);
        // end marks where the name stops, so the span below covers only the name and not the
        // appended suffix.
        int end = span.length();
        span.append("  关注了");
        // 空昵称时不能设置零长度的 EXCLUSIVE_EXCLUSIVE 区段
        if (0 < end) {
            // -1 marks the card's own user, the same position the avatar click posts.
            span.setSpan(new UserNameSpan(-1), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        actionText.setText(span);
        List<BbMediaUser> userList;
        userList = detail == null ? null : detail.getUserList();
        // With no followed users the content text is cleared, the side image is hidden and binding
        // stops; the action line above is already set.
        if (userList == null || userList.isEmpty()) {
            contentText.setText("");
            videoParent.setVisibility(View.GONE);
            return;
        }
        SpannableStringBuilder contentSpan = new SpannableStringBuilder();
        // Maps each name's start offset to its end offset in append order; LinkedHashMap keeps
        // that order so the counter below follows it.
        Map<Integer, Integer> spanForPosition = new LinkedHashMap<Integer, Integer>();
        int count = userList.size();
        for (int i = 0; i < count; i++) {
            BbMediaUser temp = userList.get(i);
            // Null entries add no name, but count still includes them, so the separator check and
            // the single-user layout use the full list size.
            if (temp == null) continue;
            int index1 = contentSpan.length();
            contentSpan.append(temp.getNickName());
            int index2 = contentSpan.length();
            spanForPosition.put(index1, index2);
            // The separator goes after every entry but the last: users A, B, C give "A、B、C" with
            // name ranges 0-1, 2-3 and 4-5.
            if (i < count - 1) {
                contentSpan.append("、");
            }
        }
        // position counts map entries, not list indices, and is the index each span posts when
        // tapped.
        int position = 0;
        for (Map.Entry<Integer, Integer> item : spanForPosition.entrySet()) {
            UserNameSpan clickSpan = new UserNameSpan(position);
            // An empty nickname gives an empty range, which gets no span but still advances
            // position.
            if (item.getKey() < item.getValue()) {
                contentSpan.setSpan(clickSpan, item.getKey(), item.getValue(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            position++;
        }
        // The side image appears only for a single followed user; with more it is hidden and the
        // text gets right padding of margin_15 instead.
        videoParent.setVisibility(count == 1 ? View.VISIBLE : View.GONE);
        int paddingRight = count == 1 ? 0 : (int) getResources().getDimension(R.dimen.margin_15);
        contentText.setPadding(0, (int) getResources().getDimension(R.dimen.margin_8), paddingRight, 0);
        // The list is non-empty here, so this reads the first entry's icon, or empty text when
        // that entry is null.
        String smallIcon = (userList.size() > 0 && userList.get(0) != null) ?
            userList.get(0).getUserIcon() : "";
        ImageLoader.getInstance().loadImage(getContext(), videoCover, smallIcon, R.drawable.item_user_icon_placeholder_color);
        contentText.setText(contentSpan);
    }

    @Override
    public void onViewClick(View v) {
        // The avatar posts -1 for the card's own user; the side image posts 0, the first followed
        // user, who is the only one when that image is visible.
        if (v.getId() == R.id.news_comment_card_user_img) {
            CardEventData data = new CardEventData(CardEvent.ShowUserInfo);
            data.setPosition(-1);
            postCardEvent(data);
            StatisticsReporter.getInstance().reportClick(1);
        } else if (v.getId() == R.id.news_comment_card_video_img_parent) {
            CardEventData data = new CardEventData(CardEvent.ShowUserInfo);
            data.setPosition(0);
            postCardEvent(data);
            StatisticsReporter.getInstance().reportClick(1);
        }
    }

    /**
     * Clickable span over one user name; userIndex is the position it posts, -1 for the card's own
     * user.
     */
    private class UserNameSpan extends ClickableSpan {
        private int userIndex;

        UserNameSpan(int i) {
            this.userIndex = i;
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
            super.updateDrawState(ds);
            // super applies the default link colour and underline first; both are then overridden
            // so names use the theme text colour for the day or night skin, with no underline.
            ds.setColor(getResources().getColor(SkinChangeHelper.getInstance().isDefaultMode() ?
                                                R.color.theme_text_color_3B424C_dmodel : R.color.theme_text_color_3B424C_night));
            ds.setUnderlineText(false);
        }
    }
}
