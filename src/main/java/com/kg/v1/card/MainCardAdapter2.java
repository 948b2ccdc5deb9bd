/*
 * Card list adapter for the main feed that adds lookups over the inherited items list and manages
 * a separate set of pending cards. Callers hand over pending cards with setPendingItems, which
 * copies them. insertPendingItems then splices them into items, and removePendingItems takes them
 * out again. resetPendingItems empties the held copy. Lookups scan items in list order, and
 * methods that change the list refresh the view afterwards.
 */
package com.kg.v1.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.commonview.card.CardAdapter;
import com.commonview.card.CardEventListener;
import com.commonview.card.CardFactory;
import com.kg.v1.card.view.CardViewFactory;

import java.util.ArrayList;
import java.util.List;

public class MainCardAdapter2 extends CardAdapter<CardDataItemForMain, CardEventData> implements MainCardAdapterApi{

    private static final String TAG_CARD_ADAPTER = "CardAdapter";

    /**
     * 待定的条目。<br/>
     * 由 {@link #insertPendingItems} 插入列表，由 {@link #removePendingItems} 从列表移除。
     */
    private List<CardDataItemForMain> pendingItems = new ArrayList<>(16);

    public MainCardAdapter2(Context context, CardEventListener<CardDataItemForMain, CardEventData> cardEventListener) {
        this(context, cardEventListener, CardViewFactory.getInstance());
    }

    public MainCardAdapter2(Context context, CardEventListener<CardDataItemForMain, CardEventData> cardEventListener,
                            CardFactory<CardDataItemForMain, CardEventData> cardFactory) {
        super(context, cardEventListener, cardFactory);
    }

    @Override
    public void insertPendingItems() {
        // Finds the index of the first local-video footer so pending cards land just before it.
        // For A, B, footer, C this gives 2. With no footer the counter ends at size - 1, so four
        // items give 3. An empty list leaves -1, which the max below clamps to 0.
        int positionStart = -1;
        for (CardDataItemForMain cardItem : items) {
            ++ positionStart;
            if(cardItem.getBlockType() == BlockType.LocalVideo && cardItem.getCardType() == CardType.BlockFooter) {
                break;
            }
        }

        positionStart = Math.max(positionStart, 0);
        items.addAll(positionStart, pendingItems);
        notifyItemRangeInserted(positionStart, pendingItems.size());
    }

    @Override
    public void removePendingItems() {
        // Removes every element equal to any pending card, then redraws the whole list rather than
        // a range.
        items.removeAll(pendingItems);
        notifyDataSetChanged();
    }

    @Override
    public void resetPendingItems() {
        pendingItems.clear();
        super.resetPendingItems();
    }

    @Override
    public void setPendingItems(List<CardDataItemForMain> pendingItems) {
        // Clearing comes first, so null or an empty list leaves no pending cards. Only the
        // elements are copied, not the caller's list object.
        this.pendingItems.clear();
        if(pendingItems != null && !pendingItems.isEmpty()) {
            this.pendingItems.addAll(pendingItems);
        }
    }

    /**
     * Inserts the cards at index, or appends them when index is out of range, as insertItem does
     * for one card.
     */
    public void addItemsAt(List<CardDataItemForMain> list, int index) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // An index from 0 to size inserts there. A negative index or one past size appends, so
        // index 7 on five items goes to 5.
        items.addAll(index < 0 || index > items.size() ? items.size() : index, list);
        notifyDataSetChanged();
    }

    @Override
    public boolean hasBlockType(BlockType blockType) {
        boolean result = false;
        if(blockType != null && !this.items.isEmpty()) {
            for (CardDataItemForMain item : items) {
                if(item.getBlockType() == blockType) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public CardDataItemForMain findByCardType(CardType cardType) {
        CardDataItemForMain item = null;
        for (CardDataItemForMain e : items) {
            if(e.getCardType() == cardType) {
                item = e;
                break;
            }
        }
        return item;
    }

    @Override
    public void removeByCardType(CardType cardType) {
        CardDataItemForMain item = findByCardType(cardType);
        if(item != null) {
            // Only the first card of this type is removed. With no match, nothing changes and no
            // refresh happens.
            this.items.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public CardDataItemForMain findByCreativeId(String creativeId) {
        CardDataItemForMain item = null;
        if(this.items != null && !TextUtils.isEmpty(creativeId)) {
            for (CardDataItemForMain e : items) {
                // One id is matched against both the ad creative id and the displayed media id. An
                // empty id returns null without scanning.
                if((e.getAdCreative() != null && TextUtils.equals(creativeId, e.getAdCreative().getCreative_id()))
                    || (e.getDisplayMediaItem() != null && TextUtils.equals(creativeId, e.getDisplayMediaItem().getMediaId()))
                ) {
                    item = e;
                    break;
                }
            }
        }
        return item;
    }

    /**
     * 根据userId获取当前列表中相关视频条目（可能多条）
     */
    public List<CardDataItemForMain> getItemsByUserId(@NonNull String userId) {
        // A new list is built on each call and comes back empty, not null, when nothing matches.
        List<CardDataItemForMain> result = new ArrayList<>();
        if(this.items != null) {
            for (CardDataItemForMain item : items) {
                if(item.getDisplayMediaItem() != null && item.getDisplayMediaItem().getBbMediaUser() != null
                        && TextUtils.equals(userId, item.getDisplayMediaItem().getBbMediaUser().getUserId())) {
                    result.add(item);
                }
            }
        }
        return result;
    }

}
