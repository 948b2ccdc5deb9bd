package com.commonview.card;

import android.content.Context;

/**
 * 按 viewType 创建卡片视图。
 */
public interface CardFactory<D extends CardDataItem, E extends CardEventBase> {

    CardView<D, E> createCardView(Context context, int viewType);

    int getCardTypeCount();
}
