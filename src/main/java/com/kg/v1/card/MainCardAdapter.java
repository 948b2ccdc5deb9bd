/*
 * Shows CardDataItemForMain cards through the base CardAdapter and adds a pending-card buffer.
 * setPendingItems fills the buffer, insertPendingItems swaps the local-video footer card for the
 * buffered cards, and removePendingItems takes them out again. The adapter also finds cards by
 * block type, card type or creative or media id. It reports header, footer, tip and comment-header
 * cards as not enabled.
 */
package com.kg.v1.card;

import android.content.Context;
import android.text.TextUtils;

import com.commonview.card.CardAdapter;
import com.commonview.card.CardEventListener;
import com.commonview.card.CardFactory;
import com.kg.v1.card.view.CardViewFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 主卡片适配器，有附加功能，可插入卡片，删除卡片
 */
public class MainCardAdapter extends CardAdapter<CardDataItemForMain, CardEventData> implements MainCardAdapterApi {

    /** 待插入的卡片缓存 **/
    private List<CardDataItemForMain> pendingCards = new ArrayList<>(16);

    public MainCardAdapter(Context context, CardEventListener<CardDataItemForMain, CardEventData> listener) {
        this(context, listener, CardViewFactory.getInstance());
    }

    public MainCardAdapter(Context context, CardEventListener<CardDataItemForMain, CardEventData> listener, CardFactory<CardDataItemForMain, CardEventData> factory) {
        super(context, listener, factory);
    }

    @Override
    public void insertPendingItems() {
        if (pendingCards == null || pendingCards.isEmpty()) {
            return;
        }
        
        int idx = -1;
        boolean isHit = false;
        // Finds the first card that is both LocalVideo and BlockFooter, leaving idx on it. For
        // example, [header, video, footer] with pending [p1, p2] gives idx 2 and then [header,
        // video, p1, p2].
        for (CardDataItemForMain card : items) {
           idx ++;
           if (card.getBlockType() == BlockType.LocalVideo
           		&& card.getCardType() == CardType.BlockFooter) {
        	   isHit = true;
        	   break;
           }
        }
        // Without such a footer the list is unchanged. The buffer is not cleared on insert, and
        // the footer is gone after one insert, so a second call also does nothing.
        if (!isHit) {
        	return ;
        }
        try {
            // The footer itself is replaced; removePendingItems later removes the pending cards
            // but does not put it back.
            items.remove(idx);
            items.addAll(idx, pendingCards);
            notifyDataSetChanged();
        } catch (ArrayIndexOutOfBoundsException e) {}
        
    }

    @Override
    public void removePendingItems() {
        // Removes every list entry equal to a buffered card, so it works only while the buffer
        // still holds them.
        items.removeAll(pendingCards);
        notifyDataSetChanged();
    }

    @Override
    public void onBindItem(CardDataItemForMain item, int position) {
    }

    /**
     * Clears the adapter.
     */
    @Override
    public void clear() {
        // The buffer is emptied first so a later insertPendingItems cannot bring back cards from
        // before the clear.
        pendingCards.clear();
        super.clear();
    }

    /**
     * Called when the page's view goes: the cards and pending cards are dropped with it.
     */
    public void release() {
        clear();
    }

    @Override
    public void setPendingItems(List<CardDataItemForMain> list) {
        // Replaces rather than appends, and copies the caller's elements, so later changes to that
        // list do not reach the buffer; a null or empty list just empties it.
        pendingCards.clear();
        if (list == null || list.isEmpty()) {
            return;
        }
        pendingCards.addAll(list);
    }

    /** 列表中存在该 Block 类型的卡片时返回true. **/
    @Override
    public boolean hasBlockType(BlockType blockType) {
        // A null block type gives false even when cards without a block type are present.
        if (blockType == null || items.isEmpty()) {
            return false;
        }
        for (CardDataItemForMain item : items) {
            if (item.getBlockType() == blockType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CardDataItemForMain findByCardType(CardType cardType) {
        // Passes the ordinal, the same int each card hands its base class at construction.
        return super.getItemByType(cardType.ordinal());
    }

    @Override
    public void removeByCardType(CardType cardType) {
        super.removeItem(cardType.ordinal());
    }

    /** 根据广告创意ID或视频ID查找卡片 **/
    @Override
    public CardDataItemForMain findByCreativeId(String id) {
        // The first match wins. A card's ad creative id is checked before its display media id,
        // and the display media is the pending item when one is set.
        if (items != null ) {
            for (CardDataItemForMain item : items) {
                if ((item.getAdCreative()!=null && TextUtils.equals(id, item.getAdCreative().getCreative_id()))
                        ||(item.getDisplayMediaItem()!=null && TextUtils.equals(id, item.getDisplayMediaItem().getMediaId()))) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isEnabled(int position) {
        try {
            // Positions outside the list count as enabled. Only the four separator-like types are
            // disabled, and any exception also falls back to enabled.
            if (position < 0 || position >= items.size()) return true;
            final CardDataItemForMain one = items.get(position);
            return one.getCardType() != CardType.BlockHeader
                    && one.getCardType() != CardType.BlockFooter
                    && one.getCardType() != CardType.Home_tip_item
                    && one.getCardType() != CardType.CommentAllHeader;
        } catch (Exception ignore) {}
        return true;
    }
}
