/*
 * Holds one page of parsed comment or reply cards, plus a total count and a separate pinned card,
 * as handed from the parser to the comment view.
 */
package com.kg.v1.comment.model;

import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

public class CommentFeedData {

    private List<CardDataItemForMain> cardItems; //分页请求返回的数据列表
    private int total;
    /**
     * A single card kept apart from the paged card list, so the view can show it outside the
     * normal page order.
     */
    private CardDataItemForMain pinnedCard;

    public List<CardDataItemForMain> getCardItems() {
        return cardItems;
    }

    public void setCardItems(List<CardDataItemForMain> cardItems) {
        this.cardItems = cardItems;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public CardDataItemForMain getPinnedCard() {
        return pinnedCard;
    }

    public void setPinnedCard(CardDataItemForMain pinnedCard) {
        this.pinnedCard = pinnedCard;
    }

}
