package com.kg.v1.card;

import com.commonview.card.CardAdapterApi;

import java.util.List;

/**
 * Adds pending-item handling and lookups by block type, card type and creative or media id on top
 * of the base card adapter API.
 */
public interface MainCardAdapterApi extends CardAdapterApi<CardDataItemForMain> {

    /**
     * 插入缓存中的待定条目
     */
    void insertPendingItems();

    /**
     * 移除缓存中的待定条目
     */
    void removePendingItems();

    /**
     * 设置缓存中的待定条目
     */
    void setPendingItems(List<CardDataItemForMain> pendingItems);

    /**
     * @param blockType 参考{@link BlockType}
     * @return true:集合中存在某个{@link BlockType 块}所构建的条目; false:反之
     */
    boolean hasBlockType(BlockType blockType);

    /**
     * 根据卡片的类型查找某张卡片
     *
     * @param cardType
     * @return 返回第一个查找到的卡片，如果找不到，返回null
     */
    CardDataItemForMain findByCardType(CardType cardType);

    /**
     * 根据卡片的类型删除掉第一个查找到的卡片
     * @param cardType
     */
    void removeByCardType(CardType cardType);

    @Override
    List<CardDataItemForMain> getItems();

    /**
     * 根据广告卡片creativeId或视频mediaId查询是否有条目存在列表，有就返回
     *
     * @param creativeId
     * @return 找不到时返回null
     */
    CardDataItemForMain findByCreativeId(String creativeId);
}
