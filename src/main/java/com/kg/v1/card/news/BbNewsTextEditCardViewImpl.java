/*
 * Adds an edit mode to the text news card. In edit mode, bindData shifts the text container right
 * by the checkbox's width plus margins and shows the checkbox with the item's selection. In that
 * mode, clicks toggle selection and send EDIT_CARD instead of the normal click handling.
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

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class BbNewsTextEditCardViewImpl extends BbNewsTextCardViewImpl{
    private static final String TAG = "BbNewsTextEditCardViewImpl"; 
    private CheckBox checkBox;
    /**
     * Checkbox measured width plus horizontal margins, computed once in initViews.
     */
    private int editOffset;

    public BbNewsTextEditCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsTextEditCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsTextEditCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    
    @Override
    protected void initViews() {
        super.initViews();
        checkBox =  (CheckBox) findViewById(R.id.news_item_check);
        // An unspecified measure yields the checkbox's natural width even before layout.
        checkBox.measure(0, 0);
        RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
        editOffset = checkBox.getMeasuredWidth() + ps.leftMargin + ps.rightMargin;
    }
    
    @Override
    protected void bindData(CardDataItemForMain cdi) {
        super.bindData(cdi);
        BbMediaItem videoItem = cdi.getDisplayMediaItem();
        // Returns after logging, so the scroll and checkbox state from the previous bind stay as
        // they were.
        if (videoItem == null) {
            DebugLog.w(TAG, "videoItem object is null !!!!");
            return;
        }
        if(cdi.isEditMode()){
            checkBox.setChecked(cdi.isSelected());
            // Only containerLayout is shifted here; a negative X scroll moves its content right by
            // editOffset.
            containerLayout.scrollTo(-editOffset, 0);
            checkBox.setVisibility(View.VISIBLE);
        }else{
            containerLayout.scrollTo(0, 0);
            checkBox.setVisibility(View.GONE);
        }
            
    }
    
    @Override
    public void onViewClick(View view) {
        if(cardDataItem.isEditMode()){
            // Toggles selection, syncs the checkbox, then fires EDIT_CARD; outside edit mode the
            // parent click handling runs.
            cardDataItem.setSelected(!cardDataItem.isSelected());
            checkBox.setChecked(cardDataItem.isSelected());
            sendEvent(CardEvent.EDIT_CARD);
        } else {
            super.onViewClick(view);
        }
    }

}
