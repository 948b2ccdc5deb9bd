/*
 * Contract for anything that supplies a main-list card item and takes card events.
 */
package com.kg.v1.card;

/**
 * 卡片条目
 */

public interface CardItemSource {

    int VERSION_CODE = 1;

    CardDataItemForMain getCardItem();

    void notifyCardEvent(int cardEvent, Object... params);

}
