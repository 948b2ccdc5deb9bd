/*
 * Adds an edit mode to the right-cover news card, where each card shows a checkbox and can be
 * selected. initViews measures the checkbox once and stores its width plus margins as editOffset.
 * bindData then shifts the content views sideways by that offset when the card is in edit mode,
 * which makes room for the checkbox. In edit mode a click flips the item's selection and sends
 * EDIT_CARD instead of running the normal click.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class BbNewsRightCoverThreeEditCardViewImpl extends BbNewsRightCoverThreeCardViewImpl {

    protected static final String TAG5 = "BbNewsRightCoverThreeEditCardViewImpl";
    private CheckBox checkBox;
    /**
     * Horizontal room the checkbox needs: its measured width plus its left and right margins. It
     * is computed once in initViews and reused by every bind.
     */
    private int editOffset;

    public BbNewsRightCoverThreeEditCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsRightCoverThreeEditCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsRightCoverThreeEditCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        super.initViews();
        checkBox = (CheckBox) findViewById(R.id.news_item_check);
        // Measuring with 0, 0 (unspecified, no size limit) gives the checkbox its natural width
        // before any layout pass has run, so editOffset can be derived straight away.
        checkBox.measure(0, 0);
        RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
        editOffset = checkBox.getMeasuredWidth() + ps.leftMargin + ps.rightMargin;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each time the card is attached, the skin manager applies a background selector to
        // cardView.
        SkinManager.with(cardView).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_v3_card_news_square_three_line_right_cover_view;
    }

    @Override
    protected void bindData(CardDataItemForMain cdi) {
        super.bindData(cdi);
        BbMediaItem videoItem = cdi.getDisplayMediaItem();
        if (videoItem == null) {
            DebugLog.w(BbNewsRightCoverThreeEditCardViewImpl.TAG5, "videoItem object is null !!!!");
        } else {
            if (cdi.isEditMode()) {
                checkBox.setChecked(cdi.isSelected());
                // A negative scroll X moves the content right by editOffset pixels, leaving a
                // strip on the left for the checkbox. All three content views use the same offset
                // so they stay aligned.
                areaContainer.scrollTo(-editOffset, 0);
                infoLayout.scrollTo(-editOffset, 0);
                topLine2.scrollTo(-editOffset, 0);
                checkBox.setVisibility(View.VISIBLE);
            } else {
                // Reset to zero because a view bound earlier in edit mode would otherwise keep its
                // shifted position.
                areaContainer.scrollTo(0, 0);
                infoLayout.scrollTo(0, 0);
                topLine2.scrollTo(0, 0);
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewClick(View view) {
        if (cardDataItem.isEditMode()) {
            // Flips the item's selected flag, mirrors it on the checkbox, then notifies listeners
            // through EDIT_CARD.
            cardDataItem.setSelected(!cardDataItem.isSelected());
            checkBox.setChecked(cardDataItem.isSelected());
            sendEvent(CardEvent.EDIT_CARD);
        } else {
            super.onViewClick(view);
        }
    }
}
