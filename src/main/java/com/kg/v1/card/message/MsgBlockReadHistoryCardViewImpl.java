/*
 * Shows a fixed card built only from the msg_block_read_history_item_view layout. It has no views
 * to look up and no data to bind, so everything it shows comes from that layout.
 */
package com.kg.v1.card.message;

import android.content.Context;
import android.util.AttributeSet;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

public class MsgBlockReadHistoryCardViewImpl extends AbsCardItemViewForMain {
    public MsgBlockReadHistoryCardViewImpl(Context context) {
        super(context);
    }

    public MsgBlockReadHistoryCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgBlockReadHistoryCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.msg_block_read_history_item_view;
    }

    /**
     * Ignores the data for every item, so the card looks the same whatever it is given.
     */
    @Override
    protected void bindData(CardDataItemForMain data) {

    }
}
