package com.commonview.card;

/**
 * 一张卡片的数据，viewType 决定由哪种卡片视图显示。
 */
public class CardDataItem {

    private final int viewType;

    public CardDataItem(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * 卡片头下面的分隔区是否隐藏；默认显示。
     */
    public boolean shouldHideSplit() {
        return false;
    }
}
