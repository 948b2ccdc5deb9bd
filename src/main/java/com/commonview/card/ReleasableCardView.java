package com.commonview.card;

/**
 * 页面销毁时需要释放资源的卡片。
 */
public interface ReleasableCardView {

    void release();
}
