/*
 * Base class for main-feed card views whose data is CardDataItemForMain and whose events are
 * CardEventData. It gives empty defaults for click and release. Its final helpers wrap a CardEvent
 * in CardEventData, optionally filling position, extra, view or flags, and hand it to
 * postCardEvent.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.commonview.card.AbsCardItemView;
import com.commonview.card.ReleasableCardView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;

public abstract class AbsCardItemViewForMain extends AbsCardItemView<CardDataItemForMain, CardEventData> implements
        ReleasableCardView, CardItemView {

    public AbsCardItemViewForMain(Context context) {
        // The shorter constructors pass null attributes and a style of 0 down to the
        // three-argument constructor.
        this(context, null);
    }

    public AbsCardItemViewForMain(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsCardItemViewForMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A no-op by default, so subclasses that want click handling must override it.
     */
    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void release() {

    }

    public final void sendEvent(CardEvent event) {
        postCardEvent(new CardEventData(event));
    }

    public final void sendEventWithIndex(CardEvent event, int index) {
        CardEventData data = new CardEventData(event);
        data.setPosition(index);
        postCardEvent(data);
    }

    /**
     * A range is packed with start in position and end in extra.
     */
    public final void sendEventWithRange(CardEvent event, int start, int end) {
        CardEventData data = new CardEventData(event);
        data.setPosition(start);
        data.setExtra(end);
        postCardEvent(data);
    }

    public final void sendEventWithView(CardEvent event, View view, int position, int extra) {
        CardEventData data = new CardEventData(event);
        data.setPosition(position);
        data.setExtra(extra);
        data.setView(view);
        postCardEvent(data);
    }

    /**
     * The flag is encoded in position as 1 for true and 0 for false, so receivers read position to
     * get it.
     */
    public final void sendEventWithFlag(CardEvent event, boolean flag) {
        CardEventData data = new CardEventData(event);
        data.setPosition(flag ? 1 : 0);
        postCardEvent(data);
    }

    /**
     * Unlike the other helpers, the count goes into flags, not position.
     */
    public final void sendEventWithCount(CardEvent event, int count) {
        CardEventData data = new CardEventData(event);
        data.setFlags(count);
        postCardEvent(data);
    }
}
