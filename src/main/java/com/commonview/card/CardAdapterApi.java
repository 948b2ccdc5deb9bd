package com.commonview.card;

import java.util.List;

/**
 * 卡片适配器的数据接口。
 */
public interface CardAdapterApi<D extends CardDataItem> {

    List<D> getItems();
}
