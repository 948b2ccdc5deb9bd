/*
 * Reuses the detail ad card's binding, touch tracking and click handling, and inflates the
 * three-line layout instead.
 */
package com.kg.v1.ads.view.details;

import android.content.Context;
import android.util.AttributeSet;

import video.yixia.tv.bbfeedplayer.R;

public class KgDetailAdThreeLineCardViewImpl extends KgDetailAdCardViewImpl {

    /**
     * Hides the parent's TAG, and code inside the parent class still reads the parent's constant.
     */
    protected static final String TAG = "KgDetailAdThreeTitleCardViewImpl";

    public KgDetailAdThreeLineCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KgDetailAdThreeLineCardViewImpl(Context context) {
        this(context, null);
    }

    public KgDetailAdThreeLineCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_detail_ad_three_line;
    }
}
