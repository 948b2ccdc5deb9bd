package com.commonview.card;

import android.view.View;

/**
 * 卡片视图：绑定一条数据，把事件交给监听者，并接收页面发来的命令。
 */
public interface CardView<D extends CardDataItem, E extends CardEventBase> {

    void setCardEventListener(CardEventListener<D, E> listener);

    /** 绑定一条数据 */
    void setCardDataItem(D cardDataItem);

    View getView();

    D getCardDataItem();

    /** 数据命令，如用新数据刷新卡片 */
    Object handleEvent(int what, Object... args);

    /** 播放等操作命令 */
    Object handleCardCommand(int what, Object... args);

    /** 视图被回收复用前调用 */
    void recycle();
}
