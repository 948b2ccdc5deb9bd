package com.commonview.card;

/**
 * 接收卡片事件。
 */
public interface CardEventListener<D extends CardDataItem, E extends CardEventBase> {

    void onEvent(D cardDataItem, E event);

    /** 页面销毁时关掉事件处理中弹出的加载框 */
    void dismissLoading();
}
