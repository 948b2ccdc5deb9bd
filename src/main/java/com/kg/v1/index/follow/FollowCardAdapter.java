/*
 * Card adapter for the follow feed. It puts load-more results at the top of the list, just below a
 * leading message tip card if there is one, and appends other results at the end. On a load-more,
 * both add paths first remove the empty-state tip card and then refresh the whole list once. The
 * hasData flag records that the list has held items. Only after that does updateEmptyTip look for
 * the tip card, marking it selected during initialisation and removing it otherwise.
 */
package com.kg.v1.index.follow;

import android.content.Context;

import com.commonview.card.CardEventListener;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.MainCardAdapter;

import java.util.List;

import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 关注流的adapter
 * */
public class FollowCardAdapter extends MainCardAdapter {
    // 标识是否有数据，初始化为无数据
    private boolean hasData = false;

    public FollowCardAdapter(Context context, CardEventListener listener) {
        super(context, listener);
    }

    @Override
    public void addItem(CardDataItemForMain item, boolean isLoadMore) {
        // A null item is ignored and causes no refresh.
        if (item != null) {
            if (isLoadMore) {
                // Passes isNotify as false because notifyDataSetChanged runs once after the
                // insert.
                updateEmptyTip(false, false);
                if (this.items != null && this.items.size() > 0) {
                    // Inserting at index 1 keeps the message tip card first; for example, [tip, A]
                    // plus B becomes [tip, B, A].
                    if (this.items.get(0).getCardType() == CardType.Follow_MSG_TIP) {
                        // 第一个为消息通知条
                        this.items.add(1, item);
                    } else {
                        this.items.add(0, item);
                    }
                } else {
                    this.items.add(0, item);
                }

            } else {
                this.items.add(item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 更新空提示
     *
     * @param isNotify 是否刷新
     * @param isInit   是否初始化
     */
    public void updateEmptyTip(boolean isNotify, boolean isInit) {
        // hasData only ever turns true here, so once items have been seen the tip is still handled
        // if the list later empties.
        if (!CollectionUtil.empty(items)) {
            // 标识已经拉取到了数据
            hasData = true;
        }
        if (hasData) {
            CardDataItemForMain emptyTip = new CardDataItemForMain(CardType.Follow_EMPTY_TIP, null);
            // The merger keys each item by its card type, so the search looks for an item of the
            // empty tip card type.
            CardDataItemForMain findEmptyTip = CollectionUtil.search(items, emptyTip, new CollectionUtil.Merger() {
                @Override
                public Object getId(Object obj) {
                    return getCardType((CardDataItemForMain) obj);
                }

                /**
                 * 获取对应的 {@link CardType CardType}
                 * @param cardItem {@link CardDataItemForMain CardDataItemForMain}
                 * @return 对应的 {@link CardType CardType}
                 */
                public CardType getCardType(CardDataItemForMain cardItem) {
                    return cardItem.getCardType();
                }
            });
            if (findEmptyTip != null) {
                // During initialisation the tip stays in the list and is marked selected instead
                // of being removed.
                if (isInit) {
                    findEmptyTip.setSelected(true);
                } else {
                    items.remove(findEmptyTip);
                }
                if (isNotify) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void addItems(List<CardDataItemForMain> itemList, boolean isLoadMore) {
        // A null or empty list changes nothing and causes no refresh.
        if (itemList != null && !itemList.isEmpty()) {
            if (isLoadMore) {
                //刷新时隐藏空提示卡片
                updateEmptyTip(false, false);
                if (this.items != null && this.items.size() > 0) {
                    // Uses the same placement as addItem: the whole batch goes in front of the
                    // existing cards, after a leading message tip, and keeps its own order.
                    if (this.items.get(0).getCardType() == CardType.Follow_MSG_TIP) {
                        // 第一个为消息通知条
                        this.items.addAll(1, itemList);
                    } else {
                        this.items.addAll(0, itemList);
                    }
                } else {
                    this.items.addAll(0, itemList);
                }
            } else {
                this.items.addAll(itemList);
            }
            notifyDataSetChanged();
        }
    }
}
