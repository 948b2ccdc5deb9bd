package com.commonview.card;

import android.view.View;

/**
 * 卡片发出的事件：事件号，发出事件的卡片，以及被点击的子 View。
 */
public class CardEventBase<V> {

    private final int eventId;
    private V cardView;
    private View view;

    public CardEventBase(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    public V getCardView() {
        return cardView;
    }

    public void setCardView(V cardView) {
        this.cardView = cardView;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
