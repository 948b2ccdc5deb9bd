package com.commonview.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 卡片视图的基类：按 getLayoutResourceId 填充布局后调用 initViews，
 * 绑定数据时调用 bindData，点击交给 onViewClick，事件经 postCardEvent 交给监听者。
 */
public abstract class AbsCardItemView<D extends CardDataItem, E extends CardEventBase> extends FrameLayout
        implements CardView<D, E>, View.OnClickListener {

    protected D cardDataItem;
    protected CardEventListener<D, E> cardEventListener;

    public AbsCardItemView(Context context) {
        this(context, null);
    }

    public AbsCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = getLayoutResourceId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        initViews();
    }

    protected int getLayoutResourceId() {
        return 0;
    }

    protected void initViews() {
    }

    protected void bindData(D data) {
    }

    public void onViewClick(View view) {
    }

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    @Override
    public void setCardEventListener(CardEventListener<D, E> listener) {
        this.cardEventListener = listener;
    }

    @Override
    public void setCardDataItem(D cardDataItem) {
        this.cardDataItem = cardDataItem;
        bindData(cardDataItem);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public D getCardDataItem() {
        return cardDataItem;
    }

    @SuppressWarnings("unchecked")
    protected void postCardEvent(E event) {
        event.setCardView(this);
        if (cardEventListener != null) {
            cardEventListener.onEvent(cardDataItem, event);
        }
    }

    @Override
    public Object handleEvent(int what, Object... args) {
        return null;
    }

    @Override
    public Object handleCardCommand(int what, Object... args) {
        return null;
    }

    @Override
    public void recycle() {
    }
}
