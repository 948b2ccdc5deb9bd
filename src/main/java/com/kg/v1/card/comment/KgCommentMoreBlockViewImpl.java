/*
 * Shows a "more replies" row with the reply count under a comment, hiding itself when the comment
 * has no replies, and opens the comment's details when tapped.
 */
package com.kg.v1.card.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import video.yixia.tv.bbfeedplayer.R;

public class KgCommentMoreBlockViewImpl extends AbsCardItemViewForMain {

    protected TextView replyMoreTx;

    public KgCommentMoreBlockViewImpl(Context context) {
        super(context);
    }

    public KgCommentMoreBlockViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgCommentMoreBlockViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        replyMoreTx = (TextView) findViewById(R.id.comment_reply_more_tx);
        replyMoreTx.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_comment_more_block;
    }

    @Override
    protected void bindData(CardDataItemForMain cardDataItemForMain) {
        // The whole row is set to GONE when there is no comment or its reply count is 0. Example:
        // 4 replies fills the format string with "4".
        if (cardDataItemForMain.getComment() != null && cardDataItemForMain.getComment().getReplyNum() > 0) {
            setVisibility(VISIBLE);
            replyMoreTx.setText(getContext().getString(R.string.kg_square_comment_reply_more, String.valueOf(cardDataItemForMain.getComment().getReplyNum())));
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onViewClick(View view) {
        // Only replyMoreTx has a listener. Details open only when the item's comment has a
        // non-empty id.
        AbsCommentBean bean = cardDataItem.getComment();
        if (bean != null && !TextUtils.isEmpty(bean.getCmtId())) {
            sendEvent(CardEvent.COMMENT_DISPLAY_DETAILS);
        }
    }
}
