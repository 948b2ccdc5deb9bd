/*
 * Renders one comment in a player overlay: a round avatar and a text line that, for featured
 * comments, starts with a highlighted label. initViews must run before bindComment, since it looks
 * up the views and builds the label text and highlight span once; bindComment then fills them and
 * stores the bean as the item view's tag. Taps on the avatar or the text read that tag back and
 * pass the bean to the registered listener's onContentClick.
 */
package com.kg.v1.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirovex.v3.model.comment.CommentBean;
import com.kg.v1.model.TurntableConfig;

import span.HighlightSpan;
import imageloader.ImageLoader;
import app.common3.PrefsStore;
import app.context.AppContextHolder;
import app.flavor.FlavorManager;

import video.yixia.tv.bbfeedplayer.R;

/**
 * Description: 播主评论item
 */
public class FeaturedCommentView extends BaseCommentItemView implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView contentView;
    private OnCommentActionListener listener;
    private HighlightSpan tagSpan;
    private String tagName;
    private String userNickname;
    private TurntableConfig userInfo;
    private View itemView;

    @Override
    protected void bindData(Object data) {
        // Casts without a type check, so data that is not a CommentBean throws ClassCastException;
        // null passes through and bindComment ignores it.
        bindComment((CommentBean) data);
    }

    public FeaturedCommentView(Context context) {
        super(context);
    }

    public void setListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.featured_comment_item_ly;
    }

    @Override
    protected void initViews(View itemView) {
        this.itemView = itemView;

        avatarView = (CircleImageView) itemView.findViewById(R.id.player_comment_header_user_portrait);
        contentView = (TextView) itemView.findViewById(R.id.player_comment_content);

        avatarView.setOnClickListener(this);
        contentView.setOnClickListener(this);

        userInfo = TurntableConfig.getInstance();
        // The label comes from a stored preference and falls back to the bundled string resource
        // when none is saved.
        tagName = PrefsStore.getInstance().getString("kg_featured_comment_tag_name",
                AppContextHolder.getAppContext().getString(R.string.kg_featured_comment_tag_name));
        // Read once at setup, so later changes to the TurntableConfig tip text are not picked up
        // by this view.
        userNickname = userInfo.getTipText();

        tagSpan = new HighlightSpan(ContextCompat.getColor(getContext(), R.color.color_FD415F),
                ContextCompat.getColor(getContext(), R.color.white)
                , getContext().getResources().getDimensionPixelSize(R.dimen.margin_2),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_9));
    }

    protected void bindComment(CommentBean commentBean) {
        if (commentBean == null) {
            return;
        }
        // Clears the previous avatar first, so a reused view does not keep the last user's picture
        // while the new one loads or when the new icon is empty.
        avatarView.setImageResource(R.drawable.transparent);
        if (!TextUtils.isEmpty(commentBean.getUserIcon())) {
            ImageLoader.getInstance().loadImage(getContext(), avatarView, commentBean.getUserIcon(), 0);
        }

        String tag = tagName;
        // msgType 1 is labelled with the nickname; 0 and any other value keep the stored label
        // name.
        if (commentBean.getMsgType() == 1) {
            tag = userNickname;
        } else if (commentBean.getMsgType() == 0) {
            tag = tagName;
        }

        // Plain text is used for the isTt flavor, for non-featured comments and when the chosen
        // label is empty; otherwise a featured comment "hello" with label "X" becomes "X hello"
        // with only "X" highlighted.
        if (FlavorManager.getInstance().isTt() || !commentBean.isFeatured() || TextUtils.isEmpty(tag)) {
            contentView.setText(commentBean.getComment());
        } else {
            SpannableString spannableString = new SpannableString(tag + " " + commentBean.getComment());
            contentView.setText(spannableString);
            contentView.measure(0, 0);
            // The span covers indices 0 to tag.length(), so only the label is highlighted, not the
            // space or the comment.
            spannableString.setSpan(tagSpan, 0,
                    tag.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Set again after the span is attached so the displayed text carries the highlight.
            contentView.setText(spannableString);
        }

        if (itemView != null) {
            // onClick hands this tag to the listener, so it must be refreshed on every bind.
            itemView.setTag(commentBean);
        }
    }

    public int getContentLineCount() {
        // Returns at least 1, so a caller that multiplies by it never gets zero; before layout, or
        // without a content view, it also gives 1.
        return contentView != null ? Math.max(contentView.getLineCount(), 1) : 1;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        int id = view.getId();

        // Avatar and text taps behave the same; the bean passed on is the item view's tag set in
        // bindComment.
        if (id == R.id.player_comment_header_user_portrait || id == R.id.player_comment_content) {
            if (itemView != null) {
                listener.onContentClick((CommentBean) itemView.getTag());
            }
        }
    }

    /**
     * 列表监听事件
     */

    public interface OnCommentActionListener {
        void onSupportClick(CommentBean commentBean);

        void onContentClick(CommentBean commentBean);
    }
}
