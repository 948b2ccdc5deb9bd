/*
 * Renders a compact reply row, showing the replier's name, the reply text and, for the author, the
 * configured author tag. Tapping anywhere on the row asks to open the details of the item's
 * top-level comment.
 */
package com.kg.v1.card.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bobo.config.BoboConfigStore;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class KgCommentReplyCardViewImpl extends AbsCardItemViewForMain {

    protected TextView userNameTx, contentTx;
    private TextView authorTagView;
    private RelativeLayout replyContentArea;
    private String authorTagContent;//作者标签

    public KgCommentReplyCardViewImpl(Context context) {
        super(context);
    }

    public KgCommentReplyCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgCommentReplyCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Re-applies the skinnable text colors of the content and name every time the view is
     * attached, in addition to the background applied in initViews.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinManager.with(contentTx).setViewAttrs("textColor",
                R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(userNameTx).setViewAttrs("textColor",
                R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
    }

    @Override
    protected void initViews() {
        SkinManager.with(this).setViewAttrs("background",
                R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);

        replyContentArea = (RelativeLayout) findViewById(R.id.reply_content_area);
        userNameTx = (TextView) findViewById(R.id.comment_user_name_tx);
        authorTagView = (TextView) findViewById(R.id.author_tag_view);
        contentTx = (TextView) findViewById(R.id.comment_content_tx);

        setOnClickListener(this);
        //作者标签文案
        authorTagContent = BoboConfigStore.getInstance().getString("author_tag_content_config", "");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_reply_comment;
    }

    @Override
    protected void bindData(CardDataItemForMain cardDataItemForMain) {
        // Reads the reply, not the comment. Unlike the other cards, there is no null check before
        // its fields are used.
        AbsCommentBean absCommentBean = cardDataItemForMain.getReply();
        contentTx.setText(absCommentBean.getComment());
        userNameTx.setText(absCommentBean.getNickName());

        //作者标签
        authorTagView.setText(StringUtils.maskNull(authorTagContent));
        // The tag shows only when both the configured text is non-empty and the reply is flagged
        // as the author's.
        authorTagView.setVisibility(!TextUtils.isEmpty(authorTagContent) && absCommentBean.isAuthor() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewClick(View view) {
        // Uses the item's top-level comment. Nothing is sent unless that comment exists and has a
        // non-empty id.
        AbsCommentBean bean = cardDataItem.getComment();
        if (bean != null && !TextUtils.isEmpty(bean.getCmtId())) {
            sendEvent(CardEvent.COMMENT_DISPLAY_DETAILS);
        }
    }
}
