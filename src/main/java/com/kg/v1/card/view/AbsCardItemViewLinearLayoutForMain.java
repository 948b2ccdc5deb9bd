/*
 * Linear-layout base for main-feed cards. It uses the same data and event types as the frame-based
 * base, has an empty click default, offers a sendEvent helper, and keeps a position field that
 * callers set.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.commonview.card.AbsCardItemViewLinearLayout;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;

public abstract class AbsCardItemViewLinearLayoutForMain extends
        AbsCardItemViewLinearLayout<CardDataItemForMain, CardEventData> implements CardItemView {

    /**
     * Holds only what setPosition last stored, and is 0 until then.
     */
    protected int position;

    public AbsCardItemViewLinearLayoutForMain(Context context) {
        this(context, null);
    }

    public AbsCardItemViewLinearLayoutForMain(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsCardItemViewLinearLayoutForMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewClick(View view) {

    }

    public final void sendEvent(CardEvent event) {
        postCardEvent(new CardEventData(event));
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
